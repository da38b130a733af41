// Stand-in for the host platform's SDK: the common type of every wizard UI object.
package oracle.tip.tools.presentation.uiobjects.sdk;

public interface UIObject {
}
