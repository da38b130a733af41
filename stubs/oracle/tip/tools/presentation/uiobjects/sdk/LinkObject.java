// Stand-in for the host platform's SDK: a clickable link; a click is a change event of its field.
package oracle.tip.tools.presentation.uiobjects.sdk;

public class LinkObject implements ILinkObject {

    private final String text;

    public LinkObject(String text, String url, LinkPosition position) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
