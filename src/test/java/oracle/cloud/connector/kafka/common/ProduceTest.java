/*
 * Designs Produce endpoints, invokes them with messageIn requests, reads the topic back with a
 * plain consumer through records, and checks partition ends through endOffsets. The cases cover a
 * transactional STRING produce with headers, keys and a per-message partition, a BYTE produce with
 * base64 input, and a produce with the transaction turned off. End offsets tell the cases apart: a
 * committed Kafka transaction adds a commit marker to each partition it wrote, so such a partition
 * ends one past its record count.
 */
package oracle.cloud.connector.kafka.common;

import static oracle.cloud.adapter.kafka.common.DesignFixture.createTopic;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.design;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.endOffsets;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.invoke;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.messageIn;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.records;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Produce through the endpoint of the runtime connection factory, checked with a plain consumer. */
class ProduceTest {

    @TempDir
    Path tmp;

    @Test
    void producesContentKeyPartitionAndHeadersInACommittedTransaction() throws Exception {
        String topic = createTopic(3);
        // Three partitions with partition 2 fixed at design time; the transactional producer and
        // STRING are set explicitly.
        File dir = design(tmp, "apachekafka", false, "Operation", "Produce", "Topic", topic, "Partition", "2",
                "PayloadConfirmation", "No", "HeadersConfirmation", "Yes", "Headers", "traceId,source",
                "AdvancedOptions", "open", "TransactionalProducer", "true", "MessageType", "STRING");

        // Produce returns no response element, so invoke yields null. The first message escapes
        // its markup and overrides the partition to 0; the second uses CDATA and sets only a key.
        assertNull(invoke(dir, messageIn(
                "<headers><traceId>t-1</traceId><source>shop</source></headers>"
                        + "<request-wrapper><content>first &lt;order&gt;</content></request-wrapper>"
                        + "<config-parameters><partition>0</partition><key>k-1</key></config-parameters>",
                "<request-wrapper><content><![CDATA[second]]></content></request-wrapper>"
                        + "<config-parameters><key>k-3</key></config-parameters>")));

        List<ConsumerRecord<byte[], byte[]>> records = records(topic);
        assertEquals(2, records.size());
        ConsumerRecord<byte[], byte[]> first = records.get(0);
        assertEquals(0, first.partition());
        assertEquals("k-1", new String(first.key()));
        // The escaped text arrives on the topic unescaped.
        assertEquals("first <order>", new String(first.value()));
        assertEquals("t-1", new String(first.headers().lastHeader("traceId").value()));
        assertEquals("shop", new String(first.headers().lastHeader("source").value()));
        ConsumerRecord<byte[], byte[]> second = records.get(1);
        assertEquals(2, second.partition(), "the partition chosen at design time (the key hashes to 1)");
        assertEquals("k-3", new String(second.key()));
        assertEquals("second", new String(second.value()));
        // each partition holds its record and the transaction's commit marker
        assertEquals(Map.of(0, 2L, 1, 0L, 2, 2L), endOffsets(topic));
    }

    @Test
    void byteContentAndKeyAreBase64InTheRequestAndRawBytesOnTheTopicWithoutTransaction() throws Exception {
        String topic = createTopic(1);
        // ocistreaming with BYTE and no TransactionalProducer field.
        File dir = design(tmp, "ocistreaming", false, "Operation", "Produce", "Topic", topic,
                "PayloadConfirmation", "No", "HeadersConfirmation", "No", "AdvancedOptions", "open", "MessageType", "BYTE");
        // Holds zero and 0xff bytes, which plain text could not carry unchanged.
        byte[] value = { 0, 1, 2, (byte) 0xff, 10 };
        byte[] key = { (byte) 0xca, (byte) 0xfe };

        // Both content and key go into the request as base64 text.
        invoke(dir, messageIn("<request-wrapper><content>" + Base64.getEncoder().encodeToString(value)
                + "</content></request-wrapper><config-parameters><key>" + Base64.getEncoder().encodeToString(key)
                + "</key></config-parameters>"));

        ConsumerRecord<byte[], byte[]> record = records(topic).get(0);
        // The topic holds the raw bytes, not their base64 form.
        assertArrayEquals(value, record.value());
        assertArrayEquals(key, record.key());
        // One record with end offset 1 means no commit marker, so no transaction was used.
        assertEquals(Map.of(0, 1L), endOffsets(topic));
    }

    @Test
    void apacheKafkaWithoutTransactionalProducerWritesNoTransaction() throws Exception {
        String topic = createTopic(1);
        // Setting TransactionalProducer to false turns the transaction off on apachekafka.
        File dir = design(tmp, "apachekafka", false, "Operation", "Produce", "Topic", topic,
                "PayloadConfirmation", "No", "HeadersConfirmation", "No", "AdvancedOptions", "open",
                "TransactionalProducer", "false");

        invoke(dir, messageIn("<request-wrapper><content>plain</content></request-wrapper>"));

        assertEquals("plain", new String(records(topic).get(0).value()));
        // One record and end offset 1: no commit marker was written.
        assertEquals(Map.of(0, 1L), endOffsets(topic));
    }
}
