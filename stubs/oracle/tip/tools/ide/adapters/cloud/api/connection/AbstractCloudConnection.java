// Stand-in for the host platform's SDK: base connection holding the live connection properties.
package oracle.tip.tools.ide.adapters.cloud.api.connection;

import java.util.Properties;

public abstract class AbstractCloudConnection implements CloudConnection {

    private final Properties connectionProperties = new Properties();

    @Override
    public Properties getConnectionProperties() {
        return connectionProperties;
    }
}
