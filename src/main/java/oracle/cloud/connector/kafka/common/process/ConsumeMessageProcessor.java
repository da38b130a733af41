/*
 * Reads records from Kafka for a consume-type operation and returns them as one XML cloud message.
 * initialize parses the topic metadata, records whether the first topic lists partitions and reads
 * the poll delay; every later processMessage call reads these fields. processMessage turns the
 * request's RequestDetails into a Filter and builds consumer settings from it. It then acquires a
 * connection, consumes with a strategy picked from the operation name, translates the records to
 * XML and commits offsets only for Consume, releasing the connection in finally.
 * setupTranslatorType picks a string or byte translator over the output schema.
 */
package oracle.cloud.connector.kafka.common.process;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.cloud.adapter.kafka.common.util.ConnectionType;
import oracle.cloud.adapter.kafka.common.util.KafkaAdapterUtil;
import oracle.cloud.adapter.kafka.common.util.KafkaPropertiesReader;
import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.api.CloudMessageFactory;
import oracle.cloud.connector.api.MessageType;
import oracle.cloud.connector.api.RemoteApplicationException;
import oracle.cloud.connector.kafka.common.ByteMessageTranslator;
import oracle.cloud.connector.kafka.common.StringMessageTranslator;
import oracle.cloud.connector.kafka.common.consume.AssignmentStrategy;
import oracle.cloud.connector.kafka.common.consume.OptedPartitionAssignor;
import oracle.tip.pc.services.translation.framework.TranslationException;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Filter;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Message;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Topic;
import oracle.xml.parser.schema.XSDElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class takes care of Message retrieve/Consume represented through {@code MessageType}
 */
public class ConsumeMessageProcessor<K, V> extends AbstractMessageProcessor<K, V> {
    /**
     * Topics parsed from topicMetadata at initialize. Only the first entry is read for partitions.
     * ConsumeByOffset may replace that entry's partition list, and the change stays on the object
     * for later calls on this instance.
     */
    protected List<Topic> topics = null;
    /**
     * Poll delay placed on every Filter; it comes from the consume.poll.delay.ms property or is
     * passed in by the caller.
     */
    protected Long pollDelay;
    /**
     * True when the first topic listed partitions at initialize; it is not recomputed when
     * ConsumeByOffset later overrides that partition list.
     */
    protected boolean partitionsOpted = false;

    public ConsumeMessageProcessor(CloudInvocationContext cloudInvocationContext) throws CloudInvocationException {
        super(cloudInvocationContext);
    }

    /**
     * Initialize the processor.
     * 
     * @throws Exception
     */
    @Override
    public void initialize() throws Exception {
        super.initialize(ConnectionType.CONSUMER);
        topics = KafkaAdapterUtil.parseTopicMetadata(topicMetadata);
        partitionsOpted = isPartitionsOpted();
        // Long.parseLong throws NumberFormatException if the property is absent or not numeric, so
        // initialization fails instead of running with no delay.
        pollDelay = Long.parseLong(KafkaPropertiesReader.getProperty(this.pluginId, "consume.poll.delay.ms"));
    }

    /**
     * Initializes the processor with the given poll delay
     * 
     * @throws Exception
     */
    public void initialize(Long pollDelay) throws Exception {
        // Same steps as initialize() but takes the poll delay from the caller, so a subclass can
        // read it from a different property.
        super.initialize(ConnectionType.CONSUMER);
        topics = KafkaAdapterUtil.parseTopicMetadata(topicMetadata);
        partitionsOpted = isPartitionsOpted();
        this.pollDelay = pollDelay;
    }

    /**
     * Setup the Translator
     * 
     * @throws TranslationException
     */
    @Override
    protected void setupTranslatorType() throws TranslationException {

        // initialize
        XSDElement messageCollectionXSDElement =
            outSchema.getElement("http://xmlns.oracle.com/cloud/adapter/kafka/types", "MessageOutCollection");
        // Done before the payload lookup below, which may fall back to the contentXSDElement this
        // sets up.
        initializeTypes(messageCollectionXSDElement);

        // retrieve payload XSD element
        XSDElement valueXSDElement =
            (null != payloadElementNS && null != payloadElement) ?
                    outSchema.getElement(payloadElementNS, payloadElement) : contentXSDElement;

        // select Concrete Translator
        switch (messageType) {
        case STRING:
            this.translator =
                    new StringMessageTranslator(outSchema, keyXSDElement, valueXSDElement, getTranslatorType());
            break;
        case BYTE:
            this.translator =
                    new ByteMessageTranslator(outSchema, keyXSDElement, valueXSDElement, getTranslatorType());
            break;
        default:
            break;
        }

        this.translator.setCloudAdapterLoggingService(cloudAdapterLoggingService);
    }

