// Stand-in for the host platform's SDK: a check box holding its checked state.
package oracle.tip.tools.presentation.uiobjects.sdk;

public class CheckBoxObject implements ICheckBoxObject {

    private boolean checked;

    public CheckBoxObject(String text, boolean checked, boolean readOnly) {
        this.checked = checked;
    }

    public boolean ischecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
