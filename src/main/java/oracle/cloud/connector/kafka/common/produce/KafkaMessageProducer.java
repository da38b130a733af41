/*
 * Turns adapter Message objects into Kafka ProducerRecords that carry their headers. It then sends
 * them and writes the acknowledged partition and offset back onto the same Message objects the
 * caller passed in. The single-message form sends and then waits. The list form first dispatches
 * every record, storing each future on its message, and only then waits on the futures in list
 * order, so the records are in flight together.
 */
package oracle.cloud.connector.kafka.common.produce;

import java.util.List;
import java.util.concurrent.Future;

import oracle.tip.tools.adapters.cloud.kafka.common.model.Message;
import oracle.tip.tools.adapters.cloud.kafka.common.model.MessageHeader;

import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.apache.kafka.common.header.Headers;

public class KafkaMessageProducer<K, V> extends AbstractKafkaMessageProducer<K, V> {
  @Override
  public Message<K, V> send(String topicName, Producer<K, V> producer, Message<K, V> message, Long fetchTimeOut)
    throws Exception {
    Future<RecordMetadata> future = null;
    // The partition comes from the message; when it is null, the producer's partitioner chooses
    // one.
    ProducerRecord<K, V> record = new ProducerRecord(topicName, message.getPartition(), message.getKey(),
      message.getValue());
    // Headers are copied only when the list is non-empty. Kafka Headers.add appends, so repeated
    // keys become separate headers.
    if (null != message.getMessageHeaders() && !message.getMessageHeaders().isEmpty()) {
      Headers headers = record.headers();
      if (null != headers) {
        for (MessageHeader messageHeader : message.getMessageHeaders()) {
          headers.add(messageHeader.getKey(), messageHeader.getValue());
        }
      }
    }
    future = send(producer, record);
    // This blocks until the broker acknowledges the record or fetchTimeOut elapses.
    Message metadata = retrieve(future, fetchTimeOut);
    if (null != metadata) {
      // The caller's own message is updated and returned, not a copy.
      message.setPartition(metadata.getPartition());
      message.setOffset(metadata.getOffset());
      message.setSize(metadata.getSize());
    }
    return message;
  }

  @Override
  public List<Message<K, V>> send(String topicName, Producer<K, V> producer, List<Message<K, V>> messages,
                                  Long fetchTimeOut) throws Exception {
    Message<K, V> metadata = null;
    // A null or empty list is returned as given, with nothing sent.
    if (null != messages && !messages.isEmpty()) {
      for (Message<K, V> message : messages) {

        ProducerRecord<K, V> record = new ProducerRecord(topicName, message.getPartition(), message.getKey(),
          message.getValue());
        if (null != message.getMessageHeaders() && !message.getMessageHeaders().isEmpty()) {
          Headers headers = record.headers();
          if (null != headers) {
            for (MessageHeader messageHeader : message.getMessageHeaders()) {
              headers.add(messageHeader.getKey(), messageHeader.getValue());
            }
          }
        }
        // The future is kept on the message so the second loop can collect the result after all
        // records have been dispatched.
        message.setFuture(send(producer, record));
      }
      // Each get waits up to the full timeout. With 3 messages and 1000 ms, the total wait can
      // reach 3000 ms. The first failure ends the loop, and later messages keep no partition or
      // offset.
      for (Message<K, V> messageOutput : messages) {
        metadata = retrieve(messageOutput.getFuture(), fetchTimeOut);
        if (null != metadata) {
          messageOutput.setPartition(metadata.getPartition());
          messageOutput.setOffset(metadata.getOffset());
          messageOutput.setSize(metadata.getSize());
        }
      }
    }
    return messages;
  }
}
