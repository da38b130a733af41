// Stand-in for the host platform's SDK: a UI object that lays out a list of fields as one group.
package oracle.tip.tools.presentation.uiobjects.sdk;

import java.util.LinkedList;

public interface IGroupObject extends UIObject {

    // The project only ever passes an empty set of borders.
    enum GroupBorder { }

    LinkedList<EditField> getEditFields();
}
