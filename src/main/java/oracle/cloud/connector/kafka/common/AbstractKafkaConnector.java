/*
 * Reports fixed name, version and vendor strings for the connector and its Kafka backend to the
 * cloud connector framework. On event activation it passes the framework's connection factory and
 * endpoint factory into a new KafkaAdapterMessageReceiver. Deactivation does no cleanup of its
 * own.
 */
package oracle.cloud.connector.kafka.common;

import oracle.cloud.connector.api.CloudApplicationConnectionFactory;
import oracle.cloud.connector.api.CloudConnector;
import oracle.cloud.connector.api.CloudEndpointFactory;
import oracle.cloud.connector.api.CloudMessageReceiver;
import oracle.cloud.connector.kafka.common.receiver.KafkaAdapterMessageReceiver;

/**
 * Abstract Kafka Connector implementation - Implements CloudConnector
 */
public class AbstractKafkaConnector implements CloudConnector{

  public String getCloudConnectorName() {
    return "Apache Kafka Adapter";
  }

  public String getCloudConnectorDescription() {
    return "Apache Kafka Adapter";
  }

  public String getCloudConnectorVersion() {
    return "12.1.3.0.0";
  }

  public String getCloudConnectorVendor() {
    return "Oracle";
  }

  public String getCloudConnectorBackendName() {
    return "ApacheKafka";
  }

  public String getCloudConnectorBackendVersions() {
    return "1.0.0.0";
  }

  public String getCloudConnectorBackendVendor() {
    return "Oracle";
  }

  /**
   * Creates the message receiver used for event dispatch.
   */
  public CloudMessageReceiver eventListenerActivation(
      CloudApplicationConnectionFactory cloudApplicationConnectionFactory,
      CloudEndpointFactory cloudEndpointFactory)
      throws Exception {
		  // Each activation builds a new receiver and nothing is cached here, so two activations
		  // yield two independent receivers sharing the same factories.
		  return new KafkaAdapterMessageReceiver(cloudApplicationConnectionFactory, cloudEndpointFactory);
  }

  /**
   * Does nothing.
   */
  public void eventListenerDeactivation(CloudMessageReceiver cloudMessageReceiver) {
  }

}
