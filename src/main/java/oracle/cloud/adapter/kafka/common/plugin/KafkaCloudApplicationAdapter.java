package oracle.cloud.adapter.kafka.common.plugin;

import java.util.LinkedHashMap;

import oracle.cloud.adapter.kafka.common.pages.KafkaConfigPage;
import oracle.cloud.adapter.kafka.common.pages.KafkaHeadersPage;
import oracle.cloud.adapter.kafka.common.pages.KafkaMessageStructurePage;
import oracle.cloud.adapter.kafka.common.pages.KafkaOperationPage;
import oracle.cloud.adapter.kafka.common.pages.KafkaSummaryPage;
import oracle.cloud.adapter.kafka.common.util.KafkaAdapterUtil;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.ide.adapters.cloud.api.connection.AbstractCloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.CloudMetadataBrowser;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.impl.generation.AbstractRuntimeMetadataGenerator;
import oracle.tip.tools.ide.adapters.cloud.impl.plugin.AbstractCloudApplicationAdapter;

/**
 * {@link KafkaCloudApplicationAdapter} is the design time entry of the Kafka and OCI Streaming adapters.
 * It gives the platform the connection, the metadata browser, the wizard pages and the runtime
 * metadata generator. The plugin id of the context tells the two adapters apart.
 */
public class KafkaCloudApplicationAdapter extends AbstractCloudApplicationAdapter {

    private KafkaCloudConnection connection;

    public KafkaCloudApplicationAdapter(AdapterPluginContext context) {
        super(context);
    }

    /**
     * The same connection is returned on every call.
     */
    @Override
    public CloudConnection getConnection() {
        if (connection == null) {
            connection = new KafkaCloudConnection(getContext());
        }
        return connection;
    }

    @Override
    public CloudMetadataBrowser getMetadataBrowser(AbstractCloudConnection connection) {
        return new KafkaMetadataBrowser(connection, getContext());
    }

    /**
     * The pages in wizard order, keyed by page id. Advanced Options is a child page of Configure.
     */
    @Override
    public LinkedHashMap<String, ICloudAdapterPage> getEditPages() {
        LinkedHashMap<String, ICloudAdapterPage> pages = new LinkedHashMap<String, ICloudAdapterPage>();
        for (ICloudAdapterPage page : new ICloudAdapterPage[] { new KafkaOperationPage(getContext()),
                new KafkaConfigPage(getContext()), new KafkaMessageStructurePage(getContext()),
                new KafkaHeadersPage(getContext()), new KafkaSummaryPage(getContext()) }) {
            pages.put(page.getPageId(), page);
        }
        return pages;
    }

    /**
     * The SDK and plugin versions are stamped on the connection before the runtime artifacts are
     * generated; an edited endpoint keeps the versions it was created with.
     */
    @Override
    public AbstractRuntimeMetadataGenerator getRuntimeMetadataGenerator() {
        KafkaAdapterUtil.stampVersion(getContext(), false);
        return new KafkaRuntimeMetadataGenerator(getContext());
    }
}
