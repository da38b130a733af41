// Stand-in for the host platform's SDK: a failure while building the adapter's metadata model.
package oracle.tip.tools.ide.adapters.cloud.api.plugin;

public class CloudApplicationAdapterException extends Exception {
}
