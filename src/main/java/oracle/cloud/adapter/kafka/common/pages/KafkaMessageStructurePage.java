/*
 * Builds and drives the wizard page where the user picks a payload kind (Avro schema, sample JSON,
 * XML schema or sample XML) and uploads a file for it. getPageEditFields rebuilds the fields from
 * values stored in the shared AdapterPluginContext. getUpdatedEditPages reacts to changes of the
 * type select or the file browser: it rebuilds the dependent fields and turns the upload into
 * schema elements. validatePage checks the selection and the upload, and updateBackEndModel writes
 * the chosen type and element back to the context. The context keys "PayloadType",
 * "PayloadFileName", "PayloadElementName" and "FileUploaded" are the state these methods share
 * with each other and with other pages.
 */
package oracle.cloud.adapter.kafka.common.pages;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.cloud.adapter.kafka.common.l10n.KafkaCloudText;
import oracle.cloud.adapter.kafka.common.util.KafkaAdapterUtil;
import oracle.cloud.adapter.kafka.common.util.MessageType;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaCollection;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterPageState;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.adapters.cloud.impl.AbstractCloudAdapterPage;
import oracle.tip.tools.adapters.cloud.utils.CloudAdapterUtils;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudDataObjectReference;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.ErrorDetail;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.FileBrowserObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;
import oracle.tip.tools.presentation.uiobjects.sdk.UIFactory;
import oracle.tip.tools.presentation.uiobjects.sdk.UIObject;

/**
 * This class represents the Message structure page of cloud
 * wizard where user can select an Avro schema, a sample JSON document,
 * an XML schema or a sample XML document.
 *
 */

public class KafkaMessageStructurePage extends AbstractCloudAdapterPage {

	// adapter plugin context obj, to share data to different pages involved in Cloud adapter configuration. 
    private AdapterPluginContext adapterPluginContext; 
    
    /**
     * Set after an upload has been parsed into elements, or on entry when a stored file name is
     * found, and cleared when the payload type changes; updateBackEndModel copies it into the
     * "FileUploaded" context entry.
     */
    private boolean      fileUploaded        = false;
    /**
     * Set from whether the uploaded file name ends with ".zip"; it is only written within this
     * class.
     */
    private boolean      zipUploaded         = false;
    
    /**
     * Constructs new object of this page with given plugin context
     * @param adapterPluginContext
     */
    public KafkaMessageStructurePage(AdapterPluginContext adapterPluginContext) {
        // Every method reads and writes this one context, so values set here are what later calls
        // and other pages see.
        this.adapterPluginContext = adapterPluginContext;
    }
    
    
    @Override
    public String getPageId() {
        // Also used by validatePage as the key under which errors are returned.
        return "MessageStructurePageId";
    }
    
    @Override
    public String getHelpId() {
        return "ICKAF-GUID-3484850B-5495-4B91-9814-1E364091CBEA";
    }
    
    @Override
    public String getPageName() {
        // Texts are looked up by key through getText, using the context's locale.
        return getText("message.structure.page.name");
    }
    
    @Override
    public String getPageTitle() {
        return getText("message.structure.page.title");
    }
    
    @Override
    public String getWelcomeText() {
        return getText("message.structure.page.text");
    }
    
