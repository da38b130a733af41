// Stand-in for the host platform's SDK: a progress indicator with a message.
package oracle.tip.tools.presentation.uiobjects.sdk;

public class ProgressBarObject implements IProgressBar {

    private final boolean indeterminate;
    private final String text;

    public ProgressBarObject(boolean indeterminate, String text) {
        this.indeterminate = indeterminate;
        this.text = text;
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public String getText() {
        return text;
    }
}
