// Stand-in for the host platform: plays the design-time platform (the wizard) for the plug-in.
package host;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import oracle.cloud.adapter.kafka.common.plugin.KafkaCloudApplicationAdapter;
import oracle.tip.adapter.fw.security.CredentialStoreFrameworkWrapperImpl;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterPageState;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.ide.adapters.cloud.api.connection.AbstractOnPremisesConnection;
import oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.connection.PingStatus;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.TransformationModelBuilder;
import oracle.tip.tools.ide.adapters.cloud.impl.plugin.AbstractCloudApplicationAdapter;
import oracle.tip.tools.presentation.uiobjects.sdk.CheckBoxObject;
import oracle.tip.tools.presentation.uiobjects.sdk.DynamicTableObject;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.FileBrowserObject;
import oracle.tip.tools.presentation.uiobjects.sdk.ICheckBoxObject;
import oracle.tip.tools.presentation.uiobjects.sdk.IGroupObject;
import oracle.tip.tools.presentation.uiobjects.sdk.ILabelObject;
import oracle.tip.tools.presentation.uiobjects.sdk.ILinkObject;
import oracle.tip.tools.presentation.uiobjects.sdk.IPopupDialog;
import oracle.tip.tools.presentation.uiobjects.sdk.ISelectObject;
import oracle.tip.tools.presentation.uiobjects.sdk.SpacerObject;
import oracle.tip.tools.presentation.uiobjects.sdk.TextAreaObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;
import oracle.tip.tools.presentation.uiobjects.sdk.UIObject;

/**
 * Runs the Kafka plug-in's design time from an endpoint properties file. open builds the plugin
 * context: it restores context.<key> choices, copies connection.<name> properties onto the
 * adapter's connection, adds Base64 store contents, and puts any credentials in the credential
 * store. run pings that connection and then walks each edit page in order, filling fields from
 * field.<name> answers and firing a change event after each changed field. It validates and saves
 * each page, then has the runtime metadata generator write the artifacts into the directory.
 * Progress goes to standard out. A failed ping, a page error or a failed validation stops the run
 * before any artifacts are generated.
 */
public class DesignHost {

    // The connection properties kept in the credential store; the stores are given as file paths.
    private static final List<String> CREDENTIALS = Arrays.asList("username", "password", "TRUSTSTORE", "KEYSTORE",
            "TRUSTSTOREPASSWORD", "KEYSTOREPASSWORD", "KEYPASSWORD");

    private final Map<String, String> answers = new TreeMap<>();
    private final Set<String> used = new HashSet<>();

