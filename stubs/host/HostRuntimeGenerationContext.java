// Stand-in for the host platform: the context a runtime metadata generator fills for the runtime.
package host;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.tip.tools.ide.adapters.cloud.api.generation.RuntimeGenerationContext;

public class HostRuntimeGenerationContext implements RuntimeGenerationContext {

    private final String pluginId;
    private final Map<String, Object> objects = new LinkedHashMap<>();

    public HostRuntimeGenerationContext(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getPluginID() {
        return pluginId;
    }

    public void setContextObject(String key, Object value) {
        objects.put(key, value);
    }

    public Map<String, Object> getContextObjects() {
        return objects;
    }
}
