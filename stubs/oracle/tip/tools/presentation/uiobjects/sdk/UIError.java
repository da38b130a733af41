// Stand-in for the host platform's SDK: one validation error reported by a page.
package oracle.tip.tools.presentation.uiobjects.sdk;

public class UIError {

    private final String message;

    public UIError(String fieldName, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
