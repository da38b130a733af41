// Stand-in for the host platform's SDK: empty space of a given width and height.
package oracle.tip.tools.presentation.uiobjects.sdk;

public class SpacerObject implements UIObject {

    private final String width;
    private final String height;

    public SpacerObject(String width, String height) {
        this.width = width;
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
