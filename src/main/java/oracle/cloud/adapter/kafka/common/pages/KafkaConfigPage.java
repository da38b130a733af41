/*
 * Builds and drives a wizard page where the user picks a topic and partition, sets consumer
 * options that depend on the operation, chooses whether to define a payload and headers, and opens
 * advanced options. getPageEditFields reads earlier choices from the shared AdapterPluginContext
 * and lays out the fields. getUpdatedEditPages reacts to one changed field at a time, rebuilds
 * parts of the same field list in place, and writes the choice back to the context.
 * updateBackEndModel copies every value to the context, and validatePage checks them. The helpers
 * edit the LinkedList of EditField by field name, so anchors such as "TPSeperator" and "GroupId"
 * must exist before fields that are placed after them.
 */
package oracle.cloud.adapter.kafka.common.pages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.cloud.adapter.kafka.common.l10n.KafkaCloudText;
import oracle.cloud.adapter.kafka.common.util.KafkaAdapterConstants;
import oracle.cloud.adapter.kafka.common.util.KafkaAdapterUtil;
import oracle.cloud.adapter.kafka.common.util.KafkaPropertiesReader;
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
import oracle.tip.tools.presentation.uiobjects.sdk.IGroupObject;
import oracle.tip.tools.presentation.uiobjects.sdk.ILabelObject;
import oracle.tip.tools.presentation.uiobjects.sdk.ILinkObject;
import oracle.tip.tools.presentation.uiobjects.sdk.IPopupDialog;
import oracle.tip.tools.presentation.uiobjects.sdk.ISelectItem;
import oracle.tip.tools.presentation.uiobjects.sdk.LinkObject;
import oracle.tip.tools.presentation.uiobjects.sdk.SpacerObject;
import oracle.tip.tools.presentation.uiobjects.sdk.TextAreaObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;
import oracle.tip.tools.presentation.uiobjects.sdk.UIFactory;
import oracle.tip.tools.presentation.uiobjects.sdk.UIObject;

/**
 * The framework calls the public methods, and each one works on the field list it is handed. The
 * only state the page keeps is the plugin context, which it shares with the other pages of the
 * wizard.
 */
public class KafkaConfigPage extends AbstractCloudAdapterPage {
    /**
     * Holds selections under keys such as "Topic", "Partition", "OPERATION" and "ConsumeStrategy".
     * Every builder reads from it and every handler writes to it, so a choice made here can be
     * seen by later pages and by a later re-entry into this page.
     */
    private AdapterPluginContext adapterPluginContext;

    public KafkaConfigPage(AdapterPluginContext adapterPluginContext) {
      this.adapterPluginContext = adapterPluginContext;
    }


    /**
     * The same id is used as the key for errors in validatePage, so every error on this page is
     * filed under one entry.
     */
    public String getPageId() {
      return "ConfigurePageId";
    }

    public String getHelpId() {
      return "ICKAF-GUID-E2FD84BB-D7D7-4027-879F-78B2782A6BC5";
    }
    
    /**
     * The page name, title and welcome text all come from getText, so they follow the locale and
     * plugin id in the context.
     */
    public String getPageName(){
      return getText("config.page.name");
    }

    public String getPageTitle() {
      return getText("config.page.title");
    }

    public String getWelcomeText() {
      return getText("config.page.text");
    }

    /**
     * Builds the fields in display order: the topic, spacer and partition groups and the
     * "TPSeperator" come first, then the operation-specific fields are inserted after their
     * anchors, and the payload, headers and advanced sections are appended last. Any exception is
     * wrapped as error "001".
     */
    public LinkedList<EditField> getPageEditFields() throws CloudAdapterException {
        LinkedList<EditField> pageFields = new LinkedList<EditField>();
        try{
          // 1. Topic & Partition...
	      String operation = (String)adapterPluginContext.getContextObject("OPERATION");
          // These values are null on first entry. Each builder then falls back to its own default:
          // the first list entry, an empty box, "10", "Yes" or "No".
          String selectedTopic = (String)adapterPluginContext.getContextObject("Topic");
          String selectedPartition = (String)adapterPluginContext.getContextObject("Partition");    
      
          createTopicsAndPartition(pageFields, selectedTopic, selectedPartition);  
        
          // 2. Strategy/rows/groupid..
          String strategy = (String)adapterPluginContext.getContextObject("ConsumeStrategy");
          String rows = (String)adapterPluginContext.getContextObject("MaxRecords");
          String pollFrequency = (String)adapterPluginContext.getContextObject("PollFrequency");
          String groupId = (String)adapterPluginContext.getContextObject("GroupId");
          // Switching on a null operation throws NullPointerException, and the catch below reports
          // it as error 001. An operation that matches no case, such as "ConsumeByOffset", adds no
          // extra fields, and "Produce" adds none either.
          switch(operation) {
   				case "Produce" : {
					break; 
				}
				case "Consume" : {
                    // GroupId goes right after "TPSeperator", which is at index 3 at this point
                    // (TGroup, SGroup, PGroup, TPSeperator). That makes it index 4, and "Strategy"
                    // and "MaxRecords" then chain after it.
                    createGroupId(pageFields, groupId);
					createReadStrategy(pageFields, strategy, false);
					createMaxRows(pageFields, rows, "Strategy");
				    break; 
				}
				case "Receive" : {    			
                    createGroupId(pageFields, groupId);
                    // For Receive the order is GroupId, then PollFrequency, then MaxRecords,
                    // because each call names the field created before it as its anchor.
                    createPollingFrequency(pageFields, pollFrequency, "GroupId");
                    createMaxRows(pageFields, rows, "PollFrequency");
				    break; 
				}
		    }
          
          // 3. payload/headers confirmation...
          String payloadConfirmation = (String)adapterPluginContext.getContextObject("PayloadConfirmation");
          // The payload section is appended after the operation fields, and the headers section is
          // appended after it. Both are added with createOrUpdateField, so the order of these two
          // calls is the order on the page.
          createPayloadConfirmation(pageFields, payloadConfirmation);
          String headersConfirmation = (String)adapterPluginContext.getContextObject("HeadersConfirmation");
          createHeadersConfirmation(pageFields, headersConfirmation);

          // 4. Advanced
          createAdvancedConfiguration(pageFields);
        } catch(Exception ex){
          // The message comes from the localized key "config.page.error.001". The same code is
          // reused for every failure while building the page.
          String eCode = "001";
          String eMsg = getText("config.page.error." + eCode);
          ErrorDetail err = null;
          // String concatenation uses toString(), so the text holds the exception class name as
          // well as its message. The contains test below therefore searches both.
          String errorMessage = ex+"";
          // For the plugin id "ocistreaming", when the exception text contains the localized
          // "error.string6" string, the page shows the localized "display.error6" text instead of
          // the raw exception message.
          if(adapterPluginContext.getPluginID().equals("ocistreaming") && errorMessage.contains(getText("error.string6"))) {
          	err = new ErrorDetail(eMsg + "\n" + getText("display.error6"), eCode, ex);
          } else {
          	err = new ErrorDetail(eMsg+"\n"+ex.getMessage(), eCode, ex);
          }
          throw new CloudAdapterException(err);
        }
        return pageFields;
    }
		
