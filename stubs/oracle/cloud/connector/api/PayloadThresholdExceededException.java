// Stand-in for the host platform's SDK: thrown when a payload is larger than the allowed size.
package oracle.cloud.connector.api;

public class PayloadThresholdExceededException extends Exception {

    public PayloadThresholdExceededException(String message) {
        super(message);
    }
}
