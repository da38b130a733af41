/*
 * Owns at most one Kafka producer and one Kafka consumer, both built from a stored configuration
 * map, and lends them to KafkaMessageProducer and KafkaMessageConsumer helpers created for each
 * call. The connection type decides which client initialize creates and which one close releases.
 * Callers need initialize, or the matching create method, before publish or consume, because those
 * calls pass the current client field, which is null until then.
 */
package oracle.cloud.connector.kafka.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.cloud.adapter.kafka.common.util.ConnectionType;
import oracle.cloud.connector.kafka.common.consume.AssignmentStrategy;
import oracle.cloud.connector.kafka.common.consume.KafkaMessageConsumer;
import oracle.cloud.connector.kafka.common.produce.KafkaMessageProducer;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Filter;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Message;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Topic;

import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;

/**
 * MessagingClient is client class which holds connection instances for producer
 * and consumer
 * 
 * @param <K>
 * @param <V>
 */
public class MessagingClient<K, V> {

	private KafkaProducer<K, V> producer = null;

	private KafkaConsumer<K, V> consumer = null;

	private ConnectionType connectionType;

	/**
	 * Holds its own copy of the entries, so later additions to or removals from the caller's map
	 * do not reach it; a null or empty map leaves this copy empty.
	 */
	private Map<String, Object> configParameters = new HashMap<String, Object>(
	    0);

	public MessagingClient(ConnectionType connectionType,
	    Map<String, Object> configParameters) {

		this.connectionType = connectionType;

		if (null != configParameters && !configParameters.isEmpty()) {
			this.configParameters.putAll(configParameters);
		}
	}

	public void initialize() {

		// A connection type other than PRODUCER or CONSUMER creates nothing.
		switch (this.connectionType) {
		case PRODUCER:
			createProducer();
			break;
		case CONSUMER:
			createConsumer();
			break;
		default:
			break;
		}
	}

	public Message<K, V> publish(String topic, Message<K, V> message, Long fetchTimeOut)
	    throws Exception {

		// A new helper is created for each call, while the underlying producer is shared across
		// calls.
		KafkaMessageProducer<K, V> mProducer = new KafkaMessageProducer<K, V>();
		return mProducer.send(topic, getProducer(), message, fetchTimeOut);
	}

	public List<Message<K, V>> publish(String topic,
	    List<Message<K, V>> messages, Long fetchTimeOut) throws Exception {

		KafkaMessageProducer<K, V> mProducer = new KafkaMessageProducer<K, V>();
		return mProducer.send(topic, getProducer(), messages, fetchTimeOut);
	}

	public List<Message<K, V>> consume(List<Topic> topics, Filter filter,
			AssignmentStrategy strategy)
	    throws Exception {

		KafkaMessageConsumer<K, V> mConsumer = new KafkaMessageConsumer<K, V>();
		return mConsumer.consume(getConsumer(), topics, filter, strategy);
	}

	public KafkaProducer<K, V> getProducer() {

		return this.producer;
	}

	public void closeProducer() {

		if (null != this.producer) {

			this.producer.close();
			// Clearing the field lets createProducer build a fresh producer later.
			this.producer = null;
		}
	}

	public KafkaConsumer<K, V> getConsumer() {

		return this.consumer;
	}

	public void closeConsumer() {

		if (null != this.consumer) {

			this.consumer.close();
			this.consumer = null;
		}
	}

	/**
	 * Does nothing while a producer exists; each new KafkaProducer receives its own copy of the
	 * configuration map.
	 */
	public void createProducer() {

		if (null == this.producer) {
			this.producer = new KafkaProducer<K, V>(new HashMap<String, Object>(
			    this.configParameters));
		}
	}

	public void createConsumer() {

		if (null == this.consumer) {
			this.consumer = new KafkaConsumer<K, V>(new HashMap<String, Object>(
			    this.configParameters));
		}
	}

	/**
	 * Closes only the client that matches the connection type; a client created directly through
	 * the other create method stays open.
	 */
	public void close() {

		switch (this.connectionType) {
		case PRODUCER:
			closeProducer();
			break;
		case CONSUMER:
			closeConsumer();
			break;
		default:
			break;
		}
	}
}
