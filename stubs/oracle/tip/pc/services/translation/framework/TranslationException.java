// Stand-in for the host platform's SDK: checked error of a translation between XML and a native format.
package oracle.tip.pc.services.translation.framework;

public class TranslationException extends Exception {

    public TranslationException(String message) {
        super(message);
    }

    public TranslationException(String message, Throwable cause) {
        super(message, cause);
    }
}
