// Stand-in for the host platform's SDK: maps one data type of an operation.
package oracle.tip.tools.ide.adapters.cloud.api.metadata;

import oracle.tip.tools.ide.adapters.cloud.api.model.CloudDataObjectNode;

public class TypeMapping {

    private final CloudDataObjectNode dataObject;

    public TypeMapping(CloudDataObjectNode dataObject) {
        this.dataObject = dataObject;
    }

    public CloudDataObjectNode getDataObject() {
        return dataObject;
    }
}
