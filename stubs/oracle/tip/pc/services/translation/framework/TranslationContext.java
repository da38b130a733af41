// Stand-in for the host platform's SDK: properties handed to a translator for one translation; the stand-in translators read none.
package oracle.tip.pc.services.translation.framework;

public class TranslationContext {

    public void setProperty(String name, String value) {
    }
}