    /**
     * Fills three sub-lists (topic, spacer, partition), wraps each in a borderless group, and
     * creates or replaces TGroup, SGroup and PGroup, then "TPSeperator". Replacement keeps each
     * field at its old index, so when the Topic handler calls this again, only the groups are
     * swapped and the fields below do not move.
     */
    private void createTopicsAndPartition(LinkedList<EditField> pageFields, String selectedTopic, String selectedPartition) throws Exception {
        LinkedList<EditField> lGroupFields = new LinkedList<EditField>();
        LinkedList<EditField> mGroupFields = new LinkedList<EditField>();
        LinkedList<EditField> rGroupFields = new LinkedList<EditField>();
        String label = getText("config.topic.label");
        String help = getText("config.topic.help");
        String filterText = getText("config.topic.filter.text");
        String operation = (String)adapterPluginContext.getContextObject("OPERATION");
        List<String> topicsList = KafkaAdapterUtil.getTopics(adapterPluginContext);
        // If no topic list is returned, the select offers only "--Select--", which validatePage
        // rejects as "no topic". The same array is passed as both values and labels, so the text
        // shown is also the value stored.
        String[] topicsValues = null != topicsList ? topicsList.toArray(new String[topicsList.size()]) : new String[] {"--Select--"};
      
        UIObject uiObj = UIFactory.createSelectObject(topicsValues, 
                                                      topicsValues, 
                                                      selectedTopic, 
                                                      3, 
                                                      Boolean.TRUE.booleanValue(),
                                                      Boolean.TRUE.booleanValue(), 
                                                      filterText);
      
        createOrUpdateField(lGroupFields, "Topic" , label, null, true, false, uiObj, EditField.LabelFieldLayout.TWO_ROW_LAYOUT, help, 2, LabelFieldAlignment.LEFT_LEFT);
        
        // The partition select is built only after a real topic is chosen, and never for
        // "ConsumeByOffset". Otherwise the spacer and partition groups are created empty but still
        // take their places in the list.
        if(null != selectedTopic && !"--Select--".equals(selectedTopic) && !"ConsumeByOffset".equals(operation)) {
        // 1-2. Space between Topic and Partition...
        createOrUpdateField(mGroupFields, "TPSpacer" , null, null, false, false, new SpacerObject("12", "12"), EditField.LabelFieldLayout.TWO_ROW_LAYOUT, null, 2, LabelFieldAlignment.LEFT_LEFT);
 
        // 2. Select Partition...
        label = getText("config.partition.label");
        help = getText("config.partition.help");
        filterText = getText("config.partition.filter.text");
        // An empty topic gives a null list, and a null list falls back to the single entry
        // "--Default--".
        List<String> partitionsList = null != selectedTopic && !"".equals(selectedTopic) ?  KafkaAdapterUtil.getPartitions(adapterPluginContext, selectedTopic) : null;
        String[] partitionValues =  null != partitionsList ? partitionsList.toArray(new String[partitionsList.size()]) : new String[] {"--Default--"};
        // With no stored partition, the first entry is preselected. For example, a partition list
        // of ["0","1","2"] shows "0", and a null list shows "--Default--".
        uiObj = UIFactory.createSelectObject(partitionValues, partitionValues, null != selectedPartition ? selectedPartition : partitionValues[0], 3, Boolean.TRUE.booleanValue(), Boolean.TRUE.booleanValue(), filterText);
        createOrUpdateField(rGroupFields, "Partition" , label, null, true, false, uiObj, EditField.LabelFieldLayout.TWO_ROW_LAYOUT, help, 2, LabelFieldAlignment.LEFT_LEFT);
        }
            
        // 3. Add them in groups and add groups ...
        Set<IGroupObject.GroupBorder> borders = new HashSet<IGroupObject.GroupBorder>();
        IGroupObject topicGroup = UIFactory.createGroupObject(lGroupFields, borders);
        IGroupObject spacerGroup = UIFactory.createGroupObject(mGroupFields, borders);
        IGroupObject partitionGroup = UIFactory.createGroupObject(rGroupFields, borders);
        createOrUpdateField(pageFields, "TGroup", null, null, false, false, topicGroup, EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null, 2, LabelFieldAlignment.LEFT_LEFT);
        createOrUpdateField(pageFields, "SGroup", null, null, false, false, spacerGroup, EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null, 2, LabelFieldAlignment.LEFT_LEFT);
        createOrUpdateField(pageFields, "PGroup", null, null, false, false, partitionGroup, EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null, 2, LabelFieldAlignment.LEFT_LEFT);
        
        // 4. Separator
        createOrUpdateField(pageFields, "TPSeperator", null, null, false, false, UIFactory.createSeparatorObject(), EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null, LabelFieldAlignment.LEFT_LEFT);
    }
  
