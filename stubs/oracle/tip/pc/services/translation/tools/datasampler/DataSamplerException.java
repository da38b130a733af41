// Stand-in for the host platform's SDK: checked error of schema generation from a sample.
package oracle.tip.pc.services.translation.tools.datasampler;

public class DataSamplerException extends Exception {

    public DataSamplerException(String message) {
        super(message);
    }

    public DataSamplerException(String message, Throwable cause) {
        super(message, cause);
    }

    // The innermost cause, or this exception when it has none.
    public Throwable getRootCause() {
        Throwable t = this;
        while (t.getCause() != null) {
            t = t.getCause();
        }
        return t;
    }
}
