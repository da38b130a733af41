/*
 * Resolves user-facing wizard text for the Kafka adapter from the single resource bundle named by
 * CLOUD_ADAPTER_BUNDLE. The string constants are bundle keys grouped by wizard page, and callers
 * pass one as the key argument of the public getString or get methods. Those methods may prefix
 * the key with a lowercased plugin id, then look it up in the bundle for the default locale or a
 * given locale. They run MessageFormat over the text only when arguments are supplied. The class
 * holds no mutable state; bundle loading and caching are left to ResourceBundle.
 */
package oracle.cloud.adapter.kafka.common.l10n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class is for retrieving bundle names and properties
 */
public class KafkaCloudText {
    /**
     * Base name handed to ResourceBundle.getBundle. Its package path decides where the properties
     * files or bundle classes are searched for, and it is not tied to this class's own package.
     */
    public static final String CLOUD_ADAPTER_BUNDLE = "oracle.tip.tools.adapters.cloud.kafka.common.l10n.CloudBundle";

    /**
     * Loads the bundle for the JVM default locale. When no bundle with this base name can be
     * found, ResourceBundle.getBundle throws MissingResourceException rather than returning a
     * value.
     */
    public static ResourceBundle getBundle() {
        return ResourceBundle.getBundle(CLOUD_ADAPTER_BUNDLE);
    }

