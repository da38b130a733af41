// Stand-in for the host platform's SDK: writes an XSD for an Avro schema (.avsc), parsed by Apache Avro.
package oracle.tip.pc.services.translation.xlators.avro;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.avro.Schema;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

// The root element has the type of the Avro schema and carries the schema's JSON in
// <xs:annotation><xs:appinfo source="avsc">, which AvroTranslator reads back at runtime.
// A record is a named complex type (its fields a sequence of elements), an enum a named string
// restriction, an array field repeated elements, a nested array or the root array an element of
// repeated "item"s, a map repeated "entry" elements of "key" and "value", a union with null an
// optional nillable element, a union of several types a choice of elements named after the
// branch types, bytes and fixed base64Binary, the other primitives the matching xsd types.
public class AvroToXSDGenerator {

    static final String XSD = XMLConstants.W3C_XML_SCHEMA_NS_URI;
    static final String APPINFO_SOURCE = "avsc";

    private Document doc;
    private Element schemaElement;
    private final Set<String> namedTypes = new HashSet<>();

    public void generateXSDFromAVSC(InputStream avsc, OutputStream xsd, String targetNamespace, String rootElement)
            throws IOException {
        Schema schema = new Schema.Parser().parse(avsc);
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            schemaElement = doc.createElementNS(XSD, "xs:schema");
            schemaElement.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xs", XSD);
            schemaElement.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:tns", targetNamespace);
            schemaElement.setAttribute("targetNamespace", targetNamespace);
            schemaElement.setAttribute("elementFormDefault", "qualified");
            doc.appendChild(schemaElement);

            Element root = xs(schemaElement, "element");
            root.setAttribute("name", rootElement);
            Element appinfo = xs(xs(root, "annotation"), "appinfo");
            appinfo.setAttribute("source", APPINFO_SOURCE);
            appinfo.setTextContent(schema.toString());
            setType(root, single(schema));

            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(doc), new StreamResult(xsd));
        } catch (Exception e) {
            throw new IOException("Unable to write the XSD for the Avro schema: " + e.getMessage(), e);
        }
    }

    // <xs:element name=...> under parent for a record field (or array item, map value, union branch).
    private void element(Element parent, String name, Schema schema, boolean repeated) {
        Schema single = single(schema);
        if (single.getType() == Schema.Type.ARRAY && !repeated) {
            element(parent, name, single.getElementType(), true);
            return;
        }
        Element e = xs(parent, "element");
        e.setAttribute("name", name);
        if (repeated) {
            e.setAttribute("minOccurs", "0");
            e.setAttribute("maxOccurs", "unbounded");
        } else if (nullable(schema)) {
            e.setAttribute("minOccurs", "0");
        }
        if (nullable(schema)) {
            e.setAttribute("nillable", "true");
        }
        setType(e, single);
    }

    private void setType(Element e, Schema schema) {
        switch (schema.getType()) {
        case RECORD:
            if (namedTypes.add(schema.getFullName())) {
                Element type = xs(schemaElement, "complexType");
                type.setAttribute("name", schema.getFullName());
                Element sequence = xs(type, "sequence");
                for (Schema.Field f : schema.getFields()) {
                    element(sequence, f.name(), f.schema(), false);
                }
            }
            e.setAttribute("type", "tns:" + schema.getFullName());
            break;
        case ENUM:
            if (namedTypes.add(schema.getFullName())) {
                Element type = xs(schemaElement, "simpleType");
                type.setAttribute("name", schema.getFullName());
                Element restriction = xs(type, "restriction");
                restriction.setAttribute("base", "xs:string");
                for (String symbol : schema.getEnumSymbols()) {
                    xs(restriction, "enumeration").setAttribute("value", symbol);
                }
            }
            e.setAttribute("type", "tns:" + schema.getFullName());
            break;
        case ARRAY:
            element(xs(xs(e, "complexType"), "sequence"), "item", schema, false);
            break;
        case MAP:
            Element entry = xs(xs(xs(e, "complexType"), "sequence"), "element");
            entry.setAttribute("name", "entry");
            entry.setAttribute("minOccurs", "0");
            entry.setAttribute("maxOccurs", "unbounded");
            Element entrySequence = xs(xs(entry, "complexType"), "sequence");
            Element key = xs(entrySequence, "element");
            key.setAttribute("name", "key");
            key.setAttribute("type", "xs:string");
            element(entrySequence, "value", schema.getValueType(), false);
            break;
        case UNION:
            Element choice = xs(xs(e, "complexType"), "choice");
            for (Schema branch : schema.getTypes()) {
                if (branch.getType() != Schema.Type.NULL) {
                    element(choice, branch.getName(), branch, false);
                }
            }
            break;
        default:
            e.setAttribute("type", "xs:" + switch (schema.getType()) {
            case INT -> "int";
            case LONG -> "long";
            case FLOAT -> "float";
            case DOUBLE -> "double";
            case BOOLEAN -> "boolean";
            case BYTES, FIXED -> "base64Binary";
            default -> "string";
            });
        }
    }

    private Element xs(Element parent, String localName) {
        return (Element) parent.appendChild(doc.createElementNS(XSD, "xs:" + localName));
    }

    // A union of null and one other type stands for that type; any other schema for itself.
    static Schema single(Schema schema) {
        if (schema.getType() != Schema.Type.UNION) {
            return schema;
        }
        List<Schema> others = schema.getTypes().stream().filter(s -> s.getType() != Schema.Type.NULL).toList();
        return others.size() == 1 ? others.get(0) : schema;
    }

    static boolean nullable(Schema schema) {
        return schema.getType() == Schema.Type.UNION && schema.getTypes().stream().anyMatch(s -> s.getType() == Schema.Type.NULL);
    }
}
