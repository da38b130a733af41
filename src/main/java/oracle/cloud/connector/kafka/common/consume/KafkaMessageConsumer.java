/*
 * Attaches the given consumer to the requested topics using the chosen strategy, then runs a
 * single poll. Each returned record becomes a Message carrying its key, value, partition, offset,
 * serialized sizes and headers. For both assign strategies, a topic's own partition list is used
 * when present, otherwise every partition the broker reports for it. When topics is null or empty,
 * no attaching happens, and the poll relies on whatever subscription or assignment the consumer
 * already holds.
 */
package oracle.cloud.connector.kafka.common.consume;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.tip.tools.adapters.cloud.kafka.common.model.Filter;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Message;
import oracle.tip.tools.adapters.cloud.kafka.common.model.MessageHeader;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Topic;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.header.Header;
import org.apache.kafka.common.header.Headers;

public class KafkaMessageConsumer<K, V> extends AbstractKafkaMessageConsumer<K, V> {
	
	public List<Message<K, V>> consume(KafkaConsumer<K, V> consumer, List<Topic> topics, Filter filter, AssignmentStrategy strategy) {
		List<TopicPartition> topicPartitions = null;
		if(null != topics && !topics.isEmpty()) {
			// Switching on a null strategy throws NullPointerException, but only when topics is
			// non-empty.
			switch(strategy) {
				case SUBSCRIBE:
					List<String> topicsList = new ArrayList<String>(0);
					for(Topic topic : topics) {
						topicsList.add(topic.getName());
					}
					subscribe(consumer, topicsList);
					break;
				case ASSIGN:
					topicPartitions = new ArrayList<TopicPartition>();
					for(Topic topic : topics) {
						if(null != topic.getPartitions()) {
							for(Integer partition: topic.getPartitions()) {
								topicPartitions.add(new TopicPartition(topic.getName(), partition));
							}
						}
						else {
							topicPartitions.addAll(getTopicPartitions(consumer, topic.getName()));
						}
					}
					consumer.assign(topicPartitions);
					break;
				case ASSIGN_SEEK:
					topicPartitions = new ArrayList<TopicPartition>(); 
					for(Topic topic : topics) {
						if(null != topic.getPartitions()) {
							for(Integer partition: topic.getPartitions()) {
								topicPartitions.add(new TopicPartition(topic.getName(), partition));
							}
						}
						else {
							topicPartitions.addAll(getTopicPartitions(consumer, topic.getName()));
						}
					}
					consumer.assign(topicPartitions);
					
					// A seek to the filter's offset happens only when exactly one partition is
					// assigned. For example, one topic with partitions [0] and offset 42 starts
					// reading at 42. Two partitions ignore the offset and both rewind to their
					// start. The filter must be non-null here and again at the poll.
					if( topicPartitions.size() == 1 && null != filter.getBeginningOffset()) {
						consumer.seek(topicPartitions.get(0), filter.getBeginningOffset());
					}
					else {
						consumer.seekToBeginning(topicPartitions);
					}
					
					break;
			}
			
		}
		
		List<Message<K, V>> messages = new ArrayList<Message<K, V>>(0);
		// Polls only once, waiting up to filter.getDelay() milliseconds. Whatever arrives in that
		// window is returned, so an empty list is a normal result.
		ConsumerRecords<K, V> records = consumer.poll(Duration.ofMillis(filter.getDelay()));
		if(null != records) {
			Message<K, V> message = null;
			// These holders are reused for every record. A new Message is still created on each
			// pass, so list entries do not share state.
			Headers headers = null; 
			Header header = null;
			for (Iterator<ConsumerRecord<K, V>> iterator = records.iterator(); iterator.hasNext();) {
				ConsumerRecord<K, V> record = iterator.next();
				message = new Message<K, V>();
				message.setKey(record.key());
				message.setValue(record.value());
				message.setPartition(record.partition());
				message.setOffset(record.offset());
				message.setSerializedKeySize(record.serializedKeySize());
				message.setSerializedValueSize(record.serializedValueSize());
				
				headers = record.headers();
				if(null != headers) {
					Iterator<Header> iter = headers.iterator();
					while(iter.hasNext()) {
						header = iter.next();
						message.addMessageHeader(new MessageHeader(header.key(), header.value()));
					}
				}
				messages.add(message);
			}
		}
		return messages;
	}

}
