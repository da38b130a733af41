// Stand-in for the host platform's SDK: metadata held as the bytes of one document.
package oracle.tip.tools.ide.adapters.cloud.api.metadata;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DefaultMetadataDataSource implements CloudMetadataDataSource {

    private final byte[] data;

    public DefaultMetadataDataSource(byte[] data) {
        this.data = data;
    }

    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(data);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException("metadata data source is read-only");
    }

    @Override
    public String getContentType() {
        return "application/octet-stream";
    }

    /** The bytes have no name. */
    @Override
    public String getName() {
        return null;
    }
}
