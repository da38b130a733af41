// Stand-in for the host platform's SDK: a failure while parsing metadata.
package oracle.tip.tools.ide.adapters.cloud.api.metadata;

public class MetadataParserException extends Exception {

    public MetadataParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
