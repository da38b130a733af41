/*
 * Runs the adapter against each secured listener of the local broker, one security policy at a
 * time. Each test builds connection properties with endpoint, opens a design-time plugin context
 * with DesignHost.open, and pings and lists topics through the CloudConnection held in that
 * context. The parameterized test then designs Produce and Consume endpoints from the same
 * connection properties with design, sends one message and reads it back through
 * RuntimeFixture.invoke. The agent test and the wrong-password test stop at design time: one
 * checks which store files remain, the other which ping message comes back.
 */
package oracle.cloud.connector.kafka.common;

import static oracle.cloud.connector.kafka.common.RuntimeFixture.invoke;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.messageIn;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.requestDetails;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import host.DesignHost;
import host.HostPluginContext;
import oracle.cloud.adapter.kafka.common.DesignFixture;
import oracle.cloud.adapter.kafka.common.l10n.KafkaCloudText;
import oracle.cloud.adapter.kafka.common.util.KafkaAdapterUtil;
import oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.connection.PingStatus;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.w3c.dom.Element;

/**
 * Each security policy on the matching secured listener of the local broker (scripts/server.properties):
 * the design-time ping and topic list with the connection's credentials, then Produce and Consume at
 * runtime with the credentials the design command put in the credential store.
 */
class SecuredConnectionTest {

    /**
     * Both SASL-over-SSL policies use one listener, so its address is read once and put under two
     * keys below; each address can be overridden by a system property.
     */
    private static final String SASL_SSL = System.getProperty("kafka.bootstrap.sasl_ssl", "127.0.0.1:9097");
    /**
     * Maps each policy name the tests pass to its listener's bootstrap address; a policy missing
     * from this map would give a null connectionUrl.
     */
    private static final Map<String, String> LISTENERS = Map.of(
            "SASLPLAIN", System.getProperty("kafka.bootstrap.sasl_plaintext", "127.0.0.1:9094"),
            "TLS", System.getProperty("kafka.bootstrap.ssl", "127.0.0.1:9095"),
            "MUTUAL_TLS", System.getProperty("kafka.bootstrap.mtls", "127.0.0.1:9096"),
            "SASLPLAIN_OVER_SSL", SASL_SSL, "SASLPLAIN_OVER_SSL_OSS", SASL_SSL);
    /** The client's stores that scripts/broker-start.sh makes. */
    private static final String STORES = System.getProperty("kafka.ssl.dir", "target/kafka/ssl");
    /**
     * The JVM temp folder, where the design-time and runtime store folders and the agent's plugins
     * folder are looked for.
     */
    private static final File TMP = new File(System.getProperty("java.io.tmpdir"));

    /**
     * A fresh folder for each test, passed to RuntimeFixture.design for the endpoint properties
     * file and the artifact folder.
     */
    @TempDir
    Path tmp;

    /** The connection properties a policy needs: the user for SASL, the trust store for TLS, the key store for mutual TLS. */
    private static Properties endpoint(String plugin, String policy, String password, String stores) {
        // Alternating name and value pairs, the same shape RuntimeFixture passes to
        // DesignFixture.endpoint; every policy gets the listener address and its own name.
        List<String> connection = new ArrayList<>(List.of("connection.connectionUrl", LISTENERS.get(policy),
                "connection.securityPolicy", policy));
        // SASLPLAIN and both SASLPLAIN_OVER_SSL policies match this prefix, so all three send
        // credentials; List.of rejects null, so a null password only works with a policy outside
        // this prefix, as in the agent test.
        if (policy.startsWith("SASLPLAIN")) {
            connection.addAll(List.of("connection.username", "alice", "connection.password", password));
        }
        // Every policy except plain SASL runs over TLS and gets the trust store; for example TLS
        // gets only the trust store, while MUTUAL_TLS also gets the key store below.
        if (!policy.equals("SASLPLAIN")) {
            connection.addAll(List.of("connection.TRUSTSTORE", stores + "/client.truststore.p12",
                    "connection.TRUSTSTOREPASSWORD", "kafka-secret"));
        }
        // Only mutual TLS presents a client certificate, so only it gets the key store and the key
        // password.
        if (policy.equals("MUTUAL_TLS")) {
            connection.addAll(List.of("connection.KEYSTORE", stores + "/client.keystore.p12",
                    "connection.KEYSTOREPASSWORD", "kafka-secret", "connection.KEYPASSWORD", "kafka-secret"));
        }
        // false designs an outbound endpoint; the operation answers are added later by design.
        return DesignFixture.endpoint(plugin, false, connection.toArray(new String[0]));
    }

    /**
     * DesignHost.open leaves the connection under this context key, and the ping goes through it.
     */
    private static CloudConnection connection(HostPluginContext context) {
        return (CloudConnection) context.getContextObject("CA_UI_connection");
    }

