// Stand-in for the host platform's SDK: writes an XSD that describes a sample document.
package oracle.tip.pc.services.translation.tools.datasampler;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public interface DataSampler {

    void generateSchemaFromSample(InputStream sample, OutputStream xsd, String targetNamespace,
            String rootElement, Map<String, Object> context) throws DataSamplerException;
}
