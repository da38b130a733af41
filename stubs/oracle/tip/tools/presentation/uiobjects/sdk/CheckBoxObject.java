// Stand-in for the host platform's SDK: a check box with optional text beside it.
package oracle.tip.tools.presentation.uiobjects.sdk;

public class CheckBoxObject implements ICheckBoxObject {

    private final String text;
    private boolean checked;
    private final boolean readOnly;

    public CheckBoxObject(String text, boolean checked, boolean readOnly) {
        this.text = text;
        this.checked = checked;
        this.readOnly = readOnly;
    }

    public String getText() {
        return text;
    }

    public boolean ischecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
