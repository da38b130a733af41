/*
 * Routes endpoint invocations to a message processor that initialize chooses once, from the target
 * operation name and the MessageType operation property. initialize must run before invoke,
 * because it sets both the logger and the processor that invoke relies on. Consume and
 * ConsumeByOffset share a consume processor, Produce gets a produce processor and Receive gets a
 * receive processor, each typed for String or byte[] keys and values. invoke hands each non-empty
 * request to that processor and wraps any failure.
 */
package oracle.cloud.connector.kafka.common;

import java.util.ArrayList;
import java.util.List;

import oracle.cloud.adapter.kafka.common.util.MessageType;
import oracle.cloud.connector.api.CloudAdapterLoggingService;
import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.api.Endpoint;
import oracle.cloud.connector.api.EndpointObserver;
import oracle.cloud.connector.api.RemoteApplicationException;
import oracle.cloud.connector.kafka.common.process.ConsumeMessageProcessor;
import oracle.cloud.connector.kafka.common.process.IMessageProcessor;
import oracle.cloud.connector.kafka.common.process.ProduceMessageProcessor;
import oracle.cloud.connector.kafka.common.process.ReceiveMessageProcessor;

import org.w3c.dom.Document;

/**
 * <p>
 * The class <code>KafkaEndpoint</code> is responsible for initializing/configuring
 * the message processor that is used to consume/produce/receive Kafka messages.
 *
 */
public class KafkaEndpoint implements Endpoint {
  
  private List<EndpointObserver> observers = new ArrayList<EndpointObserver>();
  // Logging
  private CloudAdapterLoggingService logger;
  // Message processor to be used by the endpoint
  private IMessageProcessor messageProcessor;
  
  /**
   * Invoke on the message processor initialized based on the
   * operation invocation and the Message Type. The supported Kafka Message type are 
   * String and Byte
   * 
   */  
  public CloudMessage invoke(CloudMessage requestMessage)
      throws RemoteApplicationException, CloudInvocationException {

    Object messagePayload = requestMessage.getMessagePayload();     
    CloudMessage responseMsg = null;

    // A payload counts as empty when it is null or when it is a DOM Document with no root element;
    // such requests are logged at debug level and return null without reaching the processor.
    if ((messagePayload != null) && (!(messagePayload instanceof Document) ||
                                     ((Document)messagePayload).getDocumentElement() != null)) {
      try {
        responseMsg = messageProcessor.processMessage(requestMessage);
      } catch (Exception e) {
        logger.logError("[KafkaAdapterEndPoint] Error in Endpoint Invocation" + e.getMessage());

        // Any processor exception, checked or unchecked, reaches the caller as a
        // CloudInvocationException that carries the original cause.
        throw new CloudInvocationException(e);
      }
    } else {    
		logger.logDebug("[KafkaAdapterEndPoint] invoke request document is null, will not be processed");
    }

    return responseMsg;
  }
  
  /**
   * Registers an endpoint observer.
   * 
   */
  public void addObserver(EndpointObserver endpointObserver) {
	  observers.add(endpointObserver);
  }

  /**
   * Does the following:
   *
   * <ul>
   *   <li>Instantiates the message processor based on the Kafka Operation
   *   and Message Type</li>
   *   <li>Initialize the message processor that intern instantiates the
   *   Kafka Consumer/Producer</li>
   *   <li>Logging the trace.</li>
   * </ul>
   *
   * @throws CloudInvocationException
   */
  public void initialize(CloudInvocationContext context)
      throws CloudInvocationException {

    logger = context.getLoggingService();

    logger.log(CloudAdapterLoggingService.Level.DEBUG, "Initializing EndPoint for Kafka");
      
    // The property value is cast to String before lookup; when forName yields null, each operation
    // below falls back to byte[] keys and values.
    MessageType messageType = MessageType.forName((String) context.getCloudOperationProperties().get("MessageType"));
    
    String targetOperationName = context.getTargetOperationName();
    switch (targetOperationName)
    {
      case "Consume":
      case "ConsumeByOffset" :
    	  if(null != messageType){ 
	    	  switch(messageType){
		    	  case STRING:  
		    		  messageProcessor = new ConsumeMessageProcessor<String,String>(context);
		    		  break;
					case BYTE:
						messageProcessor = new ConsumeMessageProcessor<byte[], byte[]>(context);
	    			  break;
	   			}
    	  	}
     	  
         // When no message-type case matched, byte[] keys and values are the default; the Produce
         // and Receive branches follow the same rule.
         if(null == messageProcessor)
        	 messageProcessor = new ConsumeMessageProcessor<byte[], byte[]>(context);
 
        break;
      case "Produce":
    	  if(null != messageType){ 
	    	  switch(messageType){
		  			case STRING:  
		  				messageProcessor = new ProduceMessageProcessor<String,String>(context);
		  				break;
					case BYTE:
						messageProcessor = new ProduceMessageProcessor<byte[], byte[]>(context);
						break;
		      }
    	  }

        if(null == messageProcessor)
       	 	messageProcessor = new ProduceMessageProcessor<byte[], byte[]>(context);

        break;
      case "Receive":
    	  if(null != messageType){ 
	    	  switch(messageType){
	    	  	case STRING:  
	    	  		messageProcessor = new ReceiveMessageProcessor<String,String>(context);
	    	  		break;
				case BYTE:
					messageProcessor = new ReceiveMessageProcessor<byte[], byte[]>(context);
	    	  		break;
	    	  }
    	  }
    	 

         if(null == messageProcessor)
        	 	messageProcessor = new ReceiveMessageProcessor<byte[], byte[]>(context);

          break;
      }
    
    try{
    	// A failure here leaves the processor assigned but not initialized, and it is rethrown as
    	// a CloudInvocationException.
    	messageProcessor.initialize();
    } catch (Exception e) {
    	logger.logError("[KafkaAdapterEndPoint] Error in Initializing Endpoint Invocation" + e.getMessage());
    	throw new CloudInvocationException(e);
    }
  }

  /**
   * Does the following:
   *
   * <ul>
   *   <li>Logging the trace.</li>
   * </ul>
   *
   */
  public void destroy() {
    // Only writes a debug trace, using the logger that initialize set.
    logger.log(CloudAdapterLoggingService.Level.DEBUG, "Destroying endpoint for Kafka");
  }
  
}
