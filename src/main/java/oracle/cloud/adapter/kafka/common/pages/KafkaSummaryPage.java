/*
 * Shows a read-only summary of the settings collected by earlier wizard pages and, on validation,
 * starts artifact generation. getPageEditFields reads values from the plugin context by key:
 * operation, topic, partition, group id, poll frequency, payload and header answers, and the
 * transactional producer flag. It turns each value into a text box row, skipping or defaulting
 * rows whose values are absent. Rows appear in the order they are added, with separators around
 * the advanced section. validatePage hands the context to KafkaAdapterUtil to begin generation,
 * and failures in building or validating are rethrown as CloudAdapterException with a localized
 * message and an error code.
 */
package oracle.cloud.adapter.kafka.common.pages;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import oracle.cloud.adapter.kafka.common.l10n.KafkaCloudText;
import oracle.cloud.adapter.kafka.common.util.KafkaAdapterUtil;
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
import oracle.tip.tools.presentation.uiobjects.sdk.ILabelObject;
import oracle.tip.tools.presentation.uiobjects.sdk.TextAreaObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;
import oracle.tip.tools.presentation.uiobjects.sdk.UIFactory;
import oracle.tip.tools.presentation.uiobjects.sdk.UIObject;

public class KafkaSummaryPage extends AbstractCloudAdapterPage {

    /**
     * Shared wizard context; every summary value is read from it, and it also supplies the locale
     * and plugin id for text lookups. It is protected, so subclasses can read it directly.
     */
    protected AdapterPluginContext adapterPluginContext;

    public KafkaSummaryPage(AdapterPluginContext adapterPluginContext) {
        this.adapterPluginContext = adapterPluginContext;
    }

    @Override
    public String getHelpId() {

        return "ICKAF-GUID-B4590C36-078F-41A9-A670-345D21197835";
    }

