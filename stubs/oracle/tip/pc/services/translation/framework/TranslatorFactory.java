// Stand-in for the host platform's SDK: creates translators (XML text, or the given type) for a schema element.
package oracle.tip.pc.services.translation.framework;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.i18n.util.LocaleMapper;
import oracle.tip.pc.services.translation.xlators.avro.AvroTranslator;
import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDElement;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class TranslatorFactory {

    public static TranslatorFactory getInstance() {
        return new TranslatorFactory();
    }

    // The XML translator: the element's XML as text in the schema's encoding, and back.
    public Translator createTranslator(XMLSchema schema, XSDElement element) throws TranslationException {
        return new XmlTranslator(schema, element);
    }

    // The only type asked for is AVRO: the element's XML as Avro binary, and back.
    public Translator createTranslator(XMLSchema schema, XSDElement element, TranslatorType type)
            throws TranslationException {
        return new AvroTranslator(schema, element);
    }

    private static class XmlTranslator implements Translator {

        private final XMLSchema schema;
        private final XSDElement element;

        XmlTranslator(XMLSchema schema, XSDElement element) {
            this.schema = schema;
            this.element = element;
        }

        public void translateToNative(Source source, OutputStream out, TranslationContext context)
                throws TranslationException, UnsupportedEncodingException {
            checkElement(((DOMSource) source).getNode());
            try {
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                transformer.setOutputProperty(OutputKeys.ENCODING,
                        LocaleMapper.getJavaCharacterSet(2, XlatorHelper.getEncoding(schema, element, context)));
                transformer.transform(source, new StreamResult(out));
            } catch (TransformerException e) {
                throw new TranslationException("cannot write the XML of " + element.getName(), e);
            }
        }

        // Parses the text and puts its root element into the DOMResult.
        public void translateFromNative(InputStream in, Result result, TranslationContext context)
                throws TranslationException {
            Element root;
            try {
                DocumentBuilderFactoryImpl factory = new DocumentBuilderFactoryImpl();
                factory.setNamespaceAware(true);
                DocumentBuilder builder = factory.newDocumentBuilder();
                builder.setErrorHandler(new DefaultHandler());
                root = builder.parse(in).getDocumentElement();
            } catch (Exception e) {
                throw new TranslationException("the content is not well-formed XML: " + e.getMessage(), e);
            }
            checkElement(root);
            ((DOMResult) result).setNode(root);
        }

        private void checkElement(Node node) throws TranslationException {
            if (!element.getName().equals(node.getLocalName())
                    || !Objects.equals(element.getTargetNS(), node.getNamespaceURI())) {
                throw new TranslationException("expected the element {" + element.getTargetNS() + "}"
                        + element.getName() + ", found {" + node.getNamespaceURI() + "}" + node.getLocalName());
            }
        }
    }
}
