/*
 * Holds string ids for the pages and fields of the adapter's configuration wizard, each page id
 * paired with a help topic id. Field ids follow in groups covering operation and topic choice, the
 * consume strategy and its timestamp sample, client and group settings, message structure, headers
 * and advanced options. Many field values repeat names in KafkaAdapterConstants, and help ids
 * repeat across pages.
 */
package oracle.cloud.adapter.kafka.common.util;

public interface KafkaUIConstants {
    
    public static final String METADATA = "KafkaMetadata";

    public static final String WELCOME_PAGE_ID = "WelcomePageId";
    /**
     * WELCOME_PAGE_HELP_ID and ERROR_PAGE_HELP_ID hold the same text, so they name one help topic.
     */
    public static final String WELCOME_PAGE_HELP_ID = "ICKAF-GUID-D1BCD094-7FBD-4BFC-A82B-CF6C090AFE4F";

    public static final String ERROR_PAGE_ID = "ErrorPageId";
    public static final String ERROR_PAGE_HELP_ID = "ICKAF-GUID-D1BCD094-7FBD-4BFC-A82B-CF6C090AFE4F";
    public static final String FIELD_ERROR_MSGID = "MsgId";

    public static final String OPERATION_PAGE_ID = "OperationePageId";
    /**
     * OPERATION_PAGE_HELP_ID holds the same text as CONFIGURE_PAGE_HELP_ID and
     * ADVANCED_OPTIONS_PAGE_HELP_ID further down.
     */
    public static final String OPERATION_PAGE_HELP_ID = "ICKAF-GUID-E2FD84BB-D7D7-4027-879F-78B2782A6BC5";
    public static final String FIELD_BASICINFO_SEPERATOR = "BasicInfoSeperator";
    
    /**
     * FIELD_TOPIC and FIELD_PARTITION hold the same text as TOPIC and PARTITION in
     * KafkaAdapterConstants.
     */
    public static final String FIELD_OPERATION = "Operation";
    public static final String FIELD_TOPIC = "Topic";
    public static final String FIELD_PARTITION = "Partition";
    /**
     * Short ids for the topic, spacer and partition groups, and a spacer between the topic and
     * partition fields.
     */
    public static final String FIELD_TOPIC_GROUP = "TGroup";
    public static final String FIELD_SPACER_GROUP = "SGroup";
    public static final String FIELD_PARTITION_GROUP = "PGroup";
    public static final String FIELD_TOPIC_PARTITION_SPACER = "TPSpacer";
    
    /**
     * FIELD_MESSAGE_KEY (Key) and FIELD_STRATEGY (Strategy) differ from MESSAGE_KEY (MessageKey)
     * and CONSUME_STRATEGY (ConsumeStrategy) in KafkaAdapterConstants, while
     * FIELD_STRATEGY_TIMESTAMP matches STRATEGY_TIMESTAMP there.
     */
    public static final String FIELD_MESSAGE_KEY = "Key";
    public static final String FIELD_STRATEGY = "Strategy";
    public static final String FIELD_STRATEGY_TIMESTAMP = "StrategyTimestamp";
    /**
     * Five ids share the StrategyTimestampSample prefix and name a link, a launcher, a dialogue,
     * the sample and its help; FIELD_OK and FIELD_CANCEL follow them.
     */
    public static final String FIELD_STRATEGY_TIMESTAMP_SAMPLE_LINK = "StrategyTimestampSampleLink";
    public static final String FIELD_STRATEGY_TIMESTAMP_SAMPLE_LAUNCH = "StrategyTimestampSampleLaunch";
    public static final String FIELD_STRATEGY_TIMESTAMP_SAMPLE_DIALOGUE = "StrategyTimestampSampleDialogue";
    public static final String FIELD_STRATEGY_TIMESTAMP_SAMPLE = "StrategyTimestampSample";
    public static final String FIELD_STRATEGY_TIMESTAMP_SAMPLE_HELP = "StrategyTimestampSampleHelp";
    public static final String FIELD_OK = "Ok";
    public static final String FIELD_CANCEL = "Cancel";
    

    /**
     * These four hold the same text as CLIENTID, GROUPID, MAX_POLL_RECORDS and POLL_FREQUENCY in
     * KafkaAdapterConstants.
     */
    public static final String FIELD_CLIENTID = "ClientId";
    public static final String FIELD_GROUPID = "GroupId";
    public static final String FIELD_MAXRECORDS = "MaxRecords";
    public static final String FIELD_POLL_FREQUENCY = "PollFrequency";

