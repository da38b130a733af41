package oracle.cloud.adapter.kafka.common.plugin;

import java.util.List;
import java.util.Map;

import oracle.tip.tools.ide.adapters.cloud.api.connection.PingStatus;

/**
 * {@link IKafkaCloudConnection} interface gives access to the metadata of a Kafka connection:
 * topics, partitions and topic configurations.
 */
public interface IKafkaCloudConnection {
    
    /**
     * This tests the connection locally. It also serves ping whenever no agent forwarding applies.
     */
    PingStatus connect();
    /**
     * These may be answered by an on premise agent.
     */
    List<String> getTopics() throws Exception;
    List<Integer> getPartitions(String topic) throws Exception;
    Map<String, String> fetchConfigurations(String topic) throws Exception;
}
