// Stand-in for the host platform's SDK: the operation mappings chosen in the wizard.
package oracle.tip.tools.ide.adapters.cloud.api.model;

import java.util.List;

import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;

public interface TransformationModel {

    List<OperationMapping> getOperationMappings();
}
