// Stand-in for the host platform's SDK: parses XSD documents into the model and the context's schema collection.
package oracle.tip.tools.ide.adapters.cloud.impl.metadata.wsdl;

import java.util.Map;

import javax.activation.DataSource;

import oracle.tip.tools.ide.adapters.cloud.api.metadata.MetadataParser;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.MetadataParserException;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.CloudApplicationModelImpl;

public class XSDMetadataParser implements MetadataParser {

    private final AdapterPluginContext context;

    public XSDMetadataParser(AdapterPluginContext context) {
        this.context = context;
    }

    public void parse(DataSource source, CloudApplicationModelImpl model, Map<String, Object> options)
            throws MetadataParserException {
        throw new UnsupportedOperationException("XSD parsing into the model and the schema collection");
    }
}
