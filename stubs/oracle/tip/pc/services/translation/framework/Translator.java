// Stand-in for the host platform's SDK: translates between an XML DOM and native bytes for one schema element.
package oracle.tip.pc.services.translation.framework;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;

public interface Translator {

    void translateToNative(Source source, OutputStream out, TranslationContext context)
            throws TranslationException, UnsupportedEncodingException;

    void translateFromNative(InputStream in, Result result, TranslationContext context)
            throws TranslationException;
}
