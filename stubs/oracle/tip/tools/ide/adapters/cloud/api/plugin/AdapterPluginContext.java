// Stand-in for the host platform's SDK: the design-time context shared by a plug-in's parts.
package oracle.tip.tools.ide.adapters.cloud.api.plugin;

import oracle.tip.tools.ide.adapters.cloud.api.service.ServiceRegistry;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.CloudApplicationModelImpl;

public interface AdapterPluginContext {

    Object getContextObject(String key);

    void setContextObject(String key, Object value);

    String getPluginID();

    String getReferenceBindingName();

    String getNormalizedReferenceName();

    ServiceRegistry getServiceRegistry();

    CloudApplicationModelImpl getCloudApplicationModel();
}
