/*
 * Pins down three parsing and lookup rules of the shared utility code: how a topic-metadata string
 * becomes a list of topics, what counts as a numeric string, and how security policies and message
 * types are looked up. Policies and message types are found by their enum constant name, not by
 * the value they carry.
 */
package oracle.cloud.adapter.kafka.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import oracle.tip.tools.adapters.cloud.kafka.common.model.Topic;

import org.junit.jupiter.api.Test;

class KafkaAdapterUtilRulesTest {

    @Test
    void topicMetadataGivesNameAndPartitionsOrNoneForEmptyBraces() {
        // Each bracketed group becomes one topic, in input order, and the numbers inside the
        // braces become the partition list, so "{0,2}" gives [0, 2].
        List<Topic> topics = KafkaAdapterUtil.parseTopicMetadata("[TopicName=orders,Partitions={0,2}][TopicName=audit,Partitions={}]");
        assertEquals(2, topics.size());
        assertEquals("orders", topics.get(0).getName());
        assertEquals(List.of(0, 2), topics.get(0).getPartitions());
        assertEquals("audit", topics.get(1).getName());
        // Empty braces give a null partition list rather than an empty one, so callers must handle
        // null.
        assertNull(topics.get(1).getPartitions());
        // An empty input yields an empty list, not null.
        assertTrue(KafkaAdapterUtil.parseTopicMetadata("").isEmpty());
        // Partition entries are parsed as integers without a guard, so a non-digit entry surfaces
        // as NumberFormatException.
        assertThrows(NumberFormatException.class, () -> KafkaAdapterUtil.parseTopicMetadata("[TopicName=t,Partitions={x}]"));
    }

    @Test
    void numericMeansDigitsOnly() {
        assertTrue(KafkaAdapterUtil.isNumeric("0042"));
        // Only digits count: a sign, a decimal point, an empty string and null are all rejected,
        // while leading zeros pass.
        assertFalse(KafkaAdapterUtil.isNumeric("-1"));
        assertFalse(KafkaAdapterUtil.isNumeric("1.5"));
        assertFalse(KafkaAdapterUtil.isNumeric(""));
        assertFalse(KafkaAdapterUtil.isNumeric(null));
    }

    @Test
    void policiesAndMessageTypesAreLookedUpByConstantName() {
        assertEquals("SASL_SSL", KafkaSecurityPolicy.forName("SASLPLAIN_OVER_SSL").getSecurityPolicyValue());
        assertEquals("SSL", KafkaSecurityPolicy.forName("MUTUAL_TLS").getSecurityPolicyValue());
        // The lookup key is the constant name, and the value a constant maps to, such as
        // "SASL_SSL", is not itself a valid name, so it yields null.
        assertNull(KafkaSecurityPolicy.forName("SASL_SSL"));
        assertEquals(MessageType.BYTE, MessageType.forName("BYTE"));
        // Matching is case-sensitive, so lowercase "string" finds nothing.
        assertNull(MessageType.forName("string"));
    }
}