    /**
     * This method consumes the messages from the kafka server
     * 
     */
    @Override
    public CloudMessage processMessage(CloudMessage requestMessage) throws Exception {

        cloudAdapterLoggingService.logInfo("[ConsumeMessageProcessor] : processMessage() : consuming message from kafka");
        Object messagePayload = requestMessage.getMessagePayload();
        Element response = null;
        CloudMessage cloudMessage = null;
        try {
            Filter filter = new Filter();
            filter.setDelay(pollDelay);
            // The payload is cast to a DOM Element, so a non-XML payload fails with
            // ClassCastException and is reported through the generic catch below.
            Node requestNode = (Node) messagePayload;
            NodeList nodeList = ((Element) requestNode).getElementsByTagName("RequestDetails");
            // Every RequestDetails element and each of its child elements are scanned. Unknown
            // children and non-numeric text are ignored, and a later occurrence of the same field
            // overwrites an earlier one. For example, children maxRecords 10 and partition 2 give
            // a filter with maxPollRecords 10 and partition 2.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node pNode = nodeList.item(i);
                if (pNode.getNodeType() == Node.ELEMENT_NODE) {
                    NodeList clist = pNode.getChildNodes();
                    for (int j = 0; j < clist.getLength(); j++) {
                        Node cNode = clist.item(j);
                        if (cNode.getNodeType() == Node.ELEMENT_NODE) {
                            String localName = cNode.getLocalName();
                            String content = cNode.getTextContent();
                            if ("maxRecords".equals(localName) && KafkaAdapterUtil.isNumeric(content)) {
                                Integer maxRecords = Integer.valueOf(content);
                                filter.setMaxPollRecords(maxRecords);
                            } else if ("beginningOffset".equals(localName) && KafkaAdapterUtil.isNumeric(content)) {
                                Long beginningOffset = Long.valueOf(content);
                                filter.setBeginningOffset(beginningOffset);
                            } else if ("partition".equals(localName) && KafkaAdapterUtil.isNumeric(content)) {
                                Integer partition = Integer.parseInt(content);
                                filter.setPartition(partition);
                            }
                        }
                    }
                }
            }

            // For ConsumeByOffset a requested partition replaces the first topic's partition list
            // with just that one, so partition 2 gives [2]. Without a partition, the configured
            // list is kept.
            if ("ConsumeByOffset".equals(operation)) {
                if (topics.size() > 0 && null != filter.getPartition()) {
                    Topic topic = topics.get(0);
                    List<Integer> partitions = new ArrayList<Integer>(1);
                    partitions.add(filter.getPartition());
                    topic.setPartitions(partitions);
                }
            }

            // fetch appropriate configuration parameters
            Map<String, Object> configParameters = fetchFilterConfigParameters(filter);

            // The connection is opened per call with the filter settings, so max.poll.records can
            // differ from one request to the next.
            connectionHandler.acquireConnection(configParameters);
            List<Message<K, V>> messages = connectionHandler.consumeMessages(topics, filter, getAssignmentStrategy());

            // Records are translated before any commit, so a translation failure throws before
            // commitSync and the offsets stay uncommitted.
            response = constructXMLFromMessage(messages);
            cloudMessage = CloudMessageFactory.newInstance().createCloudMessage(response);

            // commit offset to kafka only if operation is Consume
            if ("Consume".equals(operation)) {
                // Receive and ConsumeByOffset reach this point without committing.
                connectionHandler.commitSync();
            }
            cloudAdapterLoggingService.logInfo("[ConsumeMessageProcessor] : processMessage() : consuming messages completed");
            return cloudMessage;
        } catch (TranslationException | UnsupportedEncodingException e) {
            // Both catch branches rethrow a RemoteApplicationException that wraps the cause with
            // an empty XML message; they differ only in the logged text.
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
        } finally {
            try {
                // Runs on success and failure alike; a failure while closing is only logged, so it
                // does not replace the returned message or the exception already thrown.
                connectionHandler.releaseConnection();
            } catch (Exception e) {
                cloudAdapterLoggingService.logError("[ConsumeMessageProcessor] : processMessage() : Error while closing consumer " + e.getMessage(), e);
            }
        }
    }

    /**
     * fetch consumer configuration parameters
     * 
     * @return map consisting of configuration parameters.
     */
    private Map<String, Object> fetchFilterConfigParameters(Filter filter) {
        // Keys are Kafka consumer property names. Example: maxRecords 10 with partitions opted
        // gives max.poll.records 10, partition.assignment.strategy set to OptedPartitionAssignor
        // and opted.topic.partition set to the raw topic metadata. With neither, the map is empty.
        Map<String, Object> configParameters = new HashMap<String, Object>();

        // set maximum number of records to fetch
        if (null != filter.getMaxPollRecords()) {
            configParameters.put("max.poll.records", filter.getMaxPollRecords().intValue());
        }

        // set partition assignor if partitions are configured on topic
        if (partitionsOpted) {
            configParameters.put("partition.assignment.strategy", OptedPartitionAssignor.class.getName());
            configParameters.put("opted.topic.partition", topicMetadata);
        }
        return configParameters;
    }

    /**
     * This method provides assignment strategy applicable for the current message consumption.
     * 
     * @return assignmentStrategy
     */
    protected AssignmentStrategy getAssignmentStrategy() {

        // Unknown operation names keep SUBSCRIBE; only ConsumeByOffset assigns partitions and
        // seeks. operation must not be null, since a switch on a null String throws
        // NullPointerException.
        AssignmentStrategy assignmentStrategy = AssignmentStrategy.SUBSCRIBE;

        switch (operation) {
        case "ConsumeByOffset":
            assignmentStrategy = AssignmentStrategy.ASSIGN_SEEK;
            break;
        case "Consume":
            assignmentStrategy = AssignmentStrategy.SUBSCRIBE;
            break;
        case "Receive":
            assignmentStrategy = AssignmentStrategy.SUBSCRIBE;
            break;
        default:
            break;
        }
        cloudAdapterLoggingService.logInfo("[ConsumeMessageProcessor] : getAssignmentStrategy() : Consumer assign strategy ::  " + assignmentStrategy.name());
        return assignmentStrategy;
    }

    /**
     * Method to check if partitions are configured on the selected topic
     * 
     * @return flag to indicate if partitions are configured on the topic or not
     */
    private boolean isPartitionsOpted() {
        // at this point topic wouldn't be null, but still protecting from accidental null
        if (null != topics && !topics.isEmpty()) {
            // only the first topic is considered
            Topic topic = topics.get(0);
            // A null or empty partition list counts as no partitions, and topics after the first
            // are never inspected.
            if (null != topic.getPartitions() && topic.getPartitions().size() > 0) {
                return true;
            }
        }
        // default assume no partitions are configured
        return false;
    }
}
