// Stand-in for the host platform's SDK: how an operation is invoked.
package oracle.tip.tools.ide.adapters.cloud.api.model;

public enum InvocationStyle {
    ONEWAY,
    REQUEST_RESPONSE,
    NOTIFICATION
}
