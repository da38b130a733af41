// Stand-in for the host platform's SDK: the adapter's metadata model (operations and data types).
package oracle.tip.tools.ide.adapters.cloud.impl.metadata;

import java.util.ArrayList;
import java.util.List;

import oracle.tip.tools.ide.adapters.cloud.api.model.CloudDataObjectReference;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudOperationNode;

public class CloudApplicationModelImpl {

    private final List<CloudOperationNode> operations = new ArrayList<>();
    private final List<CloudDataObjectReference> dataObjectReferences = new ArrayList<>();

    public List<CloudOperationNode> findOperations(String name) {
        List<CloudOperationNode> found = new ArrayList<>();
        for (CloudOperationNode operation : operations) {
            if (operation.getName() != null && operation.getName().equals(name)) {
                found.add(operation);
            }
        }
        return found;
    }

    public void addOperation(CloudOperationNode operation) {
        operations.add(operation);
    }

    public List<CloudDataObjectReference> getDataObjectReferences() {
        return dataObjectReferences;
    }

    public void addDataObjectReference(CloudDataObjectReference reference) {
        dataObjectReferences.add(reference);
    }
}
