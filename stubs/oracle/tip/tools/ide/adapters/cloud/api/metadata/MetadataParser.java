// Stand-in for the host platform's SDK: a parser that fills the metadata model.
package oracle.tip.tools.ide.adapters.cloud.api.metadata;

public interface MetadataParser {
}
