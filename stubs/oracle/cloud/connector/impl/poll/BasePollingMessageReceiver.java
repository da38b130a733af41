// Stand-in for the host platform's SDK: base of an inbound polling receiver; the host polls it and reports each outcome.
package oracle.cloud.connector.impl.poll;

import oracle.cloud.connector.api.CloudConnectorException;
import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.api.CloudMessageReceiver;

public abstract class BasePollingMessageReceiver implements CloudMessageReceiver {

    public BasePollingMessageReceiver() throws CloudConnectorException {
    }

    public abstract CloudMessage onPoll() throws Exception;

    public abstract void onComplete() throws Exception;

    public abstract void onException(Exception e);

    // One poll as the host runs it, all on the calling thread: onPoll, then onComplete after a
    // poll that returned (with a message or none), or onException (and the error rethrown) after
    // one that threw.
    public CloudMessage poll() throws Exception {
        CloudMessage message;
        try {
            message = onPoll();
        } catch (Exception e) {
            onException(e);
            throw e;
        }
        onComplete();
        return message;
    }
}
