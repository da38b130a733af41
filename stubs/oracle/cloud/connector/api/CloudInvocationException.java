// Stand-in for the host platform's SDK: checked exception for a failed runtime invocation.
package oracle.cloud.connector.api;

public class CloudInvocationException extends Exception {

    public CloudInvocationException(Throwable cause) {
        super(cause);
    }
}
