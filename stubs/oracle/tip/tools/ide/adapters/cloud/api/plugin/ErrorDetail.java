// Stand-in for the host platform's SDK: an error shown to the user: its message and cause.
package oracle.tip.tools.ide.adapters.cloud.api.plugin;

public class ErrorDetail {

    private final String message;
    private final Throwable cause;

    public ErrorDetail(String message, String code, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }
}
