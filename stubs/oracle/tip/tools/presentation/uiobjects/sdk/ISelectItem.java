// Stand-in for the host platform's SDK: one choice (label and value) of a select object.
package oracle.tip.tools.presentation.uiobjects.sdk;

public interface ISelectItem {

    String getLabel();

    String getValue();
}