    @Override
    public LinkedList<EditField> getPageEditFields() throws CloudAdapterException {
    	
        // The fields are rebuilt on each call, and the order of creation sets their order on the
        // page: type select, file browser, then file name and element boxes.
        LinkedList<EditField> pageFields = new LinkedList<EditField>();
        
        try {
       
        	// On first entry the context has no "PayloadType", so only the select is shown, set to
        	// "--Select--"; when values are stored, the remaining fields are restored from them.
        	String payloadType = (String)adapterPluginContext.getContextObject("PayloadType");
            createPayloadType(pageFields, payloadType);
            
            if(null != payloadType) {
  
            	String payloadElementName = (String)adapterPluginContext.getContextObject("PayloadElementName");
            	String fileName = (String)adapterPluginContext.getContextObject("PayloadFileName");
            	// The browser is restored with its file name only, because the uploaded bytes are
            	// not kept in the context.
            	configureFileBrowserField(pageFields,null,fileName);

            	// A one-entry array makes configureElement build a text box, not a select; a null
            	// stored element name still gives one entry, so the box is shown empty.
            	String[] elements = new String[] {payloadElementName};
            	configureElement(pageFields,elements, fileName, payloadElementName);
            	// The flag is set only for a non-empty stored name, so a type chosen without an
            	// upload leaves it as it was.
            	if (null!=fileName && !"".equals(fileName)) {
            		fileUploaded = true; // Update the local variable and set ref in adapter plugin context
            		adapterPluginContext.setContextObject("FileUploaded", fileUploaded);
            	}
            }
            
        } catch (Exception ex) {
        	
        	// Any failure, including a context value of an unexpected type, is wrapped with code
        	// "001" and the localized message followed by the cause's message.
        	String eCode = "001";
        	String eMsg = getText("message.structure.page.error." + eCode);
        	ErrorDetail err = new ErrorDetail(eMsg + "\n" + ex.getMessage(), eCode, ex);
        	throw new CloudAdapterException(err);
        }
        return pageFields;
    }
    
    public LinkedHashMap<String, ICloudAdapterPage> getChildrenEditPages() {
        // Returns null because this page has no child pages.
        return null;
    }
    
