// Stand-in for the host platform's SDK: a file upload field holding the file's name and bytes.
package oracle.tip.tools.presentation.uiobjects.sdk;

public class FileBrowserObject implements UIObject {

    private byte[] value;
    private String fileName;

    public FileBrowserObject(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
