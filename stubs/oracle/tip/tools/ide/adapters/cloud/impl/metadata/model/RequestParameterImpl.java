// Stand-in for the host platform's SDK: a request parameter of an operation node.
package oracle.tip.tools.ide.adapters.cloud.impl.metadata.model;

import oracle.tip.tools.ide.adapters.cloud.api.model.CloudDataObjectNode;
import oracle.tip.tools.ide.adapters.cloud.api.model.RequestParameter;

public class RequestParameterImpl implements RequestParameter {

    private CloudDataObjectNode dataType;

    // Nothing reads the flag back.
    public void setArray(boolean array) {
    }

    @Override
    public CloudDataObjectNode getDataType() {
        return dataType;
    }

    public void setDataType(CloudDataObjectNode dataType) {
        this.dataType = dataType;
    }
}
