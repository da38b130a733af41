// Stand-in for the host platform's SDK: a source of metadata (schema) bytes.
package oracle.tip.tools.ide.adapters.cloud.api.metadata;

import javax.activation.DataSource;

public interface CloudMetadataDataSource extends DataSource {
}
