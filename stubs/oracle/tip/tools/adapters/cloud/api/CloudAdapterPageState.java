// Stand-in for the host platform's SDK: what a page hands back after a change (its fields, a child page to open).
package oracle.tip.tools.adapters.cloud.api;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import oracle.tip.tools.presentation.uiobjects.sdk.EditField;

public class CloudAdapterPageState {

    private final LinkedList<EditField> editFields;
    private String childPageId;
    private boolean navigateToChildPage;

    public CloudAdapterPageState(boolean refresh, LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                 LinkedList<EditField> editFields) {
        this.editFields = editFields;
    }

    public LinkedList<EditField> getEditFields() {
        return editFields;
    }

    public String getChildPageId() {
        return childPageId;
    }

    public void setChildPageId(String childPageId) {
        this.childPageId = childPageId;
    }

    public boolean isNavigateToChildPage() {
        return navigateToChildPage;
    }

    public void setNavigateToChildPage(boolean navigateToChildPage) {
        this.navigateToChildPage = navigateToChildPage;
    }
}
