package oracle.cloud.connector.kafka.common.process;

import oracle.cloud.connector.api.CloudMessage;

/**
 * Contract for the produce, consume and receive processors; initialize prepares the state that
 * processMessage reads.
 */
public interface IMessageProcessor {

    /**
     * Initialize the Message Processor
     * @throws Exception
     */
    void initialize() throws Exception;

    /**
     * Method invoked by the connector framework for processing the Message 
     * @param cloudMessage
     * @return response
     * @throws Exception
     */
    CloudMessage processMessage(CloudMessage cloudMessage) throws Exception;
    
}
