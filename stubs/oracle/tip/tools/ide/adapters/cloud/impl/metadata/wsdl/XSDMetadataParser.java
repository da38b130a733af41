// Stand-in for the host platform's SDK: parses XSD documents into the model and the context's schema collection.
package oracle.tip.tools.ide.adapters.cloud.impl.metadata.wsdl;

import java.io.InputStream;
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
     * Parses the source's schema into a DOM, adds it to the context's "schemaCollection" (created if
     * absent) and adds a data object reference for each of its global elements to the model.
     */
    public void parse(DataSource source, CloudApplicationModelImpl model, Map<String, Object> options)
            throws MetadataParserException {
        if (source instanceof ZipMetadataDataSource) {
            // A .zip of schemas: each of its .xsd entries is to be parsed the same way.
            throw new UnsupportedOperationException("XSD parsing of a .zip source");
        }
        Element schema;
        try (InputStream in = source.getInputStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            schema = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new MetadataParserException("The schema could not be parsed: " + e.getMessage(), e);
        }
        SchemaCollection parsed = new SchemaCollection();
        parsed.addSchema(schema);
        new SchemaToCAMBuilder(context).build(parsed, model, options);
        SchemaCollection collection = (SchemaCollection) context.getContextObject("schemaCollection");
        if (collection == null) {
            collection = new SchemaCollection();
            context.setContextObject("schemaCollection", collection);
        }
        collection.addSchema(schema);
    }
}