    @Override
    public CloudAdapterPageState updateBackEndModel(LinkedHashMap<String, ICloudAdapterPage> wizardPages, LinkedList<EditField> currentPageFields) throws CloudAdapterException {
        
    	try {
    		
    		// Fields are looked up by name in this map.
    		Map<String, UIObject> fieldsMap = EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()]));
            String payloadType = UIFactory.getStringValue(fieldsMap.get("PayloadType"));
            
 			// Null when the field is missing; "--Select--" is stored as it is, because rejecting
 			// it is left to validatePage.
 			if (null != payloadType) {
 				adapterPluginContext.setContextObject("PayloadType", payloadType);
 				// Avro payloads force MessageType BYTE; the other types leave whatever MessageType
 				// is already in the context.
 				if("AVSC".equals(payloadType)) {
 					adapterPluginContext.setContextObject("MessageType", MessageType.BYTE.name());
 				}
 			}

            // The element field exists only after an upload or when restored on entry, so the
            // stored name is kept when it is absent.
            String payloadElementName =  UIFactory.getStringValue(fieldsMap.get("PayloadElementsName"));
            if (null != payloadElementName) {
            	adapterPluginContext.setContextObject("PayloadElementName", payloadElementName);
            }
            // Written every time, so the context follows the page flag, including false after a
            // type switch.
            adapterPluginContext.setContextObject("FileUploaded", fileUploaded);
 							
 		}catch (Exception e) {
 			
 			String eCode = "002";
 			String eMsg = getText("message.structure.page.error." + eCode);
 			ErrorDetail err = new ErrorDetail(eMsg + "\n" + e.getMessage(), eCode, e);
 			throw new CloudAdapterException(err);
 			
 		}
        // Returns the same pages and field list that were passed in.
        return new CloudAdapterPageState(false, wizardPages, currentPageFields);
    }
    
    private void createPayloadType(LinkedList<EditField> pageFields, String selectedPayloadType) {
    	
    	String label = getText("message.structure.payload.choice.label");
        String help  = getText("message.structure.payload.choice.help");

        // The display and value arrays pair up by index: "Sample JSON document" at index 2 gives
        // the value "JSON". The values are what getUpdatedEditPages and validatePage compare
        // against.
        String[] payloadDisplay = {"--Select--", "Avro Schema (AVSC) document", "Sample JSON document", "XML Schema (XSD) document", "Sample XML document"};
        String[] payloadValues = {"--Select--", "AVSC", "JSON", "XSD", "XML"};
    	
    	 // Preselects the stored type, or the "--Select--" placeholder when none is stored.
    	 UIObject uiObj = 
    				UIFactory.createSelectObject(payloadValues, payloadDisplay, null != selectedPayloadType ? selectedPayloadType : "--Select--",
    						0,Boolean.TRUE);
         // Marked required and given row index -1 through the public static overload.
         createOrUpdateField(pageFields, "PayloadType", label, null, true, false, 
     			uiObj, EditField.LabelFieldLayout.TWO_ROW_LAYOUT, help, -1,EditField.LabelFieldAlignment.LEFT_LEFT);
    }
    
    /**
     * @param pageFields
     */
    private void configureFileBrowserField(LinkedList<EditField> pageFields, byte[] fileContent, String fileName) {
       
    	// Every caller in this class passes null content.
    	FileBrowserObject object = UIFactory.createFileBrowser(fileContent, 70, true, 8, 120, true, true);
        // Setting the name lets the page show the earlier upload without its bytes.
        if (fileName!=null) 
        	object.setFileName(fileName);
        String label =getText("message.structure.payload.file.label");
        String help  = getText("message.structure.payload.file.help");
        
        createOrUpdateField(pageFields, "PayloadFile", label, null, false, false, 
				object, EditField.LabelFieldLayout.ONE_ROW_LAYOUT, help, -1,EditField.LabelFieldAlignment.LEFT_LEFT);
    }
    
    private void configureElement(LinkedList<EditField> pageFields, String[] elements, String schemaFileName, String elementName) {
		// The file name box is read by validatePage to tell whether a file was uploaded.
		UIObject uiObj = UIFactory.createTextBox(schemaFileName, Boolean.TRUE);
		String label = getText("message.structure.payload.file.name.label");
        String help  = getText("message.structure.payload.file.name.help");
        createOrUpdateField(pageFields, "PayloadFileName", label, null, true, false, 
				uiObj, EditField.LabelFieldLayout.ONE_ROW_LAYOUT, help, -1,EditField.LabelFieldAlignment.LEFT_LEFT);

		// One element gives a text box; otherwise a select of all elements with elementName
		// preselected. For example, two parsed names {"Order","Item"} give a select with no
		// preselection when elementName is null, as on the upload path.
		if (null != elements && elements.length == 1) { 
			uiObj = UIFactory.createTextBox(elements[0], Boolean.TRUE);
		}else{
			uiObj = UIFactory.createSelectObject(elements, elements, elementName, 0, Boolean.TRUE);
		}
		label = getText("message.structure.payload.elements.label");
        help  = getText("message.structure.payload.elements.help");
        createOrUpdateField(pageFields, "PayloadElementsName", label, null, true, false, 
				uiObj, EditField.LabelFieldLayout.ONE_ROW_LAYOUT, help, -1,EditField.LabelFieldAlignment.LEFT_LEFT);
	}
    
    public CloudAdapterPageState getUpdatedEditPages(LinkedHashMap<String, ICloudAdapterPage> wizardPages, 
            LinkedList<EditField> currentPageFields, String fieldName) throws CloudAdapterException {

    	// The state wraps the same list that is edited in place below, so field changes show
    	// through the returned state.
    	CloudAdapterPageState state = new CloudAdapterPageState(false, wizardPages, currentPageFields);
    	
    	EditField[] editFields = currentPageFields.toArray(new EditField[currentPageFields.size()]); 
    	// The value of the field that raised the event; for "PayloadType" it is the newly chosen
    	// type code.
    	String value = UIFactory.getStringValue(EditField.getObjectMap(editFields), fieldName);
    	// The map is taken before the removals below, so the "PayloadFile" lookup still finds the
    	// browser holding the new upload.
    	Map<String, UIObject> fieldsMap = EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()]));
		try {
	        if ("PayloadType".equals(fieldName)) {
	    			
	    			// Switching the payload type discards any earlier file, name and element
	    			// fields, and the upload stored for them, and shows an empty file browser. Name
	    			// and element fields come back only after a new upload.
	    			removeField(currentPageFields, "PayloadFile");
	    	        removeField(currentPageFields, "PayloadFileName");
	    	        removeField(currentPageFields, "PayloadElementsName");
	    			configureFileBrowserField(currentPageFields, null, null);
	    			fileUploaded = false;
	    			// Clearing the stored names stops getPageEditFields from restoring a file that
	    			// belonged to the previous type.
	    			adapterPluginContext.setContextObject("PayloadFileName", null);
	    			adapterPluginContext.setContextObject("PayloadElementName", null);
	 		
	    			// Stored at once because the upload branch reads the type from the context,
	    			// not from the page fields.
	    			adapterPluginContext.setContextObject("PayloadType", value);
	    			
	        } else if ("PayloadFile".equals(fieldName)) {
	        	
	        	// The old name and element fields are removed first; configureElement then adds
	        	// them again at the end of the list, after the browser.
	        	removeField(currentPageFields, "PayloadFileName");
        		removeField(currentPageFields, "PayloadElementsName");
	        	 
	     		UIObject obj = fieldsMap.get("PayloadFile");
	     		// Depends on the type branch or an earlier updateBackEndModel having stored the
	     		// type.
	     		String schemaSourceType = (String)adapterPluginContext.getContextObject("PayloadType");
	     		byte[] schemaBytes = null;
	     		String fileName = null;
	     		
	     		// XSD bytes are passed on as they are, while the other three types are converted
	     		// to schema bytes. For any other value, such as "--Select--", schemaBytes and
	     		// fileName stay null and reach parseSchema as null.
	     		if ("XSD".equals(schemaSourceType)) {
	     			schemaBytes = ((FileBrowserObject) obj).getValue();
 					fileName    = ((FileBrowserObject) obj).getFileName();
	     		}else if ("XML".equals(schemaSourceType)) {
	     			try {
	     				byte[] fileValue = ((FileBrowserObject) obj).getValue();
	     				// The sample XML document is turned into schema bytes.
	     				schemaBytes = KafkaAdapterUtil.generateSchemaFromXml(fileValue, "content",adapterPluginContext);
 					fileName    = ((FileBrowserObject) obj).getFileName();
 				} catch (CloudAdapterException exp) {
 					throw exp;
 				}
	     			
	 			} else if ("JSON".equals(schemaSourceType)) {
 				try {
 					byte[] fileValue = ((FileBrowserObject) obj).getValue();
 					schemaBytes = KafkaAdapterUtil.getGeneratedSchema(fileValue, "content",adapterPluginContext);
					fileName    = ((FileBrowserObject) obj).getFileName();
 				} catch (CloudAdapterException exp) {
 					throw exp;
 				}
 			} else if ("AVSC".equals(schemaSourceType)) {
     				try {
     					byte[] fileValue = ((FileBrowserObject) obj).getValue();
						schemaBytes = KafkaAdapterUtil.getGeneratedSchemaFromAVSC(fileValue, "content",adapterPluginContext);
						fileName    = ((FileBrowserObject) obj).getFileName();
     				} catch (Exception e) {
     					// Avro failures get a user-facing message here, and the outer catch then
     					// wraps them again with code "002".
     					throw new Exception("Unable to parse Avro Schema. Please provide a valid Avro Schema document (AVSC). Error details:" + e.getMessage(), e);
     				}
					
     			}

	     		// The earlier references and schema collection are reset before parsing, so
	     		// elements from a previous upload are not mixed with this one.
	     		adapterPluginContext.setContextObject("cloudDataObjectReferences", null);
	     		adapterPluginContext.setContextObject("schemaCollection",new SchemaCollection());
				List<CloudDataObjectReference>  elementsRef = KafkaAdapterUtil.parseSchema(adapterPluginContext, schemaBytes,
						fileName);
				// parseNames is told whether the uploaded file is an archive, judged by a name
				// ending in ".zip".
				String[] elements = KafkaAdapterUtil.parseNames(elementsRef,
						fileName != null ? fileName.endsWith(".zip") : false);
				// The element name is null, so with several elements none is preselected.
				this.configureElement(currentPageFields, elements, fileName, null);
					
				fileUploaded = true; // Update the local variable
				zipUploaded  = fileName != null ? fileName.endsWith(".zip") : false;
					
				// Only the file name is stored here; the element name is stored when
				// updateBackEndModel reads the element field.
				adapterPluginContext.setContextObject("PayloadFileName", fileName);
	    			
	         }
	        
        }catch (Exception ex) {
   		 
        	// Uses the same error code as updateBackEndModel.
        	String eCode = "002";
        	String eMsg = getText("message.structure.page.error." + eCode);
        	ErrorDetail err = new ErrorDetail(eMsg + "\n" + ex.getMessage(), eCode, ex);
        	throw new CloudAdapterException(err);
   	 	}
		
		return state;
    }
    
    @Override
    public LinkedHashMap<String, UIError[]> validatePage(LinkedHashMap<String, ICloudAdapterPage> wizardPages, LinkedList<EditField> currentPageFields) throws CloudAdapterException {
        
        Map<String, EditField> fieldsMap = EditField.getFieldMap(currentPageFields.toArray(new EditField[currentPageFields.size()]));
        Map<String, UIObject> fields = EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()]));
        Object reEditObj = adapterPluginContext.getContextObject("UIReEntrantMode");
        boolean reEdit = (reEditObj != null ? (Boolean) reEditObj : false);
        
        LinkedHashMap<String, UIError[]> errors = new LinkedHashMap<String, UIError[]>();
        EditField[] editFields = currentPageFields.toArray(new EditField[currentPageFields.size()]); 
        Map editfieldMap = EditField.getObjectMap(editFields);
        
        EditField field = null;
        UIError error = null;
        String fieldValue = null;
        // Each message is the generic invalid-entry text followed by the field's label.
        String invalidEntryText = getText("generic.data.invalid");
        
        fieldValue = UIFactory.getStringValue(fields, "PayloadType");
        // The placeholder counts as no choice; a null value from a missing field is not reported.
        if (null != fieldValue && "--Select--".equals(fieldValue)) {

        		field = fieldsMap.get("PayloadType");
        		error = new UIError(null, invalidEntryText + " " + field.getLabel());
            errors.put(getPageId(), new UIError[] { error });
        }  
    
        fieldValue = UIFactory.getStringValue(fields, "PayloadFileName");
        // An empty name box is reported; before any upload the box does not exist, the value is
        // null and nothing is reported.
        if (null != fieldValue && "".equals(fieldValue)) {

        		// The label comes from the file browser, so the message names the upload control.
        		field = fieldsMap.get("PayloadFile");
        		error = new UIError(null, invalidEntryText + " " + field.getLabel());
            // Errors are keyed by page id, so when both checks fail this entry replaces the
            // payload type error.
            errors.put(getPageId(), new UIError[] { error });
        }  
        
        return errors;
    }
     
   
   /**
     * 
     * @param editFields
     * @param fieldName
     * @param fieldLabel
     * @param desc
     * @param required
     * @param disabled
     * @param uiObj
     * @param layout
     * @param helptext
     * @param labelAlignment
     */
    private void createOrUpdateField(LinkedList<EditField> editFields, String fieldName, String fieldLabel, String desc, boolean required, 
            boolean disabled, UIObject uiObj, EditField.LabelFieldLayout layout,  String helptext, EditField.LabelFieldAlignment labelAlignment) {
    		
    	EditField editField = null;
    	// A field that already exists is replaced at its position; a new one is added at the end.
    	Map<String,EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        if (fieldsMap != null) {
            editField = fieldsMap.get(fieldName);
        }   
        
        if (editField != null) {
        		// Removing and adding at the same index keeps the page order of the replaced
        		// field.
        		int index = editFields.indexOf(editField);
        		editFields.remove(index);
        		editFields.add(index, UIFactory.createEditField(fieldName, fieldLabel, desc, required, disabled, uiObj, layout, helptext, labelAlignment));
        }else {
        		editFields.add(UIFactory.createEditField(fieldName, fieldLabel, desc, required, disabled, uiObj, layout, helptext, labelAlignment));
        }
    }
    
    /**
     *
     * @param editFields
     * @param field
     */
    private static void removeField(LinkedList<EditField> editFields, String field) {
        // A missing name gives null, and removing null leaves a list without null entries
        // unchanged.
        Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        EditField editField = fieldsMap.get(field);
        editFields.remove(editField);
    }    
    
    
    /**
     * 
     * @param editFields
     * @param anotherFieldName
     * @param fieldName
     * @param fieldLabel
     * @param desc
     * @param required
     * @param uiObj
     * @param layout
     * @param help
     * @param rowIndex
     * @param alignment
     */
    private static void insertOrUpdateFieldAfterAnotherField(LinkedList<EditField> editFields, String anotherFieldName, String fieldName, String fieldLabel, 
        																		String desc, boolean required, UIObject uiObj, EditField.LabelFieldLayout layout, 
        																		String help, int rowIndex, EditField.LabelFieldAlignment alignment) {
        
    		// No-Validation so far
    	
    		/*1 if field fieldName exists, simply call UpdateField
    	    2-get field after anotherFieldName
    	    3-insert at the position next to anotherFieldName
    	    */
    		
    	Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        // A field that already exists is updated in place through the overload that takes a row
        // index.
        EditField editField = fieldsMap.get(fieldName);
        
        if (editField != null) {
          createOrUpdateField(editFields,  fieldName,  fieldLabel,  desc,  required,  false,  uiObj,  layout,  help,  rowIndex,  alignment);
          return;
        }

        EditField anotherField = fieldsMap.get(anotherFieldName);
        int index = -1;
        if (anotherField != null) {
          index = editFields.indexOf(anotherField);
        }
        // A field is inserted only when the anchor exists and is not first; with the anchor at
        // index 2 the new field goes to index 3, otherwise nothing is added.
        if (index > 0) {
          EditField newField = UIFactory.createEditField(fieldName, fieldLabel, desc, required, false, uiObj, layout, help, rowIndex, alignment);

          editFields.add(index + 1, newField);
        }
    }
    
    /**
     * 
     * @param editFields
     * @param fieldName
     * @param fieldLabel
     * @param desc
     * @param required
     * @param disabled
     * @param uiObj
     * @param layout
     * @param helpText
     * @param rowIndex
     * @param labelFieldAlignment
     */
    public static void createOrUpdateField(LinkedList<EditField> editFields, String fieldName, String fieldLabel, String desc, 
            boolean required, boolean disabled, UIObject uiObj, EditField.LabelFieldLayout layout, String helpText, int rowIndex, EditField.LabelFieldAlignment labelFieldAlignment) {
    	
    	    EditField editField = null;
    	    // Works like the private overload but also passes a row index to the created field.
    	    Map<String,EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        if(fieldsMap!=null) {
            editField = fieldsMap.get(fieldName);
            }
        
        if(editField!=null) {//Update the field
            int index = editFields.indexOf(editField);
            editFields.remove(index);
            editFields.add(index, UIFactory.createEditField(fieldName, fieldLabel, desc, required, disabled, uiObj, layout, helpText, rowIndex, labelFieldAlignment));
        } else {
        	editFields.add(UIFactory.createEditField(fieldName, fieldLabel, desc, required, disabled, uiObj, layout, helpText, rowIndex, labelFieldAlignment));
        }
    }

    protected String getText(String key) {
    	// The locale is taken from the context, and the plugin id selects the text bundle.
    	return KafkaCloudText.getString(CloudAdapterUtils.getLocale(adapterPluginContext),
                adapterPluginContext.getPluginID(), key);
    }
}
