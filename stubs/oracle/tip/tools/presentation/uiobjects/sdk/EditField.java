// Stand-in for the host platform's SDK: one named field of a wizard page, wrapping its UI object.
package oracle.tip.tools.presentation.uiobjects.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class EditField {

    public enum LabelFieldLayout { ONE_ROW_LAYOUT, TWO_ROW_LAYOUT }

    public enum LabelFieldAlignment { LEFT_LEFT }

    private final String name;
    private final String label;
    private final boolean required;
    private final boolean disabled;
    private final UIObject object;

    public EditField(String name, String label, boolean required, boolean disabled, UIObject object) {
        this.name = name;
        this.label = label;
        this.required = required;
        this.disabled = disabled;
        this.object = object;
    }

    // Keyed by field name; the fields inside a group or popup are not included.
    public static Map<String, EditField> getFieldMap(EditField[] fields) {
        Map<String, EditField> map = new LinkedHashMap<>();
        for (EditField field : fields) {
            map.put(field.getName(), field);
        }
        return map;
    }

    // Keyed by field name; the fields inside a group or popup are not included.
    public static Map<String, UIObject> getObjectMap(EditField[] fields) {
        Map<String, UIObject> map = new LinkedHashMap<>();
        for (EditField field : fields) {
            map.put(field.getName(), field.getObject());
        }
        return map;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public UIObject getObject() {
        return object;
    }
}
