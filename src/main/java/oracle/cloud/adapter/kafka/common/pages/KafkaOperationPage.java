/*
 * Builds the wizard page where the user picks a Kafka operation, and carries that choice through
 * the plugin context. When the page is shown, getPageEditFields reads the earlier choice from the
 * "OPERATION" context key. It then calls createOperations, which builds a select list whose
 * options depend on the "UIIsInbound" flag, followed by a separator. When the page is left,
 * updateBackEndModel reads the "Operation" field's value and writes it back to the same key, so a
 * later visit preselects it. The field helpers keep the list ordered by updating a same-named
 * field in place, and failures are rethrown as CloudAdapterException with a localized message and
 * an error code.
 */
package oracle.cloud.adapter.kafka.common.pages;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import oracle.cloud.adapter.kafka.common.l10n.KafkaCloudText;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterPageState;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.adapters.cloud.impl.AbstractCloudAdapterPage;
import oracle.tip.tools.adapters.cloud.utils.CloudAdapterUtils;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.ErrorDetail;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField.LabelFieldAlignment;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField.LabelFieldLayout;
import oracle.tip.tools.presentation.uiobjects.sdk.IProgressBar;
import oracle.tip.tools.presentation.uiobjects.sdk.ProgressBarObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;
import oracle.tip.tools.presentation.uiobjects.sdk.UIFactory;
import oracle.tip.tools.presentation.uiobjects.sdk.UIObject;

public class KafkaOperationPage extends AbstractCloudAdapterPage {

    /**
     * Shared context for this wizard session; it supplies the locale and plugin id for text
     * lookups and holds the "OPERATION", "UIReEntrantMode" and "UIIsInbound" entries this page
     * reads or writes.
     */
    private AdapterPluginContext adapterPluginContext;

    public KafkaOperationPage(AdapterPluginContext adapterPluginContext) {
        this.adapterPluginContext = adapterPluginContext;
    }

    @Override
    public String getHelpId() {
    
        return "ICKAF-GUID-E2FD84BB-D7D7-4027-879F-78B2782A6BC5";
    }

    @Override
    public String getPageId() {
        return "OperationePageId";
    }

    @Override
    public String getPageName() {

        return getText("operation.page.name");
    }

    @Override
    public String getPageTitle() {
        return getText("operation.page.title");
    }

    @Override
    public String getWelcomeText() {
        return getText("config.page.text");
    }

    @Override
    public IProgressBar getProgressBarForPage()  {
        return new ProgressBarObject(true, getText("operation.loading.text"));
    }

    /**
     * Resolves a resource key against the context's locale and plugin id, so each plugin sharing
     * this page can supply its own wording for the same key.
     */
    protected String getText(String key) {
        return KafkaCloudText.getString(CloudAdapterUtils.getLocale(adapterPluginContext), adapterPluginContext.getPluginID(), key);
    }


    @Override
    public LinkedList<EditField> getPageEditFields() throws CloudAdapterException {
        // Fields are appended in the order they should appear, so the select list comes before its
        // separator.
        LinkedList<EditField> pageFields = new LinkedList<EditField>();
        try {
            // A cast failure here, or any failure while building the fields, lands in the catch
            // below and is reported with code "001".
            String operation = (String)adapterPluginContext.getContextObject("OPERATION");
            createOperations(pageFields, operation);
            return pageFields;
        } catch (Exception ex) {
            String eCode = "001";
            String eMsg = getText("operation.page.error." + eCode);
            // The localized message and the cause's own message are joined on separate lines so
            // that both reach the user.
            ErrorDetail err = new ErrorDetail(eMsg + "\n" + ex.getMessage(), eCode, ex);
            throw new CloudAdapterException(err);
        }

    }

