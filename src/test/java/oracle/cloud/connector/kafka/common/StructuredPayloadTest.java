/*
 * Checks four kinds of payload description end to end: a zip of XSDs, a sample XML, a sample JSON
 * and an Avro schema. Each of those tests names the file in the answers built by payload, designs
 * a Produce endpoint with RuntimeFixture.design, produces one message with invoke, and reads the
 * raw record back with records to check the wire format. It then designs a Consume endpoint (for
 * JSON also an inbound receiver) on the same fresh topic and checks the XML it returns. Two more
 * tests drive KafkaMessageStructurePage directly: one checks the error text for files the page
 * refuses, the other that switching PayloadType clears the earlier upload.
 */
package oracle.cloud.connector.kafka.common;

import static java.nio.charset.StandardCharsets.UTF_8;
import static oracle.cloud.adapter.kafka.common.DesignFixture.createTopic;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.design;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.invoke;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.messageIn;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.messages;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.parse;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.receiver;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.records;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.requestDetails;
import static oracle.cloud.connector.kafka.common.RuntimeFixture.send;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.fasterxml.jackson.databind.ObjectMapper;

import host.HostInvocationContext;
import host.HostPluginContext;
import oracle.cloud.adapter.kafka.common.DesignFixture;
import oracle.cloud.adapter.kafka.common.pages.KafkaMessageStructurePage;
import oracle.cloud.connector.impl.poll.BasePollingMessageReceiver;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.ISelectObject;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.io.DecoderFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * Structured payloads, each uploaded on the Message Structure page and run by the endpoints designed
 * with it: an XSD (a .zip of XSDs), a sample XML, a sample JSON and an Avro schema.
 */
class StructuredPayloadTest {

    /**
     * A per-test folder for the sample files, the zip and the design artifacts.
     */
    @TempDir
    Path tmp;

    @Test
    void aZipOfSchemasOffersQualifiedNamesAndTheChosenElementGoesOutAsXmlAndComesBack() throws Exception {
        // shipment.xsd imports types/item.xsd by a relative path, so the upload has to resolve a
        // location inside the zip.
        Path zip = tmp.resolve("shipments.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            // elementFormDefault is qualified, so line, declared locally here, is in
            // urn:shipments, while Item's name and quantity are in urn:items.
            entry(out, "shipment.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:i='urn:items'"
                    + " targetNamespace='urn:shipments' elementFormDefault='qualified'>"
                    + "<xs:import namespace='urn:items' schemaLocation='types/item.xsd'/><xs:element name='shipment'>"
                    + "<xs:complexType><xs:sequence><xs:element name='line' type='i:Item' maxOccurs='unbounded'/>"
                    + "</xs:sequence></xs:complexType></xs:element></xs:schema>");
            entry(out, "types/item.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:i='urn:items'"
                    + " targetNamespace='urn:items' elementFormDefault='qualified'><xs:complexType name='Item'><xs:sequence>"
                    + "<xs:element name='name' type='xs:string'/><xs:element name='quantity' type='xs:int'/></xs:sequence>"
                    + "</xs:complexType><xs:element name='item' type='i:Item'/></xs:schema>");
        }
        // Only the two global elements are offered, in this order; the named complex type Item is
        // not.
        assertArrayEquals(new String[] { "{urn:shipments}shipment", "{urn:items}item" }, ((ISelectObject) DesignFixture.object(
                DesignFixture.upload(new KafkaMessageStructurePage(DesignFixture.context("apachekafka", false)), "XSD", zip), "PayloadElementsName")).getValues());

        String topic = createTopic(1);
        // Picks the shipment element by the qualified name the page offered above.
        File produce = design(tmp, "apachekafka", false, payload("Produce", topic, "XSD", zip, "PayloadElementsName", "{urn:shipments}shipment"));
        // the artifacts carry the imported schema, where the import's schemaLocation points
        for (File xsd : new File(produce, "schemas").listFiles()) {
            Matcher location = Pattern.compile("schemaLocation=\"([^\"]+)\"").matcher(Files.readString(xsd.toPath()));
            while (location.find()) {
                // Each schemaLocation is resolved against the folder of the file that holds it, so
                // types/item.xsd must sit in a types subfolder; the matched attribute is the
                // failure message.
                assertTrue(new File(xsd.getParentFile(), location.group(1)).isFile(), location.group());
            }
        }
        // The default namespace puts shipment and line in urn:shipments, and the i prefix puts
        // name and quantity in urn:items, matching the two schemas.
        invoke(produce, messageIn("<request-wrapper><shipment xmlns='urn:shipments' xmlns:i='urn:items'><line><i:name>mug</i:name>"
                + "<i:quantity>2</i:quantity></line></shipment></request-wrapper>"));
        // The topic is fresh and holds only this record, so get(0) is the produced one; its root
        // must be the chosen element, not request-wrapper.
        Element sent = parse(new String(records(topic).get(0).value(), UTF_8));
        assertEquals("{urn:shipments}shipment", "{" + sent.getNamespaceURI() + "}" + sent.getLocalName());

        File consume = design(tmp, "apachekafka", false, payload("Consume", topic, "XSD", zip, "PayloadElementsName", "{urn:shipments}shipment"));
        // getTextContent joins all descendant text, so mug and 2 give mug2.
        Element shipment = content(invoke(consume, requestDetails("")), "urn:shipments", "shipment");
        assertEquals("mug2", shipment.getTextContent());
    }

