// Stand-in for the host platform's SDK: the values a runtime metadata generator hands to the runtime.
package oracle.tip.tools.ide.adapters.cloud.api.generation;

import java.util.Map;

public interface RuntimeGenerationContext {

    String getPluginID();

    void setContextObject(String key, Object value);

    /** Every object set so far, by key. */
    Map<String, Object> getContextObjects();
}
