// Stand-in for the host platform's SDK: the progress indicator a page shows while it loads.
package oracle.tip.tools.presentation.uiobjects.sdk;

public interface IProgressBar extends UIObject {
}
