// Stand-in for the host platform's SDK: a progress indicator with a message; the host runner shows none.
package oracle.tip.tools.presentation.uiobjects.sdk;

public class ProgressBarObject implements IProgressBar {

    public ProgressBarObject(boolean indeterminate, String text) {
    }
}
