// Stand-in for the host platform's SDK: base of a plug-in's runtime artifact generator.
package oracle.tip.tools.ide.adapters.cloud.impl.generation;

import java.io.File;
import java.io.IOException;
import java.util.List;

import oracle.tip.tools.ide.adapters.cloud.api.generation.ArtifactGenerator;
import oracle.tip.tools.ide.adapters.cloud.api.generation.RuntimeGenerationContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;

public abstract class AbstractRuntimeMetadataGenerator {

    private final AdapterPluginContext context;

    public AbstractRuntimeMetadataGenerator(AdapterPluginContext context) {
        this.context = context;
    }

    protected abstract void initializeContext(RuntimeGenerationContext context);

    protected void addArtifactGenerators(List<ArtifactGenerator> generators) {
    }

    /** Writes the runtime artifacts into the directory. */
    public void generate(File outputDir) throws IOException {
        throw new UnsupportedOperationException("runtime artifact writing");
    }
}
