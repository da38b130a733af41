// Stand-in for the host platform's SDK: properties handed to a translator for one translation.
package oracle.tip.pc.services.translation.framework;

import java.util.HashMap;
import java.util.Map;

public class TranslationContext {

    private final Map<String, String> properties = new HashMap<>();

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }
}