    /**
     * FIELD_PAYLOAD_CONFIRMATION, FIELD_HEADERS_CONFIRMATION and FIELD_PAYLOAD_TYPE match
     * PAYLOAD_CONFIRMATION, HEADERS_CONFIRMATION and PAYLOAD_TYPE in KafkaAdapterConstants.
     */
    public static final String FIELD_PAYLOAD_TEXT = "PayloadText";
    public static final String FIELD_HEADERS_TEXT = "HeadersText";
    public static final String FIELD_PAYLOAD_CONFIRMATION = "PayloadConfirmation";
    public static final String FIELD_HEADERS_CONFIRMATION ="HeadersConfirmation";
    public static final String FIELD_MESSAGE_STRUCTURE_TEXT = "MessageStructureText";
    public static final String FIELD_PAYLOAD_TYPE = "PayloadType";
    public static final String FIELD_OPERATIONS_SEPERATOR = "OperationsSeperator";
    public static final String FIELD_CONFIG_SEPERATOR = "ConfigSeperator";

    public static final String FIELD_TP_SEPERATOR = "TPSeperator";

    public static final String FIELD_STRUCTURE_SEPERATOR ="StructureSeperator";
    /**
     * FIELD_PAYLOAD_FILE_NAME matches PAYLOAD_FILE_NAME, but FIELD_PAYLOAD_ELEMENTS_NAME holds
     * PayloadElementsName, not PayloadElementName.
     */
    public static final String FIELD_PAYLOAD_FILE = "PayloadFile";
    public static final String FIELD_PAYLOAD_FILE_NAME = "PayloadFileName";
    public static final String FIELD_PAYLOAD_ELEMENTS_NAME = "PayloadElementsName";

    public static final String FIELD_HEADERS = "Headers";
    public static final String FIELD_HEADERS_SEPERATOR = "HeadersSeperator";

    /**
     * The transactional producer and message type settings each have a text, a plain and a label
     * id, and the plain ids match TRANSACTIONAL_PRODUCER and MESSAGE_TYPE in
     * KafkaAdapterConstants.
     */
    public static final String FIELD_ADVANCED_OPTION_LABEL = "AdvancedOptionsLabel";
    public static final String FIELD_ADVANCED_OPTION = "AdvancedOptions";
    public static final String FIELD_ADVANCED_OPTION_SEPERATOR = "AdvancedOptionsSeperator";
    public static final String FIELD_TRANSACTIONAL_PRODUCER_TEXT = "TransactionalProducerText";
    public static final String FIELD_TRANSACTIONAL_PRODUCER="TransactionalProducer";
    public static final String FIELD_TRANSACTIONAL_PRODUCER_LABEL = "TransactionalProducerLabel";

    public static final String FIELD_MESSAGE_TYPE_TEXT="MessageTypeText";
    public static final String FIELD_MESSAGE_TYPE = "MessageType";
    public static final String FIELD_MESSAGE_TYPE_LABEL = "MessageTypeLabel";



    /**
     * The message structure, headers and summary pages each have a help id of their own, unlike
     * the configure and advanced options pages.
     */
    public static final String CONFIGURATION_PAGE_ID = "ConfigurePageId";
    public static final String CONFIGURE_PAGE_HELP_ID = "ICKAF-GUID-E2FD84BB-D7D7-4027-879F-78B2782A6BC5";

    public static final String MESSAGE_STRUCTURE_PAGE_ID = "MessageStructurePageId";
    public static final String MESSAGE_STRUCTURE_PAGE_HELP_ID = "ICKAF-GUID-3484850B-5495-4B91-9814-1E364091CBEA";

    public static final String HEADERS_PAGE_ID ="HeadersPageId";
    public static final String HEADERS_PAGE_HELP_ID = "ICKAF-GUID-B561DDA9-DCBF-4A73-8137-496A20D96D73";

    public static final String ADVANCED_OPTIONS_PAGE_ID = "AdvancedOptionsPageId";
    public static final String ADVANCED_OPTIONS_PAGE_HELP_ID = "ICKAF-GUID-E2FD84BB-D7D7-4027-879F-78B2782A6BC5";

    public static final String SUMMARY_PAGE_ID = "SummaryPageId";
    public static final String SUMMARY_PAGE_HELP_ID = "ICKAF-GUID-B4590C36-078F-41A9-A670-345D21197835";


    /**
     * Same text as DATA_OBJECT_REFRENCES in KafkaAdapterConstants.
     */
    public static final String CLOUD_DATA_OBJECT_REFERENCES="cloudDataObjectReferences";
    


}
