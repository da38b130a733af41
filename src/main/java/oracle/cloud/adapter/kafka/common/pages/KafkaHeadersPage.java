/*
 * Builds the Kafka adapter's message headers wizard page: a two-column editable table of header
 * names and descriptions, filled from the "Headers" context list. getPageEditFields turns the
 * stored rows into table rows, and updateBackEndModel writes the table's rows back under the same
 * key. The next time the page is built, it shows what the user entered. Texts are localized per
 * plugin ID through getText. Failures in building the page are reported as error code 001, and
 * failures in saving it as 002.
 */
package oracle.cloud.adapter.kafka.common.pages;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.cloud.adapter.kafka.common.l10n.KafkaCloudText;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterPageState;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.adapters.cloud.impl.AbstractCloudAdapterPage;
import oracle.tip.tools.adapters.cloud.utils.CloudAdapterUtils;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.ErrorDetail;
import oracle.tip.tools.presentation.uiobjects.sdk.DynamicTableObject;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.IDynamicTableObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;
import oracle.tip.tools.presentation.uiobjects.sdk.UIFactory;
import oracle.tip.tools.presentation.uiobjects.sdk.UIObject;

public class KafkaHeadersPage extends AbstractCloudAdapterPage {
    /**
     * Shared wizard context, used to read and write the "Headers" rows and to resolve the locale
     * and plugin ID.
     */
    private AdapterPluginContext adapterPluginContext;

    public KafkaHeadersPage(AdapterPluginContext adapterPluginContext) {
        this.adapterPluginContext = adapterPluginContext;
    }

    @Override
    public String getPageId() {
        return "HeadersPageId";
    }

    @Override
    public String getHelpId() {
        return "ICKAF-GUID-B561DDA9-DCBF-4A73-8137-496A20D96D73";
    }

    @Override
    public String getPageName() {
        return getText("headers.page.name");
    }

    @Override
    public String getPageTitle() {
        return getText("headers.page.title");
    }

    @Override
    public String getWelcomeText() {
        return getText("headers.page.text");
    }

    @Override
    public LinkedList<EditField> getPageEditFields() throws CloudAdapterException {
        LinkedList<EditField> pageFields = new LinkedList<EditField>();
        
        try {
            String label = getText("headers.table.label");
            String help = getText("headers.table.help");
            // Starts empty, so the table has no rows unless the context holds headers.
            List<String[]> value = new LinkedList<>();

            // Read as the rows updateBackEndModel stores, String[] {name, description}. A null or
            // empty list gives a table with no rows.
            List<String[]> headersList = (List<String[]>) adapterPluginContext
                    .getContextObject("Headers");
            if (null != headersList && !headersList.isEmpty()) {
                // Each stored row needs at least two elements; a shorter row throws
                // ArrayIndexOutOfBoundsException, which the catch reports as error 001.
                for (String[] messageHeader : headersList) {
                    // The name is passed as is, and a null description becomes an empty cell. For
                    // example, header "id" with no description becomes the row {"id", ""}.
                    value.add(new String[] { messageHeader[0],
                            (null != messageHeader[1] ? messageHeader[1] : "") });
                }
            }

            // Column titles are in the same order as the column editors and as the {name,
            // description} rows.
            String[] headers = new String[] { getText("headers.table.header.name"),
                            getText("headers.table.header.desc") };
            // Each of the two columns is edited with a text box that has empty default text.
            UIObject[] tableColumnUIObjects = new UIObject[2];
            tableColumnUIObjects[0] = UIFactory.createTextBox("");
            tableColumnUIObjects[1] = UIFactory.createTextBox("");
            DynamicTableObject dynamicTable = UIFactory.createDynamicTable(headers, tableColumnUIObjects, value);
            // The field name "Headers" is the key that updateBackEndModel uses to find the table
            // again.
            createOrUpdateField(pageFields, "Headers", label, null, false, false, dynamicTable,
                    EditField.LabelFieldLayout.TWO_ROW_LAYOUT, help, EditField.LabelFieldAlignment.LEFT_LEFT);
        } catch (Exception ex) {
            String eCode = "001";
            // The message is the localized error text, a newline, and the original exception
            // message.
            String eMsg = getText("headers.page.error." + eCode);
            ErrorDetail err = new ErrorDetail(eMsg + "\n" + ex.getMessage(), eCode, ex);
            throw new CloudAdapterException(err);
        }

        return pageFields;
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
            Map objectMap = EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()]));

            // If no "Headers" field was submitted, dtObject is null, and the NullPointerException
            // on the next line is reported as error 002.
            IDynamicTableObject dtObject = (IDynamicTableObject) objectMap.get("Headers");
            List<String[]> headers = dtObject.getRows();
            // Null rows leave the stored headers as they were. An empty list is stored as is, so
            // removing every row clears the headers.
            if (null != headers) {
                adapterPluginContext.setContextObject("Headers", headers);
            }
        } catch (Exception e) {
            String eCode = "002";
            String eMsg = getText("headers.page.error." + eCode);
            ErrorDetail err = new ErrorDetail(eMsg + "\n" + e.getMessage(), eCode, e);
            throw new CloudAdapterException(err);
        }

        return new CloudAdapterPageState(false, wizardPages, currentPageFields);
    }

    @Override
    public CloudAdapterPageState getUpdatedEditPages(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
            LinkedList<EditField> currentPageFields, String pageId) throws CloudAdapterException {
        // Returns null, unlike the advanced options page, which returns the unchanged state.
        return null;
    }

    @Override
    public LinkedHashMap<String, UIError[]> validatePage(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
            LinkedList<EditField> currentPageFields) throws CloudAdapterException {
        // No checks are made on the table rows here.
        return null;
    }

    protected String getText(String key) {
        // Text is resolved by the context's locale and the plugin ID.
        return KafkaCloudText.getString(CloudAdapterUtils.getLocale(adapterPluginContext),
                adapterPluginContext.getPluginID(), key);
    }

    /**
     * Replaces a field in place when its name is already in the list, and appends it otherwise;
     * removing and reinserting at the same index keeps the list order.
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
            int index = editFields.indexOf(editField);
            editFields.remove(index);
            editFields.add(index, UIFactory.createEditField(fieldName, fieldLabel, desc, required, disabled, uiObj,
                    labelLayout, helptext, labelAlignment));
        } else {
            editFields.add(UIFactory.createEditField(fieldName, fieldLabel, desc, required, disabled, uiObj, labelLayout,
                    helptext, labelAlignment));
        }
    }
}
