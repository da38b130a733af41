// Stand-in for the host platform's SDK: base of the wizard pages; holds the page's disabled flag.
package oracle.tip.tools.adapters.cloud.impl;

import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.presentation.uiobjects.sdk.IProgressBar;

public abstract class AbstractCloudAdapterPage implements ICloudAdapterPage {

    private boolean disablePage;

    public IProgressBar getProgressBarForPage() {
        return null;
    }

    public boolean isDisablePage() {
        return disablePage;
    }

    public void setDisablePage(boolean disablePage) {
        this.disablePage = disablePage;
    }
}
