// Stand-in for the host platform's SDK: empty space of a given width and height; the host runner shows none.
package oracle.tip.tools.presentation.uiobjects.sdk;

public class SpacerObject implements UIObject {

    public SpacerObject(String width, String height) {
    }
}
