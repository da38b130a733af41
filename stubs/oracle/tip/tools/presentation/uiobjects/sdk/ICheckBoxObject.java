// Stand-in for the host platform's SDK: a UI object holding a checked/unchecked state.
package oracle.tip.tools.presentation.uiobjects.sdk;

public interface ICheckBoxObject extends UIObject {

    boolean ischecked();
}
