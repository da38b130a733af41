// Stand-in for the host platform's SDK: base connection that may hand commands to a connectivity agent.
package oracle.tip.tools.ide.adapters.cloud.api.connection;

public abstract class AbstractOnPremisesConnection extends AbstractCloudConnection
        implements OnPremisesConnection {

    private boolean cloudContext = true;

    public AbstractOnPremisesConnection(String name) {
        super(name);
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

    public Object sendCommandToAgent(String pluginId, String command, Object payload) {
        throw new UnsupportedOperationException("agent hand-over");
    }
}
