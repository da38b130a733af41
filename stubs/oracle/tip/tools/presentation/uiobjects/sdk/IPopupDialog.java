// Stand-in for the host platform's SDK: a popup dialog opened from a launch field, with its own fields.
package oracle.tip.tools.presentation.uiobjects.sdk;

import java.util.LinkedList;

/**
 * Declares a popup dialog with launch, OK and cancel fields, its inner fields and a title; the
 * factory returns an object echoing those arguments.
 */
public interface IPopupDialog extends UIObject {

    enum Alignment { CENTER }

    LinkedList<EditField> getEditFields();

    EditField getLaunchField();

    EditField getOkField();

    EditField getCancelField();

    String getTitle();

    class Factory {
        public static IPopupDialog createPopupDialogObject(EditField launchField, LinkedList<EditField> editFields,
                                                           EditField okField, EditField cancelField, String title,
                                                           boolean modal, int width, Alignment alignment) {
            return new IPopupDialog() {
                public LinkedList<EditField> getEditFields() {
                    return editFields;
                }

                public EditField getLaunchField() {
                    return launchField;
                }

                public EditField getOkField() {
                    return okField;
                }

                public EditField getCancelField() {
                    return cancelField;
                }

                public String getTitle() {
                    return title;
                }
            };
        }
    }
}
