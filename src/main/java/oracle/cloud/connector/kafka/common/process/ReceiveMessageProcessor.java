/*
 * Consumes records for a flow where the caller owns the connection: acquireConnection opens it
 * with partition-assignor settings, processMessage polls through it, commit commits offsets and
 * closeConnection releases it. processMessage builds a Filter holding only the poll delay from
 * receive.poll.delay.ms and consumes with the strategy chosen from the operation name. It returns
 * the records as XML, or null when none arrive, and never acquires, commits or releases the
 * connection itself. The translator is built from the input schema's MessageCollection element.
 */
package oracle.cloud.connector.kafka.common.process;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.cloud.adapter.kafka.common.util.KafkaPropertiesReader;
import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.api.CloudMessageFactory;
import oracle.cloud.connector.api.MessageType;
import oracle.cloud.connector.api.RemoteApplicationException;
import oracle.cloud.connector.kafka.common.ByteMessageTranslator;
import oracle.cloud.connector.kafka.common.StringMessageTranslator;
import oracle.cloud.connector.kafka.common.consume.OptedPartitionAssignor;
import oracle.tip.pc.services.translation.framework.TranslationException;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Filter;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Message;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Topic;
import oracle.xml.parser.schema.XSDElement;

import org.w3c.dom.Element;

/**
 * This class takes care of Message retrieve/Consume in one shot represented through {@code MessageType}
 *
 * The connection is acquired, committed and closed separately through
 * {@link #acquireConnection()}, {@link #commit()} and {@link #closeConnection()}.
 */
public class ReceiveMessageProcessor<K, V> extends ConsumeMessageProcessor<K, V>  {

    public ReceiveMessageProcessor(CloudInvocationContext cloudInvocationContext) throws CloudInvocationException {
        super(cloudInvocationContext);
    }

    /**
     * Initialize the processor.
     * @throws Exception
     */
    @Override
    public void initialize() throws Exception {
        // Throws NumberFormatException if the property is missing or not numeric; otherwise the
        // parent's initialize(Long) does the remaining setup with this delay.
        Long pollDelay = Long.parseLong(KafkaPropertiesReader.getProperty(this.pluginId, "receive.poll.delay.ms"));
        super.initialize(pollDelay);
    }

    /**
     * Sets the XML to Object/Object to XML Translator 
     * @throws TranslationException 
     */
    @Override
    protected void setupTranslatorType() throws TranslationException {
        
        // initialize
        XSDElement messageCollectionXSDElement =
            this.inSchema.getElement("http://xmlns.oracle.com/cloud/adapter/kafka/types",
                                     "MessageCollection");
        // Uses the input schema and MessageCollection, where the parent uses the output schema and
        // MessageOutCollection.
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

        // Reached after either switch branch, so the logging service is attached to whichever
        // translator was built.
        this.translator.setCloudAdapterLoggingService(this.cloudAdapterLoggingService);

    }

    /**
     * This method consumes the messages from the kafka server
     * 
     */
    @Override
    public CloudMessage processMessage(CloudMessage requestMessage) throws Exception {

        cloudAdapterLoggingService.logInfo("[ReceiveMessageProcessor] : processMessage() : consuming message from kafka");
        Element response = null;
        CloudMessage cloudMessage = null;
        try {
            // No RequestDetails are read here, so the filter carries only the poll delay, with no
            // record limit or partition.
            Filter filter = new Filter();
            filter.setDelay(pollDelay);

            if ("ConsumeByOffset".equals(operation)) {
                if (topics.size() > 0 && null != filter.getPartition()) {
                    Topic topic = topics.get(0);
                    List<Integer> partitions = new ArrayList<Integer>(1);
                    partitions.add(filter.getPartition());
                    topic.setPartitions(partitions);
                }
            }

            // Polls through whatever connection acquireConnection opened; this method neither
            // opens nor releases it.
            List<Message<K, V>> messages = connectionHandler.consumeMessages(topics, filter, getAssignmentStrategy());

            // With no records, the returned message is null rather than an empty XML document.
            if (null != messages && !messages.isEmpty()) {
                response = constructReceiveXMLFromMessage(messages);
                cloudMessage = CloudMessageFactory.newInstance().createCloudMessage(response);
            }
            cloudAdapterLoggingService.logInfo("[ConsumeMessageProcessor] : processMessage() : consuming messages completed");
            return cloudMessage;

        } catch (TranslationException | UnsupportedEncodingException e) {
            // Failures are wrapped in RemoteApplicationException with an empty XML message. The
            // connection is left open, so the caller still has to call closeConnection.
            cloudAdapterLoggingService.logError("[ConsumeMessageProcessor] : processMessage() : Error while translating messages " + e.getMessage(),
                                                e);
            CloudMessage emptyMsg = CloudMessageFactory.newInstance().createCloudMessage(MessageType.XML);
            RemoteApplicationException rae = new RemoteApplicationException(emptyMsg, e, false);
            throw rae;
        } catch (Exception e) {
            cloudAdapterLoggingService.logError("[ConsumeMessageProcessor] : processMessage() : Error while consuming messages " + e.getMessage(), e);
            CloudMessage emptyMsg = CloudMessageFactory.newInstance().createCloudMessage(MessageType.XML);
            RemoteApplicationException rae = new RemoteApplicationException(emptyMsg, e, false);
            throw rae;
        }
    }

    public void acquireConnection() {
        // No max.poll.records is set here, unlike the parent, because no filter exists at this
        // point.
        Map<String, Object> configParameters = fetchConfigParameters();
        this.connectionHandler.acquireConnection(configParameters);
    }
    
    public void closeConnection() {
        try {
            // Close errors are logged and swallowed, so this cleanup call does not throw.
            connectionHandler.releaseConnection();
        } catch (Exception e) {
            cloudAdapterLoggingService.logError("[ConsumeMessageProcessor] : processMessage() : Error while closing consumer "
                    + e.getMessage(), e);
        }
    }
    
    public void commit() {
        // Commits synchronously what has been consumed on the open connection; offsets stay
        // uncommitted until the caller invokes this.
        connectionHandler.commitSync();
    }
    
    /**
     * fetch consumer configuration parameters
     * @return map consisting of configuration parameters.
     */
    private Map<String,Object> fetchConfigParameters() {
        // Empty unless the first topic listed partitions at initialize; in that case the opted
        // assignor and the raw topic metadata are passed.
        Map<String,Object> configParameters = new HashMap<String, Object>();
       
        // set partition assignor if partitions are configured on topic 
        if(partitionsOpted){
            configParameters.put("partition.assignment.strategy", OptedPartitionAssignor.class.getName());
            configParameters.put("opted.topic.partition", topicMetadata);
        }
        return configParameters;
    }
}
