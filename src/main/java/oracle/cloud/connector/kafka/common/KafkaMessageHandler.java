/*
 * Provides a message handler whose request, response and error callbacks each return false without
 * reading the context or the message.
 */
package oracle.cloud.connector.kafka.common;

import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.api.CloudMessageHandler;

/**
 * Implementations of CloudMessageHandler interface.
 */
public class KafkaMessageHandler implements CloudMessageHandler {

  public KafkaMessageHandler() {
  }

  /**
   * The handler keeps no state, so one instance gives the same answer for every call, and the
   * response and error callbacks behave the same way.
   */
  public boolean handleRequestMessage(CloudInvocationContext cloudInvocationContext, CloudMessage cloudMessage)

    throws CloudInvocationException {
    return false;
  }
  public boolean handleResponseMessage(CloudInvocationContext cloudInvocationContext, CloudMessage cloudMessage)

    throws CloudInvocationException {
    return false;
  }

  public boolean handleErrorMessage(CloudInvocationContext cloudInvocationContext, CloudMessage cloudMessage)

    throws CloudInvocationException {
    return false;
  }

}
