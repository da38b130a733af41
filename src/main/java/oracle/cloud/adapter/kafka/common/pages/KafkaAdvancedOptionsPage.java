/*
 * Builds the Kafka adapter's advanced options wizard page and copies the user's choices back into
 * the shared AdapterPluginContext. getPageEditFields builds an ordered field list: a header and
 * separator, then the transactional producer block, then the message type description, select and
 * separator. The transactional producer block is a description, checkbox, label and separator, and
 * it appears only when the operation, plugin and re-entry state allow it. Initial values come from
 * context keys, and updateBackEndModel writes the checkbox and select back under those same keys
 * as strings. When the page is reopened, getPageEditFields therefore shows the stored choices.
 * Failures in building the page are reported as error code 001, and failures in saving it as 002.
 */
package oracle.cloud.adapter.kafka.common.pages;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import oracle.cloud.adapter.kafka.common.l10n.KafkaCloudText;
import oracle.cloud.adapter.kafka.common.util.MessageType;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterPageState;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.adapters.cloud.impl.AbstractCloudAdapterPage;
import oracle.tip.tools.adapters.cloud.utils.CloudAdapterUtils;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.ErrorDetail;
import oracle.tip.tools.presentation.uiobjects.sdk.CheckBoxObject;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.ICheckBoxObject;
import oracle.tip.tools.presentation.uiobjects.sdk.ILabelObject;
import oracle.tip.tools.presentation.uiobjects.sdk.ISelectObject;
import oracle.tip.tools.presentation.uiobjects.sdk.TextAreaObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;
import oracle.tip.tools.presentation.uiobjects.sdk.UIFactory;
import oracle.tip.tools.presentation.uiobjects.sdk.UIObject;

public class KafkaAdvancedOptionsPage extends AbstractCloudAdapterPage {
    /**
     * Shared wizard context: read for the operation, plugin ID, locale, payload type and stored
     * choices, and written by updateBackEndModel.
     */
    private AdapterPluginContext adapterPluginContext;

    public KafkaAdvancedOptionsPage(AdapterPluginContext adapterPluginContext) {
        this.adapterPluginContext = adapterPluginContext;
    }

    @Override
    public String getPageId() {
        return "AdvancedOptionsPageId";
    }

    @Override
    public String getHelpId() {
        return "ICKAF-GUID-E2FD84BB-D7D7-4027-879F-78B2782A6BC5";
    }

    @Override
    public String getPageName() {
        return getText("advancedoptions.page.name");
    }

    @Override
    public String getPageTitle() {
        return getText("advancedoptions.page.title");
    }

    @Override
    public String getWelcomeText() {
        return getText("advancedoptions.page.text");
    }

