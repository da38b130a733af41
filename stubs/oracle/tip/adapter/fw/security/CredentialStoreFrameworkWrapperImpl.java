// Stand-in for the host platform's SDK: the credential store reader used at runtime.
package oracle.tip.adapter.fw.security;

import java.util.Map;

import oracle.tip.adapter.api.CredentialStoreFrameworkWrapper;

public class CredentialStoreFrameworkWrapperImpl implements CredentialStoreFrameworkWrapper {

    public Map<String, Object> getCSFCredentials(String csfMap, String csfKey) {
        throw new UnsupportedOperationException("credential store lookup is not implemented yet");
    }
}
