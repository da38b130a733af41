package oracle.cloud.connector.kafka.apache;

import oracle.cloud.connector.api.CloudConnector;
import oracle.cloud.connector.impl.AbstractCloudApplicationConnection;
import oracle.cloud.connector.kafka.common.AbstractKafkaConnector;
import oracle.cloud.connector.kafka.common.KafkaAdapterConnectionFactory;
import oracle.cloud.connector.kafka.common.KafkaAdapterRuntimeConnection;

/**
 * The class <code>ApacheKafkaConnectionFactory</code> is the runtime connection factory of the
 * apachekafka plug-in.
 *
 */
public class ApacheKafkaConnectionFactory extends KafkaAdapterConnectionFactory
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
