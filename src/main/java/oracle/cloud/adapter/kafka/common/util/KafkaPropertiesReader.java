/*
 * Reads strings from one fixed resource bundle, prefixing each key with the lower-cased plugin ID
 * when one is given and filling placeholders with MessageFormat when arguments are passed. The
 * constants name settings for timeouts, batching, compression, consumer fetching, polling, job
 * count and acknowledgements.
 */
package oracle.cloud.adapter.kafka.common.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class KafkaPropertiesReader {

    public static final String CLOUD_ADAPTER_BUNDLE =
        "oracle.tip.tools.adapters.cloud.kafka.common.KafkaAdapter";

    public static final String ADMIN_REQUEST_TIMEOUT_MS_CONFIG = "admin.request.timeout.ms"; 
    public static final String PRODUCER_REQUEST_TIMEOUT_MS_CONFIG = "producer.request.timeout.ms";
    public static final String CONSUMER_REQUEST_TIMEOUT_MS_CONFIG = "consumer.request.timeout.ms";
    public static final String BATCH_SIZE = "batch.size";
    public static final String LINGER_MS = "linger.ms";
    public static final String COMPRESSION_TYPE = "compression.type";
    public static final String MAX_REQUEST_SIZE = "max.request.size";
    
    public static final String FETCH_MAX_BYTES_CONFIG = "fetch.max.bytes";
    public static final String ENABLE_AUTO_COMMIT_CONFIG = "enable.auto.commit";
    public static final String ISOLATION_LEVEL_CONFIG = "isolation.level";

    public static final String CONSUME_POLL_DELAY = "consume.poll.delay.ms";
    public static final String RECEIVE_POLL_DELAY = "receive.poll.delay.ms";
    public static final String POLL_FREQUENCY = "poll.frequency.ms";
    public static final String NUMBER_OF_JOBS= "jobs.number"; 

    public static final String FUTURE_TIMEOUT = "future.timeout.ms";

    public static final String ACKS = "acks";
    public static final String RETRIES = "retries";

	/**
	 * ResourceBundle.getBundle caches loaded bundles, so calling it on each lookup does not reload
	 * the file; a missing bundle raises MissingResourceException.
	 */
	private static ResourceBundle getBundle() {
        return ResourceBundle.getBundle(CLOUD_ADAPTER_BUNDLE);
    }

    /**
     * A call with exactly two arguments binds to this overload, because Java prefers a fixed-arity
     * match over varargs; a missing key raises MissingResourceException.
     */
    public static String getProperty(String pluginID, String key) {
        if (getBundle() == null) {
            return key;
        }
        return getBundle().getString(getUpdatedKey(pluginID, key));
    }

    public static String getProperty(String pluginID, String key, Object...args) {
        String result = getString(getUpdatedKey(pluginID, key));
        // Formatting runs only when arguments are given, e.g. a value "Timeout {0} ms" with 500
        // gives "Timeout 500 ms".
        if (args != null && args.length > 0) {
            result = MessageFormat.format(result, args);
        }
        return result;
    }

    /**
     * Plugin ID "ApacheKafka" with key "batch.size" gives "apachekafka.batch.size"; a null or
     * empty plugin ID leaves the key unchanged.
     */
    private static String getUpdatedKey(String pluginID, String key) {
        return null != pluginID &&
               !"".equals(pluginID) ? pluginID.toLowerCase() + "." + key : key;
    }

    private static String getString(String key) {
        if (getBundle() == null) {
            return key;
        }
        return getBundle().getString(key);
    }

    /**
     * Formats like the public varargs getProperty, but on the raw key without the plugin prefix.
     */
    private static String getString(String key, Object...args) {
        String result = getString(key);
        if (args != null &&
            args.length > 0) {
            result = MessageFormat.format(result, args);
        }
        return result;
    }
}
