package oracle.cloud.connector.kafka.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Collectors;

import host.DesignHost;
import host.HostInvocationContext;
import oracle.cloud.adapter.kafka.common.DesignFixture;
import oracle.cloud.connector.api.CloudApplicationConnectionFactory;
import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.api.CloudMessageFactory;
import oracle.cloud.connector.api.Endpoint;
import oracle.cloud.connector.impl.AbstractCloudApplicationConnection;
import oracle.cloud.connector.impl.poll.BasePollingMessageReceiver;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.TopicPartition;
import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Endpoints designed with the host's design command on the local broker, run as the host's invoke
 * and receive commands join them (factory, connection, endpoint or connector, receiver), and plain
 * Kafka clients to put records on a topic and read them back.
 */
public class RuntimeFixture {

    public static final String TYPES_NS = "http://xmlns.oracle.com/cloud/adapter/kafka/types";

    /**
     * The artifacts of an endpoint designed with the given answers (field.<name>=<value> pairs) on
     * the local broker, under a unique endpoint name and consumer group.
     */
    public static File design(Path tmp, String plugin, boolean inbound, String... fields) throws Exception {
        return design(tmp, "Ep" + UUID.randomUUID().toString().substring(0, 8), plugin, inbound, fields);
    }

    /** As above, under the given endpoint name (whose namespace an element made from a sample takes). */
    public static File design(Path tmp, String name, String plugin, boolean inbound, String... fields) throws Exception {
        Properties endpoint = DesignFixture.endpoint(plugin, inbound, "endpoint", name, "connectionID", "RuntimeTest",
                "field.GroupId", "group-" + UUID.randomUUID());
        for (int i = 0; i < fields.length; i += 2) {
            endpoint.setProperty("field." + fields[i], fields[i + 1]);
        }
        return design(tmp, endpoint);
    }

