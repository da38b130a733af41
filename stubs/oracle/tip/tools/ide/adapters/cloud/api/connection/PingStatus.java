// Stand-in for the host platform's SDK: the outcome of a connection test.
package oracle.tip.tools.ide.adapters.cloud.api.connection;

public class PingStatus {

    private final boolean success;
    private final String message;

    /** A failed status carrying the error's message. */
    public PingStatus(Throwable throwable) {
        this(false, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public PingStatus(boolean success, String message, Throwable throwable) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
