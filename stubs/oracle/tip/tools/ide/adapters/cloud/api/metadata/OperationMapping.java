// Stand-in for the host platform's SDK: maps a target operation to its properties and data types.
package oracle.tip.tools.ide.adapters.cloud.api.metadata;

import java.util.List;
import java.util.Properties;

import oracle.tip.tools.ide.adapters.cloud.api.model.CloudOperationNode;

public class OperationMapping {

    private CloudOperationNode targetOperation;
    private Properties operationProperties = new Properties();
    private List<TypeMapping> requestObjectMappings;
    private List<TypeMapping> responseObjectMappings;

    public OperationMapping(CloudOperationNode targetOperation) {
        this.targetOperation = targetOperation;
    }

    public CloudOperationNode getTargetOperation() {
        return targetOperation;
    }

    public void setTargetOperation(CloudOperationNode targetOperation) {
        this.targetOperation = targetOperation;
    }

    // Nothing reads it back: the generator names the operation after the target operation.
    public void setNewOperationName(String newOperationName) {
    }

    /** The live properties object. */
    public Properties getOperationProperties() {
        return operationProperties;
    }

    public void setOperationProperties(Properties operationProperties) {
        this.operationProperties = operationProperties;
    }

    public void setRequestObjectMappings(List<TypeMapping> mappings) {
        this.requestObjectMappings = mappings;
    }

    public void setResponseObjectMapping(List<TypeMapping> mappings) {
        this.responseObjectMappings = mappings;
    }

    public List<TypeMapping> getRequestObjectMappings() {
        return requestObjectMappings;
    }

    public List<TypeMapping> getResponseObjectMappings() {
        return responseObjectMappings;
    }
}
