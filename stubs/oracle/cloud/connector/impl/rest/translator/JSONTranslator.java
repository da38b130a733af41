// Stand-in for the host platform's SDK: XML <-> JSON for one schema element (Jackson for JSON, the Xerces XSModel as guide).
package oracle.cloud.connector.impl.rest.translator;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.DecimalNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import oracle.tip.pc.services.translation.framework.TranslationContext;
import oracle.tip.pc.services.translation.framework.TranslationException;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

// An element of complex type is a JSON object of its child elements, a repeatable child element
// (maxOccurs > 1) a JSON array, an element of numeric or boolean simple type a JSON number or
// boolean, any other a JSON string, and xsi:nil null. A root element marked by the JSON data
// sampler as a top-level array (appinfo "json-top-level-array") is the JSON array of its children.
class JSONTranslator implements RESTTranslator {

    private static final ObjectMapper MAPPER = new ObjectMapper().enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS);

    private final XSElementDeclaration root;

    JSONTranslator(XSElementDeclaration root) {
        this.root = root;
    }

    @Override
    public Object encodeXML(Node node, TranslationContext context) throws TranslationException {
        try {
            JsonNode json = toJson((Element) node, root);
            return MAPPER.writeValueAsBytes(topLevelArray() && json.isObject() ? ((ObjectNode) json).withArray("item") : json);
        } catch (TranslationException e) {
            throw e;
        } catch (Exception e) {
            throw new TranslationException("Unable to write JSON for element " + root.getName() + ": " + e.getMessage(), e);
        }
    }

    @Override
    public Node decodeXML(InputStream json, TranslationContext context) throws TranslationException {
        try {
            JsonNode value = MAPPER.readTree(json);
            // Apache Xerces DOM, as the runtime's documents, so the caller can adopt the element.
            Document doc = new DocumentBuilderFactoryImpl().newDocumentBuilder().newDocument();
            Element element = doc.createElementNS(root.getNamespace(), root.getName());
            if (root.getNamespace() != null) {
                element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns", root.getNamespace());
            }
            doc.appendChild(element);
            fill(element, topLevelArray() ? MAPPER.createObjectNode().set("item", value) : value, root);
            return element;
        } catch (TranslationException e) {
            throw e;
        } catch (Exception e) {
            throw new TranslationException("Unable to read JSON for element " + root.getName() + ": "
                    + (e instanceof JsonProcessingException ? ((JsonProcessingException) e).getOriginalMessage() : e.getMessage()), e);
        }
    }

    private JsonNode toJson(Element element, XSElementDeclaration declaration) throws TranslationException {
        if ("true".equals(element.getAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "nil"))) {
            return NullNode.instance;
        }
        Map<String, Child> children = children(declaration);
        if (children != null) {
            ObjectNode object = MAPPER.createObjectNode();
            for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    Child child = children.get(n.getLocalName());
                    if (child == null) {
                        throw new TranslationException("Element " + n.getLocalName() + " is not declared in " + declaration.getName());
                    }
                    JsonNode value = toJson((Element) n, child.declaration());
                    if (child.repeated()) {
                        object.withArray(n.getLocalName()).add(value);
                    } else {
                        object.set(n.getLocalName(), value);
                    }
                }
            }
            return object;
        }
        String text = element.getTextContent();
        XSSimpleTypeDefinition simple = simpleType(declaration);
        if (simple != null && simple.getNumeric()) {
            try {
                return DecimalNode.valueOf(new BigDecimal(text.trim()));
            } catch (NumberFormatException e) {
                throw new TranslationException("Value '" + text + "' of element " + declaration.getName() + " is not a number", e);
            }
        }
        if (simple != null && simple.getBuiltInKind() == XSConstants.BOOLEAN_DT) {
            if (!text.trim().matches("true|false|1|0")) {
                throw new TranslationException("Value '" + text + "' of element " + declaration.getName() + " is not a boolean");
            }
            return BooleanNode.valueOf(text.trim().matches("true|1"));
        }
        return TextNode.valueOf(text);
    }

    private void fill(Element element, JsonNode json, XSElementDeclaration declaration) throws TranslationException {
        if (json.isNull()) {
            if (declaration.getNillable()) {
                element.setAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "xsi:nil", "true");
            }
            return;
        }
        Map<String, Child> children = children(declaration);
        if (children == null) {
            if (json.isContainerNode()) {
                throw new TranslationException("Element " + declaration.getName() + " takes a single value, not " + json);
            }
            element.setTextContent(json.asText());
            return;
        }
        if (!json.isObject()) {
            throw new TranslationException("Element " + declaration.getName() + " takes a JSON object, not " + json);
        }
        for (Iterator<String> names = json.fieldNames(); names.hasNext();) {
            String name = names.next();
            if (!children.containsKey(name)) {
                throw new TranslationException("JSON field " + name + " is not declared in element " + declaration.getName());
            }
        }
        for (Child child : children.values()) {
            JsonNode value = json.get(child.declaration().getName());
            if (value == null) {
                continue;
            }
            Iterable<JsonNode> items = value.isArray() ? value : List.of(value);
            for (JsonNode item : items) {
                Element e = element.getOwnerDocument().createElementNS(child.declaration().getNamespace(),
                        child.declaration().getName());
                element.appendChild(e);
                fill(e, item, child.declaration());
            }
        }
    }

    private record Child(XSElementDeclaration declaration, boolean repeated) {
    }

    // The child element declarations of a complex type with element content, by name in schema
    // order; null for a simple type or simple content.
    private static Map<String, Child> children(XSElementDeclaration declaration) {
        XSTypeDefinition type = declaration.getTypeDefinition();
        if (!(type instanceof XSComplexTypeDefinition)
                || ((XSComplexTypeDefinition) type).getContentType() == XSComplexTypeDefinition.CONTENTTYPE_SIMPLE) {
            return null;
        }
        Map<String, Child> children = new LinkedHashMap<>();
        collect(((XSComplexTypeDefinition) type).getParticle(), false, children);
        return children;
    }

    // A particle inside a repeatable group is taken as repeatable itself.
    private static void collect(XSParticle particle, boolean inRepeatedGroup, Map<String, Child> children) {
        if (particle == null) {
            return;
        }
        XSTerm term = particle.getTerm();
        if (term instanceof XSElementDeclaration) {
            children.put(term.getName(), new Child((XSElementDeclaration) term, inRepeatedGroup || repeatable(particle)));
        } else if (term instanceof XSModelGroup) {
            XSObjectList particles = ((XSModelGroup) term).getParticles();
            for (int i = 0; i < particles.getLength(); i++) {
                collect((XSParticle) particles.item(i), inRepeatedGroup || repeatable(particle), children);
            }
        }
    }

    private static boolean repeatable(XSParticle particle) {
        return particle.getMaxOccursUnbounded() || particle.getMaxOccurs() > 1;
    }

    private static XSSimpleTypeDefinition simpleType(XSElementDeclaration declaration) {
        XSTypeDefinition type = declaration.getTypeDefinition();
        return type instanceof XSSimpleTypeDefinition ? (XSSimpleTypeDefinition) type
                : ((XSComplexTypeDefinition) type).getSimpleType();
    }

    private boolean topLevelArray() {
        XSObjectList annotations = root.getAnnotations();
        for (int i = 0; i < annotations.getLength(); i++) {
            if (((XSAnnotation) annotations.item(i)).getAnnotationString().contains(">json-top-level-array<")) {
                return true;
            }
        }
        return false;
    }
}