    @Override
    public LinkedList<EditField> getPageEditFields() throws CloudAdapterException {
        // One list is built up and each row is appended in turn, so the order of the blocks below
        // is the order shown on screen.
        LinkedList<EditField> pageFields = new LinkedList<EditField>();
        try {
            UIObject uiObj = null;
            // value is reused for each context entry in turn, so each block must read its own key
            // before testing it.
            String value = null;
            //*****Operation
            value = (String)adapterPluginContext.getContextObject("OPERATION");
            // The operation row is shown only for the "Receive" operation; other operations skip
            // it. Its label is a literal rather than a localized text, and it is the only text box
            // created disabled.
            if("Receive".equals(value)) {
                uiObj = UIFactory.createTextBox(getText("operation.action.receive.label"), Boolean.TRUE);
                createOrUpdateField(pageFields, "Operation", "Operation : ", null, false, true, uiObj, LabelFieldLayout.ONE_ROW_LAYOUT, null, LabelFieldAlignment.LEFT_LEFT);
                createOrUpdateField(pageFields, "OperationsSeperator", null, null, false, false, UIFactory.createSeparatorObject(), LabelFieldLayout.ONE_ROW_LAYOUT, null, LabelFieldAlignment.LEFT_LEFT);
            }
            //Topic
            value =(String) adapterPluginContext.getContextObject("Topic");
            String label = null;
            // A missing or empty topic leaves the topic row out entirely.
            if(null!=value && !"".equals(value)) {
                uiObj = UIFactory.createTextBox(value, Boolean.TRUE);
                
                label = getText("summary.topic.label");
                createOrUpdateField(pageFields, "Topic",
                                    label,
                                    null, false, false, uiObj, LabelFieldLayout.ONE_ROW_LAYOUT, null, LabelFieldAlignment.LEFT_LEFT);
            }
            //Partition
            value =(String) adapterPluginContext.getContextObject("Partition");
            // Unlike the topic, the partition row is always shown; for example, an empty or
            // missing "Partition" entry displays "--Default--".
            uiObj = UIFactory.createTextBox(null!=value && !"".equals(value)?value:"--Default--", Boolean.TRUE);

            label = getText("summary.partition.label");
            createOrUpdateField(pageFields, "Partition", label, null, false , false, uiObj, LabelFieldLayout.ONE_ROW_LAYOUT, null, LabelFieldAlignment.LEFT_LEFT);
            //GroupId
            value =(String) adapterPluginContext.getContextObject("GroupId");
            // The group id row is added only when the entry is non-empty, the same rule as the
            // topic.
            if(null!=value && !"".equals(value)) {
                uiObj = UIFactory.createTextBox(value, Boolean.TRUE);
                label = getText("summary.groupid.label");
                createOrUpdateField(pageFields, "GroupId", label, null, false , false, uiObj, LabelFieldLayout.ONE_ROW_LAYOUT, null, LabelFieldAlignment.LEFT_LEFT);
            }
            //Poll Frequency
            value = (String) adapterPluginContext.getContextObject("OPERATION");

            // The operation is read again because value now holds the group id; poll frequency
            // applies only to "Receive" and is shown only when it is set.
            if ("Receive".equals(value)) {

                value = (String) adapterPluginContext.getContextObject("PollFrequency");
                if(null!=value && !"".equals(value)) {
                    uiObj = UIFactory.createTextBox(value, Boolean.TRUE);
                    createOrUpdateField(pageFields, "PollFrequency", "Polling Frequency (Sec): ", null, false , false, uiObj, LabelFieldLayout.ONE_ROW_LAYOUT, null, LabelFieldAlignment.LEFT_LEFT);
                }
            }
            //Payload
            value =(String) adapterPluginContext.getContextObject("PayloadConfirmation");
            // Only the exact string "Yes" displays Yes; null, "yes" or any other value displays
            // No.
            uiObj = UIFactory.createTextBox("Yes".equals(value)?"Yes":"No", Boolean.TRUE);

            label = getText("summary.payload.structure.label");
            createOrUpdateField(pageFields, "PayloadConfirmation", label, null, false , false, uiObj, LabelFieldLayout.ONE_ROW_LAYOUT, null, LabelFieldAlignment.LEFT_LEFT);

            // value still holds the "PayloadConfirmation" entry here, so the structure row depends
            // on that answer.
            if("Yes".equals(value)) {
                value = (String) adapterPluginContext.getContextObject("PayloadType");
                if(null!=value && !"".equals(value)) {
                    // Maps stored payload type codes to display text; a code not among these four
                    // keys yields null, and no row is added.
                    Map<String, String> structureMap = new HashMap<String, String>();
                    structureMap.put("AVSC", "Avro Schema (AVSC) document");
                    structureMap.put("JSON", "Sample JSON document");
                    structureMap.put("XSD", "XML Schema (XSD) document");
                    structureMap.put("XML", "Sample XML document");
                    String displayValue = structureMap.get(value);
                    if(null!=displayValue) {
                        uiObj = UIFactory.createTextBox(displayValue, Boolean.TRUE);
                        createOrUpdateField(pageFields, "PayloadType", "Message Structure: ", null, false , false, uiObj, LabelFieldLayout.ONE_ROW_LAYOUT, null, LabelFieldAlignment.LEFT_LEFT);
                    }
                }
            }
            //Header
            value =(String) adapterPluginContext.getContextObject("HeadersConfirmation");
            // Same rule as the payload answer: only exactly "Yes" displays Yes.
            uiObj = UIFactory.createTextBox("Yes".equals(value)?"Yes":"No", Boolean.TRUE);

            label = getText("summary.header.label");
            createOrUpdateField(pageFields, "HeadersConfirmation",label, null, false , false, uiObj, LabelFieldLayout.ONE_ROW_LAYOUT, null, LabelFieldAlignment.LEFT_LEFT);
                        
            //Start Advanced Options 
            createOrUpdateField(pageFields, "SEPERATOR_ADVANCED",null,null,false,false,UIFactory.createSeparatorObject(),LabelFieldLayout.ONE_ROW_LAYOUT,null,LabelFieldAlignment.LEFT_LEFT);
            
            //Advanced options are not shown for the streaming plugin
            if(!"ocistreaming".equals(adapterPluginContext.getPluginID())) {
                // The "ocistreaming" plugin gets no advanced rows. For other plugins the block is
                // driven by the "TransactionalProducer" entry, and a null entry skips the whole
                // block, including the closing separator, while the opening separator above is
                // always present.
                value = (String) adapterPluginContext.getContextObject("TransactionalProducer");
                //No advanced options if no data.
                if(null!=value) {
                    label = getText("summary.advancedoptions.label");
                    createOrUpdateField(pageFields, "AdvancedOptions",
                                        null,
                                        null, false, false, UIFactory.createLabelObject(null, label, ILabelObject.Alignment.LEFT),
                                        LabelFieldLayout.ONE_ROW_LAYOUT, null,
                                        LabelFieldAlignment.LEFT_LEFT);
                    
                    // Boolean.valueOf is true only for "true" in any letter case; for example,
                    // "TRUE" shows Yes, while "false", "yes" or "1" shows No.
                    boolean isTransactionalProducer = value!=null && Boolean.valueOf(value);
                    uiObj = UIFactory.createTextBox(
                            isTransactionalProducer ? "Yes":"No", Boolean.TRUE);

                    label = getText("summary.advancedoptions.transactional.producer.label");
                    // This is the only row created through the overload that takes a row index,
                    // here 1.
                    createOrUpdateField(pageFields, "TransactionalProducer",
                                           label,
                                           null, false, false, uiObj, LabelFieldLayout.ONE_ROW_LAYOUT, null, 1,
                                           LabelFieldAlignment.LEFT_LEFT);
                    
                    // When the producer is not transactional, a disabled text area holding a
                    // localized warning is added directly after the Yes/No row.
                    if (!isTransactionalProducer) {
                              String transactionalProducerWarning =
                                  getText("summary.transactional.producer.warning.text");
                        createOrUpdateField(pageFields, "TransactionalProducerText", null, null, false, true,
                                            new TextAreaObject(transactionalProducerWarning, 115, 2, true),
                                            LabelFieldLayout.ONE_ROW_LAYOUT, null,
                                            LabelFieldAlignment.LEFT_LEFT);
                    }    
                    // The closing separator is added only when the advanced block was shown.
                    createOrUpdateField(pageFields, "SEPERATOR_END",null,null,false,false,UIFactory.createSeparatorObject(),LabelFieldLayout.ONE_ROW_LAYOUT,null,LabelFieldAlignment.LEFT_LEFT);
                }
            }
            //End Advanced Options
            return pageFields;

        } catch (Exception ex) {
            // Any failure while reading or casting context entries is reported with code "001",
            // with the localized message and the cause's message on separate lines.
            String eCode = "001";
            String eMsg = getText("summary.page.error." + eCode);
            ErrorDetail err = new ErrorDetail(eMsg + "\n" + ex.getMessage(), eCode, ex);
            throw new CloudAdapterException(err);
        }

    }

