/*
 * Writes the messages of an XML request to one Kafka topic, optionally inside a producer
 * transaction. initialize parses the topic metadata, keeps only the first topic, and reads the
 * TransactionalProducer operation property into the inherited transactionAware flag.
 * processMessage translates the payload into messages, acquires a connection (with transactional
 * settings when enabled), fills in a default partition, then produces and commits. It aborts the
 * transaction on a non-translation failure and releases the connection in finally.
 * setupTranslatorType picks a string or byte translator over the input schema.
 */
package oracle.cloud.connector.kafka.common.process;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import oracle.cloud.adapter.kafka.common.util.ConnectionType;
import oracle.cloud.adapter.kafka.common.util.KafkaAdapterUtil;
import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.api.CloudMessageFactory;
import oracle.cloud.connector.api.MessageType;
import oracle.cloud.connector.api.RemoteApplicationException;
import oracle.cloud.connector.kafka.common.ByteMessageTranslator;
import oracle.cloud.connector.kafka.common.StringMessageTranslator;
import oracle.tip.pc.services.translation.framework.TranslationException;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Message;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Topic;
import oracle.xml.parser.schema.XSDElement;

import org.w3c.dom.Node;

/**
 * Class to handle message produce operation. 
 * It accepts the request payload and writes it to the kafka topic
 *
 * @param <K>
 * @param <V>
 */
public class ProduceMessageProcessor<K, V> extends AbstractMessageProcessor<K, V>  {

    // topic configured for message produce
    protected Topic topic;

    public ProduceMessageProcessor(CloudInvocationContext cloudInvocationContext) throws CloudInvocationException {
        super(cloudInvocationContext);
    }
    
    /**
     * Initialize the Message Processor
     * @throws Exception
     */
    @Override
    public void initialize() throws Exception {

        // Base initialization runs first; topicMetadata is read only after it.
        super.initialize(ConnectionType.PRODUCER);

        // retrieve topic metadata
        List<Topic> topics = KafkaAdapterUtil.parseTopicMetadata(this.topicMetadata);

        // retrieve active topic
        if (null != topics && !topics.isEmpty()) {
            // Only the first topic is produced to; with no topics the field stays null.
            this.topic = topics.get(0);
        }
        
        // retrieve transactional producer property
        String transactionalProducer = getOperationProperty("TransactionalProducer");
        
        // An absent or empty property leaves transactionAware as it was. Otherwise Boolean.valueOf
        // gives true only for "true" in any letter case, so a value such as "yes" turns it off.
        if (null != transactionalProducer && !"".equals(transactionalProducer)) {
            transactionAware = Boolean.valueOf(transactionalProducer);
        } 
    }
    
    @Override
    protected void setupTranslatorType() throws TranslationException {
        
        // initialize
        XSDElement messageCollectionXSDElement =
            this.inSchema.getElement("http://xmlns.oracle.com/cloud/adapter/kafka/types",
                                     "MessageInCollection");
        // Done before the payload lookup below, which may fall back to the contentXSDElement this
        // sets up.
        initializeTypes(messageCollectionXSDElement);

        // retrieve payload XSD element
        XSDElement valueXSDElement =
            (null != payloadElementNS && null != payloadElement) ?
                    this.inSchema.getElement(payloadElementNS, payloadElement) : contentXSDElement;

        // select Concrete Translator
        switch (this.messageType) {
        case STRING:
            this.translator =
                    new StringMessageTranslator(this.inSchema, this.keyXSDElement, valueXSDElement, getTranslatorType());
            break;
        case BYTE:
            this.translator =
                    new ByteMessageTranslator(this.inSchema, this.keyXSDElement, valueXSDElement, getTranslatorType());
            break;
        default:
            break;
        }

        // Runs whichever branch the switch took, so every message type reaches this line.
        this.translator.setCloudAdapterLoggingService(this.cloudAdapterLoggingService);
    }

