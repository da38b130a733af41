// Stand-in for the host platform's SDK: turns a schema collection into data object references of a model.
package oracle.tip.tools.ide.adapters.cloud.impl.metadata.wsdl;

import java.util.Map;

import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaCollection;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.CloudApplicationModelImpl;

public class SchemaToCAMBuilder {

    private final AdapterPluginContext context;

    public SchemaToCAMBuilder(AdapterPluginContext context) {
        this.context = context;
    }

    public void build(SchemaCollection schemas, CloudApplicationModelImpl model, Map<String, Object> options) {
        throw new UnsupportedOperationException("building data object references from the schema collection");
    }
}
