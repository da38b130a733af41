// Stand-in for the host platform's SDK: a UI object offering a list of values, one of them selected.
package oracle.tip.tools.presentation.uiobjects.sdk;

public interface ISelectObject extends UIObject {

    String[] getValues();

    String[] getLabels();

    String getSelectedValue();

    void setSelectedValue(String value);
}
