// Stand-in for the host platform's SDK: the Avro translator, XML of a schema element <-> Avro binary (Apache Avro).
package oracle.tip.pc.services.translation.xlators.avro;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import oracle.tip.pc.services.translation.framework.TranslationContext;
import oracle.tip.pc.services.translation.framework.TranslationException;
import oracle.tip.pc.services.translation.framework.Translator;
import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDElement;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericFixed;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.BinaryDecoder;
import org.apache.avro.io.BinaryEncoder;
import org.apache.avro.io.DecoderFactory;
import org.apache.avro.io.EncoderFactory;
import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSObjectList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

// Reads the Avro schema from the element's <xs:appinfo source="avsc"> (written by
// AvroToXSDGenerator) and maps the element's XML to Avro data and back by that generator's rules.
public class AvroTranslator implements Translator {

    private final XSElementDeclaration declaration;
    private final Schema avro;

    public AvroTranslator(XMLSchema schema, XSDElement element) throws TranslationException {
        this.declaration = element.getDeclaration();
        this.avro = new Schema.Parser().parse(avsc(declaration));
    }

    @Override
    public void translateToNative(Source source, OutputStream out, TranslationContext context)
            throws TranslationException {
        Node node = ((DOMSource) source).getNode();
        Element element = node instanceof Document ? ((Document) node).getDocumentElement() : (Element) node;
        try {
            BinaryEncoder encoder = EncoderFactory.get().binaryEncoder(out, null);
            new GenericDatumWriter<Object>(avro).write(toAvro(element, avro), encoder);
            encoder.flush();
        } catch (TranslationException e) {
            throw e;
        } catch (Exception e) {
            throw new TranslationException("XML of element " + declaration.getName() + " does not fit the Avro schema: " + e, e);
        }
    }

    @Override
    public void translateFromNative(InputStream in, Result result, TranslationContext context)
            throws TranslationException {
        try {
            BinaryDecoder decoder = DecoderFactory.get().binaryDecoder(in, null);
            Object value = new GenericDatumReader<Object>(avro).read(null, decoder);
            if (!decoder.isEnd()) {
                throw new TranslationException("Bytes are left over after the Avro record of " + avro.getFullName());
            }
            // Apache Xerces DOM, as the runtime's documents, so the caller can adopt the element.
            Document doc = new DocumentBuilderFactoryImpl().newDocumentBuilder().newDocument();
            Element element = doc.createElementNS(declaration.getNamespace(), declaration.getName());
            if (declaration.getNamespace() != null) {
                element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns", declaration.getNamespace());
            }
            doc.appendChild(element);
            fill(element, avro, value);
            ((DOMResult) result).setNode(element);
        } catch (TranslationException e) {
            throw e;
        } catch (Exception e) {
            throw new TranslationException("The data is not Avro binary of " + avro.getFullName() + ": " + e, e);
        }
    }

