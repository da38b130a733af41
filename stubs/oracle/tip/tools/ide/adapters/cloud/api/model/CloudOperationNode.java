// Stand-in for the host platform's SDK: an operation in the adapter's metadata model.
package oracle.tip.tools.ide.adapters.cloud.api.model;

import java.util.List;

public interface CloudOperationNode {

    String getName();

    /** The live, mutable list of the operation's request parameters. */
    List<RequestParameter> getRequestParameters();

    InvocationStyle getInvocationStyle();

    void setOperationPath(String operationPath);
}
