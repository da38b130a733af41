// Stand-in for the host platform's SDK: a text area (one row for a text box) holding a string value.
package oracle.tip.tools.presentation.uiobjects.sdk;

public class TextAreaObject implements UIObject {

    private String value;
    private final boolean readOnly;

    public TextAreaObject(String value, int cols, int rows, boolean readOnly) {
        this.value = value;
        this.readOnly = readOnly;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