    /**
     * Builds a text box named "Key", empty when there is no earlier value, and places it after the
     * field named "Partition". updateBackEndModel stores its value as "MessageKey".
     */
    private void createMessageKey(LinkedList<EditField> pageFields, String messageKey) throws Exception {
      String label = getText("config.message.key.label");
      String help = getText("config.message.key.help");
      
      UIObject uiObj = UIFactory.createTextBox(null != messageKey ? messageKey : "");
      insertOrUpdateFieldAfterAnotherField(pageFields, "Partition", "Key", label, null, true, false, uiObj, EditField.LabelFieldLayout.ONE_ROW_LAYOUT, help, -1, LabelFieldAlignment.LEFT_LEFT);
    }
  
    /**
     * Unlike the other optional fields, ClientId is appended at the end of the list rather than
     * inserted after an anchor, and it is not marked required.
     */
    private void createClientId(LinkedList<EditField> pageFields, String selectedClientId) throws Exception {
      String label = getText("config.clientid.label");
      String help = getText("config.clientid.help");
      
      UIObject uiObj = UIFactory.createTextBox(null != selectedClientId ? selectedClientId : "");
      createOrUpdateField(pageFields, "ClientId", label, null, false, false, uiObj, EditField.LabelFieldLayout.ONE_ROW_LAYOUT, help, LabelFieldAlignment.LEFT_LEFT);
    }
  
  	/**
  	 * Inserts or replaces the required GroupId text box directly after "TPSeperator". When the
  	 * field already exists it stays where it is, so building it again is harmless.
  	 */
  	private void createGroupId(LinkedList<EditField> pageFields, String selectedGroupId) throws Exception {
        String label = getText("config.groupid.label");
      	String help = getText("config.groupid.help");
      
        UIObject uiObj = UIFactory.createTextBox(null != selectedGroupId ? selectedGroupId : "");
        insertOrUpdateFieldAfterAnotherField(pageFields, "TPSeperator", "GroupId", label, null, true, false, uiObj, EditField.LabelFieldLayout.ONE_ROW_LAYOUT, help, -1, LabelFieldAlignment.LEFT_LEFT);
    }
  
    /**
     * Builds a two-option Strategy select. The first option is always entry 0. The second depends
     * on mode: entry 2 when re-editing without a reset, entry 3 after a reset, and entry 1
     * otherwise. When re-editing with the second option selected, it also adds a popup that lets
     * the user reset the timestamp choice.
     */
    private void createReadStrategy(LinkedList<EditField> pageFields, String selectedStrategy, boolean reset) throws Exception {
        String label = getText("config.strategy.label");
        String help = getText("config.strategy.help");
        
        // 1. Reentrance is managed by a special flag defined...based on ui context...
        Object reEditObj = adapterPluginContext.getContextObject("UIReEntrantMode");
        boolean reEdit = false;
        // The flag counts only when it is present and equal to Boolean true. When it is absent,
        // the page behaves as on first creation.
        if(null != reEditObj && (Boolean)reEditObj)
        	reEdit = true;
        
        // Row 0 holds the localized labels and row 1 holds the stored values. Both rows are
        // indexed the same way, so a label and its value always come from the same mode. For
        // example, re-entry with no reset pairs LABEL[2] with STRATEGIES[2].
        String[][] strategy = new String[][] {
          { getText(KafkaCloudText.CONFIG_PAGE_STRATEGIES_LABEL[0]), 
            reEdit && !reset ? getText(KafkaCloudText.CONFIG_PAGE_STRATEGIES_LABEL[2]) : reset ? getText(KafkaCloudText.CONFIG_PAGE_STRATEGIES_LABEL[3]) : getText(KafkaCloudText.CONFIG_PAGE_STRATEGIES_LABEL[1])
          },
          { KafkaAdapterConstants.CONSUME_STRATEGIES[0],
            reEdit && !reset ? KafkaAdapterConstants.CONSUME_STRATEGIES[2] : reset ? KafkaAdapterConstants.CONSUME_STRATEGIES[3] : KafkaAdapterConstants.CONSUME_STRATEGIES[1]
          }
        };
        
        // The values come from row 1 and the labels from row 0. A null selection defaults to the
        // first value, CONSUME_STRATEGIES[0].
        UIObject uiObj = UIFactory.createSelectObject(strategy[1], 
                                                      strategy[0], 
                                                      null == selectedStrategy ? strategy[1][0] : selectedStrategy, 
                                                      1, 
                                                      true);
		// "Strategy" is placed after "GroupId" and needs that anchor. If GroupId is missing or
		// sits at index 0, no Strategy field is added at all.
		insertOrUpdateFieldAfterAnotherField(pageFields, "GroupId", "Strategy", label, null, true, false, uiObj, EditField.LabelFieldLayout.TWO_ROW_LAYOUT, help, 5, LabelFieldAlignment.LEFT_LEFT);
        
        // 2. If previous field exists, see if we need to add field for timestamp
        Map<String, UIObject> objMap = EditField.getObjectMap(pageFields.toArray(new EditField[pageFields.size()])); 
        // Trace: reEdit true, reset false, and selected value CONSUME_STRATEGIES[2] equals
        // strategy[1][1], so the dialog is created. With the first-time value
        // CONSUME_STRATEGIES[0], the test fails and no dialog is added.
        if(reEdit && null == objMap.get("StrategyTimestampSampleDialogue") && null != selectedStrategy && strategy[1][1].equals(selectedStrategy)) {
          label = getText("config.strategy.timestamp.sample.link.label");
          UIObject linkObj = ILinkObject.Factory.createLinkObject(label, null, ILinkObject.LinkPosition.LEFT);
        
          // 3. Finally, create messageDialog...
          EditField dialogLaunchField = UIFactory.createEditField("StrategyTimestampSampleLaunch", label, null, linkObj);
          LinkedList<EditField> dialogFields = new LinkedList<EditField>();
          TextAreaObject textBoxObj = (TextAreaObject)UIFactory.createTextArea(help, 90, 2, true);
          dialogFields.add(UIFactory.createEditField("StrategyTimestampSampleHelp", null, null, false, true, textBoxObj));
          List<ISelectItem> sampleMSItems = new ArrayList<ISelectItem>();
          // The first item mirrors the second Strategy option (entry 2 when re-editing without a
          // reset, else entry 1). The second item is the reset strategy, entry 3. The Ok handler
          // compares the selection with entry 3.
          sampleMSItems.add(UIFactory.createSelectItem(reEdit && !reset ? getText(KafkaCloudText.CONFIG_PAGE_STRATEGIES_LABEL[2]) : getText(KafkaCloudText.CONFIG_PAGE_STRATEGIES_LABEL[1]), reEdit && !reset ? KafkaAdapterConstants.CONSUME_STRATEGIES[2] : KafkaAdapterConstants.CONSUME_STRATEGIES[1]));
          sampleMSItems.add(UIFactory.createSelectItem(getText(KafkaCloudText.CONFIG_PAGE_STRATEGIES_LABEL[3]), KafkaAdapterConstants.CONSUME_STRATEGIES[3]));
          UIObject sampleItemsDialogBox = UIFactory.createSelectObject(sampleMSItems, false, "", null, false, false, "", linkObj, "width:450px");
          EditField dialogField = UIFactory.createEditField("StrategyTimestampSample", null, null, sampleItemsDialogBox);
          dialogFields.add(dialogField);
          // The button field names "Ok" and "Cancel" come back as fieldName in
          // getUpdatedEditPages. Only "Ok" has a branch there, so Cancel changes nothing in the
          // context.
          EditField okField = UIFactory.createEditField("Ok", "", "",true, false, UIFactory.createButtonObject(true, "Ok"), EditField.LabelFieldLayout.ONE_ROW_LAYOUT);
          EditField cancelField = UIFactory.createEditField("Cancel", "", "",true, false, UIFactory.createButtonObject(true, "Cancel"), EditField.LabelFieldLayout.ONE_ROW_LAYOUT);
          label = getText("config.strategy.timestamp.popup.label");
          IPopupDialog popUpObj = IPopupDialog.Factory.createPopupDialogObject(dialogLaunchField, dialogFields, okField, cancelField, label, false, 0, IPopupDialog.Alignment.CENTER);
          // The dialog field is placed directly after "Strategy". The Strategy handler removes it
          // by this same name before rebuilding.
          insertOrUpdateFieldAfterAnotherField(pageFields, "Strategy", "StrategyTimestampSampleDialogue", null, "", false, false, popUpObj, EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null, 5, LabelFieldAlignment.LEFT_LEFT);
        }
    }
  
