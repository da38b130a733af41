// Stand-in for the host platform's SDK: the contract of one wizard page.
package oracle.tip.tools.adapters.cloud.api;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.IProgressBar;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;

public interface ICloudAdapterPage {

    String getPageId();

    String getHelpId();

    String getPageName();

    String getPageTitle();

    String getWelcomeText();

    IProgressBar getProgressBarForPage();

    boolean isDisablePage();

    LinkedList<EditField> getPageEditFields() throws CloudAdapterException;

    LinkedHashMap<String, ICloudAdapterPage> getChildrenEditPages();

    CloudAdapterPageState getUpdatedEditPages(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                              LinkedList<EditField> currentPageFields, String fieldName)
        throws CloudAdapterException;

    CloudAdapterPageState updateBackEndModel(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                             LinkedList<EditField> currentPageFields) throws CloudAdapterException;

    LinkedHashMap<String, UIError[]> validatePage(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                  LinkedList<EditField> currentPageFields) throws CloudAdapterException;
}
