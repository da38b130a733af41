/*
 * Runs Consume and ConsumeByOffset against a live broker. Records are sent with send, an endpoint
 * is designed into a temp folder, and invoke feeds a request to the runtime and returns the
 * response element. Each send row holds a partition or null, then key and content, then header
 * name and value pairs, as the assertions on partition, key, content and traceId show. The cases
 * cover the record limit, commits between calls, READ_LATEST on a new group, a non-numeric limit,
 * reading one partition from an offset, and a partition fixed at design time.
 */
package oracle.cloud.connector.kafka.common;

import static oracle.cloud.adapter.kafka.common.DesignFixture.createTopic;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.TYPES_NS;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.design;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.invoke;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.messages;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.requestDetails;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.send;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import oracle.cloud.connector.api.CloudInvocationException;

import org.apache.kafka.clients.consumer.OffsetOutOfRangeException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** Consume and ConsumeByOffset through the endpoint of the runtime connection factory. */
class ConsumeTest {

    /**
     * Each test designs its endpoint into its own folder here.
     */
    @TempDir
    Path tmp;

    @Test
    void consumeReadsFromTheBeginningBoundedByMaxRecordsAndCommitsItsOffsets() throws Exception {
        // One partition, so the three records get offsets 0, 1 and 2.
        String topic = createTopic(1);
        // The first record carries the declared header traceId and one the schema does not
        // declare.
        send(topic, new Object[] { null, "k-0", "zero", "traceId", "t-0", "undeclared", "x" },
                new Object[] { null, "k-1", "one" }, new Object[] { null, "k-2", "two" });
        // Only traceId is declared as a header, which is why undeclared is missing from the
        // response.
        File dir = design(tmp, "apachekafka", false, "Operation", "Consume", "Topic", topic,
                "Strategy", "READ_FROM_BEGINNING", "PayloadConfirmation", "No", "HeadersConfirmation", "Yes", "Headers", "traceId");

        // A limit of 2 caps the result below the three records sent.
        Element response = invoke(dir, requestDetails("<maxRecords>2</maxRecords>"));
        assertEquals("ConsumeResponse", response.getLocalName());
        Element collection = (Element) response.getElementsByTagNameNS(TYPES_NS, "MessageOutCollection").item(0);
        assertEquals("SUCCESS", collection.getAttributeNS(TYPES_NS, "status"));
        List<Element> messages = messages(response);
        assertEquals(2, messages.size());
        Element first = messages.get(0);
        assertEquals("zero", text(first, "content"));
        assertEquals("k-0", text(first, "key"));
        // Partition 0 and offset 0 on the first message show that READ_FROM_BEGINNING starts at
        // the very first record.
        assertEquals("0", text(first, "partition"));
        assertEquals("0", text(first, "offset"));
        assertEquals("t-0", text(first, "traceId"));
        assertNull(text(first, "undeclared"), "a header the schema does not declare is dropped");
        // Each message carries its own status alongside the collection's status.
        assertEquals("SUCCESS", text(first, "status"));

        // A second call without a limit returns only offset 2, so the first call committed up to
        // the two records it returned.
        assertEquals(List.of("2"), offsets(invoke(dir, requestDetails(""))));
        send(topic, new Object[] { null, "k-3", "three" });
        // After the third record is sent, the next call returns only offset 3, because each call
        // moves the committed position on.
        assertEquals(List.of("3"), offsets(invoke(dir, requestDetails(""))));
    }

    @Test
    void readLatestOnANewGroupReturnsNoneOfTheRecordsAlreadyThere() throws Exception {
        String topic = createTopic(1);
        send(topic, new Object[] { null, "k", "old" });
        File dir = design(tmp, "ocistreaming", false, "Operation", "Consume", "Topic", topic,
                "Strategy", "READ_LATEST", "PayloadConfirmation", "No", "HeadersConfirmation", "No");

        // A new group with READ_LATEST starts at the end, so the record sent before the first call
        // is never returned.
        assertEquals(List.of(), offsets(invoke(dir, requestDetails(""))));
    }

    @Test
    void aNonNumericMaxRecordsIsIgnored() throws Exception {
        String topic = createTopic(1);
        send(topic, new Object[] { null, "a", "1" }, new Object[] { null, "b", "2" }, new Object[] { null, "c", "3" });
        File dir = design(tmp, "apachekafka", false, "Operation", "Consume", "Topic", topic,
                "Strategy", "READ_FROM_BEGINNING", "PayloadConfirmation", "No", "HeadersConfirmation", "No");

        // The non-numeric limit "two" is ignored rather than rejected, so all three records come
        // back.
        assertEquals(List.of("0", "1", "2"), offsets(invoke(dir, requestDetails("<maxRecords>two</maxRecords>"))));
    }

    @Test
    void consumeByOffsetReturnsThePartitionsRecordsFromTheOffsetOn() throws Exception {
        String topic = createTopic(2);
        // Partition 1 gets offsets 0, 1 and 2 for p1-0, p1-1 and p1-2; partition 0 gets p0-0 and
        // p0-1.
        send(topic, new Object[] { 0, "a", "p0-0" }, new Object[] { 1, "b", "p1-0" }, new Object[] { 1, "c", "p1-1" },
                new Object[] { 1, "d", "p1-2" }, new Object[] { 0, "e", "p0-1" });
        File dir = design(tmp, "apachekafka", false, "Operation", "ConsumeByOffset", "Topic", topic,
                "Strategy", "READ_FROM_BEGINNING", "PayloadConfirmation", "No", "HeadersConfirmation", "No");

        // Starting partition 1 at offset 1 returns p1-1 and p1-2 only, and nothing from partition
        // 0.
        Element response = invoke(dir, requestDetails("<partition>1</partition><beginningOffset>1</beginningOffset>"));
        assertEquals(List.of("p1-1", "p1-2"), messages(response).stream().map(m -> text(m, "content")).collect(Collectors.toList()));
        assertEquals(List.of("1", "1"), messages(response).stream().map(m -> text(m, "partition")).collect(Collectors.toList()));
        // an offset past the partition's end is an error, not a silent move to another offset
        CloudInvocationException e = assertThrows(CloudInvocationException.class,
                () -> invoke(dir, requestDetails("<partition>1</partition><beginningOffset>9</beginningOffset>")));
        // The broker's OffsetOutOfRangeException sits two causes deep in the endpoint's exception;
        // on failure, the message shows what was there instead.
        assertTrue(e.getCause().getCause() instanceof OffsetOutOfRangeException, String.valueOf(e.getCause().getCause()));
    }

    @Test
    void aPartitionChosenAtDesignTimeLimitsTheGroupToIt() throws Exception {
        String topic = createTopic(2);
        send(topic, new Object[] { 0, "a", "p0" }, new Object[] { 1, "b", "p1" }, new Object[] { 0, "c", "p0" });
        // Partition 1 is fixed at design time, so only its record comes back even though partition
        // 0 holds two.
        File dir = design(tmp, "ocistreaming", false, "Operation", "Consume", "Topic", topic, "Partition", "1",
                "Strategy", "READ_FROM_BEGINNING", "PayloadConfirmation", "No", "HeadersConfirmation", "No");

        Element response = invoke(dir, requestDetails(""));
        assertEquals(List.of("p1"), messages(response).stream().map(m -> text(m, "content")).collect(Collectors.toList()));
    }

    /**
     * Offsets of the response's messages in order; an empty list means nothing was returned.
     */
    static List<String> offsets(Element response) {
        return messages(response).stream().map(m -> text(m, "offset")).collect(Collectors.toList());
    }
}
