/*
 * Checks the design-time connection against the live broker, both directly and through an agent.
 * It covers the ping, the topic list, the partitions and a topic's configuration, read with
 * KafkaAdapterUtil. The connection is the one the host puts in the context under CA_UI_connection.
 * A last case points the connection at a closed port. It checks the readable failure text and that
 * the ping returns within a time bound.
 */
package oracle.cloud.adapter.kafka.common.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import host.HostPluginContext;
import oracle.cloud.adapter.kafka.common.DesignFixture;
import oracle.cloud.adapter.kafka.common.l10n.KafkaCloudText;
import oracle.cloud.adapter.kafka.common.util.KafkaAdapterUtil;
import oracle.tip.tools.ide.adapters.cloud.api.connection.AbstractOnPremisesConnection;
import oracle.tip.tools.ide.adapters.cloud.api.connection.PingStatus;

import org.junit.jupiter.api.Test;

class KafkaCloudConnectionTest {

    private static AbstractOnPremisesConnection connection(HostPluginContext context) {
        return (AbstractOnPremisesConnection) context.getContextObject("CA_UI_connection");
    }

    @Test
    void pingsAndBrowsesTheBroker() throws Exception {
        String topic = DesignFixture.createTopic(3);
        HostPluginContext context = DesignFixture.context("apachekafka", false);
        assertTrue(connection(context).ping().isSuccess());
        assertTrue(KafkaAdapterUtil.getTopics(context).contains(topic));
        assertEquals(List.of("--Default--", "0", "1", "2"), KafkaAdapterUtil.getPartitions(context, topic));
        // 1048588 is Kafka's default max.message.bytes, as a new topic has no override.
        assertEquals("1048588", KafkaAdapterUtil.getTopicConfiguration(context, topic).get("max.message.bytes"));
    }

    @Test
    void anAgentServesTheSameResultsAndItsErrorsComeBack() throws Exception {
        String topic = DesignFixture.createTopic(2);
        HostPluginContext local = DesignFixture.context("ocistreaming", false);
        HostPluginContext onPremise = DesignFixture.context("ocistreaming", false, "connection.agent", "agents");
        AtomicInteger agentCalls = new AtomicInteger();
        // Each agent call builds a fresh adapter and connection in its own context and counts
        // itself. The four counted calls are the ping, topics, partitions and configuration of the
        // on-premise context. The local context's calls add nothing.
        connection(onPremise).setAgent(id -> {
            agentCalls.incrementAndGet();
            return (AbstractOnPremisesConnection) new KafkaCloudApplicationAdapter(new HostPluginContext(id, "agent")).getConnection();
        });
        assertTrue(connection(onPremise).ping().isSuccess());
        assertTrue(KafkaAdapterUtil.getTopics(onPremise).contains(topic));
        assertEquals(KafkaAdapterUtil.getPartitions(local, topic), KafkaAdapterUtil.getPartitions(onPremise, topic));
        assertEquals(KafkaAdapterUtil.getTopicConfiguration(local, topic), KafkaAdapterUtil.getTopicConfiguration(onPremise, topic));
        assertEquals(4, agentCalls.get());
        // A missing topic's failure crosses the agent with the Kafka exception's name kept in its
        // message.
        Exception missing = assertThrows(Exception.class,
                () -> KafkaAdapterUtil.getPartitions(onPremise, topic + "-missing"));
        assertTrue(missing.getMessage().contains("UnknownTopicOrPartitionException"), missing.getMessage());
    }

    @Test
    void aPingWhereNoBrokerListensFailsWithTheBundlesTimeoutText() throws Exception {
        HostPluginContext context = DesignFixture.context("apachekafka", false, "connection.connectionUrl",
                DesignFixture.BROKER.replaceAll(":\\d+$", ":1"));
        long start = System.currentTimeMillis();
        PingStatus ping = connection(context).ping();
        assertFalse(ping.isSuccess());
        // The failure message is the bundle text display.error1 for the default locale, not the
        // raw exception.
        assertEquals(KafkaCloudText.getString(Locale.getDefault(), "apachekafka", "display.error1"), ping.getMessage());
        // the admin client's close waits out its 60 s default API timeout for the pending call
        assertTrue(System.currentTimeMillis() - start < 75_000);
    }
}