    /**
     * Translates the incoming message and handover to kafka producer
     * 
     * @throws Exception
     */
    @Override
    public CloudMessage processMessage(CloudMessage requestMessage) throws Exception {
        cloudAdapterLoggingService.logInfo("[ProduceMessageProcessor] : processMessage() : publishing message ");
        Object messagePayload = requestMessage.getMessagePayload();
        CloudMessage cloudMsg = null;
        try {

            // The payload must be a DOM Node; translation failures here land in the first catch
            // before any connection exists.
            List<Message<K, V>> messages = constructMessageFromXML((Node) messagePayload);

            // check if messages need to be sent
            if (null != messages && !messages.isEmpty()) {
                
                // Reached only with at least one message; an empty or null list skips sending, yet
                // the finally block still calls releaseConnection.
                if (isTransactionAware()) {
                    Map<String, Object> configParameters = fetchTransactionalConfigParameters();
                    // Each transactional acquisition gets a fresh transactional.id from
                    // fetchTransactionalConfigParameters.
                    connectionHandler.acquireConnection(configParameters);
                } else {
                    connectionHandler.acquireConnection();
                }
                
                // handling configured partition on the topic
                Integer partitionId = null;
                if (null != topic.getPartitions()) {
                    // The first configured partition becomes the default, so partitions [3, 5]
                    // give 3.
                    partitionId = topic.getPartitions().get(0);
                }
                
                for (Message producedMessage : messages) {
                    // Only messages without their own partition take the default; with default 3,
                    // a message already set to 1 keeps 1 and one with none gets 3.
                    if (null == producedMessage.getPartition() && null != partitionId) {
                        producedMessage.setPartition(partitionId.intValue());
                    }
                }
                
                if (isTransactionAware()) {
                    // The transaction starts only after the connection is acquired and partitions
                    // are filled in, and commits only after produceMessages returns for the whole
                    // list.
                    connectionHandler.initializeTransaction();
                }
                
                connectionHandler.produceMessages(topic.getName(), messages);
                
                if (isTransactionAware()) {
                    connectionHandler.commitTransaction();
                }
                cloudAdapterLoggingService.logInfo("[ProduceMessageProcessor] : processMessage() : publishing messages completed");
            }
            // Every normally completing path returns null, with or without messages sent.
            return cloudMsg;
           
        } catch (TranslationException | UnsupportedEncodingException e) {
            cloudAdapterLoggingService.logError("[ProduceMessageProcessor] : processMessage() : Error while translating payload " + e.getMessage(), e);
            CloudMessage emptyMsg = CloudMessageFactory.newInstance().createCloudMessage(MessageType.XML);
            RemoteApplicationException rae = new RemoteApplicationException(emptyMsg, e, false);
            throw rae;   
        } catch (Exception e) {
            cloudAdapterLoggingService.logError("[ProduceMessageProcessor] : processMessage() : Error while publishing messages " + e.getMessage(), e);
            // Only this branch aborts an open transaction; failures caught by the translation
            // branch above are rethrown without an abort.
            if (isTransactionAware()) {
                connectionHandler.abortTransaction();
            }
            CloudMessage emptyMsg = CloudMessageFactory.newInstance().createCloudMessage(MessageType.XML);
            RemoteApplicationException rae = new RemoteApplicationException(emptyMsg, e, false);
            throw rae;
        } finally {
            try {
                // Runs on every path, including the empty-message path where no connection was
                // acquired; close errors are only logged.
                connectionHandler.releaseConnection();
            } catch (Exception e) {
                cloudAdapterLoggingService.logError("[ProduceMessageProcessor] : processMessage() : Error while closing producer " + e.getMessage(), e);
            }
        }
    }
    
    /**
     * Returns producer settings for a transactional connection, or null when transactions are off;
     * processMessage calls it only in the transactional case.
     */
    private Map<String, Object> fetchTransactionalConfigParameters() {
        
        if (isTransactionAware()) {
            Map<String, Object> configParameters = new HashMap<String, Object>();
            
            // this transaction Id needs to be random UUID across instances
            String transactionId = UUID.randomUUID().toString();
            
            // A new random UUID on each call gives each acquired connection its own transactional
            // id.
            configParameters.put("transactional.id", transactionId);
            // Idempotence is enabled alongside the transactional id, passed as the string "true".
            configParameters.put("enable.idempotence", "true");

            return configParameters;
        }
        return null;
    }
}
