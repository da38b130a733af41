// Stand-in for the host platform's SDK: a design-time plug-in entry, giving the host its parts.
package oracle.tip.tools.ide.adapters.cloud.impl.plugin;

import java.util.LinkedHashMap;

import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.ide.adapters.cloud.api.connection.AbstractCloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.CloudMetadataBrowser;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.impl.generation.AbstractRuntimeMetadataGenerator;

public abstract class AbstractCloudApplicationAdapter {

    private final AdapterPluginContext context;

    public AbstractCloudApplicationAdapter(AdapterPluginContext context) {
        this.context = context;
    }

    public AdapterPluginContext getContext() {
        return context;
    }

    public abstract CloudConnection getConnection();

    public abstract CloudMetadataBrowser getMetadataBrowser(AbstractCloudConnection connection);

    /** The wizard pages in order, keyed by page id. */
    public abstract LinkedHashMap<String, ICloudAdapterPage> getEditPages();

    public abstract AbstractRuntimeMetadataGenerator getRuntimeMetadataGenerator();
}