    /**
     * ResourceBundle searches the candidate locales from the most specific one, for example fr_CA
     * and then fr, before falling back to the default locale and the base bundle. A key missing
     * from a localized file is therefore read from its parent bundle, and a null locale is
     * rejected with NullPointerException.
     */
    public static ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle(CLOUD_ADAPTER_BUNDLE, locale);
    }

    /**
     * Each constant from here on is a bundle key, not display text; the text comes from the bundle
     * entry with that name.
     */
    public static final String ADAPTER_TYPE                             = "adapter.type";
    public static final String WIZARD_TITLE_TEXT                        = "wizard.title.text";
    public static final String CONNECTION_TEST_FAIL                     = "connection.test.fail";

    public static final String WELCOME_PAGE_NAME                        = "welcome.page.name";
    public static final String WELCOME_PAGE_TITLE                       = "welcome.page.title";
    public static final String WELCOME_PAGE_WELCOME_TEXT                = "welcome.page.text";

    public static final String ERROR_PAGE_NAME                          = "error.page.name";
    public static final String ERROR_PAGE_TITLE                         = "error.page.title";
    public static final String ERROR_PAGE_WELCOME_TEXT                  = "error.page.text";
    public static final String ERROR_PAGE_NO_AGENT_MESSAGE              = "error.page.noagent.msg.text";
    public static final String ERROR_PAGE_NO_FEATURE_MESSAGE            = "error.page.nofeature.msg.text";
    public static final String ERROR_PAGE_NAVIGATION_MESSAGE            = "error.page.navigation.msg.text";

    public static final String OPERATION_PAGE_NAME                      = "operation.page.name";
    public static final String OPERATION_PAGE_TITLE                     = "operation.page.title";
    /**
     * Holds the same key as CONFIG_PAGE_TEXT, so both names resolve to one bundle entry, and
     * editing that entry changes the text shown for both.
     */
    public static final String OPERATION_PAGE_TEXT                      = "config.page.text";
    public static final String OPERATION_LOADING_TEXT                   = "operation.loading.text";
    public static final String OPERATION_PAGE_ERROR                     = "operation.page.error";

    public static final String OPERATION_PAGE_OPERATION_LABEL           = "operation.action.label";
    public static final String OPERATION_PAGE_OPERATION_HELP            = "operation.action.help";
    public static final String OPERATION_PAGE_OPERATION_PRODUCE_LABEL   = "operation.action.produce.label";
    public static final String OPERATION_PAGE_OPERATION_CONSUME_LABEL   = "operation.action.consume.label";
    public static final String OPERATION_PAGE_OPERATION_CONSUME_BY_OFFSETS_LABEL   = "operation.action.consume.offsets.label";
    public static final String OPERATION_PAGE_OPERATION_RECEIVE_LABEL   = "operation.action.receive.label";

    public static final String CONFIG_PAGE_NAME                         = "config.page.name";
    public static final String CONFIG_PAGE_TITLE                        = "config.page.title";
    public static final String CONFIG_PAGE_TEXT                         = "config.page.text";
    public static final String CONFIG_LOADING_TEXT                      = "config.loading.text";
    public static final String CONFIG_PAGE_ERROR                        = "config.page.error";

    public static final String CONFIG_PAGE_TOPIC_LABEL                  = "config.topic.label";
    public static final String CONFIG_PAGE_TOPIC_HELP                   = "config.topic.help";
    public static final String CONFIG_PAGE_TOPIC_FILTER_TEXT            = "config.topic.filter.text";

    public static final String CONFIG_PAGE_PARTITION_LABEL                  = "config.partition.label";
    public static final String CONFIG_PAGE_PARTITION_HELP                   = "config.partition.help";
    public static final String CONFIG_PAGE_PARTITION_FILTER_TEXT            = "config.partition.filter.text";

    public static final String CONFIG_PAGE_MESSAGE_KEY_LABEL            = "config.message.key.label";
    public static final String CONFIG_PAGE_MESSAGE_KEY_HELP             = "config.message.key.help";

    public static final String CONFIG_PAGE_CLIENTID_LABEL               = "config.clientid.label";
    public static final String CONFIG_PAGE_CLIENTID_HELP                = "config.clientid.help";

    public static final String CONFIG_PAGE_GROUPID_LABEL                = "config.groupid.label";
    public static final String CONFIG_PAGE_GROUPID_HELP                 = "config.groupid.help";

    public static final String CONFIG_PAGE_STRATEGY_LABEL               = "config.strategy.label";
    public static final String CONFIG_PAGE_STRATEGY_HELP                = "config.strategy.help";
    /**
     * Four keys, one per strategy option, in a fixed order. Anything that reads this array by
     * index depends on that order, so reordering the entries changes which key sits at each
     * position.
     */
    public static final String [] CONFIG_PAGE_STRATEGIES_LABEL          =
        new String [] {"config.strategy.latest", "config.strategy.beginning", "config.strategy.continue", "config.strategy.reset"};

    /**
     * Keys for the timestamp-based start option, kept separate from the four-entry strategy array.
     */
    public static final String CONFIG_PAGE_STRATEGY_TIMESTAMP_LABEL                = "config.strategy.timestamp.label";
    public static final String CONFIG_PAGE_STRATEGY_TIMESTAMP_HELP                 = "config.strategy.timestamp.help";
    public static final String CONFIG_PAGE_STRATEGY_TIMESTAMP_TEXT                 = "config.strategy.timestamp.text";

    public static final String CONFIG_PAGE_STRATEGY_TIMESTAMP_SAMPLE_LINK_LABEL         =
        "config.strategy.timestamp.sample.link.label";
    public static final String CONFIG_PAGE_STRATEGY_TIMESTAMP_POPUP_LABEL                 =
        "config.strategy.timestamp.popup.label";

    public static final String CONFIG_PAGE_POLL_FREQUENCY_LABEL         = "config.poll.frequency.label";
    public static final String CONFIG_PAGE_POLL_FREQUENCY_HELP          = "config.poll.frequency.help";

    public static final String CONFIG_PAGE_MAX_ROWS_LABEL               = "config.max.rows.label";
    public static final String CONFIG_PAGE_MAX_ROWS_HELP                = "config.max.rows.help";

    /**
     * Confirmation keys plus the shared yes and no labels.
     */
    public static final String CONFIG_PAGE_PAYLOAD_CONFIRMATION_LABEL   = "config.payload.confirmation.label";
    public static final String CONFIG_PAGE_PAYLOAD_CONFIRMATION_TEXT   = "config.payload.confirmation.text";
    public static final String CONFIG_PAGE_HEADERS_CONFIRMATION_LABEL   = "config.headers.confirmation.label";
    public static final String CONFIG_PAGE_HEADERS_CONFIRMATION_TEXT   = "config.headers.confirmation.text";
    public static final String CONFIG_PAGE_YES_LABEL                   = "config.yes.label";
    public static final String CONFIG_PAGE_NO_LABEL                    = "config.no.label";
    public static final String CONFIG_PAGE_ADVANCED_OPTIONS_LABEL     = "config.advancedoptions.label";
    public static final String CONFIG_PAGE_ADVANCED_OPTIONS_TEXT      = "config.advancedoptions.text";
    public static final String CONFIG_PAGE_ADVANCED_OPTIONS_EDIT_LABEL = "config.advancedoptions.edit.label";

    /**
     * Payload keys: the structure choice, the file to upload, the elements, and labels for the
     * XSD, XML and JSON formats.
     */
    public static final String MESSAGE_STRUCTURE_PAGE_PAYLOAD_TEXT    = "message.structure.payload.text";
    public static final String MESSAGE_STRUCTURE_PAGE_PAYLOAD_CHOICE_LABEL    = "message.structure.payload.choice.label";
    public static final String MESSAGE_STRUCTURE_PAGE_PAYLOAD_CHOICE_HELP    = "message.structure.payload.choice.help";
    public static final String MESSAGE_STRUCTURE_PAGE_PAYLOAD_FILE_LABEL    = "message.structure.payload.file.label";
    public static final String MESSAGE_STRUCTURE_PAGE_PAYLOAD_FILE_HELP    = "message.structure.payload.file.help";
    public static final String MESSAGE_STRUCTURE_PAGE_PAYLOAD_FILE_NAME_LABEL    = "message.structure.payload.file.name.label";
    public static final String MESSAGE_STRUCTURE_PAGE_PAYLOAD_FILE_NAME_HELP     = "message.structure.payload.file.name.help";

    public static final String MESSAGE_STRUCTURE_PAGE_PAYLOAD_ELEMENTS_LABEL    = "message.structure.payload.elements.label";
    public static final String MESSAGE_STRUCTURE_PAGE_PAYLOAD_ELEMENTS_HELP    = "message.structure.payload.elements.help";

    public static final String MESSAGE_STRUCTURE_PAGE_PAYLOAD_XSD_LABEL  = "message.structure.payload.xsd.label";
    public static final String MESSAGE_STRUCTURE_PAGE_PAYLOAD_XML_LABEL  = "message.structure.payload.xml.label";
    public static final String MESSAGE_STRUCTURE_PAGE_PAYLOAD_JSON_LABEL = "message.structure.payload.json.label";
    public static final String MESSAGE_STRUCTURE_PAGE_NAME              = "message.structure.page.name";
    public static final String MESSAGE_STRUCTURE_PAGE_TITLE             = "message.structure.page.title";
    public static final String MESSAGE_STRUCTURE_PAGE_TEXT              = "message.structure.page.text";
    public static final String MESSAGE_STRUCTURE_LOADING_TEXT           = "message.structure.loading.text";
    public static final String MESSAGE_STRUCTURE_PAGE_ERROR             = "message.structure.page.error";

    public static final String ADVANCED_OPTIONS_PAGE_NAME                          = "advancedoptions.page.name";
    public static final String ADVANCED_OPTIONS_PAGE_TITLE                         = "advancedoptions.page.title";
    public static final String ADVANCED_OPTIONS_PAGE_TEXT                          = "advancedoptions.page.text";
    public static final String ADVANCED_OPTIONS_LOADING_TEXT                       = "advancedoptions.loading.text";
    public static final String ADVANCED_OPTIONS_PAGE_ERROR                         = "advancedoptions.page.error";
    public static final String ADVANCED_OPTIONS_PAGE_HEADER_LABEL                  = "advancedoptions.label";
    /**
     * Keys for the transactional producer and message type options, each with a label, a text and
     * a help entry.
     */
    public static final String ADVANCED_OPTIONS_PAGE_TRANSACTIONAL_PRODUCER_LABEL  = "advancedoptions.transactional.producer.label";
    public static final String ADVANCED_OPTIONS_PAGE_TRANSACTIONAL_PRODUCER_TEXT  = "advancedoptions.transactional.producer.text";
    public static final String ADVANCED_OPTIONS_PAGE_TRANSACTIONAL_PRODUCER_HELP  = "advancedoptions.transactional.producer.help";
    public static final String ADVANCED_OPTIONS_PAGE_MESSAGE_TYPE_LABEL            = "advancedoptions.message.type.label";
    public static final String ADVANCED_OPTIONS_PAGE_MESSAGE_TYPE_TEXT            = "advancedoptions.message.type.text";
    public static final String ADVANCED_OPTIONS_PAGE_MESSAGE_TYPE_HELP            = "advancedoptions.message.type.help";

    /**
     * Labels for the message type choices, string or byte.
     */
    public static final String MESSAGE_TYPE_STRING_LABEL                    = "message.type.string.label";
    public static final String MESSAGE_TYPE_BYTE_LABEL                   = "message.type.byte.label";

    public static final String HEADERS_PAGE_NAME                       = "headers.page.name";
    public static final String HEADERS_PAGE_TITLE                      = "headers.page.title";
    public static final String HEADERS_PAGE_TEXT                       = "headers.page.text";
    public static final String HEADERS_LOADING_TEXT                    = "headers.loading.text";
    public static final String HEADERS_PAGE_ERROR                      = "headers.page.error";
    public static final String HEADERS_PAGE_TABLE_LABEL                = "headers.table.label";
    public static final String HEADERS_PAGE_TABLE_HELP                 = "headers.table.help";
    public static final String HEADERS_PAGE_TABLE_HEADER_NAME          = "headers.table.header.name";
    public static final String HEADERS_PAGE_TABLE_HEADER_DESC          = "headers.table.header.desc";

    public static final String SUMMARY_PAGE_NAME                = "summary.page.name";
    public static final String SUMMARY_PAGE_TITLE               = "summary.page.title";
    public static final String SUMMARY_PAGE_TEXT                = "summary.page.text";
    public static final String SUMMARY_PAGE_TOPIC_LABEL         = "summary.topic.label";
    public static final String SUMMARY_PAGE_PARTITION_LABEL     = "summary.partition.label";
    public static final String SUMMARY_PAGE_GROUPID_LABEL       = "summary.groupid.label";
    public static final String SUMMARY_PAGE_PAYLOAD_STRUCTURE_LABEL    = "summary.payload.structure.label";
    public static final String SUMMARY_PAGE_HEADER_LABEL        = "summary.header.label";
    public static final String SUMMARY_PAGE_ADVANCED_OPTIONS_LABEL      = "summary.advancedoptions.label";
    /**
     * The transactional producer and message type summary keys sit under the
     * summary.advancedoptions prefix, while the warning key does not.
     */
    public static final String SUMMARY_PAGE_TRANSACTIONAL_PRODUCER_LABEL    = "summary.advancedoptions.transactional.producer.label";
    public static final String SUMMARY_PAGE_MESSAGE_TYPE_LABEL    = "summary.advancedoptions.message.type.label";
    public static final String SUMMARY_PAGE_TRANSACTIONAL_PRODUCER_WARNING    = "summary.transactional.producer.warning.text";
    public static final String SUMMARY_ENDPOINT_DESCRIPTION    = "summary.endpoint.description";
    public static final String SUMMARY_PAGE_ERROR               = "summary.page.error";

    public static final String      DATA_INVALID           = "generic.data.invalid";

    /**
     * Numbered keys with no page grouping. If an entry contains placeholders such as {0}, they are
     * filled only when arguments are passed to the lookup methods.
     */
    public static final String      ERROR_STRING1          = "error.string1";
    public static final String      ERROR_STRING2          = "error.string2";
    public static final String      ERROR_STRING3          = "error.string3";
    public static final String      ERROR_STRING4          = "error.string4";
    public static final String      ERROR_STRING5          = "error.string5";
    public static final String      ERROR_STRING6          = "error.string6";
    public static final String      ERROR_STRING7          = "error.string7";

    public static final String ERROR_MESSAGE1       = "display.error1";
    public static final String ERROR_MESSAGE2       = "display.error2";
    public static final String ERROR_MESSAGE3       = "display.error3";
    public static final String ERROR_MESSAGE4       = "display.error4";
    public static final String ERROR_MESSAGE5       = "display.error5";
    public static final String ERROR_MESSAGE6       = "display.error6";
    public static final String ERROR_MESSAGE7       = "display.error7";

    /**
     * Looks up a bare key in the default-locale bundle. The key itself is returned only when
     * getBundle yields null. A key absent from the bundle and all of its parents makes
     * ResourceBundle.getString throw MissingResourceException.
     */
    private static String getString(String key) {
        return getBundle() == null ? key : getBundle().getString(key);
    }
    /**
     * Same as the default-locale lookup, except that the bundle is loaded for the given locale.
     * The same missing-key exception applies.
     */
    private static String getString(Locale locale, String key) {
        return getBundle(locale) == null ? key : getBundle(locale).getString(key);
    }

    /**
     * Formatting is skipped when the varargs array is null or empty, so the text is returned
     * exactly as stored. When arguments are present, MessageFormat fills placeholders: "Topic {0}
     * not found" with "orders" gives "Topic orders not found". In that case, single quotes in the
     * entry act as escapes and must be doubled to appear literally.
     */
    private static String getString(String key, Object... arguments) {
        String value = getString(key);
        if (arguments != null && arguments.length > 0 ) {
            value = MessageFormat.format(value, arguments);
        }
        return value;
    }
    /**
     * Locale-specific twin of the formatting lookup. Arguments are applied only when at least one
     * is passed, as above.
     */
    private static String get(Locale locale, String key, Object... arguments) {
        String value = getString(locale, key);
        if (arguments != null && arguments.length > 0 ) {
            value = MessageFormat.format(value, arguments);
        }
        return value;
    }


    /**
     * A null or empty plugin id leaves the key as is. Otherwise the id is lowercased and joined
     * with a dot: pluginId "KafkaAdapter" with key "adapter.type" becomes
     * "kafkaadapter.adapter.type".
     */
    private static String getUpdatedKey(String key, String pluginId) {
           return (null == pluginId || "".equals(pluginId)) ? key : pluginId.toLowerCase() + "."+ key;
    }

    /**
     * With a plugin id, only the prefixed key is looked up; the bare key is not tried afterwards,
     * so each key used with a plugin id needs its own prefixed entry. The null-bundle branch
     * returns the bare key, not the prefixed one. Java binds a call with two String arguments here
     * rather than to a varargs overload, because a fixed-arity method is preferred.
     */
    public static String getString(String pluginId, String key) {
       return getBundle() == null ? key : getBundle().getString(getUpdatedKey(key, pluginId));
    }
    /**
     * Locale-specific form of the plugin lookup. The prefixing, the missing-key behavior and the
     * bare-key fallback are the same as in the default-locale version.
     */
    public static String getString(Locale locale, String pluginId,  String key) {
        return getBundle(locale) == null ? key : getBundle(locale).getString(getUpdatedKey(key, pluginId));
     }
    /**
     * A call with a plugin id, a key and no further arguments binds to the two-argument overload
     * instead of this one, and gives the same text.
     */
    public static String getString(String pluginId, String key, Object... arguments) {
        // The single-argument private getString is chosen here, so the prefixed key is read from
        // the default-locale bundle.
        String value = getString(getUpdatedKey(key,  pluginId));
        if (arguments != null && arguments.length > 0 ) {
            // Formatting runs after prefixing and lookup, so placeholders come from the
            // plugin-specific entry.
            value = MessageFormat.format(value, arguments);
        }
        return value;
     }
    /**
     * Locale-aware entry point with formatting. The key is prefixed first, then looked up for the
     * given locale, then formatted when arguments exist.
     */
    public static String get(Locale locale, String pluginId, String key, Object... arguments) {
        // Two arguments select the private two-argument getString(Locale, String), which takes an
        // already-prefixed key, rather than the public three-argument form.
        String value = getString(locale, getUpdatedKey(key,  pluginId));
        if (arguments != null && arguments.length > 0 ) {
            value = MessageFormat.format(value, arguments);
        }
        return value;
     }

}
