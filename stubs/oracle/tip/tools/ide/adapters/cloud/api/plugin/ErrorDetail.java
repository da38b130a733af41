// Stand-in for the host platform's SDK: an error shown to the user, with its code and cause.
package oracle.tip.tools.ide.adapters.cloud.api.plugin;

public class ErrorDetail {

    private final String message;
    private final String code;
    private final Throwable cause;

    public ErrorDetail(String message, String code, Throwable cause) {
        this.message = message;
        this.code = code;
        this.cause = cause;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public Throwable getCause() {
        return cause;
    }
}
