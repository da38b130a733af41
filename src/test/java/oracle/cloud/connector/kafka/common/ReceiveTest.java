/*
 * Tests the inbound Receive path by building the polling receiver the connector activates from a
 * designed endpoint and calling poll directly, as the host would. A poll returns a CloudMessage
 * whose payload is the Receive element around MessageCollection, or null when there is nothing
 * new. The case checks that a new group starts at the partition's end, that only the design-time
 * partition is read, and that a record is delivered only once.
 */
package oracle.cloud.connector.kafka.common;

import static oracle.cloud.adapter.kafka.common.DesignFixture.createTopic;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.design;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.messages;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.receiver;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.send;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.impl.poll.BasePollingMessageReceiver;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** Receive: the receiver the connector activates, polled as the host polls it. */
class ReceiveTest {

    @TempDir
    Path tmp;

    @Test
    void eachPollDeliversTheNewRecordsOnceOnlyFromTheChosenPartition() throws Exception {
        String topic = createTopic(2);
        // Partition 1 is fixed at design time and traceId is the only declared header; the poll
        // frequency is 1.
        BasePollingMessageReceiver receiver = receiver(design(tmp, "apachekafka", true, "Topic", topic, "Partition", "1",
                "PollFrequency", "1", "PayloadConfirmation", "No", "HeadersConfirmation", "Yes", "Headers", "traceId"));
        // a new group starts at the end of the partition; the commit after the poll keeps that place
        assertNull(receiver.poll());

        // Two records go to partition 1 and one goes to partition 0.
        send(topic, new Object[] { 1, "k-1", "one", "traceId", "t-1" }, new Object[] { 0, "k-0", "other partition" },
                new Object[] { 1, "k-2", "two" });
        CloudMessage delivered = receiver.poll();
        Element receive = (Element) delivered.getMessagePayload();
        assertEquals("Receive", receive.getLocalName());
        // The collection must be the very first child node; a leading text node would fail the
        // cast.
        assertEquals("MessageCollection", ((Element) receive.getFirstChild()).getLocalName());
        List<Element> messages = messages(receive);
        // The partition 0 record is absent, and the order within partition 1 is kept.
        assertEquals(List.of("one", "two"), messages.stream().map(m -> text(m, "content")).collect(Collectors.toList()));
        assertEquals("t-1", text(messages.get(0), "traceId"));
        assertEquals("k-1", text(messages.get(0), "key"));

        // A further poll returns null: records already delivered are not sent again.
        assertNull(receiver.poll());
    }
}
