/*
 * Fills the runtime generation context with the class names used for the generated artifacts. The
 * connection factory depends on the plugin ID, while the interaction and activation spec classes
 * are the same for every plugin, and generation of inbound credentials is switched on. The list of
 * artifact generators is left to the base class unchanged.
 */
package oracle.cloud.adapter.kafka.common.plugin;

import java.util.List;

import oracle.tip.tools.ide.adapters.cloud.api.generation.ArtifactGenerator;
import oracle.tip.tools.ide.adapters.cloud.api.generation.RuntimeGenerationContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.impl.generation.AbstractRuntimeMetadataGenerator;

/**
 * {@link KafkaRuntimeMetadataGenerator} is used to generate the runtime artifacts of the Kafka and OCI Streaming adapters
 *
 */
public class KafkaRuntimeMetadataGenerator extends AbstractRuntimeMetadataGenerator {

    public KafkaRuntimeMetadataGenerator(AdapterPluginContext context) {
        super(context);
    }

    @Override
    protected void initializeContext(RuntimeGenerationContext context) {
        // The comparison ignores case, so "OCIStreaming" also selects the streaming factory; every
        // other ID gets the Apache Kafka factory. A null plugin ID throws NullPointerException.
        if (context.getPluginID().equalsIgnoreCase("ocistreaming")) {
            context.setContextObject("runtimeConnectionFactory", "oracle.cloud.connector.ocistreaming.OCIStreamingConnectionFactory");
        } else {
            context.setContextObject("runtimeConnectionFactory", "oracle.cloud.connector.kafka.apache.ApacheKafkaConnectionFactory");
        }
        context.setContextObject("interactionSpecClass", "oracle.tip.adapter.cloud.CloudInteractionSpec");
        context.setContextObject("activationSpecClass", "oracle.tip.adapter.cloud.CloudActivationSpec");
        context.setContextObject("generateInboundCredentials", "true");
        
    }
    
    @Override
    protected void addArtifactGenerators(List<ArtifactGenerator> generators) {
        super.addArtifactGenerators(generators);
    }

}