    @ParameterizedTest
    @ValueSource(strings = { "SASLPLAIN", "TLS", "MUTUAL_TLS", "SASLPLAIN_OVER_SSL", "SASLPLAIN_OVER_SSL_OSS" })
    void eachPolicyPingsListsTopicsThenProducesAndConsumesWithTheStoredCredentials(String policy) throws Exception {
        // A fresh single-partition topic for each policy, so one run's record never shows up in
        // another run.
        String topic = DesignFixture.createTopic(1);
        Properties endpoint = endpoint("apachekafka", policy, "alice-secret", STORES);
        HostPluginContext context = DesignHost.open(endpoint);
        assertTrue(connection(context).ping().isSuccess());
        assertTrue(KafkaAdapterUtil.getTopics(context).contains(topic));
        // The design-time store files are looked for in tmp/<connectionID> under the JVM temp
        // folder, after the ping and the topic list have used them.
        assertFalse(new File(TMP, "tmp/" + endpoint.getProperty("connectionID")).exists(), "the design-time store files are removed");

        // Produce first, then Consume from the beginning under a fresh group, so the record just
        // written is the first one read, whatever offsets other groups have committed.
        invoke(design(endpoint, "Operation", "Produce", "Topic", topic),
                messageIn("<request-wrapper><content>over " + policy + "</content></request-wrapper>"));
        Element response = invoke(design(endpoint, "Operation", "Consume", "Topic", topic,
                "GroupId", "group-" + UUID.randomUUID(), "Strategy", "READ_FROM_BEGINNING"), requestDetails(""));
        assertEquals("over " + policy, text(response, "content"));
        // the runtime's stores, in its cache folder named by the operation's ConnectionId
        KafkaAdapterUtil.deleteDir(new File(TMP, endpoint.getProperty("connectionID").replace('-', '_')));
    }

    @Test
    void anAgentIsSentTheStoresContentAndRemovesTheFilesItWrites() throws Exception {
        String topic = DesignFixture.createTopic(1);
        // The stores are copied so this test can delete them after open without touching the
        // shared ones under STORES.
        Path stores = Files.createDirectory(tmp.resolve("stores"));
        for (String store : List.of("client.truststore.p12", "client.keystore.p12")) {
            Files.copy(Paths.get(STORES, store), stores.resolve(store));
        }
        // ocistreaming with MUTUAL_TLS: no SASL pair is added, so the null password never reaches
        // List.of.
        Properties endpoint = endpoint("ocistreaming", "MUTUAL_TLS", null, stores.toString());
        endpoint.setProperty("connection.agent", "agents");
        HostPluginContext context = DesignHost.open(endpoint);
        // with the store files gone, only the content that travels with the connection can serve
        try (Stream<Path> files = Files.list(stores)) {
            files.forEach(file -> file.toFile().delete());
        }
        // A snapshot of the files under the plugins folder before the ping; any store file written
        // for the agent must be gone again afterwards for the two sets to match.
        Set<Path> agentFiles = agentFiles();
        assertTrue(connection(context).ping().isSuccess());
        assertTrue(KafkaAdapterUtil.getTopics(context).contains(topic));
        assertEquals(agentFiles, agentFiles(), "the agent's store files are removed");
    }

    @Test
    void aWrongPasswordIsAFailedPingSayingTheCredentialsWereRejected() throws Exception {
        // Plain SASL with a wrong password; the ping must fail with the plugin's display.error3
        // text, looked up in the default locale.
        PingStatus ping = connection(DesignHost.open(endpoint("apachekafka", "SASLPLAIN", "wrong", STORES))).ping();
        assertFalse(ping.isSuccess());
        assertEquals(KafkaCloudText.getString(Locale.getDefault(), "apachekafka", "display.error3"), ping.getMessage());
    }

    // The files under the agent's store folder, <tmpdir>/plugins/<plugin id>/<connection id>.
    private static Set<Path> agentFiles() throws Exception {
        // Files.walk also descends into subfolders; only regular files count, so empty folders
        // left behind don't change the set.
        Path plugins = new File(TMP, "plugins").toPath();
        // No plugins folder yet gives an empty set, which still equals a later empty set when
        // nothing was written.
        if (!Files.isDirectory(plugins)) {
            return Set.of();
        }
        try (Stream<Path> files = Files.walk(plugins)) {
            return files.filter(Files::isRegularFile).collect(Collectors.toSet());
        }
    }

    // The artifacts the design command writes for the endpoint with these answers (field.<name>).
    private File design(Properties connection, String... fields) throws Exception {
        // A clone, so each design starts from the bare connection properties and answers given for
        // Produce do not carry over to Consume.
        Properties endpoint = (Properties) connection.clone();
        // Both confirmations answered No, so this design needs no payload file or header answers.
        endpoint.setProperty("field.PayloadConfirmation", "No");
        endpoint.setProperty("field.HeadersConfirmation", "No");
        // Name and value pairs; an odd count throws ArrayIndexOutOfBoundsException on fields[i +
        // 1].
        for (int i = 0; i < fields.length; i += 2) {
            endpoint.setProperty("field." + fields[i], fields[i + 1]);
        }
        // The Properties overload keeps the connection answers as given and adds no endpoint name
        // or group of its own; Consume callers pass GroupId themselves.
        return RuntimeFixture.design(tmp, endpoint);
    }
}
