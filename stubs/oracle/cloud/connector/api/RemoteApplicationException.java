// Stand-in for the host platform's SDK: checked exception for a failure reported by the remote application.
package oracle.cloud.connector.api;

public class RemoteApplicationException extends Exception {

    // The fault message and the flag are taken as given; nothing reads them back.
    public RemoteApplicationException(CloudMessage faultMessage, Throwable cause, boolean flag) {
        super(cause);
    }
}
