// Stand-in for the host platform's SDK: builds edit fields and UI objects and reads their values.
package oracle.tip.tools.presentation.uiobjects.sdk;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the UI objects for wizard pages and reads their values back. Every createEditField
 * overload passes through to the first one, which keeps only the name, label, required flag,
 * disabled flag and UI object. Text boxes and text areas all become TextAreaObject instances. A
 * select object keeps its values, its labels and a selected value that can be changed; the
 * overload that takes a list of items copies each item's value and label into matching arrays.
 * Separators and buttons are bare UIObject markers, which getStringValue maps to null.
 */
public class UIFactory {

    public static EditField createEditField(String name, String label, String desc, boolean required,
                                            boolean disabled, UIObject object, EditField.LabelFieldLayout layout,
                                            String help, int rowIndex, EditField.LabelFieldAlignment alignment) {
        return new EditField(name, label, required, disabled, object);
    }

    public static EditField createEditField(String name, String label, String desc, boolean required,
                                            boolean disabled, UIObject object, EditField.LabelFieldLayout layout,
                                            String help, EditField.LabelFieldAlignment alignment) {
        return createEditField(name, label, desc, required, disabled, object, layout, help, -1, alignment);
    }

    public static EditField createEditField(String name, String label, String desc, boolean required,
                                            boolean disabled, UIObject object, EditField.LabelFieldLayout layout) {
        return createEditField(name, label, desc, required, disabled, object, layout, null, -1,
                               EditField.LabelFieldAlignment.LEFT_LEFT);
    }

    public static EditField createEditField(String name, String label, String desc, boolean required,
                                            boolean disabled, UIObject object) {
        return createEditField(name, label, desc, required, disabled, object, EditField.LabelFieldLayout.ONE_ROW_LAYOUT);
    }

    public static EditField createEditField(String name, String label, String desc, UIObject object) {
        return createEditField(name, label, desc, false, false, object);
    }

    // A text box is a one-row TextAreaObject.
    public static UIObject createTextBox(String value) {
        return new TextAreaObject(value, 0, 1, false);
    }

    public static UIObject createTextBox(String value, int size) {
        return new TextAreaObject(value, size, 1, false);
    }

    public static UIObject createTextBox(String value, boolean readOnly) {
        return new TextAreaObject(value, 0, 1, readOnly);
    }

    public static UIObject createTextArea(String value, int cols, int rows, boolean readOnly) {
        return new TextAreaObject(value, cols, rows, readOnly);
    }

    public static UIObject createSelectObject(String[] values, String[] labels, String selected, int style,
                                              boolean required) {
        return new ISelectObject() {
            private String selectedValue = selected;

            public String[] getValues() {
                return values;
            }

            public String[] getLabels() {
                return labels;
            }

            public String getSelectedValue() {
                return selectedValue;
            }

            public void setSelectedValue(String value) {
                selectedValue = value;
            }
        };
    }

    public static UIObject createSelectObject(String[] values, String[] labels, String selected, int style,
                                              boolean required, boolean filter, String filterText) {
        return createSelectObject(values, labels, selected, style, required);
    }

    public static UIObject createSelectObject(List<ISelectItem> items, boolean required, String selected,
                                              String tooltip, boolean filter, boolean multiple, String filterText,
                                              UIObject link, String style) {
        String[] values = new String[items.size()];
        String[] labels = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = items.get(i).getValue();
            labels[i] = items.get(i).getLabel();
        }
        return createSelectObject(values, labels, selected, 0, required);
    }

    public static ISelectItem createSelectItem(String label, String value) {
        return new ISelectItem() {
            public String getLabel() {
                return label;
            }

            public String getValue() {
                return value;
            }
        };
    }

    public static UIObject createSeparatorObject() {
        return new UIObject() {
        };
    }

    public static UIObject createButtonObject(boolean enabled, String text) {
        return new UIObject() {
        };
    }

    public static UIObject createLabelObject(String icon, String text, ILabelObject.Alignment alignment) {
        return new ILabelObject() {
            public String getText() {
                return text;
            }
        };
    }

    public static IGroupObject createGroupObject(LinkedList<EditField> fields, Set<IGroupObject.GroupBorder> borders) {
        return new IGroupObject() {
            public LinkedList<EditField> getEditFields() {
                return fields;
            }
        };
    }

    public static DynamicTableObject createDynamicTable(String[] headers, UIObject[] columnEditors, List<String[]> rows) {
        return new DynamicTableObject(headers, rows);
    }

    public static FileBrowserObject createFileBrowser(byte[] value, int size, boolean required, int rows, int cols,
                                                      boolean showContent, boolean upload) {
        return new FileBrowserObject(value);
    }

    // Text box/area text, the select's selected value, or "true"/"false" for a check box; else null.
    public static String getStringValue(UIObject object) {
        if (object instanceof TextAreaObject) {
            return ((TextAreaObject) object).getValue();
        }
        if (object instanceof ISelectObject) {
            return ((ISelectObject) object).getSelectedValue();
        }
        if (object instanceof ICheckBoxObject) {
            return String.valueOf(((ICheckBoxObject) object).ischecked());
        }
        return null;
    }

    public static String getStringValue(Map<String, UIObject> objects, String name) {
        return getStringValue(objects.get(name));
    }
}
