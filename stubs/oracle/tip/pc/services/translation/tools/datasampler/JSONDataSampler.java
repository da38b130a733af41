// Stand-in for the host platform's SDK: the data sampler for JSON samples (Jackson reads the sample).
package oracle.tip.pc.services.translation.tools.datasampler;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import com.fasterxml.jackson.core.JsonLocation;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// Objects become complex types (a sequence of their fields), arrays repeatable elements, numbers
// xs:integer or xs:decimal, booleans xs:boolean, strings xs:string, null a nillable xs:string.
// The items of an array are merged into one shape; a field missing from some items is optional.
// A top-level array makes the root hold a repeatable "item" element, and the root is marked with
// the appinfo TOP_LEVEL_ARRAY so the JSON translator writes and reads the array itself.
class JSONDataSampler implements DataSampler {

    static final String XSD = XMLConstants.W3C_XML_SCHEMA_NS_URI;
    private static final String TOP_LEVEL_ARRAY = "json-top-level-array";

    @Override
    public void generateSchemaFromSample(InputStream sample, OutputStream xsd, String targetNamespace,
            String rootElement, Map<String, Object> context) throws DataSamplerException {
        try {
            JsonNode json = new ObjectMapper().enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS).readTree(sample);
            if (json == null) {
                throw new IllegalArgumentException("The JSON sample is empty");
            }
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element schema = doc.createElementNS(XSD, "xs:schema");
            schema.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xs", XSD);
            schema.setAttribute("targetNamespace", targetNamespace);
            schema.setAttribute("elementFormDefault", "qualified");
            doc.appendChild(schema);
            Shape shape = json.isArray() ? Shape.ofArray(json) : Shape.of(json);
            Element root = element(schema, rootElement, json.isArray() ? new Shape(Map.of("item", shape)) : shape);
            if (json.isArray()) {
                Element appinfo = doc.createElementNS(XSD, "xs:appinfo");
                appinfo.setTextContent(TOP_LEVEL_ARRAY);
                root.insertBefore(doc.createElementNS(XSD, "xs:annotation"), root.getFirstChild()).appendChild(appinfo);
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(doc), new StreamResult(xsd));
        } catch (JsonProcessingException e) {
            // Jackson's own message carries a source note; the root cause says where the JSON breaks.
            JsonLocation at = e.getLocation();
            throw new DataSamplerException("Unable to generate a schema from the JSON sample",
                    new IllegalArgumentException("Malformed JSON sample: " + e.getOriginalMessage()
                            + (at == null ? "" : " (line " + at.getLineNr() + ", column " + at.getColumnNr() + ")")));
        } catch (Exception e) {
            throw new DataSamplerException("Unable to generate a schema from the JSON sample", e);
        }
    }

    // Appends <xs:element name=...> for the shape to parent (a schema or a sequence).
    private static Element element(Element parent, String name, Shape shape) {
        Document doc = parent.getOwnerDocument();
        Element e = doc.createElementNS(XSD, "xs:element");
        e.setAttribute("name", name);
        if (shape.repeated) {
            e.setAttribute("minOccurs", "0");
            e.setAttribute("maxOccurs", "unbounded");
        } else if (shape.optional) {
            e.setAttribute("minOccurs", "0");
        }
        if (shape.nullable) {
            e.setAttribute("nillable", "true");
        }
        parent.appendChild(e);
        if (shape.fields == null) {
            e.setAttribute("type", "xs:" + (shape.type == null ? "string" : shape.type));
        } else {
            Element sequence = doc.createElementNS(XSD, "xs:sequence");
            e.appendChild(doc.createElementNS(XSD, "xs:complexType")).appendChild(sequence);
            shape.fields.forEach((n, s) -> element(sequence, n, s));
        }
        return e;
    }

    // What a JSON value (or the merged items of an array) looks like: fields for an object, else
    // the xsd type of a scalar.
    private static class Shape {
        Map<String, Shape> fields;
        String type;
        boolean repeated, optional, nullable;

        Shape(Map<String, Shape> fields) {
            this.fields = fields;
        }

        Shape(String type) {
            this.type = type;
        }

        static Shape of(JsonNode json) {
            if (json.isObject()) {
                Map<String, Shape> fields = new LinkedHashMap<>();
                for (Iterator<Map.Entry<String, JsonNode>> it = json.fields(); it.hasNext();) {
                    Map.Entry<String, JsonNode> f = it.next();
                    fields.put(f.getKey(), f.getValue().isArray() ? ofArray(f.getValue()) : of(f.getValue()));
                }
                return new Shape(fields);
            }
            if (json.isArray()) {
                throw new IllegalArgumentException("An array directly inside an array has no XML form: " + json);
            }
            Shape s = new Shape(json.isIntegralNumber() ? "integer" : json.isNumber() ? "decimal"
                    : json.isBoolean() ? "boolean" : json.isNull() ? null : "string");
            s.nullable = json.isNull();
            return s;
        }

        static Shape ofArray(JsonNode array) {
            Shape merged = null;
            for (JsonNode item : array) {
                merged = merged == null ? of(item) : merge(merged, of(item));
            }
            merged = merged == null ? new Shape((String) null) : merged;
            merged.repeated = true;
            return merged;
        }

        // One shape that both a and b fit.
        static Shape merge(Shape a, Shape b) {
            Shape m;
            if (a.fields != null && b.fields != null) {
                m = new Shape(new LinkedHashMap<>(a.fields));
                for (Map.Entry<String, Shape> f : b.fields.entrySet()) {
                    Shape old = m.fields.get(f.getKey());
                    m.fields.put(f.getKey(), old == null ? optional(f.getValue()) : merge(old, f.getValue()));
                }
                a.fields.keySet().stream().filter(k -> !b.fields.containsKey(k))
                        .forEach(k -> m.fields.put(k, optional(m.fields.get(k))));
            } else if (a.fields != null || b.fields != null) {
                m = a.fields != null ? a : b;
            } else {
                m = new Shape(a.type == null ? b.type : b.type == null || a.type.equals(b.type) ? a.type
                        : a.type.matches("integer|decimal") && b.type.matches("integer|decimal") ? "decimal" : "string");
            }
            m.repeated = a.repeated || b.repeated;
            m.optional = a.optional || b.optional;
            m.nullable = a.nullable || b.nullable;
            return m;
        }

        static Shape optional(Shape s) {
            s.optional = true;
            return s;
        }
    }
}
