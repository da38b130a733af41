// Stand-in for the host platform's SDK: parses XSD documents into the model and the context's schema collection.
package oracle.tip.tools.ide.adapters.cloud.impl.metadata.wsdl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.activation.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaCollection;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.MetadataParser;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.MetadataParserException;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.ZipMetadataDataSource;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.CloudApplicationModelImpl;

public class XSDMetadataParser implements MetadataParser {

    private final AdapterPluginContext context;

    public XSDMetadataParser(AdapterPluginContext context) {
        this.context = context;
    }

    /**
     * Parses the source's schema (each .xsd entry of a zip source) into a DOM, adds it to the
     * context's "schemaCollection" (created if absent) and adds a data object reference for each of
     * its global elements to the model. A zip entry's document URI is zip:/<entry path>, against
     * which the schemaLocations of the entries that name each other resolve.
     */
    public void parse(DataSource source, CloudApplicationModelImpl model, Map<String, Object> options)
            throws MetadataParserException {
        List<Element> schemas = new ArrayList<>();
        try {
            if (source instanceof ZipMetadataDataSource) {
                for (Map.Entry<String, byte[]> entry : ((ZipMetadataDataSource) source).getSchemas().entrySet()) {
                    Element schema = parse(new ByteArrayInputStream(entry.getValue()));
                    schema.getOwnerDocument().setDocumentURI(new URI("zip", null, "/" + entry.getKey(), null).toString());
                    schemas.add(schema);
                }
            } else {
                schemas.add(parse(source.getInputStream()));
            }
        } catch (Exception e) {
            throw new MetadataParserException("The schema could not be parsed: " + e.getMessage(), e);
        }
        SchemaCollection parsed = new SchemaCollection();
        schemas.forEach(parsed::addSchema);
        new SchemaToCAMBuilder(context).build(parsed, model, options);
        SchemaCollection collection = (SchemaCollection) context.getContextObject("schemaCollection");
        if (collection == null) {
            collection = new SchemaCollection();
            context.setContextObject("schemaCollection", collection);
        }
        schemas.forEach(collection::addSchema);
    }

    private static Element parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(in).getDocumentElement();
    }
}