    /**
     * design <endpoint.properties> <dir>: tests the connection, walks the plug-in's pages with the
     * answers of the file (field.<name>=<value>), then writes the runtime artifacts into dir.
     */
    public static void run(String endpointProperties, String dir) throws Exception {
        Properties endpoint = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get(endpointProperties))) {
            endpoint.load(in);
        }
        HostPluginContext context = open(endpoint);
        PingStatus ping = ((CloudConnection) context.getContextObject("CA_UI_connection")).ping();
        System.out.println("Test connection: " + (ping.isSuccess() ? "success" : "failed\n  " + ping.getMessage()));
        if (!ping.isSuccess()) {
            return;
        }
        DesignHost wizard = new DesignHost();
        endpoint.stringPropertyNames().stream().filter(name -> name.startsWith("field."))
                .forEach(name -> wizard.answers.put(name.substring(6), endpoint.getProperty(name)));
        AbstractCloudApplicationAdapter adapter = (AbstractCloudApplicationAdapter) context.getContextObject("applicationAdapter");
        LinkedHashMap<String, ICloudAdapterPage> pages = adapter.getEditPages();
        try {
            for (ICloudAdapterPage page : pages.values()) {
                if (!wizard.walk(page, pages)) {
                    return;
                }
            }
        } catch (CloudAdapterException e) {
            System.out.println("Page error: " + e.getMessage());
            return;
        }
        Set<String> unused = new HashSet<>(wizard.answers.keySet());
        unused.removeAll(wizard.used);
        if (!unused.isEmpty()) {
            System.out.println("\nAnswers no page asked for: " + unused);
        }
        adapter.getRuntimeMetadataGenerator().generate(new HostRuntimeGenerationContext(context.getPluginID()), new File(dir));
        System.out.println("\nArtifacts written to " + dir + ":");
        try (Stream<Path> files = Files.walk(Paths.get(dir))) {
            files.filter(Files::isRegularFile).sorted().forEach(f -> System.out.println("  " + Paths.get(dir).relativize(f)));
        }
    }

    /**
     * The plugin context of the endpoint, as the platform builds it: ids and modes, the restored
     * choices (context.<key>), the plug-in, and its connection holding the connection.<name>
     * properties; the credentials among them are also put in the credential store.
     */
    public static HostPluginContext open(Properties endpoint) throws Exception {
        String pluginId = endpoint.getProperty("plugin").toLowerCase();
        String connectionId = endpoint.getProperty("connectionID");
        HostPluginContext context = new HostPluginContext(pluginId, endpoint.getProperty("endpoint"));
        context.setContextObject("pluginID", pluginId);
        context.setContextObject("connectionID", connectionId);
        context.setContextObject("UIIsInbound", Boolean.valueOf(endpoint.getProperty("inbound", "false")));
        context.setContextObject("UIReEntrantMode", Boolean.valueOf(endpoint.getProperty("reentrant", "false")));
        context.setContextObject("_ui_ModelBuilder", new TransformationModelBuilder());
        for (String name : endpoint.stringPropertyNames()) {
            if (name.startsWith("context.")) {
                String value = endpoint.getProperty(name);
                context.setContextObject(name.substring(8), name.equals("context.Headers") ? rows(value) : value);
            }
        }
        KafkaCloudApplicationAdapter adapter = new KafkaCloudApplicationAdapter(context);
        AbstractOnPremisesConnection connection = (AbstractOnPremisesConnection) adapter.getConnection();
        Properties properties = connection.getConnectionProperties();
        Map<String, String> credentials = new HashMap<>();
        for (String name : endpoint.stringPropertyNames()) {
            if (name.startsWith("connection.")) {
                String key = name.substring(11);
                String value = endpoint.getProperty(name);
                properties.setProperty(key, value);
                if (key.endsWith("STORE")) {
                    // the store's content, which an agent is sent instead of its location
                    value = Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(value)));
                    properties.setProperty(key + "content", value);
                }
                if (CREDENTIALS.contains(key)) {
                    credentials.put(key, value);
                }
            }
        }
        properties.setProperty("csfMap", pluginId);
        properties.setProperty("csfkey", connectionId);
        if (!credentials.isEmpty()) {
            CredentialStoreFrameworkWrapperImpl.setCSFCredentials(pluginId, connectionId, credentials);
        }
        // The connectivity agent: a connection of the plug-in made there, in a context of its own.
        connection.setAgent(id -> (AbstractOnPremisesConnection) new KafkaCloudApplicationAdapter(
                new HostPluginContext(id, context.getReferenceBindingName())).getConnection());
        context.setContextObject("connectionProperties", properties.clone());
        context.setContextObject("applicationAdapter", adapter);
        context.setContextObject("CA_UI_connection", connection);
        return context;
    }

    /**
     * Shows the page, puts in the answers for its fields (a change event for each changed field,
     * following a child-page link), shows it again, then validates it and saves it to the model.
     * False when the page reports validation errors.
     */
    private boolean walk(ICloudAdapterPage page, LinkedHashMap<String, ICloudAdapterPage> pages) throws CloudAdapterException {
        if (page.isDisablePage()) {
            System.out.println("\n== " + page.getPageName() + ": disabled, skipped");
            return true;
        }
        LinkedList<EditField> fields = page.getPageEditFields();
        print(page, fields);
        Set<String> done = new HashSet<>();
        boolean changed = false;
        for (EditField field; (field = next(fields, done)) != null;) {
            done.add(field.getName());
            used.add(field.getName());
            String answer = answers.get(field.getName());
            if (field.isDisabled()) {
                System.out.println("  > " + field.getName() + " is disabled; the answer is left out");
            } else if (set(field.getObject(), answer)) {
                System.out.println("  > " + field.getName() + " := " + answer);
                changed = true;
                CloudAdapterPageState state = page.getUpdatedEditPages(pages, fields, field.getName());
                if (state != null && state.getEditFields() != null) {
                    fields = state.getEditFields();
                }
                if (state != null && state.isNavigateToChildPage()) {
                    if (!walk(page.getChildrenEditPages().get(state.getChildPageId()), pages)) {
                        return false;
                    }
                    System.out.println("\n== back to " + page.getPageName());
                }
            }
        }
        if (changed) {
            print(page, fields);
        }
        LinkedHashMap<String, UIError[]> errors = page.validatePage(pages, fields);
        if (errors != null && !errors.isEmpty()) {
            System.out.println("Validation failed on " + page.getPageName() + ":");
            errors.values().forEach(list -> Arrays.stream(list).forEach(e -> System.out.println("  ! " + e.getMessage())));
            return false;
        }
        page.updateBackEndModel(pages, fields);
        return true;
    }

    // The first field, in page order and inside groups and dialogs, that has an answer not yet given.
    private EditField next(List<EditField> fields, Set<String> done) {
        for (EditField field : fields) {
            UIObject object = field.getObject();
            EditField found = null;
            if (object instanceof IGroupObject) {
                found = next(((IGroupObject) object).getEditFields(), done);
            } else if (object instanceof IPopupDialog) {
                IPopupDialog dialog = (IPopupDialog) object;
                List<EditField> inDialog = new ArrayList<>(dialog.getEditFields());
                inDialog.add(dialog.getOkField());
                inDialog.add(dialog.getCancelField());
                found = next(inDialog, done);
            } else if (answers.containsKey(field.getName()) && !done.contains(field.getName())
                    && !(object instanceof ILabelObject) && !(object instanceof TextAreaObject && ((TextAreaObject) object).isReadOnly())) {
                found = field;
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Puts the answer into the UI object; true when that is a change (a click always is).
    private static boolean set(UIObject object, String answer) throws CloudAdapterException {
        if (object instanceof TextAreaObject) {
            TextAreaObject text = (TextAreaObject) object;
            boolean change = !answer.equals(text.getValue());
            text.setValue(answer);
            return change;
        } else if (object instanceof ISelectObject) {
            ISelectObject select = (ISelectObject) object;
            if (!Arrays.asList(select.getValues()).contains(answer)) {
                throw new CloudAdapterException("\"" + answer + "\" is not one of the choices " + Arrays.toString(select.getValues()));
            }
            boolean change = !answer.equals(select.getSelectedValue());
            select.setSelectedValue(answer);
            return change;
        } else if (object instanceof CheckBoxObject) {
            CheckBoxObject box = (CheckBoxObject) object;
            boolean change = box.ischecked() != Boolean.parseBoolean(answer);
            box.setChecked(Boolean.parseBoolean(answer));
            return change;
        } else if (object instanceof DynamicTableObject) {
            ((DynamicTableObject) object).setRows(rows(answer));
        } else if (object instanceof FileBrowserObject) {
            try {
                ((FileBrowserObject) object).setValue(Files.readAllBytes(Paths.get(answer)));
            } catch (Exception e) {
                throw new CloudAdapterException("The file " + answer + " could not be read", e);
            }
            ((FileBrowserObject) object).setFileName(Paths.get(answer).getFileName().toString());
        }
        return true;
    }

    // Table rows from "name:description,name2,...", each a {name, description} pair.
    private static List<String[]> rows(String text) {
        List<String[]> rows = new ArrayList<>();
        for (String row : text.split(",")) {
            if (!row.trim().isEmpty()) {
                String[] cells = row.split(":", 2);
                rows.add(new String[] { cells[0].trim(), cells.length > 1 ? cells[1].trim() : "" });
            }
        }
        return rows;
    }

    private static void print(ICloudAdapterPage page, List<EditField> fields) {
        System.out.println("\n== " + page.getPageName() + " [" + page.getPageId() + "]: " + page.getPageTitle());
        System.out.println("   " + page.getWelcomeText());
        print(fields, "  ");
    }

    // One line per field: label [name, required (*), disabled]: value.
    private static void print(List<EditField> fields, String indent) {
        for (EditField field : fields) {
            UIObject object = field.getObject();
            String caption = indent + (field.getLabel() == null || field.getLabel().isEmpty() ? "" : field.getLabel() + " ")
                    + "[" + field.getName() + (field.isRequired() ? "*" : "") + (field.isDisabled() ? ", disabled" : "") + "]: ";
            if (object instanceof IGroupObject) {
                print(((IGroupObject) object).getEditFields(), indent);
            } else if (object instanceof TextAreaObject && ((TextAreaObject) object).isReadOnly() && field.getLabel() == null) {
                System.out.println(indent + "\"" + ((TextAreaObject) object).getValue() + "\"");
            } else if (object instanceof TextAreaObject) {
                System.out.println(caption + ((TextAreaObject) object).getValue());
            } else if (object instanceof ISelectObject) {
                String selected = ((ISelectObject) object).getSelectedValue();
                System.out.println(caption + (selected == null ? "(none)" : selected) + "   choices: " + choices((ISelectObject) object));
            } else if (object instanceof ICheckBoxObject) {
                System.out.println(caption + (((ICheckBoxObject) object).ischecked() ? "[x]" : "[ ]"));
            } else if (object instanceof DynamicTableObject) {
                DynamicTableObject table = (DynamicTableObject) object;
                System.out.println(caption + String.join(" | ", table.getHeaders()));
                table.getRows().forEach(row -> System.out.println(indent + "  - " + String.join(" | ", row)));
            } else if (object instanceof FileBrowserObject) {
                String name = ((FileBrowserObject) object).getFileName();
                System.out.println(caption + (name == null ? "(no file)" : name));
            } else if (object instanceof ILinkObject) {
                System.out.println(caption + "link \"" + ((ILinkObject) object).getText() + "\"");
            } else if (object instanceof ILabelObject) {
                System.out.println(indent + ((ILabelObject) object).getText());
            } else if (object instanceof IPopupDialog) {
                IPopupDialog dialog = (IPopupDialog) object;
                System.out.println(caption + "dialog \"" + dialog.getTitle() + "\", opened by the link \""
                        + dialog.getLaunchField().getLabel() + "\"");
                print(dialog.getEditFields(), indent + "    ");
                System.out.println(indent + "    [" + dialog.getOkField().getName() + "] [" + dialog.getCancelField().getName() + "]");
            } else if (!(object instanceof SpacerObject)) {
                System.out.println(indent + "----");
            }
        }
    }

    // The values (with their labels where these differ); long lists are cut.
    private static String choices(ISelectObject select) {
        List<String> choices = new ArrayList<>();
        for (int i = 0; i < select.getValues().length; i++) {
            String label = select.getLabels()[i];
            choices.add(select.getValues()[i] + (label == null || label.equals(select.getValues()[i]) ? "" : " (" + label + ")"));
        }
        return choices.size() <= 30 ? String.join(" | ", choices)
                : choices.stream().limit(30).collect(Collectors.joining(" | ")) + " | ... " + (choices.size() - 30) + " more";
    }
}