    private void createOperations(LinkedList<EditField> pageFields, String selectedOperation){
        String label = getText("operation.action.label");
        String help = getText("operation.action.help");

        // Each flag counts as true only when its entry is present and holds Boolean.TRUE; a
        // missing entry means false, and an entry of another type throws a ClassCastException that
        // ends up as error "001".
        Object reEditObj = adapterPluginContext.getContextObject("UIReEntrantMode");
        boolean reEdit = reEditObj != null && ((Boolean)reEditObj).booleanValue();

        Object inboundMode = adapterPluginContext.getContextObject("UIIsInbound");
        boolean isInbound = inboundMode != null && ((Boolean)inboundMode).booleanValue();

        // The display labels and the stored values are parallel arrays and must keep the same
        // length and order; outbound offers three operations, inbound only one.
        String[] operationsDisplay = !isInbound ? new String[] { getText("operation.action.produce.label"),
                                                                 getText("operation.action.consume.label"),
                                                                 getText("operation.action.consume.offsets.label")}
                                                : new String[]{ getText("operation.action.receive.label")};
        
        String[] operationsValues = !isInbound ? new String[] {"Produce","Consume","ConsumeByOffset"}
                                               : new String[] {"Receive"};

        // An absent or empty earlier choice falls back to the first value, so outbound defaults to
        // "Produce" and inbound to "Receive"; a saved choice such as "Consume" is preselected
        // instead.
        UIObject uiObj = UIFactory.createSelectObject(operationsValues, operationsDisplay, null!=selectedOperation && !"".equals(selectedOperation)?selectedOperation:operationsValues[0],
                                                      1, Boolean.TRUE);

        // The re-entrant flag is passed as the disabled argument, so the operation cannot be
        // changed when an existing configuration is edited again; the name "Operation" must match
        // the lookup in updateBackEndModel.
        createOrUpdateField(pageFields, "Operation",
                            label,
                            null, true, reEdit, uiObj, LabelFieldLayout.TWO_ROW_LAYOUT, help, LabelFieldAlignment.LEFT_LEFT);
        
        createOrUpdateField(pageFields, "OperationsSeperator",null,null,false,false,UIFactory.createSeparatorObject(),LabelFieldLayout.ONE_ROW_LAYOUT,null,LabelFieldAlignment.LEFT_LEFT);
    }
    
    
    /**
     * Replaces the field whose name matches fieldName at its current position, or appends a new
     * one when none matches; the name map is rebuilt from the list on every call so it reflects
     * earlier inserts. For example, with [Operation, OperationsSeperator], an update of
     * "Operation" puts the new field back at index 0 rather than after the separator.
     */
    private void createOrUpdateField(LinkedList<EditField> editFields, String fieldName, String fieldLabel, String desc,
                                             boolean required, boolean disabled, UIObject uiObj, LabelFieldLayout labelLayout,
                                             String helptext, LabelFieldAlignment labelAlignment) {
        EditField editField = null;
        Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        if (fieldsMap != null) {
            editField = fieldsMap.get(fieldName);
        }

        if (editField != null) {
            // Removing by index and re-adding at that same index keeps the field's position; a
            // plain add would move it to the end.
            int index = editFields.indexOf(editField);
            editFields.remove(index);

            editFields.add(index, UIFactory.createEditField(fieldName, fieldLabel, desc, required, disabled,
                                                            uiObj, labelLayout, helptext, labelAlignment));
        } else {
            editFields.add(UIFactory.createEditField(fieldName, fieldLabel, desc, required, disabled, uiObj, labelLayout,
                                                     helptext, labelAlignment));
        }

    }

    /**
     * Drops the field with the given name from the list, looking it up through the same name map
     * as the other helpers.
     */
    private void removeField(LinkedList<EditField> editFields, String field) {
        Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        EditField editField = fieldsMap.get(field);
        editFields.remove(editField);
    }

