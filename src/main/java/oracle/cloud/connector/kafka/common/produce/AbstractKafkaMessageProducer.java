/*
 * Base for producers that hand records to a Kafka Producer and then wait for the broker's
 * acknowledgment. Subclasses implement the single and list send methods using two helpers: send,
 * which starts an asynchronous send and returns its future, and retrieve, which blocks on that
 * future and copies the result into a Message. For a given record, send must come before retrieve.
 */
package oracle.cloud.connector.kafka.common.produce;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import oracle.tip.tools.adapters.cloud.kafka.common.model.Message;

import org.apache.kafka.clients.producer.BufferExhaustedException;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;

public abstract class AbstractKafkaMessageProducer<K, V> {

  public abstract Message<K, V> send(String topicName, Producer<K, V> producer, Message<K, V> message,
                                     Long fetchTimeOut) throws Exception;

  public abstract List<Message<K, V>> send(String topicName, Producer<K, V> producer, List<Message<K, V>> messages,
                                           Long fetchTimeOut) throws Exception;

  /**
   * Producer.send returns at once with a future. A CancellationException is passed on to the
   * caller unchanged.
   */
  protected Future<RecordMetadata> send(Producer<K, V> producer, ProducerRecord<K, V> record) throws Exception {
    Future<RecordMetadata> future = null;
    try {
      future = producer.send(record);
    } catch (CancellationException ce) {
      throw ce;
    }
    return future;
  }

  protected Message<K, V> retrieve(Future<RecordMetadata> future, Long fetchTimeOutms)
    throws Exception {
    Message<K, V> msg;
    try {
      // A fresh Message is built on each call, and only its partition and offset are filled in.
      msg = new Message<K, V>();
      // This waits at most fetchTimeOutms milliseconds; if no acknowledgment arrives by then, a
      // TimeoutException propagates. The Long is unboxed, so it must not be null.
      RecordMetadata metadata = future.get(fetchTimeOutms, TimeUnit.MILLISECONDS);
      msg.setPartition(metadata.partition());
      msg.setOffset(metadata.offset());
    } catch (InterruptedException | BufferExhaustedException | ExecutionException | CancellationException e) {
      throw e;
    }
    return msg;
  }
}
