// Stand-in for the host platform's SDK: a connection whose commands may be served by a connectivity agent.
package oracle.tip.tools.ide.adapters.cloud.api.connection;

public interface OnPremisesConnection extends CloudConnection {

    Object remoteCall(String command, Object payload);
}
