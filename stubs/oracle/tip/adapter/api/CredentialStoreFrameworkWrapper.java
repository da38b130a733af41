// Stand-in for the host platform's SDK: reads a credential entry (map and key) from the credential store.
package oracle.tip.adapter.api;

import java.util.Map;

public interface CredentialStoreFrameworkWrapper {

    Map<String, Object> getCSFCredentials(String csfMap, String csfKey);
}
