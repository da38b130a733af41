/*
 * Shared constants for the adapter: adapter and operation identifiers, schema file and XML element
 * names, configuration property names, display labels, Kafka serializer class names, offset reset
 * values and error codes. Every field is a compile-time String constant except the
 * consume-strategy array, so other classes refer to the values by name instead of repeating
 * literals. Several constants hold the same text under different names, so changing one does not
 * change the others.
 */
package oracle.cloud.adapter.kafka.common.util;

/**
 * Fields in an interface are implicitly public, static and final, so the explicit modifiers change
 * nothing; a class that implements this interface can use the names without qualifying them.
 */
public interface KafkaAdapterConstants {

    /**
     * Identifiers for the two adapter variants, written in lower case with no separators.
     */
    public static final String ADAPTER_APACHE_KAFKA = "apachekafka";
    public static final String ADAPTER_OCISTREAM_KAFKA = "ocistreaming";


    /**
     * Each of the four operation values is also the prefix of one schema file name below, e.g.
     * Produce and ProduceSchema.xsd.
     */
    public static final String ENDPOINT_TYPE = "KafkaEndpoint";
    public static final String OPERATION_PRODUCE = "Produce";
    public static final String OPERATION_CONSUME = "Consume";
    public static final String OPERATION_CONSUME_BY_OFFSET = "ConsumeByOffset";
    public static final String OPERATION_RECEIVE = "Receive";
    
    public static final String PRODUCE_SCHEMA_FILE = "ProduceSchema.xsd";
    public static final String CONSUME_SCHEMA_FILE = "ConsumeSchema.xsd";
    public static final String CONSUME_BY_OFFSET_SCHEMA_FILE = "ConsumeByOffsetSchema.xsd";
    public static final String RECEIVE_SCHEMA_FILE = "ReceiveSchema.xsd";
	/**
	 * The leading dot is part of the value, so a file name can be tested directly, e.g.
	 * "payload.zip".endsWith(EXTENSION_ZIP) is true.
	 */
	public static final String EXTENSION_ZIP = ".zip";
    
    /**
     * XML names and Java string comparison are both case sensitive, so ELEMENT_HEADERS (headers)
     * and HEADERS further down (Headers) are different strings.
     */
    public static final String ELEMENT_MESSAGE_IN_COLLECTION = "MessageInCollection";
    public static final String ELEMENT_MESSAGE_OUT_COLLECTION = "MessageOutCollection";
    public static final String ELEMENT_MESSAGE_COLLECTION = "MessageCollection";
    public static final String ELEMENT_REQUEST_DETAILS = "RequestDetails";
    public static final String ELEMENT_RESPONSE_DETAILS = "ResponseDetails";
    public static final String ELEMENT_MESSAGE = "Message";
    public static final String ELEMENT_HEADERS = "headers";
    public static final String ELEMENT_REQUEST_WRAPPER = "request-wrapper";
    public static final String ELEMENT_CONFIG_PAREMETERS = "config-parameters";
    public static final String ELEMENT_ERROR_DETAILS = "error-details";

    /**
     * ELEMENT_MAX_POLL_RECORDS holds maxRecords, which is neither MAX_POLL_RECORDS (MaxRecords)
     * nor JCA_MAX_POLL_RECORDS (MaxPollRecords), so the three cannot stand in for one another.
     */
    public static final String ELEMENT_STATUS = "status";
    public static final String ELEMENT_CONTENT = "content";
    public static final String ELEMENT_KEY = "key";
    public static final String ELEMENT_PARTITION = "partition";
    public static final String ELEMENT_OFFSET = "offset";
    public static final String ELEMENT_BEGINNING_OFFSET = "beginningOffset";
    public static final String ELEMENT_END_OFFSET = "endOffset";
    public static final String ELEMENT_MAX_POLL_RECORDS = "maxRecords";
    public static final String ELEMENT_ERROR_CODE = "code";
    public static final String ELEMENT_ERROR_DETAIL = "detail";

