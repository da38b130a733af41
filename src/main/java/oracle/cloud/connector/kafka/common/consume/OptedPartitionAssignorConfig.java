/*
 * Declares the single string setting opted.topic.partition for the assignor. Building an instance
 * from a config map validates that setting through Kafka's AbstractConfig.
 */
package oracle.cloud.connector.kafka.common.consume;

import java.util.Map;

import org.apache.kafka.common.config.AbstractConfig;
import org.apache.kafka.common.config.ConfigDef;

public class OptedPartitionAssignorConfig extends AbstractConfig {
	public static final String OPTED_TOPIC_PARTITION_CONFIG = "opted.topic.partition";
	public static final String OPTED_TOPIC_PARTITION_CONFIG_DOC = "Opted topic partitions will be allocated to consumers within the group for a subscribed topics.";
	
	private static final ConfigDef CONFIG;
	
	static {
        // NO_DEFAULT_VALUE makes the key required, so a map without it throws ConfigException on
        // construction.
        CONFIG = new ConfigDef().define(OPTED_TOPIC_PARTITION_CONFIG, ConfigDef.Type.STRING, ConfigDef.NO_DEFAULT_VALUE, ConfigDef.Importance.HIGH,
        		OPTED_TOPIC_PARTITION_CONFIG_DOC);
    }
	
	public OptedPartitionAssignorConfig(Map<?,?> config) {
		super(CONFIG, config);
	}
	
	/**
	 * Returns the raw unparsed opted partition text.
	 */
	public String topicPartition() {
		return getString(OPTED_TOPIC_PARTITION_CONFIG);
	}

}
