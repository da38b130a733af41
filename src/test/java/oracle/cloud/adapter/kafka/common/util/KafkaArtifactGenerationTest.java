/*
 * Drives the design-time host from start to finish. It writes endpoint properties, runs the design
 * command into an output folder, and reads back the generated operation, runtime and connection
 * properties and the wrapper schemas. The Produce, Consume and Receive cases check which fields
 * land in which property and which runtime connection factory each plugin ID selects. A last case
 * runs the summary page directly to show that the BYTE message type turns content and key into
 * base64Binary while declared headers stay strings. The helpers share the temp folder, so design
 * must run before read or assertWrapper.
 */
package oracle.cloud.adapter.kafka.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.validation.SchemaFactory;

import host.DesignHost;
import host.HostPluginContext;
import oracle.cloud.adapter.kafka.common.DesignFixture;
import oracle.cloud.adapter.kafka.common.pages.KafkaSummaryPage;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaCollection;
import oracle.tip.adapter.fw.security.CredentialStoreFrameworkWrapperImpl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class KafkaArtifactGenerationTest {

    /**
     * Namespace of the shared message types, used to find MessageInCollection in the schema
     * collection the summary page leaves in the context.
     */
    private static final String TYPES = "http://xmlns.oracle.com/cloud/adapter/kafka/types";

    /**
     * A fresh folder per test: endpoint.properties sits at its root and every generated file is
     * under out.
     */
    @TempDir
    Path dir;

    // Runs the design command for the endpoint; the operation properties it wrote.
    private Properties design(Properties endpoint) throws Exception {
        // The endpoint is stored to a file first because the design host takes file paths, not a
        // Properties object.
        try (Writer out = Files.newBufferedWriter(dir.resolve("endpoint.properties"))) {
            endpoint.store(out, null);
        }
        // Output goes to out, and read resolves names against that same folder, so the two paths
        // must stay in step.
        DesignHost.run(dir.resolve("endpoint.properties").toString(), dir.resolve("out").toString());
        return read("operation.properties");
    }

    /**
     * Loads one generated properties file from out; a missing file fails with the reader's
     * NoSuchFileException.
     */
    private Properties read(String file) throws Exception {
        Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(dir.resolve("out").resolve(file))) {
            properties.load(in);
        }
        return properties;
    }

    // The wrapper schema compiles with its imports, and declares the element around the reference.
    private void assertWrapper(String operation, String element, String reference) throws Exception {
        Path wrapper = dir.resolve("out/schemas/" + operation + "Wrapper.xsd");
        // The standard schema factory fails on any import it cannot resolve, so compiling here is
        // the import check; the compiled result is discarded.
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(wrapper.toFile());
        // Whitespace runs are collapsed to single spaces first so the regex, whose dot does not
        // match line breaks, can span the whole file. The named element must come before the ref
        // it wraps, and the element name serves as the failure message.
        assertTrue(Files.readString(wrapper).replaceAll("\\s+", " ")
                .matches(".*<xsd:element name=\"" + element + "\">.*<xsd:element ref=\"ns0:" + reference + "\"/>.*"), element);
    }

    @Test
    void produceWritesTopicPartitionTransactionalAndElementsWithApacheKafkasFactoryAndNoCredentials() throws Exception {
        // Two partitions, so the chosen partition 1 exists.
        String topic = DesignFixture.createTopic(2);
        // Besides credentials and partition 1, the headers are traceId with text after a colon,
        // and source, and the advanced options are opened.
        Properties endpoint = DesignFixture.endpoint("apachekafka", false, "connection.username", "alice", "connection.password", "secret",
                "field.Operation", "Produce", "field.Topic", topic, "field.Partition", "1", "field.PayloadConfirmation", "No",
                "field.HeadersConfirmation", "Yes", "field.Headers", "traceId:Trace id,source", "field.AdvancedOptions", "open");
        Properties operation = design(endpoint);
        // The single chosen partition is written in the same bracket form that parseTopicMetadata
        // reads.
        assertEquals("[TopicName=" + topic + ",Partitions={1}]", operation.getProperty("TopicMetadata"));
        // With advanced options open and no transactional field given, the property comes out true
        // and MessageType defaults to STRING.
        assertEquals("true", operation.getProperty("TransactionalProducer"));
        assertEquals("STRING", operation.getProperty("MessageType"));
        assertEquals("Produce", operation.getProperty("RequestElement"));
        // The request namespace carries the plugin ID and the endpoint name with a REQUEST suffix.
        assertEquals("http://xmlns.oracle.com/cloud/adapter/apachekafka/TestEndpoint_REQUEST/types", operation.getProperty("RequestElementNS"));
        // ConnectionId holds the connection ID after getFormattedLocationName, not the raw value.
        assertEquals(KafkaAdapterUtil.getFormattedLocationName(endpoint.getProperty("connectionID")), operation.getProperty("ConnectionId"));
        assertEquals("oracle.cloud.connector.kafka.apache.ApacheKafkaConnectionFactory", read("runtime.properties").getProperty("runtimeConnectionFactory"));
        Properties connection = read("connection.properties");
        assertEquals("apachekafka", connection.getProperty("cloudAdapterName"));
        // Username and password must not appear as plain properties; the password is read back
        // instead from the credential store, using the csfMap and csfkey the file names.
        assertFalse(connection.containsKey("password") || connection.containsKey("username"));
        assertEquals("secret", new CredentialStoreFrameworkWrapperImpl()
                .getCSFCredentials(connection.getProperty("csfMap"), connection.getProperty("csfkey")).get("password"));
        // Produce wraps MessageInCollection in an element named after the operation.
        assertWrapper("Produce", "Produce", "MessageInCollection");
        // Only the part before the colon becomes the header element, typed as a string.
        assertTrue(Files.readString(dir.resolve("out/schemas/schema0.xsd")).contains("<xsd:element name=\"traceId\" type=\"xsd:string\"/>"));
    }

    @Test
    void consumeWritesTheGroupStrategyAndRecordsAndAResponseElementWithOciStreamingsFactory() throws Exception {
        Properties operation = design(DesignFixture.endpoint("ocistreaming", false, "field.Operation", "Consume",
                "field.Topic", DesignFixture.createTopic(1), "field.GroupId", "readers", "field.Strategy", "READ_FROM_BEGINNING",
                "field.MaxRecords", "7", "field.PayloadConfirmation", "No"));
        // Consume passes the group, the strategy and the record limit through unchanged as
        // GroupId, ConsumeStrategy and MaxPollRecords.
        assertEquals("readers", operation.getProperty("GroupId"));
        assertEquals("READ_FROM_BEGINNING", operation.getProperty("ConsumeStrategy"));
        assertEquals("7", operation.getProperty("MaxPollRecords"));
        // Consume writes no TransactionalProducer property at all.
        assertNull(operation.getProperty("TransactionalProducer"));
        assertEquals("oracle.cloud.connector.ocistreaming.OCIStreamingConnectionFactory", read("runtime.properties").getProperty("runtimeConnectionFactory"));
        // Consume's wrapper is a response element around MessageOutCollection.
        assertWrapper("Consume", "ConsumeResponse", "MessageOutCollection");
    }

    @Test
    void receiveWritesThePollFrequencyInMillisecondsAndTheNumberOfJobs() throws Exception {
        // With the flag set to true and no Operation field, the runtime operation comes out as
        // Receive.
        Properties operation = design(DesignFixture.endpoint("apachekafka", true, "field.Topic", DesignFixture.createTopic(1),
                "field.GroupId", "listeners", "field.PollFrequency", "5", "field.PayloadConfirmation", "No"));
        // The poll frequency is entered in seconds and stored in milliseconds: 5 becomes 5000.
        assertEquals("5000", operation.getProperty("PollFrequency"));
        // NumberOfJobs is written as 1 with no field asking for it.
        assertEquals("1", operation.getProperty("NumberOfJobs"));
        assertEquals("Receive", read("runtime.properties").getProperty("operationName"));
        assertWrapper("Receive", "Receive", "MessageCollection");
    }

    @Test
    void byteMessagesGetBase64ContentAndKeyWhileHeadersStayStrings() throws Exception {
        // Both types run through the same page, so the type of content and key is the only
        // difference expected.
        for (String type : new String[] { "STRING", "BYTE" }) {
            HostPluginContext context = DesignFixture.context("apachekafka", false, "context.OPERATION", "Produce",
                    "context.MessageType", type, "context.Headers", "traceId");
            // Validating with null arguments is enough for the page to put the generated schema
            // collection into the context.
            new KafkaSummaryPage(context).validatePage(null, null);
            Element collection = ((SchemaCollection) context.getContextObject("schemaCollection"))
                    .findElement(new QName(TYPES, "MessageInCollection")).getDOMElement();
            String expected = "BYTE".equals(type) ? "xsd:base64Binary" : "xsd:string";
            assertEquals(expected, typeOf(collection, "content"));
            assertEquals(expected, typeOf(collection, "key"));
            // Header elements stay strings whatever the message type.
            assertEquals("xsd:string", typeOf(collection, "traceId"));
        }
    }

    // The type of the declaration with that name below the element.
    private static String typeOf(Element parent, String name) {
        // getElementsByTagName matches the qualified name literally, so only declarations written
        // with the xsd prefix are found, at any depth; the first one with the name wins.
        NodeList declarations = parent.getElementsByTagName("xsd:element");
        for (int i = 0; i < declarations.getLength(); i++) {
            if (name.equals(((Element) declarations.item(i)).getAttribute("name"))) {
                return ((Element) declarations.item(i)).getAttribute("type");
            }
        }
        // Null when no declaration has that name, which makes the caller's assertEquals report
        // null.
        return null;
    }
}
