// Stand-in for the host platform's SDK: metadata held as the bytes of a named zip of documents.
package oracle.tip.tools.ide.adapters.cloud.api.metadata;

public class ZipMetadataDataSource extends DefaultMetadataDataSource {

    private final String fileName;

    public ZipMetadataDataSource(byte[] zip, String fileName) {
        super(zip);
        this.fileName = fileName;
    }

    @Override
    public String getName() {
        return fileName;
    }
}
