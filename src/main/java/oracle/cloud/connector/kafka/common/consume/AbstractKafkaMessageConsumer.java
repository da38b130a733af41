/*
 * Provides the base for reading one batch of Kafka records as messages. Subclasses implement
 * consume and use the protected helpers. Each helper passes straight through to the given
 * KafkaConsumer: subscribe by topic names, assign explicit partitions, list a topic's partitions,
 * or seek within a partition. The helpers keep no state, so any subscription, assignment or
 * position lives in the consumer object passed between calls.
 */
package oracle.cloud.connector.kafka.common.consume;

import java.util.ArrayList;
import java.util.List;

import oracle.tip.tools.adapters.cloud.kafka.common.model.Filter;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Message;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Topic;

import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;

public abstract class AbstractKafkaMessageConsumer<K, V> {

	public abstract List<Message<K, V>> consume(KafkaConsumer<K, V> consumer, List<Topic> topics, Filter filter, AssignmentStrategy strategy);
	
	protected void subscribe(KafkaConsumer<K, V> consumer, List<String> topics) {
		consumer.subscribe(topics);
	}
	
	protected void assign(KafkaConsumer<K, V> consumer, List<TopicPartition> topicPartitions) {
		consumer.assign(topicPartitions);
	}
	
	/**
	 * Builds one TopicPartition per partition that the consumer's metadata reports for the topic.
	 * The list keeps the order of that metadata.
	 */
	protected List<TopicPartition> getTopicPartitions(KafkaConsumer<K, V> consumer, String topic) {
		List<TopicPartition> topicPartitions = new ArrayList<TopicPartition>();
		List<PartitionInfo> partitionInfoList = consumer.partitionsFor(topic);
		
		for(PartitionInfo partitionInfo : partitionInfoList) {
			topicPartitions.add(new TopicPartition(topic, partitionInfo.partition()));
		}
		return topicPartitions;
	}
	
	/**
	 * The offset is unboxed here, so a null beginningOffset throws NullPointerException before the
	 * consumer is reached.
	 */
	protected void seek(KafkaConsumer<K, V> consumer, TopicPartition topicPartition, Long beginningOffset) {
		consumer.seek(topicPartition, beginningOffset.longValue());
	}
	
	
}