    @Override
    public LinkedList<EditField> getPageEditFields() throws CloudAdapterException {
        LinkedList<EditField> pageFields = new LinkedList<EditField>();
        
        try {
            // Null outside re-entrant mode, so it is treated as false further down.
            Object reEditObj = adapterPluginContext.getContextObject("UIReEntrantMode");
            String header = getText("advancedoptions.label");
            String label = getText("advancedoptions.transactional.producer.label");
            String text = getText("advancedoptions.transactional.producer.text");
            String help = getText("advancedoptions.transactional.producer.help");

            // Field names act as keys: createOrUpdateField replaces an entry that has the same
            // name instead of adding a second one.
            createOrUpdateField(pageFields, "AdvancedOptions", null, null, false, false,
                    UIFactory.createLabelObject(null, header, ILabelObject.Alignment.LEFT),
                    EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null, EditField.LabelFieldAlignment.LEFT_LEFT);

            createOrUpdateField(pageFields, "AdvancedOptionsSeperator", null, null, false, false,
                    UIFactory.createSeparatorObject(), EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null,
                    EditField.LabelFieldAlignment.LEFT_LEFT);

            // The transactional producer option is shown only for the produce
            // operation and not for the OCI Streaming plugin
            String operation = (String) adapterPluginContext.getContextObject("OPERATION");
            // A null operation makes the String switch throw NullPointerException, which the catch
            // below reports as error 001; any operation other than "Produce" adds no transactional
            // producer fields.
            switch (operation) {
            case "Produce":
                if (!"ocistreaming".equals(adapterPluginContext.getPluginID())) {

                    String transactionalProducer = (String) adapterPluginContext
                            .getContextObject("TransactionalProducer");

                    // On re-entry the option is shown only if it was set before
                    boolean reEdit = (reEditObj != null) && ((boolean) reEditObj);
                    // Reduces to "not re-editing, or a value is stored". For example, on re-edit
                    // with "false" stored, the block is shown with the box unchecked; on re-edit
                    // with nothing stored, all four fields are left out.
                    if (!reEdit || (reEdit && (null != transactionalProducer))) {
                        // The description text area is added with disabled set to true, so it is
                        // display-only.
                        createOrUpdateField(pageFields, "TransactionalProducerText", null, null, false, true,
                                new TextAreaObject(text, 115, 2, true), EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null,
                                EditField.LabelFieldAlignment.LEFT_LEFT);

                        // Checked by default when no value has been stored yet
                        createOrUpdateField(pageFields, "TransactionalProducer", null, null, false, false,
                                new CheckBoxObject(null,
                                        ((null != transactionalProducer && !"".equals(transactionalProducer))
                                                ? Boolean.valueOf(transactionalProducer).booleanValue()
                                                : true),
                                        false),
                                EditField.LabelFieldLayout.ONE_ROW_LAYOUT, help, 1,
                                EditField.LabelFieldAlignment.LEFT_LEFT);
                        // Passes row index 1 through the static overload, the same as the checkbox
                        // just above it.
                        createOrUpdateField(pageFields, "TransactionalProducerLabel", null, null, false, false,
                                UIFactory.createLabelObject(null, label, ILabelObject.Alignment.LEFT),
                                EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null, 1,
                                EditField.LabelFieldAlignment.LEFT_LEFT);

                        // Closing separator, added only together with the rest of the
                        // transactional producer block.
                        createOrUpdateField(pageFields, "TRANSACTIONAL_PRODUCER_SEPERATOR", null, null, false, false,
                                UIFactory.createSeparatorObject(), EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null,
                                EditField.LabelFieldAlignment.LEFT_LEFT);
                    }
                }
                break;

            default:
                break;
            }

            String payloadType = (String) adapterPluginContext.getContextObject("PayloadType");
            String messageType = (String) adapterPluginContext.getContextObject("MessageType");
            // For the "AVSC" payload type the select is still shown but disabled, so the stored or
            // default message type cannot be changed.
            boolean isMessageTypeEditable = true;
            if ("AVSC".equals(payloadType)) {
                isMessageTypeEditable = false;
            }

            // Display MessageType select field
            label = getText("advancedoptions.message.type.label");
            text = getText("advancedoptions.message.type.text");
            help = getText("advancedoptions.message.type.help");
            createOrUpdateField(pageFields, "MessageTypeText", null, null, false, true,
                    new TextAreaObject(text, 115, 2, true), EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null,
                    EditField.LabelFieldAlignment.LEFT_LEFT);
            // Row 0 holds the localized display labels and row 1 holds the enum names that are
            // stored; entries at the same index belong together, so STRING pairs with its label at
            // index 0.
            String[][] messageTypeValues = { { getText("message.type.string.label"), getText("message.type.byte.label") },
                    { MessageType.STRING.name(), MessageType.BYTE.name() } };
            // The values go first and the labels second. The preselected value is the stored
            // message type, or STRING when none is stored, and it is compared against enum names
            // because updateBackEndModel stores the selected value.
            UIObject uiObj = UIFactory.createSelectObject(messageTypeValues[1], messageTypeValues[0],
                    null != messageType ? messageType : MessageType.STRING.name(), 0, Boolean.FALSE.booleanValue());
            // The disabled flag is the inverse of isMessageTypeEditable.
            createOrUpdateField(pageFields, "MessageType", label, null, false, !isMessageTypeEditable, uiObj,
                    EditField.LabelFieldLayout.ONE_ROW_LAYOUT, help, EditField.LabelFieldAlignment.LEFT_LEFT);

            createOrUpdateField(pageFields, "MESSAGE_TYPE_SEPERATOR", null, null, false, false,
                    UIFactory.createSeparatorObject(), EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null,
                    EditField.LabelFieldAlignment.LEFT_LEFT);

            return pageFields;
        } catch (Exception ex) {
            // Any exception, including a ClassCastException from a context object of the wrong
            // type, is wrapped. The message is the localized error text, a newline, and the
            // original message.
            String eCode = "001";
            String eMsg = getText("advancedoptions.page.error." + eCode);
            ErrorDetail err = new ErrorDetail(eMsg + "\n" + ex.getMessage(), eCode, ex);
            throw new CloudAdapterException(err);
        }
    }

    @Override
    public LinkedHashMap<String, ICloudAdapterPage> getChildrenEditPages() {
        // The page has no child pages.
        return null;
    }

