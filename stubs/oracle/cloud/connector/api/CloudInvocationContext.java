// Stand-in for the host platform's SDK: the runtime invocation context (operation and connection properties, context objects, logger).
package oracle.cloud.connector.api;

import java.util.Map;

public interface CloudInvocationContext {

    CloudAdapterLoggingService getLoggingService();

    Map<String, String> getCloudOperationProperties();

    Map<String, String> getCloudConnectionProperties();

    String getTargetOperationName();

    Object getContextObject(String name);

    AuthenticationManager getAuthenticationManager();
}
