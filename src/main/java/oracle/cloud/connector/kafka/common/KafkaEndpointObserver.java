package oracle.cloud.connector.kafka.common;

import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.api.EndpointObserver;

/**
 * Implement EndpointObserver.
 */
public class KafkaEndpointObserver implements EndpointObserver {
  /**
   * Every callback is empty, so registering this observer has no effect on message flow.
   */
  public KafkaEndpointObserver() {
  }

  /**
   * Not needed for runtime.
   * @param cloudMessage
   */
  public void requestMessageSent(CloudMessage cloudMessage) {  
  }

  /**
   * Not needed for runtime.
   * @param cloudMessage
   */
  public void responseMessageReceived(CloudMessage cloudMessage) {
  }

  /**
   * Not needed for runtime.
   * @param cloudMessage
   */
  public void faultMessageReceived(CloudMessage cloudMessage) {
  }
}
