package oracle.cloud.connector.kafka.common;

import java.util.Map;

import oracle.cloud.connector.api.CloudApplicationConnectionFactory;

/**
 * The class is <code>KafkaAdapterConnectionFactory</code> an implementation of the
 * Adapter connection factory. 
 *
 */
public abstract class KafkaAdapterConnectionFactory implements CloudApplicationConnectionFactory
{
  /**
   * Null until setConnectionFactoryProperties is called.
   */
  private Map<String, String> m_connectionProperties = null;

  /**
   * Sets all connection factory properties.
   *
   * @param properties
   */
  public void setConnectionFactoryProperties(Map<String, String> properties) {
    // The caller's map is kept by reference, not copied, so later changes to it show through the
    // getter.
    this.m_connectionProperties = properties;
  }

  /**
   * Retrieves all connections factory properties.
   */
  public Map<String, String> getConnectionFactoryProperties() {
    return m_connectionProperties;
  }
}
