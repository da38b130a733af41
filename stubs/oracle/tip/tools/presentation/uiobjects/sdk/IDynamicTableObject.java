// Stand-in for the host platform's SDK: a UI table whose rows the user can add, edit and remove.
package oracle.tip.tools.presentation.uiobjects.sdk;

import java.util.List;

public interface IDynamicTableObject extends UIObject {

    List<String[]> getRows();
}
