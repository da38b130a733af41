// Stand-in for the host platform's SDK: the adapter's runtime connection factory, through which the host opens the connection and finds the connector.
package oracle.cloud.connector.api;

import oracle.cloud.connector.impl.AbstractCloudApplicationConnection;

public interface CloudApplicationConnectionFactory {

    // The runtime connection whose endpoint factory gives the outbound endpoint.
    AbstractCloudApplicationConnection getConnection();

    // The connector that activates the inbound receiver.
    CloudConnector getCloudConnector();
}