    /**
     * Updates fieldName in place when it already exists, always as an enabled field; otherwise
     * inserts it directly after anotherFieldName. When the anchor field is not in the list, the
     * new field is not added at all. For example, with the anchor at index 2, the new field lands
     * at index 3 and later fields shift down by one.
     */
    public static void insertOrUpdateFieldAfterAnotherField(LinkedList<EditField> editFields, String anotherFieldName,
                                                            String fieldName, String fieldLabel, String desc,
                                                            boolean required, UIObject uiObj,
                                                            LabelFieldLayout layout, String help, int rowIndex,
                                                            LabelFieldAlignment alignment) {
        Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        EditField editField = fieldsMap.get(fieldName);

        if (editField != null) {
                createOrUpdateField(editFields, fieldName, fieldLabel, desc, required, false, uiObj, layout, help, rowIndex, alignment);
        }else {
            EditField anotherField = fieldsMap.get(anotherFieldName);
            int index = -1;
            if (anotherField != null) {
                index = editFields.indexOf(anotherField);
            }

            if (index >= 0) {
                EditField newField =
                    UIFactory.createEditField(fieldName, fieldLabel, desc, required, false, uiObj, layout, help,
                                              rowIndex, alignment);
                editFields.add((index + 1), newField);
            }
        }


    }
    /**
     * Follows the same replace-or-append rule as the private overload, but also passes a row index
     * through to the created field.
     */
    public static void createOrUpdateField(LinkedList<EditField> editFields, String fieldName,
                                            String fieldLabel, String desc, boolean required, boolean disabled,
                                            UIObject uiObj, LabelFieldLayout layout, String helpText, int rowIndex,
                                            LabelFieldAlignment labelFieldAlignment) {
         EditField editField = null;
         Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
         if (fieldsMap != null) {
             editField = fieldsMap.get(fieldName);
         }

         if (editField != null) {
             int index = editFields.indexOf(editField);
             editFields.remove(index);

             editFields.add(index, UIFactory.createEditField(fieldName, fieldLabel, desc, required, disabled,
                                                             uiObj, layout, helpText, rowIndex, labelFieldAlignment));
         } else {
             editFields.add(UIFactory.createEditField(fieldName, fieldLabel, desc, required, disabled, uiObj, layout,
                                                      helpText, rowIndex, labelFieldAlignment));
         }

     }

    @Override
    public LinkedHashMap<String, ICloudAdapterPage> getChildrenEditPages() {
        return null;
    }

    @Override
    public CloudAdapterPageState getUpdatedEditPages(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                     LinkedList<EditField> currentPageFields, String fieldName) throws CloudAdapterException {
        // Selecting a new value does not rebuild this page; the wizard pages and current fields
        // are handed back as they were passed in.
        return new CloudAdapterPageState(false, wizardPages, currentPageFields);
    }

    @Override
    public CloudAdapterPageState updateBackEndModel(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                    LinkedList<EditField> currentPageFields) throws CloudAdapterException {
        // Store the selected operation in the plugin context
        try {
            // Values are read through the object map keyed by field name, so "Operation" must
            // match the name used when the field was created.
            Map<String, UIObject> fieldsMap =
                EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()]));
            String operation = UIFactory.getStringValue(fieldsMap.get("Operation"));
            // A null value leaves any earlier "OPERATION" entry untouched rather than clearing it.
            if (null != operation) {
                adapterPluginContext.setContextObject("OPERATION", operation);

            }
        } catch (Exception e) {
            String eCode = "002";
            String eMsg = getText("operation.page.error." + eCode);
            ErrorDetail err = new ErrorDetail(eMsg + "\n" + e.getMessage(), eCode, e);
            throw new CloudAdapterException(err);
        }
        return new CloudAdapterPageState(false, wizardPages, currentPageFields);

    }

    @Override
    public LinkedHashMap<String, UIError[]> validatePage(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                         LinkedList<EditField> currentPageFields) throws CloudAdapterException {
        // No checks are performed on this page, and no error map is returned.
        return null;
    }
}
