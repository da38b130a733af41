// Stand-in for the host platform's SDK: the checked exception a wizard page reports its failures with.
package oracle.tip.tools.adapters.cloud.api;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.ErrorDetail;

public class CloudAdapterException extends Exception {

    public CloudAdapterException(String message) {
        super(message);
    }

    public CloudAdapterException(String message, Throwable cause) {
        super(message, cause);
    }

    public CloudAdapterException(ErrorDetail detail) {
        super(detail.getMessage(), detail.getCause());
    }
}
