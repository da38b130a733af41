// Stand-in for the host platform's SDK: base of an adapter's runtime connection, which holds its endpoint factory.
package oracle.cloud.connector.impl;

import java.util.Collections;
import java.util.List;

import oracle.cloud.connector.api.CloudMessageHandler;
import oracle.cloud.connector.api.EndpointFactory;
import oracle.cloud.connector.api.SessionManager;

public abstract class AbstractCloudApplicationConnection {

    private EndpointFactory endpointFactory;

    protected void setEndpointFactory(EndpointFactory endpointFactory) {
        this.endpointFactory = endpointFactory;
    }

    public EndpointFactory getEndpointFactory() {
        return endpointFactory;
    }

    protected List<CloudMessageHandler> getMessageHandlers() {
        return Collections.emptyList();
    }

    public abstract String getEndpointType(String operationName);

    public abstract SessionManager getSessionManager();

    public abstract void close();

    public abstract boolean isValid();
}