    /**
     * The standard XML Schema namespace, followed by the names of XSD constructs and attributes
     * (element, name, type, nillable, ref) and of the built-in string type.
     */
    public static final String XSD_SCHEMA_GENERIC_NS = "http://www.w3.org/2001/XMLSchema";
    public static final String XSD_ELEMENT = "element";
    public static final String XSD_NAME = "name";
    public static final String XSD_DESCRIPTION = "description";
    public static final String XSD_TYPE = "type";
    public static final String XSD_NILLABLE = "nillable";
    public static final String XSD_TYPE_STRING = "string";
    public static final String XSD_REFERENCE = "ref";

    /**
     * NAMESPACE_DEFAULT begins with the same text as NS_ROOT below and extends it with a
     * kafka/types path.
     */
    public static final String NAMESPACE_DEFAULT = "http://xmlns.oracle.com/cloud/adapter/kafka/types";

    public static final String DATA_OBJECT_REFRENCES = "cloudDataObjectReferences";
    public static final String SCHEMA_COLLECTION = "schemaCollection";

    /**
     * Fully qualified class names kept as plain strings, one connection factory per adapter
     * variant plus the interaction and activation spec classes; the compiler does not check them
     * against real classes.
     */
    public static final String CONNECTION_FACTORY_CLASS = "oracle.cloud.connector.kafka.apache.ApacheKafkaConnectionFactory";    
    public static final String OSS_CONNECTION_FACTORY_CLASS = "oracle.cloud.connector.ocistreaming.OCIStreamingConnectionFactory";
    public static final String INTERACTION_SPEC_CLASS = "oracle.tip.adapter.cloud.CloudInteractionSpec";
    public static final String ACTIVATION_SPEC_CLASS = "oracle.tip.adapter.cloud.CloudActivationSpec";
    public static final String NS_ROOT = "http://xmlns.oracle.com/cloud/adapter/";

    /**
     * CONNECTION_URL, JCA_BOOTSTRAP_URL and BOOTSTRAP_URL all hold connectionUrl.
     */
    public static final String CONNECTION_URL = "connectionUrl";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";

    public static final String OPAQUE_SCHEMA = "OpaqueSchema";
    public static final String IS_OPAQUE = "isOpaque";

    public static final String FILE_UPLOADED = "FileUploaded";
    public static final String GETPAGE_ERRORCODE = "001";
    public static final String UPDATEPAGE_ERRORCODE = "002";

    /**
     * Several of these hold the same text as a JCA_ name below (MessageKey, ClientId, GroupId),
     * while others differ, e.g. MaxRecords versus MaxPollRecords and PayloadElementName versus
     * PayloadElement.
     */
    public static final String OPERATION = "OPERATION";
    public static final String TOPIC = "Topic";
    public static final String PARTITION = "Partition";
    public static final String MESSAGE_KEY = "MessageKey";
    public static final String CLIENTID = "ClientId";
    public static final String GROUPID = "GroupId";
    public static final String CONSUME_STRATEGY = "ConsumeStrategy";
    public static final String MAX_POLL_RECORDS = "MaxRecords";
    public static final String POLL_FREQUENCY = "PollFrequency";
    public static final String NUMBER_OF_JOBS = "NumberOfJobs";    
    public static final String PAYLOAD_CONFIRMATION = "PayloadConfirmation";
    public static final String HEADERS_CONFIRMATION = "HeadersConfirmation";
    public static final String MESSAGE_TYPE = "MessageType";
    public static final String PAYLOAD_TYPE = "PayloadType";
    /**
     * Four payload format codes; STRUCTURE_XSD, STRUCTURE_XML, STRUCTURE_JSON and STRUCTURE_AVSC
     * further down are display labels for the same formats, in the same order.
     */
    public static final String PAYLOAD_XSD = "XSD";
    public static final String PAYLOAD_XML = "XML";
    public static final String PAYLOAD_JSON = "JSON";
    public static final String PAYLOAD_AVSC = "AVSC";
    public static final String PAYLOAD_FILE_NAME = "PayloadFileName";
    public static final String PAYLOAD_ELEMENT_NAME = "PayloadElementName";
    public static final String PAYLOAD_ELEMENT_NS = "PayloadElementNS";
    public static final String REQUEST_ELEMENT_NAME = "RequestElementName";
    public static final String RESPONSE_ELEMENT_NAME = "ResponseElementName";
    
