// Stand-in for the host platform's SDK: base connection that may hand commands to a connectivity agent.
package oracle.tip.tools.ide.adapters.cloud.api.connection;

import java.util.function.Function;

public abstract class AbstractOnPremisesConnection extends AbstractCloudConnection
        implements OnPremisesConnection {

    private boolean cloudContext = true;
    private Function<String, AbstractOnPremisesConnection> agent;

    public AbstractOnPremisesConnection(String name) {
    }

    /** True when the connection properties name an agent group. */
    public boolean isOnPremise() {
        String agentGroup = getConnectionProperties().getProperty("agent");
        return agentGroup != null && !agentGroup.isEmpty();
    }

    public boolean isCloudContext() {
        return cloudContext;
    }

    public void setCloudContext(boolean cloudContext) {
        this.cloudContext = cloudContext;
    }

    /** The host's connectivity agent: it makes a new connection of the plug-in with the given id on the agent. */
    public void setAgent(Function<String, AbstractOnPremisesConnection> agent) {
        this.agent = agent;
    }

    /**
     * Runs the command on the agent: a connection of the same plug-in and properties, its cloud
     * context off, serves it through remoteCall, whose result is returned.
     */
    public Object sendCommandToAgent(String pluginId, String command, Object payload) {
        AbstractOnPremisesConnection onAgent = agent.apply(pluginId);
        onAgent.getConnectionProperties().putAll(getConnectionProperties());
        onAgent.setCloudContext(false);
        return onAgent.remoteCall(command, payload);
    }
}