    @Test
    void aSampleXmlBecomesAnElementOfTheEndpointWhoseXmlGoesOutAndComesBack() throws Exception {
        Path sample = write("order.xml", "<order xmlns='urn:orders'><id>7</id><item>a</item><item>b</item></order>");
        String topic = createTopic(1);
        // The endpoint is named here because an element made from a sample takes its namespace
        // from the endpoint name; Consume reuses the name so both sides share the namespace.
        String endpoint = "Xml" + UUID.randomUUID().toString().substring(0, 8);
        File produce = design(tmp, endpoint, "apachekafka", false, payload("Produce", topic, "XML", sample));
        String ns = new HostInvocationContext(produce).getCloudOperationProperties().get("PayloadElementNS");
        // The sample's own urn:orders is not kept: the namespace is built from the plugin and the
        // endpoint name.
        assertEquals("http://xmlns.oracle.com/cloud/adapter/apachekafka/" + endpoint + "/types", ns);

        // The payload element is content in that namespace, and its children inherit it as the
        // default; one item instead of the sample's two is accepted.
        invoke(produce, messageIn("<request-wrapper><content xmlns='" + ns + "'><id>8</id><item>c</item></content></request-wrapper>"));
        Element sent = parse(new String(records(topic).get(0).value(), UTF_8));
        assertEquals("8c", sent.getTextContent());

        File consume = design(tmp, endpoint, "apachekafka", false, payload("Consume", topic, "XML", sample));
        assertEquals("8c", content(invoke(consume, requestDetails("")), ns, "content").getTextContent());
    }