  	private void createPollingFrequency(LinkedList<EditField> pageFields, String selectedPollFrequency, String anotherFieldName) throws Exception {
        String label = getText("config.poll.frequency.label");
      	String help = getText("config.poll.frequency.help");
      
        // With no stored value the box starts at "10". The field is required, but validatePage
        // checks only that a non-empty entry is all digits.
        UIObject uiObj = UIFactory.createTextBox(null != selectedPollFrequency ? selectedPollFrequency : "10", 20);
        insertOrUpdateFieldAfterAnotherField(pageFields, anotherFieldName, "PollFrequency", label, null, true, false, uiObj, EditField.LabelFieldLayout.ONE_ROW_LAYOUT, help, -1, LabelFieldAlignment.LEFT_LEFT);
    }
		
    private void createMaxRows(LinkedList<EditField> pageFields, String selectedMaxRows, String anotherFieldName) throws Exception {
        String label = getText("config.max.rows.label");
        String help = getText("config.max.rows.help");
        // A null value becomes an empty box. The field is optional, so an empty entry passes
        // validation and leaves the earlier MaxRecords value in place.
        selectedMaxRows = (null != selectedMaxRows ? selectedMaxRows : "");
        
        UIObject uiObj = UIFactory.createTextBox(selectedMaxRows, 20);
        insertOrUpdateFieldAfterAnotherField(pageFields, anotherFieldName, "MaxRecords", label, null, false, false, uiObj, EditField.LabelFieldLayout.TWO_ROW_LAYOUT, help, -1, LabelFieldAlignment.LEFT_LEFT);
    }
    
    /**
     * Appends a separator, a read-only explanation and a Yes/No radio that defaults to "Yes". The
     * PayloadConfirmation handler and updateBackEndModel use the value to enable or disable the
     * message structure page.
     */
    private void createPayloadConfirmation(LinkedList<EditField> pageFields, String selectedPayloadConfirmation) {
        // 3-4. Separator and Message...
        createOrUpdateField(pageFields, "ConfigSeperator", null, null, false, false, UIFactory.createSeparatorObject(), EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null, LabelFieldAlignment.LEFT_LEFT);
        String text = getText("config.payload.confirmation.text");
        createOrUpdateField(pageFields, "PayloadText", null,  null, false, true, new TextAreaObject(text, 115, 2, true), EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null, LabelFieldAlignment.LEFT_LEFT);
      
        // 6. Radio button for Yes / No..
        String label = getText("config.payload.confirmation.label");
        // Only the labels are localized; the values stay "Yes" and "No", which the handlers compare with.
        String[] payloadConfirmationLabels = { getText("config.yes.label"), getText("config.no.label") };
        UIObject uiObj = UIFactory.createSelectObject(new String[] { "Yes", "No" }, payloadConfirmationLabels, null != selectedPayloadConfirmation ? selectedPayloadConfirmation : "Yes", 2, Boolean.TRUE.booleanValue());
        createOrUpdateField(pageFields, "PayloadConfirmation", label, null, true, false, uiObj, EditField.LabelFieldLayout.TWO_ROW_LAYOUT, null, LabelFieldAlignment.LEFT_LEFT);
    }
    
