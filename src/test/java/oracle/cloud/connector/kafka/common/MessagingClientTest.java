/*
 * Checks that a MessagingClient still works after being closed and initialized again. First it
 * acts as a producer that publishes one string record, then as a consumer that reads the record
 * back from the same one-partition topic. The client takes its connection type and the Kafka
 * client settings at construction, and the test calls initialize before every use.
 */
package oracle.cloud.connector.kafka.common;

import static oracle.cloud.adapter.kafka.common.DesignFixture.BROKER;
import static oracle.cloud.adapter.kafka.common.DesignFixture.createTopic;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import oracle.cloud.adapter.kafka.common.util.ConnectionType;
import oracle.cloud.connector.kafka.common.consume.AssignmentStrategy;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Filter;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Message;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Topic;

import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.Test;

class MessagingClientTest {

    @Test
    void aClosedClientInitializedAgainPublishesAndConsumesWithANewProducerAndConsumer() throws Exception {
        String topic = createTopic(1);
        // Serializer classes are given by name, as Kafka client settings expect, and the broker
        // address comes from the shared fixture.
        MessagingClient<String, String> producer = new MessagingClient<>(ConnectionType.PRODUCER, Map.of("bootstrap.servers", BROKER,
                "key.serializer", StringSerializer.class.getName(), "value.serializer", StringSerializer.class.getName()));
        producer.initialize();
        producer.close();
        // This second initialize after close must build a working producer again, or the publish
        // below fails.
        producer.initialize();
        // Only the value is set on the message.
        Message<String, String> message = new Message<>();
        message.setValue("again");
        producer.publish(topic, message, 10000L);
        producer.close();

        MessagingClient<String, String> consumer = new MessagingClient<>(ConnectionType.CONSUMER, Map.of("bootstrap.servers", BROKER,
                "key.deserializer", StringDeserializer.class.getName(), "value.deserializer", StringDeserializer.class.getName()));
        // The consumer goes through the same close and reinitialize cycle before it reads.
        consumer.initialize();
        consumer.close();
        consumer.initialize();
        Topic source = new Topic();
        source.setName(topic);
        Filter filter = new Filter();
        filter.setDelay(10000L);
        // The record published above must come back first through a consumer that was closed and
        // reinitialized.
        List<Message<String, String>> messages = consumer.consume(List.of(source), filter, AssignmentStrategy.ASSIGN_SEEK);
        consumer.close();
        // If consume returned nothing, get(0) fails with an index error before the comparison.
        assertEquals("again", messages.get(0).getValue());
    }
}
