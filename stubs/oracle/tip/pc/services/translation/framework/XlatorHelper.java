// Stand-in for the host platform's SDK: translation helpers (schema encoding lookup, base64).
package oracle.tip.pc.services.translation.framework;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Base64;
import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDElement;

public class XlatorHelper {

    public static String getEncoding(XMLSchema schema, XSDElement element, TranslationContext context)
            throws TranslationException {
        throw new UnsupportedOperationException("XlatorHelper.getEncoding: encoding lookup from the XSD model not implemented yet");
    }

    public static String encodeAsBase64String(byte[] data, String charset) {
        return new String(Base64.getEncoder().encode(data), Charset.forName(charset));
    }

    // The MIME decoder skips line breaks and other whitespace, which base64 text in XML may carry.
    public static byte[] decodeBase64Stream(InputStream in) throws IOException {
        return Base64.getMimeDecoder().wrap(in).readAllBytes();
    }
}
