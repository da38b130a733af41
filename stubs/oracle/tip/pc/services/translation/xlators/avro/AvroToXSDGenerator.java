// Stand-in for the host platform's SDK: writes an XSD for an Avro schema (.avsc).
package oracle.tip.pc.services.translation.xlators.avro;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AvroToXSDGenerator {

    public void generateXSDFromAVSC(InputStream avsc, OutputStream xsd, String targetNamespace, String rootElement)
            throws IOException {
        throw new UnsupportedOperationException("AvroToXSDGenerator.generateXSDFromAVSC: Avro schema to XSD generation not implemented yet");
    }
}
