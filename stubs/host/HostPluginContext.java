// Stand-in for the host platform: the design-time context it gives a plug-in (context objects, ids, services).
package host;

import java.util.HashMap;
import java.util.Map;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.service.LoggerService;
import oracle.tip.tools.ide.adapters.cloud.api.service.ServiceRegistry;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.CloudApplicationModelImpl;

public class HostPluginContext implements AdapterPluginContext {

    private final String pluginId;
    private final String referenceBindingName;
    private final Map<String, Object> objects = new HashMap<>();
    private final LoggerService logger = new HostLoggerService();

    public HostPluginContext(String pluginId, String referenceBindingName) {
        this.pluginId = pluginId;
        this.referenceBindingName = referenceBindingName;
    }

    public Object getContextObject(String key) {
        return objects.get(key);
    }

    public void setContextObject(String key, Object value) {
        objects.put(key, value);
    }

    public String getPluginID() {
        return pluginId;
    }

    public String getReferenceBindingName() {
        return referenceBindingName;
    }

    // The reference name with every character that is not a letter, digit or "_" replaced by "_".
    public String getNormalizedReferenceName() {
        return referenceBindingName.replaceAll("\\W", "_");
    }

    public ServiceRegistry getServiceRegistry() {
        return type -> type == LoggerService.class ? logger : null;
    }

    // The model kept under "cloudApplicationModel", created when absent.
    public CloudApplicationModelImpl getCloudApplicationModel() {
        return (CloudApplicationModelImpl) objects.computeIfAbsent("cloudApplicationModel",
                key -> new CloudApplicationModelImpl());
    }
}
