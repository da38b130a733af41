// Stand-in for the host platform's SDK: the connector that describes the adapter and activates its inbound receiver.
package oracle.cloud.connector.api;

public interface CloudConnector {

    String getCloudConnectorName();

    String getCloudConnectorDescription();

    String getCloudConnectorVersion();

    String getCloudConnectorVendor();

    String getCloudConnectorBackendName();

    String getCloudConnectorBackendVersions();

    String getCloudConnectorBackendVendor();

    CloudMessageReceiver eventListenerActivation(CloudApplicationConnectionFactory connectionFactory,
            CloudEndpointFactory endpointFactory) throws Exception;

    void eventListenerDeactivation(CloudMessageReceiver receiver);
}
