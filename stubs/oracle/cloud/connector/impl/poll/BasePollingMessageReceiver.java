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
}
