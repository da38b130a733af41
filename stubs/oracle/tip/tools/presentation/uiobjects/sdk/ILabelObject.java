// Stand-in for the host platform's SDK: a UI object that shows a line of text.
package oracle.tip.tools.presentation.uiobjects.sdk;

public interface ILabelObject extends UIObject {

    enum Alignment { LEFT }

    String getText();
}
