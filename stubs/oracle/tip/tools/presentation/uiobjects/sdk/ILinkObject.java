// Stand-in for the host platform's SDK: a UI object shown as a clickable link.
package oracle.tip.tools.presentation.uiobjects.sdk;

public interface ILinkObject extends UIObject {

    enum LinkPosition { LEFT }

    String getText();

    class Factory {
        public static ILinkObject createLinkObject(String text, String url, LinkPosition position) {
            return new LinkObject(text, url, position);
        }
    }
}
