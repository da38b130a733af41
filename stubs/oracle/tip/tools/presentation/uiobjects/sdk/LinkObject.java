// Stand-in for the host platform's SDK: a clickable link; a click is a change event of its field.
package oracle.tip.tools.presentation.uiobjects.sdk;

public class LinkObject implements ILinkObject {

    private final String text;
    private final String url;
    private final LinkPosition position;

    public LinkObject(String text, String url, LinkPosition position) {
        this.text = text;
        this.url = url;
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public LinkPosition getPosition() {
        return position;
    }
}