    private static String avsc(XSElementDeclaration declaration) throws TranslationException {
        XSObjectList annotations = declaration.getAnnotations();
        try {
            for (int i = 0; i < annotations.getLength(); i++) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setNamespaceAware(true);
                NodeList appinfos = dbf.newDocumentBuilder()
                        .parse(new InputSource(new StringReader(((XSAnnotation) annotations.item(i)).getAnnotationString())))
                        .getElementsByTagNameNS(AvroToXSDGenerator.XSD, "appinfo");
                for (int j = 0; j < appinfos.getLength(); j++) {
                    Element appinfo = (Element) appinfos.item(j);
                    if (AvroToXSDGenerator.APPINFO_SOURCE.equals(appinfo.getAttribute("source"))) {
                        return appinfo.getTextContent();
                    }
                }
            }
        } catch (Exception e) {
            throw new TranslationException("Unable to read the annotations of element " + declaration.getName(), e);
        }
        throw new TranslationException("Element " + declaration.getName() + " carries no Avro schema");
    }

    // The value of the element(s) named name under parent, written for schema as a field.
    private Object field(Element parent, String name, Schema schema) throws TranslationException {
        List<Element> elements = children(parent, name);
        Schema single = AvroToXSDGenerator.single(schema);
        if (single.getType() == Schema.Type.ARRAY) {
            if (elements.isEmpty() && AvroToXSDGenerator.nullable(schema)) {
                return null;
            }
            List<Object> items = new ArrayList<>();
            for (Element e : elements) {
                items.add(toAvro(e, single.getElementType()));
            }
            return items;
        }
        if (elements.isEmpty()) {
            if (AvroToXSDGenerator.nullable(schema)) {
                return null;
            }
            throw new TranslationException("Element " + parent.getLocalName() + " has no " + name);
        }
        return toAvro(elements.get(0), schema);
    }

    // The value of one element of the given schema.
    private Object toAvro(Element e, Schema schema) throws TranslationException {
        if ("true".equals(e.getAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "nil"))) {
            return null;
        }
        String text = e.getTextContent().trim();
        switch (schema.getType()) {
        case UNION:
            Schema single = AvroToXSDGenerator.single(schema);
            if (single != schema) {
                return toAvro(e, single);
            }
            for (Schema branch : schema.getTypes()) {
                if (!children(e, branch.getName()).isEmpty()) {
                    return field(e, branch.getName(), branch);
                }
            }
            return null;
        case RECORD:
            GenericRecord record = new GenericData.Record(schema);
            for (Schema.Field f : schema.getFields()) {
                record.put(f.pos(), field(e, f.name(), f.schema()));
            }
            return record;
        case ARRAY:
            return field(e, "item", schema);
        case MAP:
            Map<String, Object> map = new HashMap<>();
            for (Element entry : children(e, "entry")) {
                map.put(children(entry, "key").get(0).getTextContent(), field(entry, "value", schema.getValueType()));
            }
            return map;
        case ENUM:
            return new GenericData.EnumSymbol(schema, text);
        case STRING:
            return e.getTextContent();
        case INT:
            return Integer.valueOf(text);
        case LONG:
            return Long.valueOf(text);
        case FLOAT:
            return Float.valueOf(text);
        case DOUBLE:
            return Double.valueOf(text);
        case BOOLEAN:
            return "true".equals(text) || "1".equals(text);
        case BYTES:
            return ByteBuffer.wrap(Base64.getMimeDecoder().decode(text));
        case FIXED:
            return new GenericData.Fixed(schema, Base64.getMimeDecoder().decode(text));
        default:
            return null;
        }
    }

    // Appends the element(s) named name for the field value (the inverse of field).
    private void appendField(Element parent, String name, Schema schema, Object value) {
        Schema single = AvroToXSDGenerator.single(schema);
        if (value == null) {
            return;
        }
        if (single.getType() == Schema.Type.ARRAY) {
            for (Object item : (Collection<?>) value) {
                fill(append(parent, name), single.getElementType(), item);
            }
        } else {
            fill(append(parent, name), schema, value);
        }
    }

    // Writes the value into the element (the inverse of toAvro).
    private void fill(Element e, Schema schema, Object value) {
        if (value == null) {
            e.setAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "xsi:nil", "true");
            return;
        }
        switch (schema.getType()) {
        case UNION:
            Schema branch = schema.getTypes().get(GenericData.get().resolveUnion(schema, value));
            if (AvroToXSDGenerator.single(schema) != schema) {
                fill(e, branch, value);
            } else {
                appendField(e, branch.getName(), branch, value);
            }
            break;
        case RECORD:
            for (Schema.Field f : schema.getFields()) {
                appendField(e, f.name(), f.schema(), ((GenericRecord) value).get(f.pos()));
            }
            break;
        case ARRAY:
            appendField(e, "item", schema, value);
            break;
        case MAP:
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Element entryElement = append(e, "entry");
                append(entryElement, "key").setTextContent(entry.getKey().toString());
                appendField(entryElement, "value", schema.getValueType(), entry.getValue());
            }
            break;
        case BYTES:
            ByteBuffer buffer = ((ByteBuffer) value).duplicate();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            e.setTextContent(Base64.getEncoder().encodeToString(bytes));
            break;
        case FIXED:
            e.setTextContent(Base64.getEncoder().encodeToString(((GenericFixed) value).bytes()));
            break;
        default:
            e.setTextContent(value.toString());
        }
    }

    private Element append(Element parent, String name) {
        return (Element) parent.appendChild(parent.getOwnerDocument().createElementNS(declaration.getNamespace(), name));
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> children = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getLocalName())) {
                children.add((Element) n);
            }
        }
        return children;
    }
}
