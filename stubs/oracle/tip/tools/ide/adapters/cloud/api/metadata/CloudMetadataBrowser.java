// Stand-in for the host platform's SDK: gives the operations of the adapter's metadata model.
package oracle.tip.tools.ide.adapters.cloud.api.metadata;

import oracle.tip.tools.ide.adapters.cloud.api.model.CloudOperationNode;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;

public interface CloudMetadataBrowser {

    CloudOperationNode getOperation(String operationName);

    void loadMetadata(boolean refresh) throws CloudApplicationAdapterException;
}
