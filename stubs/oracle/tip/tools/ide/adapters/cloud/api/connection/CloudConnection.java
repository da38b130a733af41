// Stand-in for the host platform's SDK: a design-time connection to the adapter's back end.
package oracle.tip.tools.ide.adapters.cloud.api.connection;

import java.util.Properties;

public interface CloudConnection {

    Properties getConnectionProperties();

    PingStatus ping();

    void createManagedModeArtifacts() throws Exception;
}
