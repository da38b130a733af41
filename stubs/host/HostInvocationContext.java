// Stand-in for the host platform: the invocation context it builds for an endpoint from the artifacts the design command wrote.
package host;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import oracle.cloud.connector.api.AuthenticationManager;
import oracle.cloud.connector.api.CloudAdapterLoggingService;
import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.tip.adapter.fw.security.CredentialStoreFrameworkWrapperImpl;
import oracle.xml.parser.schema.XMLSchema;

public class HostInvocationContext implements CloudInvocationContext {

    private final Map<String, String> operationProperties;
    private final Map<String, String> connectionProperties;
    private final Map<String, String> runtimeProperties;
    private final Map<String, Object> contextObjects = new HashMap<>();
    private final CloudAdapterLoggingService loggingService = new HostLoggingService();

    // <dir>/operation.properties, connection.properties, runtime.properties and schemas/*.xsd; the
    // one compiled schema set serves as both inputSchema and outputSchema.
    public HostInvocationContext(File dir) throws IOException {
        operationProperties = read(new File(dir, "operation.properties"));
        connectionProperties = read(new File(dir, "connection.properties"));
        runtimeProperties = read(new File(dir, "runtime.properties"));
        XMLSchema schema = XMLSchema.load(new File(dir, "schemas"));
        contextObjects.put("inputSchema", schema);
        contextObjects.put("outputSchema", schema);
    }

    private static Map<String, String> read(File file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        Map<String, String> map = new HashMap<>();
        properties.forEach((k, v) -> map.put((String) k, (String) v));
        return map;
    }

    // runtimeConnectionFactory, interactionSpecClass, activationSpecClass, operationName, pluginID, ...
    public String getRuntimeProperty(String name) {
        return runtimeProperties.get(name);
    }

    public CloudAdapterLoggingService getLoggingService() {
        return loggingService;
    }

    public Map<String, String> getCloudOperationProperties() {
        return operationProperties;
    }

    public Map<String, String> getCloudConnectionProperties() {
        return connectionProperties;
    }

    public String getTargetOperationName() {
        return runtimeProperties.get("operationName");
    }

    public Object getContextObject(String name) {
        return contextObjects.get(name);
    }

    // The credentials stored for the connection's csfMap/csfkey.
    public AuthenticationManager getAuthenticationManager() {
        return () -> {
            Map<String, String> credentials = new HashMap<>();
            new CredentialStoreFrameworkWrapperImpl().getCSFCredentials(connectionProperties.get("csfMap"),
                    connectionProperties.get("csfkey")).forEach((k, v) -> credentials.put(k, String.valueOf(v)));
            return credentials;
        };
    }
}
