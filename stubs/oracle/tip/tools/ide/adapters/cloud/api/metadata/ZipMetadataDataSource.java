// Stand-in for the host platform's SDK: metadata held as the bytes of a named zip of documents.
package oracle.tip.tools.ide.adapters.cloud.api.metadata;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipMetadataDataSource extends DefaultMetadataDataSource {

    private final String fileName;

    private final byte[] zip;

    public ZipMetadataDataSource(byte[] zip, String fileName) {
        super(zip);
        this.zip = zip;
        this.fileName = fileName;
    }

    @Override
    public String getName() {
        return fileName;
    }

    // Every .xsd entry of the zip, keyed by its path in the zip, in zip order.
    public Map<String, byte[]> getSchemas() throws IOException {
        Map<String, byte[]> schemas = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                if (!entry.isDirectory() && entry.getName().toLowerCase().endsWith(".xsd")) {
                    schemas.put(entry.getName(), in.readAllBytes());
                }
            }
        }
        return schemas;
    }
}