    @Override
    public String getPageId() {
        return "SummaryPageId";
    }

    @Override
    public String getPageName() {

        return getText("summary.page.name");
    }

    @Override
    public String getPageTitle() {
        return getText("summary.page.title");
    }

    @Override
    public CloudAdapterPageState getUpdatedEditPages(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                     LinkedList<EditField> currentPageFields,
                                                     String fieldName) throws CloudAdapterException {
        // Unlike updateBackEndModel, no page state is built here.
        return null; //No change.
    }

    @Override
    public String getWelcomeText() {
        return getText("summary.page.text");
    }

    @Override
    public LinkedHashMap<String, UIError[]> validatePage(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                         LinkedList<EditField> currentPageFields) throws CloudAdapterException {
        try {
            // Artifact generation starts while this page is validated, so it runs with the context
            // values stored by earlier pages. Any exception is reported with code "002", and when
            // generation succeeds, no error map is returned.
            KafkaAdapterUtil.initializeArtifactGeneration(adapterPluginContext);
        } catch(Exception e) {
            String eCode = "002";
            String eMsg = getText("summary.page.error." + eCode);
            ErrorDetail err = new ErrorDetail(eMsg + "\n" + e.getMessage(), eCode, e);
            throw new CloudAdapterException(err);
            
        }
       
        return null;
    }

    @Override
    public LinkedHashMap<String, ICloudAdapterPage> getChildrenEditPages() {
        
        return null;
    }

    /**
     * Same lookup as the operation page: the key is resolved for the context's locale and plugin
     * id, so each plugin can word it differently.
     */
    protected String getText(String key) {
        return KafkaCloudText.getString(CloudAdapterUtils.getLocale(adapterPluginContext), adapterPluginContext.getPluginID(), key);
    }

    /**
     * Replaces a same-named field at its current index or appends a new one, rebuilding the name
     * map from the list on each call. On this page the list starts empty and each name is added
     * once per call to getPageEditFields, so every call here appends.
     */
    private void createOrUpdateField(LinkedList<EditField> editFields,
                                         String fieldName, String fieldLabel, String desc, boolean required,
                                         boolean disabled, UIObject uiObj, LabelFieldLayout labelLayout,
                                         String helptext, LabelFieldAlignment labelAlignment) {
             EditField editField = null;
             Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
             if (fieldsMap != null) {
                 editField = fieldsMap.get(fieldName);
             }
            
                        
             if (editField != null) {
                 int index = editFields.indexOf(editField);                
                 editFields.remove(index);                
                 editFields.add(index, UIFactory.createEditField(fieldName, fieldLabel, desc, required, disabled,
                                                                 uiObj, labelLayout, helptext, labelAlignment));
             } else {
                 editFields.add(UIFactory.createEditField(fieldName, fieldLabel, desc, required, disabled, uiObj,
                                                          labelLayout, helptext, labelAlignment));
             }

         }

    /**
     * Follows the same replace-or-append rule, with a row index passed to the created field.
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
    public CloudAdapterPageState updateBackEndModel(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                    LinkedList<EditField> currentPageFields) throws CloudAdapterException {
        try {
           // Nothing is stored in the context here; the fields are passed back as they came in the
           // returned state.
           System.out.println("DONE");
        } catch (Exception e) {
            // This shares code "002" with validatePage, so the code alone does not tell the two
            // failures apart.
            String eCode = "002";
            String eMsg = getText("summary.page.error." + eCode);
            ErrorDetail err = new ErrorDetail(eMsg + "\n" + e.getMessage(), eCode, e);
            throw new CloudAdapterException(err);
        }
        return new CloudAdapterPageState(false, wizardPages, currentPageFields);
    }
}