    /** The artifacts the design command writes for this endpoint properties file. */
    public static File design(Path tmp, Properties endpoint) throws Exception {
        Path file = Files.createTempFile(tmp, "endpoint", ".properties");
        try (Writer out = Files.newBufferedWriter(file)) {
            endpoint.store(out, null);
        }
        File dir = Files.createTempDirectory(tmp, "artifacts").toFile();
        ByteArrayOutputStream pages = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(pages, true));
        try {
            DesignHost.run(file.toString(), dir.getPath());
        } finally {
            System.setOut(stdout);
        }
        assertTrue(new File(dir, "runtime.properties").isFile(), pages.toString());
        return dir;
    }

    public static CloudApplicationConnectionFactory factory(HostInvocationContext context) throws Exception {
        return (CloudApplicationConnectionFactory) Class.forName(context.getRuntimeProperty("runtimeConnectionFactory"))
                .getDeclaredConstructor().newInstance();
    }

    /** invoke: the endpoint of the factory's connection, initialized, invoked with the request's root element. */
    public static Element invoke(File dir, String requestBody) throws Exception {
        HostInvocationContext context = new HostInvocationContext(dir);
        AbstractCloudApplicationConnection connection = factory(context).getConnection();
        Endpoint endpoint = connection.getEndpointFactory()
                .createEndpoint(connection.getEndpointType(context.getTargetOperationName()));
        endpoint.initialize(context);
        String operation = context.getTargetOperationName();
        String request = "<" + operation + " xmlns=\"" + context.getCloudOperationProperties().get("RequestElementNS")
                + "\">" + requestBody + "</" + operation + ">";
        CloudMessage response = endpoint.invoke(CloudMessageFactory.newInstance().createCloudMessage(parse(request)));
        return response == null ? null : (Element) response.getMessagePayload();
    }

    /** receive: the receiver the factory's connector activates for the endpoint. */
    public static BasePollingMessageReceiver receiver(File dir) throws Exception {
        HostInvocationContext context = new HostInvocationContext(dir);
        CloudApplicationConnectionFactory factory = factory(context);
        return (BasePollingMessageReceiver) factory.getCloudConnector().eventListenerActivation(factory, () -> context);
    }

    public static Element parse(String xml) throws Exception {
        DocumentBuilderFactoryImpl factory = new DocumentBuilderFactoryImpl();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /** A Produce request's messages: each string is the inside of one Message. */
    public static String messageIn(String... messages) {
        return "<MessageInCollection xmlns=\"" + TYPES_NS + "\">"
                + java.util.Arrays.stream(messages).map(m -> "<Message>" + m + "</Message>").collect(Collectors.joining())
                + "</MessageInCollection>";
    }

    /** Consume's RequestDetails with the given children. */
    public static String requestDetails(String children) {
        return "<RequestDetails xmlns=\"" + TYPES_NS + "\">" + children + "</RequestDetails>";
    }

    /** The Message elements of a response or delivered collection. */
    public static List<Element> messages(Element collectionHolder) {
        List<Element> messages = new ArrayList<>();
        NodeList list = collectionHolder.getElementsByTagNameNS(TYPES_NS, "Message");
        for (int i = 0; i < list.getLength(); i++) {
            messages.add((Element) list.item(i));
        }
        return messages;
    }

    /** The text of the first descendant with that local name, or null. */
    public static String text(Element element, String localName) {
        NodeList list = element.getElementsByTagNameNS(TYPES_NS, localName);
        return list.getLength() == 0 ? null : list.item(0).getTextContent();
    }

    /** Puts string records on the topic with a plain producer: {partition, key, value, header name, value, ...}. */
    public static void send(String topic, Object[]... records) throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put("bootstrap.servers", DesignFixture.BROKER);
        config.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        config.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        try (KafkaProducer<String, String> producer = new KafkaProducer<>(config)) {
            for (Object[] r : records) {
                ProducerRecord<String, String> record = new ProducerRecord<>(topic, (Integer) r[0], (String) r[1], (String) r[2]);
                for (int i = 3; i < r.length; i += 2) {
                    record.headers().add((String) r[i], ((String) r[i + 1]).getBytes());
                }
                producer.send(record).get();
            }
        }
    }

    /** Every committed record of the topic, read with a plain read_committed consumer, by partition then offset. */
    public static List<ConsumerRecord<byte[], byte[]>> records(String topic) {
        try (KafkaConsumer<byte[], byte[]> consumer = consumer()) {
            List<TopicPartition> partitions = consumer.partitionsFor(topic).stream()
                    .map(p -> new TopicPartition(topic, p.partition())).collect(Collectors.toList());
            consumer.assign(partitions);
            consumer.seekToBeginning(partitions);
            Map<TopicPartition, Long> end = consumer.endOffsets(partitions);
            List<ConsumerRecord<byte[], byte[]>> records = new ArrayList<>();
            long deadline = System.currentTimeMillis() + 10000;
            while (partitions.stream().anyMatch(p -> consumer.position(p) < end.get(p)) && System.currentTimeMillis() < deadline) {
                consumer.poll(Duration.ofMillis(200)).forEach(records::add);
            }
            records.sort((a, b) -> a.partition() != b.partition() ? a.partition() - b.partition() : Long.compare(a.offset(), b.offset()));
            return records;
        }
    }

    /** The end offset of each partition: a committed transaction adds its commit marker to it. */
    public static Map<Integer, Long> endOffsets(String topic) {
        try (KafkaConsumer<byte[], byte[]> consumer = consumer()) {
            return consumer.endOffsets(consumer.partitionsFor(topic).stream()
                    .map(p -> new TopicPartition(topic, p.partition())).collect(Collectors.toList()))
                    .entrySet().stream().collect(Collectors.toMap(e -> e.getKey().partition(), Map.Entry::getValue));
        }
    }

    private static KafkaConsumer<byte[], byte[]> consumer() {
        Map<String, Object> config = new HashMap<>();
        config.put("bootstrap.servers", DesignFixture.BROKER);
        config.put("isolation.level", "read_committed");
        config.put("key.deserializer", "org.apache.kafka.common.serialization.ByteArrayDeserializer");
        config.put("value.deserializer", "org.apache.kafka.common.serialization.ByteArrayDeserializer");
        return new KafkaConsumer<>(config);
    }
}