    @Test
    void aSampleJsonMakesJsonWithNumbersBooleansAndArraysThatConsumeAndReceiveTurnBackIntoXml() throws Exception {
        // The sample has an integer, a decimal, a boolean, an array of strings and an array of
        // objects, which set the JSON types used on output.
        Path sample = write("order.json", "{\"id\":1,\"price\":2.5,\"paid\":true,\"tags\":[\"a\",\"b\"],\"lines\":[{\"sku\":\"x\",\"qty\":1}]}");
        String topic = createTopic(1);
        File produce = design(tmp, "apachekafka", false, payload("Produce", topic, "JSON", sample));
        String ns = new HostInvocationContext(produce).getCloudOperationProperties().get("PayloadElementNS");
        invoke(produce, messageIn("<request-wrapper><content xmlns='" + ns + "'><id>8</id><price>9.5</price><paid>false</paid>"
                + "<tags>c</tags><lines><sku>y</sku><qty>3</qty></lines></content></request-wrapper>"));
        String json = "{\"id\":8,\"price\":9.5,\"paid\":false,\"tags\":[\"c\"],\"lines\":[{\"sku\":\"y\",\"qty\":3}]}";
        ObjectMapper mapper = new ObjectMapper();
        // Compared as Jackson trees, so key order and spacing do not matter; a single tags or
        // lines element must still go out as a one-item array, and 8, 9.5 and false as number and
        // boolean.
        assertEquals(mapper.readTree(json), mapper.readTree(records(topic).get(0).value()));

        File consume = design(tmp, "apachekafka", false, payload("Consume", topic, "JSON", sample));
        // A null namespace matches any; 8, 9.5, false, c, y and 3 joined give 89.5falsecy3.
        assertEquals("89.5falsecy3", content(invoke(consume, requestDetails("")), null, "content").getTextContent());

        // payload with a null operation leaves out Operation for the inbound endpoint;
        // PollFrequency is added as an extra answer.
        BasePollingMessageReceiver receiver = receiver(design(tmp, "apachekafka", true, payload(null, topic, "JSON", sample, "PollFrequency", "1")));
        // The first poll must deliver nothing, although the record produced above is already on
        // the topic; only the record sent next is expected.
        assertNull(receiver.poll());
        // Null partition and key let the producer choose; id becomes 9 so the delivered message
        // differs from the produced one, giving 99.5falsecy3.
        send(topic, new Object[] { null, null, json.replace("\"id\":8", "\"id\":9") });
        assertEquals("99.5falsecy3", content((Element) receiver.poll().getMessagePayload(), null, "content").getTextContent());
    }

    @Test
    void anAvroSchemaMakesByteMessagesOfAvroBinaryThatPlainAvroDecodesAndConsumeTurnsBackIntoXml() throws Exception {
        String avsc = "{\"type\":\"record\",\"name\":\"Order\",\"fields\":[{\"name\":\"id\",\"type\":\"int\"},"
                + "{\"name\":\"price\",\"type\":\"double\"},{\"name\":\"paid\",\"type\":\"boolean\"},"
                + "{\"name\":\"tags\",\"type\":{\"type\":\"array\",\"items\":\"string\"}}]}";
        Path schema = write("order.avsc", avsc);
        String topic = createTopic(1);
        File produce = design(tmp, "apachekafka", false, payload("Produce", topic, "AVSC", schema));
        HostInvocationContext context = new HostInvocationContext(produce);
        // An Avro schema makes the operation's MessageType BYTE.
        assertEquals("BYTE", context.getCloudOperationProperties().get("MessageType"));
        String ns = context.getCloudOperationProperties().get("PayloadElementNS");
        invoke(produce, messageIn("<request-wrapper><content xmlns='" + ns + "'><id>8</id><price>9.5</price><paid>true</paid>"
                + "<tags>c</tags><tags>d</tags></content></request-wrapper>"));
        // A plain binary decoder with the same schema reads the record value directly, so nothing
        // may be written in front of the Avro bytes.
        Object decoded = new GenericDatumReader<>(new Schema.Parser().parse(avsc))
                .read(null, DecoderFactory.get().binaryDecoder(records(topic).get(0).value(), null));
        // Two tags elements become a two-item array in the decoded record's printed form.
        assertEquals("{\"id\": 8, \"price\": 9.5, \"paid\": true, \"tags\": [\"c\", \"d\"]}", decoded.toString());

        File consume = design(tmp, "apachekafka", false, payload("Consume", topic, "AVSC", schema));
        // 8, 9.5, true, c and d joined give 89.5truecd.
        assertEquals("89.5truecd", content(invoke(consume, requestDetails("")), null, "content").getTextContent());
    }