    @Override
    public CloudAdapterPageState updateBackEndModel(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
            LinkedList<EditField> currentPageFields) throws CloudAdapterException {
        try {
            // Maps each field name to its UI object, so values are looked up by the names used in
            // getPageEditFields.
            Map objectMap = EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()]));

            // Process Transactional producer
            ICheckBoxObject tpObject = (ICheckBoxObject) objectMap.get("TransactionalProducer");
            // The checkbox is absent whenever getPageEditFields left out the block. In that case
            // the stored value is left as it was instead of being cleared.
            if (null != tpObject) {
                // Stored as "true" or "false", which getPageEditFields turns back into a checkbox
                // state with Boolean.valueOf.
                adapterPluginContext.setContextObject("TransactionalProducer", String.valueOf(tpObject.ischecked()));
            }

            // Process Message Type
            ISelectObject mtObject = (ISelectObject) objectMap.get("MessageType");
            if (null != mtObject) {
                // Stores the selected enum name, for example "BYTE", which getPageEditFields uses
                // as the preselected value next time.
                adapterPluginContext.setContextObject("MessageType", String.valueOf(mtObject.getSelectedValue()));
            }
        } catch (Exception e) {
            // Same wrapping as in getPageEditFields, but with code 002 and its own localized text.
            String eCode = "002";
            String eMsg = getText("advancedoptions.page.error." + eCode);
            ErrorDetail err = new ErrorDetail(eMsg + "\n" + e.getMessage(), eCode, e);
            throw new CloudAdapterException(err);
        }

        // Returns the incoming pages and fields unchanged, built the same way as in
        // getUpdatedEditPages.
        return new CloudAdapterPageState(false, wizardPages, currentPageFields);
    }

    @Override
    public CloudAdapterPageState getUpdatedEditPages(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
            LinkedList<EditField> currentPageFields, String pageId) throws CloudAdapterException {
        // The same state is returned for every pageId; this page does not rebuild other pages.
        return new CloudAdapterPageState(false, wizardPages, currentPageFields);
    }

    @Override
    public LinkedHashMap<String, UIError[]> validatePage(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
            LinkedList<EditField> currentPageFields) throws CloudAdapterException {
        // No checks are made on the fields here.
        return null;
    }

    /**
     * Looks up text by the context's locale and the plugin ID, so the same key can resolve
     * differently for each plugin.
     */
    protected String getText(String key) {
        return KafkaCloudText.getString(CloudAdapterUtils.getLocale(adapterPluginContext),
                adapterPluginContext.getPluginID(), key);
    }

    /**
     * Replaces a field in place when its name is already in the list, and appends it otherwise, so
     * repeated calls keep the order. For example, with fields [A, B, C], updating B rebuilds B at
     * index 1 instead of adding a second B at the end. The name map is rebuilt on every call.
     */
    private void createOrUpdateField(LinkedList<EditField> editFields, String fieldName, String fieldLabel, String desc,
            boolean required, boolean disabled, UIObject uiObj, EditField.LabelFieldLayout labelLayout, String helptext,
            EditField.LabelFieldAlignment labelAlignment) {
        EditField editField = null;
        Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        if (fieldsMap != null) {
            editField = fieldsMap.get(fieldName);
        }
        if (editField != null) {
            // indexOf finds the old entry; removing and reinserting at the same index keeps the
            // neighbours' positions.
            int index = editFields.indexOf(editField);
            editFields.remove(index);
            editFields.add(index, UIFactory.createEditField(fieldName, fieldLabel, desc, required, disabled, uiObj,
                    labelLayout, helptext, labelAlignment));
        } else {
            editFields.add(UIFactory.createEditField(fieldName, fieldLabel, desc, required, disabled, uiObj, labelLayout,
                    helptext, labelAlignment));
        }
    }

    /**
     * Same replace-or-append logic, with an extra row index passed to createEditField; it is
     * public and static, so it can be called without an instance.
     */
    public static void createOrUpdateField(LinkedList<EditField> editFields, String fieldName, String fieldLabel,
            String desc, boolean required, boolean disabled, UIObject uiObj, EditField.LabelFieldLayout layout,
            String helpText, int rowIndex, EditField.LabelFieldAlignment labelFieldAlignment) {
        EditField editField = null;
        Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        if (fieldsMap != null) {
            editField = fieldsMap.get(fieldName);
        }
        if (editField != null) {
            int index = editFields.indexOf(editField);
            editFields.remove(index);
            editFields.add(index, UIFactory.createEditField(fieldName, fieldLabel, desc, required, disabled, uiObj,
                    layout, helpText, rowIndex, labelFieldAlignment));
        } else {
            editFields.add(UIFactory.createEditField(fieldName, fieldLabel, desc, required, disabled, uiObj, layout,
                    helpText, rowIndex, labelFieldAlignment));
        }
    }
}
