/*
 * Drives the Kafka wizard pages against a live broker through the host's design context, the way
 * the wizard does. Each test builds fields with getPageEditFields, sets values on the UI objects,
 * fires getUpdatedEditPages with the changed field's name, and then calls validatePage or
 * updateBackEndModel. It checks both the rebuilt fields and what lands in the context. Where one
 * page switches another on or off, the test keeps one page map from the adapter and reads the
 * flags from that same map. A three-partition topic is created once and shared by the tests.
 */
package oracle.cloud.adapter.kafka.common.pages;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import host.HostPluginContext;
import oracle.cloud.adapter.kafka.common.DesignFixture;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterPageState;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.ide.adapters.cloud.impl.plugin.AbstractCloudApplicationAdapter;
import oracle.tip.tools.presentation.uiobjects.sdk.CheckBoxObject;
import oracle.tip.tools.presentation.uiobjects.sdk.DynamicTableObject;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.IGroupObject;
import oracle.tip.tools.presentation.uiobjects.sdk.IPopupDialog;
import oracle.tip.tools.presentation.uiobjects.sdk.ISelectObject;
import oracle.tip.tools.presentation.uiobjects.sdk.TextAreaObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KafkaWizardPagesTest {

    private static String topic;

    @BeforeAll
    static void createTopic() throws Exception {
        topic = DesignFixture.createTopic(3);
    }

    /**
     * Each call builds new page objects, because getEditPages constructs them afresh. A test that
     * checks disable flags must pass one map to every event and read the flags back from that map.
     */
    private static LinkedHashMap<String, ICloudAdapterPage> pages(HostPluginContext context) {
        return ((AbstractCloudApplicationAdapter) context.getContextObject("applicationAdapter")).getEditPages();
    }

    // The field of that name, also inside groups and dialogs; null if the page has none.
    private static EditField find(List<EditField> fields, String name) {
        // Depth-first: a field's own name is tested before the fields inside it, and the first
        // match in page order wins.
        for (EditField field : fields) {
            // Only groups and popup dialogs hold inner fields here; any other object adds an empty
            // list, which ends the recursion.
            List<EditField> inner = field.getObject() instanceof IGroupObject ? ((IGroupObject) field.getObject()).getEditFields()
                    : field.getObject() instanceof IPopupDialog ? ((IPopupDialog) field.getObject()).getEditFields() : List.of();
            EditField found = name.equals(field.getName()) ? field : find(inner, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ISelectObject select(List<EditField> fields, String name) {
        return (ISelectObject) find(fields, name).getObject();
    }

    private static TextAreaObject text(List<EditField> fields, String name) {
        return (TextAreaObject) find(fields, name).getObject();
    }

    /**
     * Keeps the page's order, not the order of among. For example, a Consume page asked for
     * GroupId, Strategy, PollFrequency and MaxRecords yields [GroupId, Strategy, MaxRecords].
     */
    private static List<String> names(List<EditField> fields, String... among) {
        List<String> names = new ArrayList<>();
        fields.stream().filter(f -> Arrays.asList(among).contains(f.getName())).forEach(f -> names.add(f.getName()));
        return names;
    }

    /**
     * Only the first message of the first entry. It suits checks where at most one field is in
     * error, and gives null when there is none.
     */
    private static String onlyError(Map<String, UIError[]> errors) {
        return errors.isEmpty() ? null : errors.values().iterator().next()[0].getMessage();
    }

    @Test
    void operationPageOffersTheOperationsOfTheDirectionAndStoresTheChoice() throws Exception {
        // Outbound context: three operations are offered. The choice reaches the context under
        // OPERATION only when updateBackEndModel runs.
        HostPluginContext context = DesignFixture.context("apachekafka", false);
        KafkaOperationPage page = new KafkaOperationPage(context);
        LinkedList<EditField> fields = page.getPageEditFields();
        assertArrayEquals(new String[] { "Produce", "Consume", "ConsumeByOffset" }, select(fields, "Operation").getValues());
        select(fields, "Operation").setSelectedValue("ConsumeByOffset");
        page.updateBackEndModel(pages(context), fields);
        assertEquals("ConsumeByOffset", context.getContextObject("OPERATION"));
        assertArrayEquals(new String[] { "Receive" },
                select(new KafkaOperationPage(DesignFixture.context("apachekafka", true)).getPageEditFields(), "Operation").getValues());
    }

    @Test
    void configurePageListsTheTopicsThenThePartitionsOfTheChosenOneAndTheFieldsOfTheOperation() throws Exception {
        // The context-prefixed pair seeds the earlier choice of operation, so the page builds the
        // Consume fields.
        HostPluginContext context = DesignFixture.context("apachekafka", false, "context.OPERATION", "Consume");
        LinkedHashMap<String, ICloudAdapterPage> pages = pages(context);
        ICloudAdapterPage page = pages.get("ConfigurePageId");
        LinkedList<EditField> fields = page.getPageEditFields();
        assertTrue(Arrays.asList(select(fields, "Topic").getValues()).contains(topic));
        // No Partition field exists until a topic is chosen and its Topic event has run.
        assertNull(find(fields, "Partition"));
        select(fields, "Topic").setSelectedValue(topic);
        fields = page.getUpdatedEditPages(pages, fields, "Topic").getEditFields();
        // The default entry comes first, then the partitions 0 to 2 of the three-partition topic.
        assertArrayEquals(new String[] { "--Default--", "0", "1", "2" }, select(fields, "Partition").getValues());
        assertEquals(topic, context.getContextObject("Topic"));
        select(fields, "Partition").setSelectedValue("1");
        page.getUpdatedEditPages(pages, fields, "Partition");
        // Switching to a new one-partition topic must reset the partition choice, since partition
        // 1 does not exist on it.
        select(fields, "Topic").setSelectedValue(DesignFixture.createTopic(1));
        fields = page.getUpdatedEditPages(pages, fields, "Topic").getEditFields();
        assertEquals("--Default--", select(fields, "Partition").getSelectedValue());
        assertNull(context.getContextObject("Partition"), "the other topic's partition is not kept");
        // Consume shows GroupId, Strategy and MaxRecords. Receive swaps Strategy for
        // PollFrequency, and Produce shows none of the four.
        String[] operationFields = { "GroupId", "Strategy", "PollFrequency", "MaxRecords" };
        assertEquals(List.of("GroupId", "Strategy", "MaxRecords"), names(fields, operationFields));
        assertEquals(List.of("GroupId", "PollFrequency", "MaxRecords"), names(new KafkaConfigPage(
                DesignFixture.context("apachekafka", true, "context.OPERATION", "Receive")).getPageEditFields(), operationFields));
        assertEquals(List.of(), names(new KafkaConfigPage(
                DesignFixture.context("apachekafka", false, "context.OPERATION", "Produce")).getPageEditFields(), operationFields));
    }

    @Test
    void confirmationsSwitchTheStructureAndHeadersPagesAndTheLinkOpensAdvancedOptions() throws Exception {
        HostPluginContext context = DesignFixture.context("apachekafka", false, "context.OPERATION", "Produce");
        LinkedHashMap<String, ICloudAdapterPage> pages = pages(context);
        ICloudAdapterPage page = pages.get("ConfigurePageId");
        LinkedList<EditField> fields = page.getPageEditFields();
        // No for the payload disables the Message Structure page and Yes for headers enables the
        // Headers page. The events act on the page objects in pages.
        select(fields, "PayloadConfirmation").setSelectedValue("No");
        page.getUpdatedEditPages(pages, fields, "PayloadConfirmation");
        select(fields, "HeadersConfirmation").setSelectedValue("Yes");
        page.getUpdatedEditPages(pages, fields, "HeadersConfirmation");
        assertTrue(pages.get("MessageStructurePageId").isDisablePage());
        assertFalse(pages.get("HeadersPageId").isDisablePage());
        select(fields, "HeadersConfirmation").setSelectedValue("No");
        // Saving with headers set to No disables that page again and stores no HeadersConfirmation
        // in the context.
        page.updateBackEndModel(pages, fields);
        assertTrue(pages.get("HeadersPageId").isDisablePage());
        assertNull(context.getContextObject("HeadersConfirmation"));
        // in another language only the labels change: the first choice still means Yes
        context.setContextObject("UILocale", Locale.FRENCH);
        // The fields are rebuilt after the locale change. Only the labels are French; the first
        // value keeps its meaning of Yes.
        fields = page.getPageEditFields();
        assertEquals("Oui", select(fields, "PayloadConfirmation").getLabels()[0]);
        select(fields, "PayloadConfirmation").setSelectedValue(select(fields, "PayloadConfirmation").getValues()[0]);
        page.getUpdatedEditPages(pages, fields, "PayloadConfirmation");
        assertFalse(pages.get("MessageStructurePageId").isDisablePage());
        // AdvancedOptions acts as a link: the state asks to open a child page, and the page's
        // children map that id to the advanced options page.
        CloudAdapterPageState state = page.getUpdatedEditPages(pages, fields, "AdvancedOptions");
        assertTrue(state.isNavigateToChildPage());
        assertTrue(page.getChildrenEditPages().get(state.getChildPageId()) instanceof KafkaAdvancedOptionsPage);
    }

    @Test
    void validationNamesTheFieldOfAMissingTopicOrOfANonNumericCount() throws Exception {
        // Inbound OCI Streaming with Receive. Errors come one at a time: the empty topic first,
        // then MaxRecords, then PollFrequency. Each message names the field's label.
        HostPluginContext context = DesignFixture.context("ocistreaming", true, "context.OPERATION", "Receive");
        KafkaConfigPage page = new KafkaConfigPage(context);
        LinkedList<EditField> fields = page.getPageEditFields();
        assertEquals("Enter a valid value for Topic", onlyError(page.validatePage(pages(context), fields)));
        select(fields, "Topic").setSelectedValue(topic);
        // "ten" is not a whole number, so the count fails; "5s" fails the same way for the polling
        // frequency.
        text(fields, "MaxRecords").setValue("ten");
        assertEquals("Enter a valid value for Maximum number of records to fetch", onlyError(page.validatePage(pages(context), fields)));
        text(fields, "MaxRecords").setValue("10");
        text(fields, "PollFrequency").setValue("5s");
        assertEquals("Enter a valid value for Polling frequency (seconds)", onlyError(page.validatePage(pages(context), fields)));
        text(fields, "PollFrequency").setValue("5");
        assertNull(onlyError(page.validatePage(pages(context), fields)));
    }

    @Test
    void headerNamesAreSavedAndShownAgainWhenThePageIsRebuilt() throws Exception {
        HostPluginContext context = DesignFixture.context("apachekafka", false);
        KafkaHeadersPage page = new KafkaHeadersPage(context);
        // A row with an empty description is still a header to keep.
        LinkedList<EditField> fields = page.getPageEditFields();
        ((DynamicTableObject) find(fields, "Headers").getObject())
                .setRows(List.of(new String[] { "traceId", "Trace id" }, new String[] { "source", "" }));
        page.updateBackEndModel(pages(context), fields);
        List<String[]> shown = ((DynamicTableObject) find(page.getPageEditFields(), "Headers").getObject()).getRows();
        // Rebuilt from the saved model: both rows come back in order, and the empty description
        // stays an empty string.
        assertEquals(List.of("traceId=Trace id", "source="), shown.stream().map(row -> row[0] + "=" + row[1]).toList());
    }

    @Test
    void advancedOptionsOfferATransactionalProducerForApacheKafkaProduceOnlyAndStoreTheMessageType() throws Exception {
        HostPluginContext context = DesignFixture.context("apachekafka", false, "context.OPERATION", "Produce");
        KafkaAdvancedOptionsPage page = new KafkaAdvancedOptionsPage(context);
        LinkedList<EditField> fields = page.getPageEditFields();
        CheckBoxObject transactional = (CheckBoxObject) find(fields, "TransactionalProducer").getObject();
        // Checked by default for an Apache Kafka Produce endpoint.
        assertTrue(transactional.ischecked());
        transactional.setChecked(false);
        select(fields, "MessageType").setSelectedValue("BYTE");
        page.updateBackEndModel(pages(context), fields);
        // The checkbox is stored as the string "false", not a Boolean.
        assertEquals("false", context.getContextObject("TransactionalProducer"));
        assertEquals("BYTE", context.getContextObject("MessageType"));
        // The option is absent for OCI Streaming and for Consume, even on Apache Kafka.
        assertNull(find(new KafkaAdvancedOptionsPage(DesignFixture.context("ocistreaming", false, "context.OPERATION", "Produce"))
                .getPageEditFields(), "TransactionalProducer"));
        assertNull(find(new KafkaAdvancedOptionsPage(DesignFixture.context("apachekafka", false, "context.OPERATION", "Consume"))
                .getPageEditFields(), "TransactionalProducer"));
    }

    @Test
    void editingAConsumeEndpointShowsTheEarlierChoicesAndOffersToContinueOrReset() throws Exception {
        // reentrant marks an existing endpoint being edited, with the choices saved in the context
        // before.
        HostPluginContext context = DesignFixture.context("apachekafka", false, "reentrant", "true", "context.OPERATION", "Consume",
                "context.Topic", topic, "context.GroupId", "readers", "context.ConsumeStrategy", "READ_FROM_BEGINNING");
        EditField operation = find(new KafkaOperationPage(context).getPageEditFields(), "Operation");
        // The operation cannot be changed while editing, but it still shows the saved choice.
        assertTrue(operation.isDisabled());
        assertEquals("Consume", ((ISelectObject) operation.getObject()).getSelectedValue());
        LinkedHashMap<String, ICloudAdapterPage> pages = pages(context);
        ICloudAdapterPage page = pages.get("ConfigurePageId");
        LinkedList<EditField> fields = page.getPageEditFields();
        assertEquals(topic, select(fields, "Topic").getSelectedValue());
        assertEquals("readers", text(fields, "GroupId").getValue());
        // When editing, the strategy offers to read the latest or to continue reading, instead of
        // the saved READ_FROM_BEGINNING.
        assertArrayEquals(new String[] { "READ_LATEST", "CONTINUE_READING" }, select(fields, "Strategy").getValues());
        // The dialog only joins the fields after CONTINUE_READING is chosen and its event has run.
        assertNull(find(fields, "StrategyTimestampSampleDialogue"));
        select(fields, "Strategy").setSelectedValue("CONTINUE_READING");
        fields = page.getUpdatedEditPages(pages, fields, "Strategy").getEditFields();
        select(fields, "StrategyTimestampSample").setSelectedValue("RESET_TO_BEGINNING");
        // Ok closes the dialog, and the chosen reset replaces the second strategy entry and
        // becomes the selection.
        fields = page.getUpdatedEditPages(pages, fields, "Ok").getEditFields();
        assertArrayEquals(new String[] { "READ_LATEST", "RESET_TO_BEGINNING" }, select(fields, "Strategy").getValues());
        assertEquals("RESET_TO_BEGINNING", select(fields, "Strategy").getSelectedValue());
        page.updateBackEndModel(pages, fields);
        // Saving maps RESET_TO_BEGINNING back to READ_FROM_BEGINNING under ConsumeStrategy.
        assertEquals("READ_FROM_BEGINNING", context.getContextObject("ConsumeStrategy"));
    }
}
