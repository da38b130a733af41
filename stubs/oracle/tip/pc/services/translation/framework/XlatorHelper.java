// Stand-in for the host platform's SDK: translation helpers (schema encoding lookup, base64).
package oracle.tip.pc.services.translation.framework;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.Objects;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import org.apache.xerces.xs.XSNamespaceItem;
import org.apache.xerces.xs.XSNamespaceItemList;
import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDElement;

public class XlatorHelper {

    // The encoding declared by the XML declaration of the schema document that holds the element's
    // namespace, or null when it declares none.
    public static String getEncoding(XMLSchema schema, XSDElement element, TranslationContext context)
            throws TranslationException {
        XSNamespaceItemList namespaces = schema.getModel().getNamespaceItems();
        for (int i = 0; i < namespaces.getLength(); i++) {
            XSNamespaceItem namespace = namespaces.item(i);
            if (Objects.equals(namespace.getSchemaNamespace(), element.getTargetNS())
                    && namespace.getDocumentLocations().getLength() > 0) {
                String location = namespace.getDocumentLocations().item(0);
                try (InputStream in = new URL(location).openStream()) {
                    XMLStreamReader reader = XMLInputFactory.newFactory().createXMLStreamReader(in);
                    try {
                        return reader.getCharacterEncodingScheme();
                    } finally {
                        reader.close();
                    }
                } catch (IOException | XMLStreamException e) {
                    throw new TranslationException("cannot read the encoding of " + location, e);
                }
            }
        }
        return null;
    }

    public static String encodeAsBase64String(byte[] data, String charset) {
        return new String(Base64.getEncoder().encode(data), Charset.forName(charset));
    }

    // The MIME decoder skips line breaks and other whitespace, which base64 text in XML may carry.
    public static byte[] decodeBase64Stream(InputStream in) throws IOException {
        return Base64.getMimeDecoder().wrap(in).readAllBytes();
    }
}
