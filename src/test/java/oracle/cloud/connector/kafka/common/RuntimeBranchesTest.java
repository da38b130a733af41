/*
 * Covers branches the runtime jobs rest on. It tests the opaque string and byte translators built
 * on the bundled Consume schema, the per-message and per-collection status when some records fail
 * XSD translation, and the error an unreachable broker produces. The schema helpers copy
 * schema/ConsumeSchema.xsd from the classpath into the temp folder, compile it, and find the
 * content element under request-wrapper in a message of MessageOutCollection.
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
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import oracle.cloud.connector.api.CloudInvocationException;
import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDElement;
import oracle.xml.parser.v2.XMLDocument;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;

/** The branches the runtime jobs rest on: opaque translation, per-message status, unreachable broker. */
class RuntimeBranchesTest {

    @TempDir
    Path tmp;

    @Test
    void opaqueStringIsTextOrCdataAndWrittenAsCdata() throws Exception {
        XMLSchema schema = schema();
        // Built with a null type, so the content is treated as opaque text.
        StringMessageTranslator translator = new StringMessageTranslator(schema, null, content(schema), null);
        XMLDocument doc = new XMLDocument();
        Element element = doc.createElementNS(TYPES_NS, "content");

        // A text node passes through unchanged, markup characters included.
        assertEquals("plain <text>", translator.transformValueToNative(doc.createTextNode("plain <text>"), false));
        // Keys accept a CDATA section as well as plain text.
        assertEquals("in cdata", translator.transformKeyToNative(doc.createCDATASection("in cdata"), false));
        // An element node is not read as opaque text and yields null.
        assertNull(translator.transformValueToNative(element, false), "an element is not opaque text");

        // Writing back puts the string into a CDATA section, so "<" needs no escaping.
        translator.transformValueFromNative("a < b", element, false);
        assertEquals("a < b", ((CDATASection) element.getFirstChild()).getData());
    }

    @Test
    void opaqueBytesAreBase64TextBothWays() throws Exception {
        XMLSchema schema = schema();
        ByteMessageTranslator translator = new ByteMessageTranslator(schema, null, content(schema), null);
        XMLDocument doc = new XMLDocument();
        Element element = doc.createElementNS(TYPES_NS, "content");
        byte[] bytes = { 0, 1, 2, (byte) 0xff };

        // A newline inside the base64 text is tolerated, as the key case without one gives the
        // same four bytes.
        assertArrayEquals(bytes, translator.transformValueToNative(doc.createTextNode("AAEC\n/w=="), false));
        assertArrayEquals(bytes, translator.transformKeyToNative(doc.createCDATASection("AAEC/w=="), false));
        translator.transformValueFromNative(bytes, element, false);
        // The base64 text written out has no line break.
        assertEquals("AAEC/w==", element.getTextContent());
    }

    @Test
    void aRecordThatFailsTranslationIsRejectedAndTheCollectionPartialOrFailed() throws Exception {
        String topic = createTopic(1);
        Path xsd = tmp.resolve("order.xsd");
        // A minimal schema whose root Order holds one string id in namespace urn:order.
        Files.writeString(xsd, "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:order'"
                + " elementFormDefault='qualified'><xs:element name='Order'><xs:complexType><xs:sequence>"
                + "<xs:element name='id' type='xs:string'/></xs:sequence></xs:complexType></xs:element></xs:schema>");
        // PayloadType XSD with the file above makes each record's content parse as an Order.
        File dir = design(tmp, "apachekafka", false, "Operation", "Consume", "Topic", topic, "Strategy", "READ_FROM_BEGINNING",
                "PayloadConfirmation", "Yes", "PayloadType", "XSD", "PayloadFile", xsd.toString(), "HeadersConfirmation", "No");
        // One valid Order and one record that is not XML at all.
        send(topic, new Object[] { null, "good", "<Order xmlns='urn:order'><id>7</id></Order>" },
                new Object[] { null, "bad", "not xml" });

        Element partial = invoke(dir, requestDetails(""));
        // One success and one failure give PARTIAL.
        assertEquals("PARTIAL", status(partial));
        List<Element> messages = messages(partial);
        assertEquals(List.of("SUCCESS", "REJECTED"), messages.stream().map(m -> text(m, "status")).collect(Collectors.toList()));
        assertEquals("7", messages.get(0).getElementsByTagNameNS("urn:order", "id").item(0).getTextContent());
        // The rejected message carries the code TE001.
        assertEquals("TE001", text(messages.get(1), "code"));

        send(topic, new Object[] { null, "bad", "still not xml" });
        // This call sees only the new bad record, and with no message succeeding the collection is
        // FAILED.
        Element failed = invoke(dir, requestDetails(""));
        assertEquals("FAILED", status(failed));
        assertEquals("REJECTED", text(messages(failed).get(0), "status"));
    }

    @Test
    void aBrokerThatCannotBeReachedComesBackAsTheEndpointsError() throws Exception {
        String topic = createTopic(1);
        File dir = design(tmp, "ocistreaming", false, "Operation", "Produce", "Topic", topic,
                "PayloadConfirmation", "No", "HeadersConfirmation", "No");
        Path connection = dir.toPath().resolve("connection.properties");
        // Points the connection at a host that cannot resolve. The doubled backslashes leave one
        // backslash before the colon, which escapes it in properties syntax.
        Files.writeString(connection, Files.readString(connection).replaceAll("connectionUrl=.*", "connectionUrl=broker.invalid\\\\:9092"));

        // The call must fail with CloudInvocationException within 30 seconds rather than hang.
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> assertThrows(CloudInvocationException.class,
                () -> invoke(dir, RuntimeFixture.messageIn("<request-wrapper><content>x</content></request-wrapper>"))));
    }

    /**
     * Status attribute of the response's MessageOutCollection, namespaced like the element.
     */
    static String status(Element response) {
        return ((Element) response.getElementsByTagNameNS(TYPES_NS, "MessageOutCollection").item(0)).getAttributeNS(TYPES_NS, "status");
    }

    // The bundled Consume schema, compiled.
    XMLSchema schema() throws Exception {
        // createDirectories accepts an existing folder, but the copy below fails if the file is
        // already there, so schema() may run only once per test.
        Path dir = Files.createDirectories(tmp.resolve("schemas"));
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("schema/ConsumeSchema.xsd")) {
            Files.copy(in, dir.resolve("ConsumeSchema.xsd"));
        }
        return XMLSchema.load(dir.toFile());
    }

    // Message/request-wrapper/content of MessageOutCollection.
    static XSDElement content(XMLSchema schema) throws Exception {
        // The first child of MessageOutCollection is the message element.
        XSDElement message = (XSDElement) schema.getElement(TYPES_NS, "MessageOutCollection").getChildElements()[0];
        // Searches the message's children for request-wrapper and returns its first child, the
        // content; returns null when there is no request-wrapper.
        for (Object child : message.getChildElements()) {
            if ("request-wrapper".equals(((XSDElement) child).getName())) {
                return (XSDElement) ((XSDElement) child).getChildElements()[0];
            }
        }
        return null;
    }
}
