// Stand-in for the host platform's SDK: a request parameter of an operation.
package oracle.tip.tools.ide.adapters.cloud.api.model;

public interface RequestParameter {

    CloudDataObjectNode getDataType();
}
