/*
 * Exercises the JSON payload path. A sample document becomes a schema through getGeneratedSchema,
 * the schema is compiled, and a StringMessageTranslator of type JSON is built on its content
 * element. Info logs are captured in infos, so the tests can see when a payload's shape differs
 * from the sample. The cases cover an array sample, an object sample that cannot take an array,
 * and an empty object sample under which content is plain text.
 */
package oracle.cloud.connector.kafka.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.cloud.adapter.kafka.common.util.KafkaAdapterUtil;
import oracle.cloud.connector.api.CloudAdapterLoggingService;
import oracle.tip.pc.services.translation.framework.TranslationException;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.service.ServiceRegistry;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.CloudApplicationModelImpl;
import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.v2.XMLDocument;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** The JSON payload branches: schemas generated from samples, and the runtime translator built on them. */
class PayloadConversionTest {

    /**
     * Namespace of the generated schema for plug-in apachekafka and reference Ref1; it must match
     * the context below for getElement to find content.
     */
    static final String NS = "http://xmlns.oracle.com/cloud/adapter/apachekafka/Ref1/types";

    /**
     * Messages passed to logInfo, in order; JUnit creates a new instance for each test, so each
     * test starts with an empty list.
     */
    final List<String> infos = new ArrayList<>();

    @TempDir
    Path dir;

    @Test
    void topLevelJsonArrayIsLoggedThenDecodedAgainstTheSampleSchema() throws Exception {
        // A sample that is itself a one-item array.
        StringMessageTranslator arrays = jsonTranslator("[{\"id\":1}]");
        Element wrapper = wrapper();
        // A two-item array differs from the one-item sample, so one info line reports that it
        // doesn't match, yet the conversion still goes ahead.
        arrays.transformValueFromNative("[{\"id\":1},{\"id\":2}]", wrapper, true);
        assertTrue(infos.get(0).contains("doesn't match"), infos.toString());
        // Converting back from the wrapper's first child restores the exact JSON text, so both
        // items survive the round trip.
        assertEquals("[{\"id\":1},{\"id\":2}]", arrays.transformValueToNative(wrapper.getFirstChild(), true));

        StringMessageTranslator objects = jsonTranslator("{\"id\":1}");
        // An object sample cannot take an array, so this conversion throws TranslationException.
        assertThrows(TranslationException.class, () -> objects.transformValueFromNative("[{\"id\":1}]", wrapper(), true));
        // The failed conversion also logs one info line, making two in all.
        assertEquals(2, infos.size());
    }

    @Test
    void emptySampleBecomesTextAndShortQuotedLiteralsAreUnwrapped() throws Exception {
        StringMessageTranslator text = jsonTranslator("{}");
        // With an empty object as the sample, content is treated as text: "{}" and an empty string
        // pass through unchanged, an already quoted "" stays as it is, and plain abc comes back as
        // the quoted literal "abc".
        assertEquals("{}", text.transformValueToNative(content("{}"), true));
        assertEquals("", text.transformValueToNative(content(""), true));
        assertEquals("\"\"", text.transformValueToNative(content("\"\""), true));
        assertEquals("\"abc\"", text.transformValueToNative(content("abc"), true));
    }

    // The JSON translator the runtime builds for the content element of the schema generated from the sample.
    StringMessageTranslator jsonTranslator(String sample) throws Exception {
        // A fresh folder per call, so two translators in one test never share schema files.
        Path schemas = Files.createTempDirectory(dir, "schemas");
        // The sample bytes use the platform default charset, and content names the generated root
        // element.
        Files.write(schemas.resolve("content.xsd"), KafkaAdapterUtil.getGeneratedSchema(sample.getBytes(), "content", context()));
        XMLSchema schema = XMLSchema.load(schemas.toFile());
        // Built on the generated content element with the JSON type; the second argument is null.
        StringMessageTranslator translator = new StringMessageTranslator(schema, null, schema.getElement(NS, "content"),
                MessageTranslator.Type.JSON);
        // Only logInfo records anything; the other levels are dropped.
        translator.setCloudAdapterLoggingService(new CloudAdapterLoggingService() {
            public void log(Level level, String message) {}
            public void logDebug(String message) {}
            public void logInfo(String message) { infos.add(message); }
            public void logError(String message) {}
            public void logError(String message, Throwable cause) {}
        });
        return translator;
    }

    /**
     * Each call makes a new document with a single root, so the converted output lands in an empty
     * parent.
     */
    static Element wrapper() {
        XMLDocument doc = new XMLDocument();
        return (Element) doc.appendChild(doc.createElementNS("urn:test", "request-wrapper"));
    }

    /**
     * A content element in NS under a fresh wrapper, holding the given text.
     */
    static Element content(String text) {
        Element wrapper = wrapper();
        Element content = (Element) wrapper.appendChild(wrapper.getOwnerDocument().createElementNS(NS, "content"));
        content.setTextContent(text);
        return content;
    }

    // Outbound design-time context of plug-in apachekafka, reference binding Ref1.
    static AdapterPluginContext context() {
        // Backing map for the context's get and set, so anything the generator stores can be read
        // back.
        Map<String, Object> objects = new HashMap<>();
        return new AdapterPluginContext() {
            public Object getContextObject(String key) { return objects.get(key); }
            public void setContextObject(String key, Object value) { objects.put(key, value); }
            public String getPluginID() { return "apachekafka"; }
            public String getReferenceBindingName() { return "Ref1"; }
            public String getNormalizedReferenceName() { return "Ref1"; }
            // Registry and application model are null; the schema generation here gets by without
            // them.
            public ServiceRegistry getServiceRegistry() { return null; }
            public CloudApplicationModelImpl getCloudApplicationModel() { return null; }
        };
    }
}
