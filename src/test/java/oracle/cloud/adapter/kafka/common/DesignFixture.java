package oracle.cloud.adapter.kafka.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import host.DesignHost;
import host.HostPluginContext;
import oracle.cloud.adapter.kafka.common.pages.KafkaMessageStructurePage;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.FileBrowserObject;
import oracle.tip.tools.presentation.uiobjects.sdk.ISelectObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIObject;

import org.apache.kafka.clients.admin.Admin;
import org.apache.kafka.clients.admin.NewTopic;

/** The design-time context of an endpoint on the local broker, and topics of its own to browse. */
public class DesignFixture {

    public static final String BROKER = System.getProperty("kafka.bootstrap", "127.0.0.1:9092");

    /** Endpoint properties for the host's design command: plug-in, direction, connection, then key=value pairs. */
    public static Properties endpoint(String plugin, boolean inbound, String... keyValues) {
        Properties endpoint = new Properties();
        endpoint.setProperty("plugin", plugin);
        endpoint.setProperty("endpoint", "TestEndpoint");
        endpoint.setProperty("connectionID", "conn-" + UUID.randomUUID());
        endpoint.setProperty("inbound", String.valueOf(inbound));
        endpoint.setProperty("connection.connectionUrl", BROKER);
        endpoint.setProperty("connection.securityPolicy", "NONE");
        for (int i = 0; i < keyValues.length; i += 2) {
            endpoint.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return endpoint;
    }

    public static HostPluginContext context(String plugin, boolean inbound, String... keyValues) throws Exception {
        return DesignHost.open(endpoint(plugin, inbound, keyValues));
    }

    /** A new topic with a unique name and the given number of partitions. */
    public static String createTopic(int partitions) throws Exception {
        String name = "design-test-" + UUID.randomUUID();
        try (Admin admin = Admin.create(Map.of("bootstrap.servers", BROKER))) {
            admin.createTopics(List.of(new NewTopic(name, partitions, (short) 1))).all().get();
        }
        return name;
    }

    /**
     * The Message Structure page's fields after the payload type is chosen and the file uploaded,
     * each change followed by the page's change event, as the wizard fires them.
     */
    public static LinkedList<EditField> upload(KafkaMessageStructurePage page, String payloadType, Path file) throws Exception {
        LinkedList<EditField> fields = page.getPageEditFields();
        ((ISelectObject) object(fields, "PayloadType")).setSelectedValue(payloadType);
        fields = page.getUpdatedEditPages(new LinkedHashMap<>(), fields, "PayloadType").getEditFields();
        FileBrowserObject browser = (FileBrowserObject) object(fields, "PayloadFile");
        browser.setValue(Files.readAllBytes(file));
        browser.setFileName(file.getFileName().toString());
        return page.getUpdatedEditPages(new LinkedHashMap<>(), fields, "PayloadFile").getEditFields();
    }

    public static UIObject object(List<EditField> fields, String name) {
        return EditField.getObjectMap(fields.toArray(new EditField[0])).get(name);
    }
}
