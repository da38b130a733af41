// Stand-in for the host platform's SDK: collects the operation mappings of the transformation model.
package oracle.tip.tools.ide.adapters.cloud.impl.metadata.model;

import java.util.ArrayList;
import java.util.List;

import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;
import oracle.tip.tools.ide.adapters.cloud.api.model.TransformationModel;

public class TransformationModelBuilder {

    private final List<OperationMapping> operationMappings = new ArrayList<>();

    public void addOperationMapping(OperationMapping mapping) {
        operationMappings.add(mapping);
    }

    /** A model holding the mappings added so far. */
    public TransformationModel build() {
        List<OperationMapping> mappings = new ArrayList<>(operationMappings);
        return () -> mappings;
    }
}
