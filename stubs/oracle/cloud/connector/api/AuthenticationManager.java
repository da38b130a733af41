// Stand-in for the host platform's SDK: the authentication manager of an invocation context (its credentials as properties).
package oracle.cloud.connector.api;

import java.util.Map;

public interface AuthenticationManager {

    Map<String, String> getAuthenticationProperties();
}