    public static final String STRATEGY_TIMESTAMP = "StrategyTimestamp";
    public static final String HEADERS = "Headers";

    /**
     * Index 0 is READ_LATEST and index 3 is RESET_TO_BEGINNING, so any code that picks a strategy
     * by position depends on this order.
     */
    public static final String[] CONSUME_STRATEGIES = {"READ_LATEST", "READ_FROM_BEGINNING", "CONTINUE_READING", "RESET_TO_BEGINNING"};
    public static final String TRANSACTIONAL_PRODUCER = "TransactionalProducer";

    //configuration properties
    public static final String JCA_BOOTSTRAP_URL = "connectionUrl";
    /**
     * Property names with a JCA_ prefix; JCA_TOPIC_METADATA holds TopicMetadata, not the Topic
     * held by TOPIC above.
     */
    public static final String JCA_TOPIC_METADATA = "TopicMetadata";
    public static final String JCA_MESSAGE_KEY = "MessageKey";
    public static final String JCA_CLIENTID = "ClientId";
    public static final String JCA_CONNECTIONID ="ConnectionId";
    public static final String JCA_GROUPID = "GroupId";
    public static final String JCA_CONSUME_STRATEGY = "ConsumeStrategy";
    public static final String JCA_STRATEGY_TIMESTAMP = "StrategyTimestamp";
    public static final String JCA_MAX_POLL_RECORDS = "MaxPollRecords";
    public static final String JCA_POLL_FREQUENCY = "PollFrequency";
    public static final String JCA_NUMBER_OF_JOBS = "NumberOfJobs";
    public static final String JCA_MESSAGE_TYPE = "MessageType";
    public static final String JCA_MESSAGE_MAX_BYTES = "MessageMaxBytes";
    public static final String JCA_REQUEST_ELEMENT = "RequestElement";
    public static final String JCA_REQUEST_ELEMENT_NS = "RequestElementNS";
    public static final String JCA_RESPONSE_ELEMENT = "ResponseElement";
    public static final String JCA_RESPONSE_ELEMENT_NS = "ResponseElementNS";
    public static final String JCA_PAYLOAD_TYPE = "PayloadType";
    public static final String JCA_PAYLOAD_ELEMENT = "PayloadElement";
    public static final String JCA_PAYLOAD_ELEMENT_NS = "PayloadElementNS";
    /**
     * CONNECTION_ID (connectionId) and JCA_CONNECTIONID (ConnectionId) differ only in the case of
     * the first letter, so String.equals treats them as different keys.
     */
    public static final String CONNECTION_ID = "connectionId";

    public static final String JCA_PAYLOAD_FILENAME = "PayloadFileName";
    public static final String JCA_TRANSACTIONAL_PRODUCER = "TransactionalProducer";


    /**
     * JSON_RESOURCE_PATH ends with a slash so a file name can be appended directly, e.g. json/
     * plus sample.json gives json/sample.json.
     */
    public static final String IS_DESIGN_TIME = "isDesignTime";
    public static final String JSON_BADGERFISH_Complient = "badgerFishComplient";
    public static final String JSON_RESOURCE_PATH = "json/";


    /**
     * The store and password entries are upper-case property names, not passwords or store
     * contents.
     */
    public static final String SECURITY_POLICY ="securityPolicy";
    public static final String BOOTSTRAP_URL = "connectionUrl";
    public static final String TRUSTSTORE_PASSWORD ="TRUSTSTOREPASSWORD";
    public static final String KEYSTORE_PASSWORD = "KEYSTOREPASSWORD";
    public static final String KEY_PASSWORD= "KEYPASSWORD";
    public static final String KEYSTORE = "KEYSTORE";
    public static final String TRUSTSTORE = "TRUSTSTORE";
    public static final String EMPTY= "";
    /**
     * Display strings for choice lists such as --Select-- and --Default--, with Yes, No, true and
     * single-character separators.
     */
    public static final String SELECT = "--Select--";
    public static final String YES = "Yes";
    public static final String NO = "No";
    public static final String DEFAULT = "--Default--";
    public static final String TRUE="true";
    public static final String SPACE= " ";
    public static final String COMMA=",";
    public static final String STRUCTURE_XSD = "XML Schema (XSD) document";
    public static final String STRUCTURE_XML = "Sample XML document";
    public static final String STRUCTURE_JSON = "Sample JSON document";
    public static final String STRUCTURE_AVSC = "Avro Schema (AVSC) document";

//======================== START OF SERIALIZERS, DESERIALIZERS AND OFFSET CONFIG ========================//
    
