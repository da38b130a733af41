// Stand-in for the host platform's SDK: base of a plug-in's runtime artifact generator.
package oracle.tip.tools.ide.adapters.cloud.impl.generation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaCollection;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaSchemaElement;
import oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.generation.ArtifactGenerator;
import oracle.tip.tools.ide.adapters.cloud.api.generation.RuntimeGenerationContext;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.TypeMapping;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.TransformationModelBuilder;

public abstract class AbstractRuntimeMetadataGenerator {

    private static final String XSD = XMLConstants.W3C_XML_SCHEMA_NS_URI;
    // Credentials and store contents stay in the credential store, out of connection.properties.
    private static final Pattern CREDENTIALS = Pattern.compile("username|password|.*PASSWORD|(TRUST|KEY)STORE.*");

    private final AdapterPluginContext context;

    public AbstractRuntimeMetadataGenerator(AdapterPluginContext context) {
        this.context = context;
    }

    protected abstract void initializeContext(RuntimeGenerationContext context);

    protected void addArtifactGenerators(List<ArtifactGenerator> generators) {
    }

    /**
     * Writes the endpoint's runtime artifacts into the directory: operation.properties (the operation
     * mapping's properties), connection.properties (the connection's, without credentials, plus
     * cloudAdapterName), runtime.properties (the generation context, plus operationName and pluginID),
     * and schemas/: every schema of the context's "schemaCollection" and a wrapper schema declaring
     * the RequestElement and ResponseElement around the mapped request and response elements.
     */
    public void generate(RuntimeGenerationContext runtimeContext, File dir) throws Exception {
        initializeContext(runtimeContext);
        TransformationModelBuilder builder = (TransformationModelBuilder) context.getContextObject("_ui_ModelBuilder");
        OperationMapping mapping = builder.build().getOperationMappings().get(0);
        Properties operation = mapping.getOperationProperties();
        store(operation, new File(dir, "operation.properties"));

        Properties connection = new Properties();
        ((CloudConnection) context.getContextObject("CA_UI_connection")).getConnectionProperties().forEach((k, v) -> {
            if (!CREDENTIALS.matcher((String) k).matches()) {
                connection.put(k, v);
            }
        });
        connection.setProperty("cloudAdapterName", context.getPluginID());
        store(connection, new File(dir, "connection.properties"));

        Properties runtime = new Properties();
        runtime.putAll(runtimeContext.getContextObjects());
        runtime.setProperty("operationName", mapping.getTargetOperation().getName());
        runtime.setProperty("pluginID", runtimeContext.getPluginID());
        store(runtime, new File(dir, "runtime.properties"));

        File schemas = new File(dir, "schemas");
        schemas.mkdirs();
        Map<String, String> files = new LinkedHashMap<>();
        Map<Element, String> roots = new LinkedHashMap<>();
        Map<String, String> locations = new HashMap<>();
        Iterator<SchemaSchemaElement> it = ((SchemaCollection) context.getContextObject("schemaCollection")).getAllSchemaElements();
        while (it.hasNext()) {
            SchemaSchemaElement schema = it.next();
            String file = "schema" + roots.size() + ".xsd";
            roots.put(schema.getDOMElement(), file);
            files.putIfAbsent(schema.getTargetNamespaceURI(), file);
            if (schema.getDOMElement().getOwnerDocument().getDocumentURI() != null) {
                locations.put(schema.getDOMElement().getOwnerDocument().getDocumentURI(), file);
            }
        }
        for (Map.Entry<Element, String> root : roots.entrySet()) {
            Document copy = (Document) root.getKey().getOwnerDocument().cloneNode(true);
            relocate(copy.getDocumentElement(), root.getKey().getOwnerDocument().getDocumentURI(), locations);
            importReferencedNamespaces(copy.getDocumentElement(), files);
            write(copy, new File(schemas, root.getValue()));
        }
        // The response element lives in the request element's namespace (RequestElementNS = ResponseElementNS).
        Document wrapper = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = wrapper.createElementNS(XSD, "xsd:schema");
        root.setAttribute("targetNamespace", operation.getProperty("RequestElementNS"));
        root.setAttribute("elementFormDefault", "qualified");
        wrapper.appendChild(root);
        addWrapperElement(root, operation.getProperty("RequestElement"), mapping.getRequestObjectMappings(), files);
        addWrapperElement(root, operation.getProperty("ResponseElement"), mapping.getResponseObjectMappings(), files);
        write(wrapper, new File(schemas, mapping.getTargetOperation().getName() + "Wrapper.xsd"));
    }

