// Stand-in for the host platform's SDK: base metadata browser that fills a model through its parsers.
package oracle.tip.tools.ide.adapters.cloud.impl.metadata.wsdl;

import java.util.List;

import oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.CloudMetadataBrowser;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.MetadataParser;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.CloudApplicationModelImpl;

public abstract class AbstractMetadataBrowser implements CloudMetadataBrowser {

    private final AdapterPluginContext context;
    private final CloudApplicationModelImpl model = new CloudApplicationModelImpl();

    public AbstractMetadataBrowser(CloudConnection connection, AdapterPluginContext context) {
        this.context = context;
    }

    public AdapterPluginContext getContext() {
        return context;
    }

    public CloudApplicationModelImpl getModel() {
        return model;
    }

    /** Runs parseMetadata for each parser, or once with null when there are none. */
    @Override
    public void loadMetadata(boolean refresh) throws CloudApplicationAdapterException {
        List<MetadataParser> parsers = getMetadataParsers();
        if (parsers == null || parsers.isEmpty()) {
            parseMetadata(null, context);
            return;
        }
        for (MetadataParser parser : parsers) {
            parseMetadata(parser, context);
        }
    }

    protected abstract boolean filterByAPINodes();

    protected abstract List<MetadataParser> getMetadataParsers();

    protected abstract String getVersion();

    protected abstract void parseMetadata(MetadataParser parser, AdapterPluginContext context)
            throws CloudApplicationAdapterException;
}