    /**
     * Same layout as the payload section, but the explanation box is one row high and the radio
     * defaults to "No". That means the headers page starts disabled unless the user picks Yes.
     */
    private void createHeadersConfirmation(LinkedList<EditField> pageFields, String selectedHeadersConfirmation) {
        // 1. Separator and Message...
        createOrUpdateField(pageFields, "StructureSeperator", null, null, false, false, UIFactory.createSeparatorObject(), EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null, LabelFieldAlignment.LEFT_LEFT);
        String text = getText("config.headers.confirmation.text");
        createOrUpdateField(pageFields, "HeadersText", null,  null, false, true, new TextAreaObject(text, 115, 1, true), EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null, LabelFieldAlignment.LEFT_LEFT);

        // 2. Radio button for Yes / No...
        String label = getText("config.headers.confirmation.label");
        // Only the labels are localized; the values stay "Yes" and "No", which the handlers compare with.
        String[] headersConfirmationLabels = { getText("config.yes.label"), getText("config.no.label") };
        UIObject uiObj = UIFactory.createSelectObject(new String[] { "Yes", "No" }, headersConfirmationLabels, null != selectedHeadersConfirmation ? selectedHeadersConfirmation : "No", 2, Boolean.TRUE.booleanValue());
        createOrUpdateField(pageFields, "HeadersConfirmation", label, null, true, false, uiObj, EditField.LabelFieldLayout.TWO_ROW_LAYOUT, null, LabelFieldAlignment.LEFT_LEFT);
    }
    
    /**
     * Appends a separator, a label and a link named "AdvancedOptions". A click on the link reaches
     * getUpdatedEditPages, which navigates to the child page registered under
     * "AdvancedOptionsPageId".
     */
    private void createAdvancedConfiguration(LinkedList<EditField> pageFields) {
        createOrUpdateField(pageFields, "HeadersSeperator", null, null, false, false, UIFactory.createSeparatorObject(), EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null, LabelFieldAlignment.LEFT_LEFT);
        UIObject advancedOptionsButtonObj = new LinkObject(getText("config.advancedoptions.edit.label"), null, ILinkObject.LinkPosition.LEFT);
        createOrUpdateField(pageFields, "AdvancedOptionsLabel", null, null, false, false, UIFactory.createLabelObject(null, getText("config.advancedoptions.label"), ILabelObject.Alignment.LEFT), EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null, 1, LabelFieldAlignment.LEFT_LEFT);
        createOrUpdateField(pageFields, "AdvancedOptions", null, null, false, false, advancedOptionsButtonObj, EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null, 1, LabelFieldAlignment.LEFT_LEFT);
    }

    /**
     * The key must match the id passed to setChildPageId in the AdvancedOptions branch. A new page
     * object is created on every call.
     */
    public LinkedHashMap<String, ICloudAdapterPage> getChildrenEditPages() {
        LinkedHashMap<String, ICloudAdapterPage> childPagesMap = new LinkedHashMap<String, ICloudAdapterPage>();
        childPagesMap.put("AdvancedOptionsPageId", new KafkaAdvancedOptionsPage(adapterPluginContext));
        return childPagesMap;
    }