    public static final String STRING_KEY_SERIALIZER = "org.apache.kafka.common.serialization.StringSerializer";
    /**
     * Kafka serializer and deserializer class names in the form taken by the key.serializer,
     * value.serializer, key.deserializer and value.deserializer client settings; the key and value
     * constants of one kind hold the identical class name, e.g. STRING_KEY_SERIALIZER and
     * STRING_VALUE_SERIALIZER.
     */
    public static final String STRING_KEY_DESERIALIZER = "org.apache.kafka.common.serialization.StringDeserializer";
    public static final String BYTE_KEY_SERIALIZER = "org.apache.kafka.common.serialization.ByteArraySerializer";
    public static final String BYTE_KEY_DESERIALIZER = "org.apache.kafka.common.serialization.ByteArrayDeserializer";
    public static final String STRING_VALUE_DESERIALIZER = "org.apache.kafka.common.serialization.StringDeserializer";
    public static final String STRING_VALUE_SERIALIZER = "org.apache.kafka.common.serialization.StringSerializer";
    public static final String BYTE_VALUE_DESERIALIZER = "org.apache.kafka.common.serialization.ByteArrayDeserializer";
    public static final String BYTE_VALUE_SERIALIZER = "org.apache.kafka.common.serialization.ByteArraySerializer";
    /**
     * The three values Kafka accepts for the consumer auto.offset.reset setting: start from the
     * earliest offset, start from the latest, or fail when no committed offset exists.
     */
    public static final String OFFSET_RESET_CONFIG_EARLIEST = "earliest";
    public static final String OFFSET_RESET_CONFIG_LATEST = "latest";
    public static final String OFFSET_RESET_CONFIG_NONE = "none";

//======================== END OF SERIALIZERS, DESERIALIZERS AND OFFSET CONFIG ==========================//


//======================== START OF PLUGINS AND AGENT ===================================================//

    public static final String PROPERTY_AGENT_HOME = "cloud.cpi.agent.home";
    /**
     * File names with the .jks extension and folder names for plugins and the agent;
     * PROPERTY_AGENT_HOME just above is a dotted property name, not a path.
     */
    public static final String KEYSTORE_FILE="keystore.jks";
    public static final String TRUSTSTORE_FILE= "truststore.jks";
    public static final String PLUGINS= "plugins";
    public static final String AGENT= "agent";

    /**
     * PROPERTY_CONTENT holds content, the same text as ELEMENT_CONTENT.
     */
    public static final String PROPERTY_CONTENT = "content";


//======================== END OF PLUGINS AND AGENT ===================================================//


//======================== START OF ERROR CODEs ================================================================//

public static final String TRANSLATION_ERROR_CODE = "TE001";
/**
 * Five error codes told apart only by their two-letter prefix (TE, PE, GE, HE, CE), since all end
 * in 001.
 */
public static final String PROCESSING_ERROR_CODE = "PE001";
public static final String GENERIC_ERROR_CODE = "GE001";
public static final String HEADER_PROCESSING_ERROR_CODE = "HE001";
public static final String CONFIG_PROCESSING_ERROR_CODE = "CE001";

//======================== END OF ERROR CODEs ===================================================================//

public static final String MAX_MESSAGE_BYTES_CONFIG="max.message.bytes";
/**
 * MAX_MESSAGE_BYTES_CONFIG just above is the name of Kafka's topic-level max.message.bytes limit
 * on record batch size.
 */
public static final String INBOUND_FFSID = "oic.cloudadapter.adapters.apachekafka.inboundPoll";

}
