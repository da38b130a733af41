package oracle.cloud.connector.ocistreaming;

import oracle.cloud.connector.api.CloudConnector;
import oracle.cloud.connector.impl.AbstractCloudApplicationConnection;
import oracle.cloud.connector.kafka.common.AbstractKafkaConnector;
import oracle.cloud.connector.kafka.common.KafkaAdapterConnectionFactory;
import oracle.cloud.connector.kafka.common.KafkaAdapterRuntimeConnection;

/**
 * The class <code>OCIStreamingConnectionFactory</code> is the runtime connection factory of the
 * ocistreaming plug-in.
 *
 */
public class OCIStreamingConnectionFactory extends KafkaAdapterConnectionFactory
{
  /**
   * Every call creates a new runtime connection bound to this factory.
   */
  public AbstractCloudApplicationConnection getConnection() {
    return new KafkaAdapterRuntimeConnection(this);
  }

  /**
   * The connector that activates the inbound receiver.
   */
  public CloudConnector getCloudConnector() {
    return new AbstractKafkaConnector();
  }
}