    /**
     * Dispatches on the name of the field that changed. It rebuilds affected fields inside
     * currentPageFields and mirrors the new choice into the context. A name that matches no branch
     * returns the state unchanged.
     */
    public CloudAdapterPageState getUpdatedEditPages(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                   LinkedList<EditField> currentPageFields,
                                                   String fieldName) throws CloudAdapterException {
        CloudAdapterPageState state = new CloudAdapterPageState(false, wizardPages, currentPageFields);
        String value = null;
      	boolean reset = false;
        Map<String, UIObject> objMap = EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()]));        
        try{
            if("Topic".equals(fieldName)) {
              	// This first read uses the top-level map and is then replaced by the read from
              	// inside TGroup, where the Topic select actually lives.
              	value = UIFactory.getStringValue(objMap, fieldName);
              	IGroupObject groupObject = (IGroupObject)objMap.get("TGroup");
            	LinkedList<EditField> groupFields = groupObject.getEditFields();
  				Map<String, UIObject> groupObjMap = EditField.getObjectMap(groupFields.toArray(new EditField[groupFields.size()])); 
              	value = UIFactory.getStringValue(groupObjMap, "Topic");
                // Picking "--Select--" again leaves the groups and the context unchanged.
                if(!"--Select--".equals(value)) {
                    // Passing a null partition rebuilds the partition select with its first entry
                    // preselected.
                    createTopicsAndPartition(currentPageFields, value, null);
					adapterPluginContext.setContextObject("Topic", value);
					// The rebuilt select shows "--Default--", which is stored as null.
					adapterPluginContext.setContextObject("Partition", null);
                }
            } else if("Partition".equals(fieldName)) {
              	value = UIFactory.getStringValue(objMap, fieldName);
              	IGroupObject groupObject = (IGroupObject)objMap.get("PGroup");
                LinkedList<EditField> groupFields = groupObject.getEditFields();
                Map<String, UIObject> groupObjMap = EditField.getObjectMap(groupFields.toArray(new EditField[groupFields.size()])); 
              	value = UIFactory.getStringValue(groupObjMap, "Partition");
                // "--Default--" is stored as null, so no partition stays recorded in the context.
                adapterPluginContext.setContextObject("Partition", !"--Default--".equals(value) ? value : null);
            } else if("Strategy".equals(fieldName)) {
              	value = UIFactory.getStringValue(objMap, fieldName);
              	// Strategy, StrategyTimestamp and the dialog are removed before the rebuild, so
              	// createReadStrategy inserts a fresh Strategy after GroupId and decides again
              	// whether the dialog is needed. Removing an absent name passes null to
              	// LinkedList.remove, which removes nothing unless the list holds a null element.
              	removeField(currentPageFields, "Strategy");
              	removeField(currentPageFields, "StrategyTimestamp");
              	removeField(currentPageFields, "StrategyTimestampSampleDialogue");
                createReadStrategy(currentPageFields, value, false);
                adapterPluginContext.setContextObject("ConsumeStrategy", value);
            } else if("PayloadConfirmation".equals(fieldName)) {
              	value = UIFactory.getStringValue(objMap, fieldName);
              	// The page is looked up by id and cast. If it is missing, setDisablePage throws
              	// NullPointerException, which is reported as error 002. "Yes" enables the page and
              	// stores the value, and anything else disables it and clears the key.
              	KafkaMessageStructurePage page = (KafkaMessageStructurePage)wizardPages.get("MessageStructurePageId");
              	if("Yes".equals(value)) {
              		page.setDisablePage(false);
                	adapterPluginContext.setContextObject("PayloadConfirmation", value);
              	} else {
              		page.setDisablePage(true);
              		adapterPluginContext.setContextObject("PayloadConfirmation", null);
                }
            } else if("HeadersConfirmation".equals(fieldName)) {
              	value = UIFactory.getStringValue(objMap, fieldName);
              	// Mirrors the payload branch for the headers page: "Yes" enables it and is stored,
              	// and any other value disables it and stores null.
              	KafkaHeadersPage page = (KafkaHeadersPage)wizardPages.get("HeadersPageId");
              	if("Yes".equals(value)) {
              		page.setDisablePage(false);
                	adapterPluginContext.setContextObject("HeadersConfirmation", value);
              	} else {
              		page.setDisablePage(true);
              		adapterPluginContext.setContextObject("HeadersConfirmation", null);
                }
            } else if("Ok".equals(fieldName)) {
              	IPopupDialog groupObject = (IPopupDialog)objMap.get("StrategyTimestampSampleDialogue");
                LinkedList<EditField> groupFields = groupObject.getEditFields();
                Map<String, UIObject> groupObjMap = EditField.getObjectMap(groupFields.toArray(new EditField[groupFields.size()])); 
              	// The selection is read from inside the popup's own field list, because the
              	// popup's fields are not top-level fields of the page.
              	value = UIFactory.getStringValue(groupObjMap, "StrategyTimestampSample");
              	// Either the stored value or its localized label counts as a reset. For example, a
              	// selection equal to CONSUME_STRATEGIES[3] gives reset true, while one equal to
              	// entry 1 or 2 gives false.
              	reset = null != value && (KafkaAdapterConstants.CONSUME_STRATEGIES[3].equals(value) || getText(KafkaCloudText.CONFIG_PAGE_STRATEGIES_LABEL[3]).equals(value));
              	String selectedStrategy = (String)adapterPluginContext.getContextObject("ConsumeStrategy");
              	// On a reset the context is updated before the rebuild. The new Strategy select
              	// then has entry 3 as its second option and shows it as selected.
              	if(reset) {
                	selectedStrategy = KafkaAdapterConstants.CONSUME_STRATEGIES[3];
                	adapterPluginContext.setContextObject("ConsumeStrategy", selectedStrategy);
                }
                // Without a reset, the strategy stored in the context is shown again. If it is
                // null, the select falls back to its first option.
                createReadStrategy(currentPageFields, selectedStrategy, reset);
            } else if("AdvancedOptions".equals(fieldName)) {
                // Both calls are needed: one sets the target child page and the other tells the
                // framework to open it.
                state.setChildPageId("AdvancedOptionsPageId");
                state.setNavigateToChildPage(true);
            }
            return state;
        } catch(Exception ex){
            // This shares code "002" and the "ocistreaming" special case with the page-building
            // error path above.
            String eCode = "002";
            String eMsg = getText("config.page.error." + eCode);
            String errorMessage = ex+"";
            ErrorDetail err = null;
            if(adapterPluginContext.getPluginID().equals("ocistreaming") && errorMessage.contains(getText("error.string6"))) {
          		err = new ErrorDetail(eMsg + "\n" + getText("display.error6"), eCode, ex);
            } else {
            	err = new ErrorDetail(eMsg+"\n"+ex.getMessage(), eCode, ex);
            }
            throw new CloudAdapterException(err);
        }
    }
    
    /**
     * Copies every value on the page into the context when the page is committed. Most keys are
     * written only when their value is non-null, or non-empty for numbers, so a field that yields
     * nothing keeps the key's earlier value.
     */
    public CloudAdapterPageState updateBackEndModel(LinkedHashMap<String, ICloudAdapterPage> wizardPages, 
                                                  LinkedList<EditField> currentPageFields) throws CloudAdapterException {
        String value;      
        try{
            Map<String, UIObject> fieldsMap = EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()]));        
	        value = UIFactory.getStringValue(fieldsMap.get("PayloadConfirmation"));
            KafkaMessageStructurePage messagePage = (KafkaMessageStructurePage)wizardPages.get("MessageStructurePageId");
			// Answering "No" also clears PayloadType, PayloadElementName, PayloadFileName and
			// FileUploaded, so no payload definition from earlier stays in the context.
			if("Yes".equals(value)) {
              messagePage.setDisablePage(false);
              adapterPluginContext.setContextObject("PayloadConfirmation", value);
            }
            else{
              messagePage.setDisablePage(true);
              adapterPluginContext.setContextObject("PayloadConfirmation", null);
        	  adapterPluginContext.setContextObject("PayloadType", null);
              adapterPluginContext.setContextObject("PayloadElementName", null);
			  adapterPluginContext.setContextObject("PayloadFileName", null);
              adapterPluginContext.setContextObject("FileUploaded", null);
            }

            value = UIFactory.getStringValue(fieldsMap.get("HeadersConfirmation"));
            KafkaHeadersPage headersPage = (KafkaHeadersPage)wizardPages.get("HeadersPageId");
			// Only the headers confirmation is cleared on "No". No other header keys are touched
			// here.
			if("Yes".equals(value)) {
              headersPage.setDisablePage(false);
              adapterPluginContext.setContextObject("HeadersConfirmation", value);
            }
            else{
              headersPage.setDisablePage(true);
              adapterPluginContext.setContextObject("HeadersConfirmation", null);
            }

            // 3. Topic...
            value = UIFactory.getStringValue(fieldsMap.get("Topic"));
            if(null != value)
                adapterPluginContext.setContextObject("Topic", value);

            // 4. Partition...
            value = UIFactory.getStringValue(fieldsMap.get("Partition"));
            if(null != value)
                adapterPluginContext.setContextObject("Partition", value);
          
            // 5. Client Id..
            value = UIFactory.getStringValue(fieldsMap.get("ClientId"));
            if(null != value)
                adapterPluginContext.setContextObject("ClientId", value);

            // 6. Polling rows...
            value = UIFactory.getStringValue(fieldsMap.get("PollFrequency"));
            // An empty PollFrequency box does not overwrite an earlier value. The same rule
            // applies to MaxRecords below.
            if(null != value && !"".equals(value))
                adapterPluginContext.setContextObject("PollFrequency", value);
          
            String operation = (String)adapterPluginContext.getContextObject("OPERATION");
            if("Receive".equals(operation)) {
              // For Receive, the job count comes from the "jobs.number" property of the plugin
              // whose id is stored under "pluginID". It is set only when that property is
              // non-empty.
              String numberOfJobs = KafkaPropertiesReader.getProperty((String)adapterPluginContext.getContextObject("pluginID"), "jobs.number");
              if(null != numberOfJobs && !"".equals(numberOfJobs))
                 adapterPluginContext.setContextObject("NumberOfJobs", numberOfJobs);
            }
          
            // 8. MaxRecords...
            value = UIFactory.getStringValue(fieldsMap.get("MaxRecords"));
            if(null != value && !"".equals(value))
                adapterPluginContext.setContextObject("MaxRecords", value);
          
            // 9. Message Key...
            value = UIFactory.getStringValue(fieldsMap.get("Key"));
            if(null != value)
                adapterPluginContext.setContextObject("MessageKey", value);
          
            // 10. GroupId...
            value = UIFactory.getStringValue(fieldsMap.get("GroupId"));
            if(null != value)
                adapterPluginContext.setContextObject("GroupId", value);
          
            // 11. Strategy...
            if("Consume".equals(operation)) {
                value = UIFactory.getStringValue(fieldsMap.get("Strategy"));
                if(null != value) {
                  // Any value other than entry 0 is stored as entry 1. For example,
                  // CONSUME_STRATEGIES[2] chosen on re-entry, or entry 3 after a reset, is saved
                  // as CONSUME_STRATEGIES[1]. A missing value saves entry 0.
                  if(!KafkaAdapterConstants.CONSUME_STRATEGIES[0].equals(value))
                        value = KafkaAdapterConstants.CONSUME_STRATEGIES[1];
                    adapterPluginContext.setContextObject("ConsumeStrategy", value);
                } else {
                	adapterPluginContext.setContextObject("ConsumeStrategy", KafkaAdapterConstants.CONSUME_STRATEGIES[0]);
                }
            }
          
            // 12. StrategyTimeStamp...
            value = UIFactory.getStringValue(fieldsMap.get("StrategyTimestamp"));
            // StrategyTimestamp is copied only when a field with that name is on the page and
            // yields a non-null value.
            if(null != value)
                adapterPluginContext.setContextObject("StrategyTimestamp", value);

        } catch(Exception e){
            String eCode = "002";
            String eMsg = getText("config.page.error." + eCode);
            // Unlike the other two error paths, this one has no "ocistreaming" special case and
            // always shows the exception message.
            ErrorDetail err = new ErrorDetail(eMsg+"\n"+e.getMessage(), eCode, e);
            throw new CloudAdapterException(err);
        }
        return new CloudAdapterPageState(false, wizardPages, currentPageFields);
    }

    /**
     * Each failure is put under the one page-id key, so a later failure replaces an earlier one.
     * For example, with no topic and MaxRecords "abc", only the MaxRecords error is returned. An
     * empty map means the page is valid.
     */
    public LinkedHashMap<String, UIError[]> validatePage(LinkedHashMap<String, ICloudAdapterPage> wizardPages, 
                                                     LinkedList<EditField> currentPageFields) throws CloudAdapterException {
        Map<String, EditField> fieldsMap = EditField.getFieldMap(currentPageFields.toArray(new EditField[currentPageFields.size()]));
        Map<String, UIObject> fields = EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()]));
        LinkedHashMap<String, UIError[]> errors = new LinkedHashMap<String, UIError[]>();
        EditField field = null;
        String fieldValue = null;
		String operation;
        String invalidEntryText = getText("generic.data.invalid");

        // Validate Topic
        IGroupObject groupObject = (IGroupObject)fields.get("TGroup");
        if(null != groupObject) {
            LinkedList<EditField> groupFields = groupObject.getEditFields();
            Map<String, UIObject> groupObjMap = EditField.getObjectMap(groupFields.toArray(new EditField[groupFields.size()])); 
            fieldValue = UIFactory.getStringValue(groupObjMap, "Topic");
            // An unset topic is null, the "--Select--" placeholder or an empty string, and all
            // three give the same error text built from the field's label.
            if(null == fieldValue || "--Select--".equals(fieldValue) || "".equals(fieldValue)) {              
                Map<String, EditField> groupFieldMap = EditField.getFieldMap(groupFields.toArray(new EditField[groupFields.size()])); 
                field = groupFieldMap.get("Topic");
                UIError error = new UIError(null, invalidEntryText + " " + field.getLabel());
                errors.put(getPageId(), new UIError[]{error});
            }
        }
        operation = (String)adapterPluginContext.getContextObject("OPERATION");
        // Produce and any other operation skip the number checks. Only Consume and Receive
        // validate MaxRecords and PollFrequency.
        if(!"Produce".equals(operation)) {
          if("Consume".equals(operation) || "Receive".equals(operation)) {
            // Validate Max Records
            fieldValue = UIFactory.getStringValue(fields, "MaxRecords");
            // An empty value passes, so these checks catch only text that is not all digits, such
            // as "12a" or "-5".
            if(null != fieldValue && !"".equals(fieldValue) && !isNumeric(fieldValue)){
                field = fieldsMap.get("MaxRecords");
                UIError error = new UIError(null, invalidEntryText + " " + field.getLabel());
                errors.put(getPageId(), new UIError[]{error});
            }

            // Validate Poll Frequency
            fieldValue = UIFactory.getStringValue(fields, "PollFrequency");
            if(null != fieldValue && !"".equals(fieldValue) && !isNumeric(fieldValue)){
                field = fieldsMap.get("PollFrequency");
                UIError error = new UIError(null, invalidEntryText + " " + field.getLabel());
                errors.put(getPageId(), new UIError[]{error});
            }
          }
      	}
      	return errors;
    }
  
  	/**
  	 * Returns true only for a string made up of digits. "10" passes, while "-1", "1.5" and " 10"
  	 * fail. The empty-string guard is needed because the pattern [0-9]* would otherwise match "".
  	 * There is no length limit, so digit strings beyond int range still pass.
  	 */
  	private boolean isNumeric(String str) {  
      if(null == str || "".equals(str))
      	return false;
      
      Pattern p = Pattern.compile("([0-9]*)");  
      Matcher m = p.matcher(str);  
      return m.matches();  
    }
    
    /**
     * Replaces a field with the same name at the same index, or appends it when the name is new.
     * Keeping the index means a rebuilt field stays in its place on the page.
     */
    private void createOrUpdateField(LinkedList<EditField> editFields, String fieldName,
                                            String fieldLabel, String desc, 
                                            boolean required, boolean disabled,
                                            UIObject uiObj,
                                            LabelFieldLayout labelLayout,                                            
                                            String helptext,
                                            LabelFieldAlignment labelAlignment) {
        EditField editField = null;
        Map<String, EditField> fieldsMap = 
            EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        if(fieldsMap != null) {
            editField = fieldsMap.get(fieldName);
        }
        if(editField != null) {
            // The field is removed and re-added at the same index instead of being updated, so the
            // new UIObject fully replaces the old one.
            int index = editFields.indexOf(editField);
            editFields.remove(index);
            editFields.add(index,
                    UIFactory.createEditField(fieldName, 
                                              fieldLabel, 
                                              desc, 
                                              required, 
                                              disabled, 
                                              uiObj, 
                                              labelLayout, 
                                              helptext, 
                                              labelAlignment));
        } else {
            editFields.add(UIFactory.createEditField(fieldName, fieldLabel, desc, 
                        required, disabled, uiObj, 
                        labelLayout, helptext, labelAlignment));
        }
    }
  
    /**
     * Looks the field up by name and removes that exact instance from the list.
     */
    private static void removeField(LinkedList<EditField> editFields, String field) {
        Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        EditField editField = fieldsMap.get(field);
		editFields.remove(editField);
    }
  
    /**
     * When the field already exists, it is replaced in place through the row-index overload.
     * Otherwise it is inserted right after the anchor. If the anchor is missing or at index 0,
     * index stays -1 or 0 and nothing is added.
     */
    private static void insertOrUpdateFieldAfterAnotherField(LinkedList<EditField> editFields, String anotherFieldName,
                                           String fieldName,String fieldLabel, 
                                           String desc, boolean required, boolean readOnly, 
                                           UIObject uiObj, LabelFieldLayout layout, String help,
                                           int rowIndex, LabelFieldAlignment alignment) {
        Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        EditField editField = fieldsMap.get(fieldName);
        if(editField!=null) {
            createOrUpdateField(editFields, fieldName, fieldLabel, desc, required, readOnly, uiObj, layout, help, rowIndex, alignment);
            return;
        }
        EditField anotherField = fieldsMap.get(anotherFieldName);
        int index = -1;
        if(anotherField != null) {
            index = editFields.indexOf(anotherField);
        }
        // The test is index > 0, not index >= 0, so an anchor in the first position also makes the
        // insert a silent no-op.
        if(index > 0) {
            EditField newField = UIFactory.createEditField(fieldName, fieldLabel, desc, 
                                                           required, readOnly, uiObj, 
                                                           layout, help, rowIndex, alignment);
            editFields.add(index+1, newField);
        }
    }

    /**
     * Public row-index version with the same replace-in-place-or-append rule. The private insert
     * helper falls back to this method when the field already exists.
     */
    public static void createOrUpdateField(LinkedList<EditField> editFields, 
                                            String fieldName,
                                            String fieldLabel, String desc, 
                                            boolean required, boolean disabled,
                                            UIObject uiObj,
                                            LabelFieldLayout layout,
                                            String helpText,
                                            int rowIndex,
                                            LabelFieldAlignment labelFieldAlignment) {
        EditField editField = null;
        Map<String, EditField> fieldsMap = 
            EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        if(fieldsMap != null) {
            editField = fieldsMap.get(fieldName);
        }
        if(editField != null) {
            int index = editFields.indexOf(editField);
            editFields.remove(index);
            editFields.add(index, UIFactory.createEditField(fieldName, fieldLabel, desc, 
                                                            required, disabled, uiObj, 
                                                            layout, helpText, rowIndex, labelFieldAlignment));
        } else {
            editFields.add(UIFactory.createEditField(fieldName, fieldLabel, desc, 
                        required, disabled, uiObj, layout, helpText, rowIndex, labelFieldAlignment));
        }
    }
  
    /**
     * Looks the key up for the context's locale and plugin id, so the same key can give different
     * text for different plugins.
     */
    protected String getText(String key) {
      return KafkaCloudText.getString(CloudAdapterUtils.getLocale(adapterPluginContext), adapterPluginContext.getPluginID(), key);
    }
}
