/*
 * A polling endpoint that receives Kafka messages through a ReceiveMessageProcessor. The
 * constructor selects the processor's key and value types from the "MessageType" operation
 * property and initializes it. Each poll acquires a connection and processes a message. onComplete
 * then commits and closes the connection, while onException logs and closes it, so every poll's
 * connection is released by one of those two callbacks.
 */
package oracle.cloud.connector.kafka.common.receiver;

import oracle.cloud.adapter.kafka.common.util.MessageType;
import oracle.cloud.connector.api.CloudAdapterLoggingService;
import oracle.cloud.connector.api.CloudApplicationConnectionFactory;
import oracle.cloud.connector.api.CloudConnectorException;
import oracle.cloud.connector.api.CloudEndpointFactory;
import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.impl.poll.BasePollingMessageReceiver;
import oracle.cloud.connector.kafka.common.process.ReceiveMessageProcessor;

public class KafkaAdapterMessageReceiver extends BasePollingMessageReceiver {

  private ReceiveMessageProcessor messageProcessor;
  private CloudAdapterLoggingService logger;

  public KafkaAdapterMessageReceiver(CloudApplicationConnectionFactory connFactory,
                                     CloudEndpointFactory endpointFactory)
    throws CloudConnectorException, CloudInvocationException {
    try {
      // The logger is assigned before any other step so the catch block below can use it.
      logger = endpointFactory.getCloudInvocationContext().getLoggingService();
      CloudInvocationContext invocationContext = endpointFactory.getCloudInvocationContext();
      MessageType messageType =
        MessageType.forName((String) invocationContext.getCloudOperationProperties().get("MessageType"));
      // Only STRING and BYTE are handled here. Any other value, including a null result from
      // forName, leaves the processor unset.
      if (null != messageType) {
        switch (messageType) {
          case STRING:
            messageProcessor = new ReceiveMessageProcessor<String, String>(invocationContext);
            break;
          case BYTE:
            messageProcessor = new ReceiveMessageProcessor<byte[], byte[]>(invocationContext);
            break;
        }
      }
      // When no processor was set above, the code falls back to String keys and values.
      if (null == messageProcessor) {
        messageProcessor = new ReceiveMessageProcessor<String, String>(invocationContext);
      }
      // Initialization happens once, here, before any onPoll call.
      messageProcessor.initialize();
    } catch (Exception e) {
      logger.logError("[KafkaAdapterEndPoint] Error in Initializing Endpoint Invocation" + e.getMessage());
      throw new CloudInvocationException(e);
    }
  }

  @Override
  public CloudMessage onPoll() throws Exception {
    try {
      messageProcessor.acquireConnection();
      // Failures are logged and rethrown wrapped in CloudInvocationException.
      return messageProcessor.processMessage(null);
    } catch (Exception e) {
      logger.logError("[KafkaAdapterEndPoint] Error in onPoll Invocation" + e.getMessage());
      throw new CloudInvocationException(e);
    }
  }

  @Override
  public void onComplete() throws Exception {
    try {
      // A commit failure is only logged and not rethrown. The finally block still closes the
      // connection on either path.
      messageProcessor.commit();
    } catch (Exception e) {
      logger.logError("[KafkaAdapterEndPoint] Error while offset commit" + e.getMessage());
    } finally {
      closeConnection();
    }
  }

  @Override
  public void onException(Exception e) {
    logger.logError("[KafkaAdapterEndPoint] Error in onPoll Invocation" + e.getMessage());
    closeConnection();
  }

  /**
   * Any error raised while closing is logged and swallowed, so neither onComplete nor onException
   * throws because of the close.
   */
  private void closeConnection() {
    try {
      messageProcessor.closeConnection();
    } catch (Exception e) {
      logger.logError("[KafkaAdapterEndPoint] onPoll - Error while connection close" + e.getMessage());
    }
  }
}
