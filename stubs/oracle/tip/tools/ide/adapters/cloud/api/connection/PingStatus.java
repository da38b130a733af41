// Stand-in for the host platform's SDK: the outcome of a connection test.
package oracle.tip.tools.ide.adapters.cloud.api.connection;

public class PingStatus {

    private final boolean success;
    private final String message;
    private final Throwable throwable;

    /** A failed status carrying the error and its message. */
    public PingStatus(Throwable throwable) {
        this(false, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public PingStatus(boolean success, String message, Throwable throwable) {
        this.success = success;
        this.message = message;
        this.throwable = throwable;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