    @Test
    void samplesAndSchemasTheConvertersCannotUseAreRefusedWithThePagesError() throws Exception {
        // Each row holds the payload type, the file name, its content and the expected text after
        // the first line of the error.
        String[][] refusals = {
                { "XML", "two.xml", "<order xmlns='urn:a'><id xmlns='urn:b'>1</id></order>",
                        "Multiple namespaces found in xml document. Please remove the namespace \"urn:b\" from element \"id\"" },
                { "XML", "schema.xml", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'/>", "Provided XML is a schema file." },
                { "JSON", "bad.json", "{\"id\":", "Malformed JSON sample: Unexpected end-of-input" },
                { "AVSC", "bad.avsc", "{\"type\":\"record\",\"name\":\"X\"}", "Unable to parse Avro Schema. Please provide a valid"
                        + " Avro Schema document (AVSC). Error details:Record has no fields" } };
        for (String[] refusal : refusals) {
            Path file = write(refusal[1], refusal[2]);
            CloudAdapterException e = assertThrows(CloudAdapterException.class,
                    () -> DesignFixture.upload(new KafkaMessageStructurePage(DesignFixture.context("apachekafka", false)), refusal[0], file));
            // startsWith leaves room for more detail after the expected text; the whole message is
            // shown when the check fails.
            assertTrue(e.getMessage().startsWith("The message structure could not be used.\n" + refusal[3]), e.getMessage());
        }
    }

    @Test
    void choosingAnotherPayloadTypeDropsTheFileUploadedForTheFormerOne() throws Exception {
        HostPluginContext context = DesignFixture.context("apachekafka", false);
        KafkaMessageStructurePage page = new KafkaMessageStructurePage(context);
        LinkedList<EditField> fields = DesignFixture.upload(page, "XML", write("order.xml", "<order xmlns='urn:orders'><id>7</id></order>"));
        // Stores the XML upload in the context first, so the switch below has something to clear.
        page.updateBackEndModel(new LinkedHashMap<>(), fields);
        ((ISelectObject) DesignFixture.object(fields, "PayloadType")).setSelectedValue("JSON");
        // Rebuilds the page's fields with PayloadType as the changed field, then writes them back,
        // which must reset FileUploaded to false and drop PayloadElementName.
        page.updateBackEndModel(new LinkedHashMap<>(), page.getUpdatedEditPages(new LinkedHashMap<>(), fields, "PayloadType").getEditFields());
        assertEquals(false, context.getContextObject("FileUploaded"));
        assertNull(context.getContextObject("PayloadElementName"));
    }

    // The design answers for an endpoint of the operation (none for Receive) whose payload the file describes.
    static String[] payload(String operation, String topic, String type, Path file, String... more) {
        // PayloadConfirmation Yes with HeadersConfirmation No, so each design takes only the
        // payload answers.
        List<String> fields = new ArrayList<>(List.of("Topic", topic, "PayloadConfirmation", "Yes", "HeadersConfirmation", "No",
                "PayloadType", type, "PayloadFile", file.toString()));
        // A null operation stands for an inbound Receive endpoint, which gets no Operation answer.
        if (operation != null) {
            fields.addAll(List.of("Operation", operation));
        }
        // Consume reads from the beginning so it finds the record produced before its endpoint was
        // designed.
        if ("Consume".equals(operation)) {
            fields.addAll(List.of("Strategy", "READ_FROM_BEGINNING"));
        }
        // Extra answers go last, so in design they replace any earlier pair with the same name.
        fields.addAll(Arrays.asList(more));
        return fields.toArray(new String[0]);
    }

    // The payload element in the first message's request-wrapper (in any namespace when ns is null).
    static Element content(Element response, String ns, String localName) {
        // Only the first Message is looked at; a null ns becomes the wildcard *, and when no
        // element matches, item(0) returns null.
        return (Element) messages(response).get(0).getElementsByTagNameNS(ns == null ? "*" : ns, localName).item(0);
    }

    Path write(String name, String text) throws Exception {
        // Writes UTF-8 text and replaces any file of the same name from earlier in the test.
        return Files.writeString(tmp.resolve(name), text);
    }

    /**
     * A name with slashes, such as types/item.xsd, puts the entry in a subfolder of the zip.
     */
    static void entry(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(UTF_8));
        zip.closeEntry();
    }
}