    // <xsd:element name="..."> whose sequence refers to the element of each mapping.
    private static void addWrapperElement(Element root, String name, List<TypeMapping> mappings, Map<String, String> files) {
        Element element = child(root, "element");
        element.setAttribute("name", name);
        Element sequence = child(child(element, "complexType"), "sequence");
        if (mappings != null) {
            for (TypeMapping mapping : mappings) {
                QName ref = mapping.getDataObject().getName();
                child(sequence, "element").setAttribute("ref", prefix(root, ref.getNamespaceURI(), files) + ":" + ref.getLocalPart());
            }
        }
    }

    // A schemaLocation naming another schema of the collection (resolved against the schema's document
    // URI, as the entries of a zip name each other) is pointed at that schema's file.
    private static void relocate(Element root, String uri, Map<String, String> locations) {
        for (Node n = root.getFirstChild(); n != null && uri != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).hasAttribute("schemaLocation")) {
                String file = locations.get(URI.create(uri).resolve(((Element) n).getAttribute("schemaLocation")).toString());
                if (file != null) {
                    ((Element) n).setAttribute("schemaLocation", file);
                }
            }
        }
    }

    // Adds an xsd:import (pointing at the sibling file) for each namespace of the collection that the
    // schema declares a prefix for but does not import yet.
    private static void importReferencedNamespaces(Element root, Map<String, String> files) {
        for (int i = 0; i < root.getAttributes().getLength(); i++) {
            Node attr = root.getAttributes().item(i);
            if (attr.getNodeName().startsWith("xmlns:")) {
                importNamespace(root, attr.getNodeValue(), files);
            }
        }
    }

    // The prefix the schema declares for the namespace, declared and imported when missing.
    private static String prefix(Element root, String namespace, Map<String, String> files) {
        SchemaSchemaElement schema = new SchemaSchemaElement(root);
        if (schema.findPrefixForNamespace(namespace) == null) {
            schema.addNamespaceDecl(namespace);
            importNamespace(root, namespace, files);
        }
        return schema.findPrefixForNamespace(namespace);
    }

    private static void importNamespace(Element root, String namespace, Map<String, String> files) {
        boolean imported = namespace.equals(root.getAttribute("targetNamespace")) || !files.containsKey(namespace);
        for (Node n = root.getFirstChild(); n != null && !imported; n = n.getNextSibling()) {
            imported = "import".equals(n.getLocalName()) && namespace.equals(((Element) n).getAttribute("namespace"));
        }
        if (!imported) {
            Element xsdImport = root.getOwnerDocument().createElementNS(XSD, root.getPrefix() + ":import");
            xsdImport.setAttribute("namespace", namespace);
            xsdImport.setAttribute("schemaLocation", files.get(namespace));
            root.insertBefore(xsdImport, root.getFirstChild());
        }
    }

    private static Element child(Element parent, String name) {
        Element child = parent.getOwnerDocument().createElementNS(XSD, parent.getPrefix() + ":" + name);
        parent.appendChild(child);
        return child;
    }

    private static void dropWhitespace(Node node) {
        for (Node child = node.getFirstChild(), next; child != null; child = next) {
            next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
                node.removeChild(child);
            } else {
                dropWhitespace(child);
            }
        }
    }

    private static void store(Properties properties, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        }
    }

    // Indented anew: the whitespace between the elements is dropped first.
    private static void write(Document document, File file) throws Exception {
        dropWhitespace(document.getDocumentElement());
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        transformer.transform(new DOMSource(document), new StreamResult(file));
    }
}
