/*
 * Checks OptedPartitionAssignor: parsing lists written as [TopicName=t,Partitions={p,...}] into
 * TopicPartitions, dealing out only the configured partitions to group members in contiguous
 * slices, and refusing a configuration that lacks the opted-partitions key. Each assignment test
 * configures a fresh assignor through the helper before calling it.
 */
package oracle.cloud.connector.kafka.common.consume;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerPartitionAssignor.Subscription;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.config.ConfigException;
import org.junit.jupiter.api.Test;

class OptedPartitionAssignorTest {

    private static OptedPartitionAssignor assignor(String opted) {
        OptedPartitionAssignor assignor = new OptedPartitionAssignor();
        assignor.configure(Map.of(OptedPartitionAssignorConfig.OPTED_TOPIC_PARTITION_CONFIG, opted));
        return assignor;
    }

    @Test
    void parsesTopicPartitionsOfEveryTopic() {
        // The argument is what gets parsed, not the configured string: topics a and b are missing
        // from the result, and audit, with an empty set, adds nothing.
        List<TopicPartition> parsed = assignor("[TopicName=a,Partitions={0,2}][TopicName=b,Partitions={}]")
                .parseTopicMetadata("[TopicName=orders,Partitions={1,3}][TopicName=audit,Partitions={}]");
        assertEquals(List.of(new TopicPartition("orders", 1), new TopicPartition("orders", 3)), parsed);
    }

    @Test
    void splitsOnlyOptedPartitionsAmongMembersInContiguousSlices() {
        OptedPartitionAssignor assignor = assignor("[TopicName=orders,Partitions={0,1,2,4,5}]");
        // Five opted partitions over two members split three and two, and the test expects m1 to
        // get the first slice; partition 3 and topic other are not opted, so no member gets them.
        Map<String, List<TopicPartition>> assignment = assignor.assign(Map.of("orders", 6, "other", 2),
                Map.of("m1", new Subscription(List.of("orders", "other")), "m2", new Subscription(List.of("orders"))));
        assertEquals(List.of(tp(0), tp(1), tp(2)), assignment.get("m1"));
        assertEquals(List.of(tp(4), tp(5)), assignment.get("m2"));
    }

    @Test
    void leavesExtraMembersWithEmptyAssignment() {
        Map<String, List<TopicPartition>> assignment = assignor("[TopicName=orders,Partitions={3}]").assign(
                Map.of("orders", 4), Map.of("m1", new Subscription(List.of("orders")), "m2", new Subscription(List.of("orders"))));
        assertEquals(List.of(tp(3)), assignment.get("m1"));
        // The member left without partitions must still have an entry, an empty list rather than a
        // missing key, or isEmpty would throw.
        assertTrue(assignment.get("m2").isEmpty());
    }

    @Test
    void configureWithoutOptedPartitionsFails() {
        assertThrows(ConfigException.class, () -> new OptedPartitionAssignor().configure(Map.of("x", "y")));
    }

    private static TopicPartition tp(int partition) {
        return new TopicPartition("orders", partition);
    }
}
