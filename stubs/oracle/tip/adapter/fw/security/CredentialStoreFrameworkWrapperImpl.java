// Stand-in for the host platform's SDK: the credential store, kept as one properties file per entry.
package oracle.tip.adapter.fw.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import oracle.tip.adapter.api.CredentialStoreFrameworkWrapper;

public class CredentialStoreFrameworkWrapperImpl implements CredentialStoreFrameworkWrapper {

    // <store>/<csfMap>/<csfKey>.properties; the store folder is the system property
    // "host.credential.store", by default target/credential-store.
    private static Path entry(String csfMap, String csfKey) {
        return Paths.get(System.getProperty("host.credential.store", "target/credential-store"),
                csfMap, csfKey + ".properties");
    }

    // The stored credentials (username, password, TRUSTSTORE, KEYSTORE as base64 text, and the
    // store and key passwords), or an empty map when nothing is stored.
    public Map<String, Object> getCSFCredentials(String csfMap, String csfKey) {
        Map<String, Object> credentials = new HashMap<>();
        if (csfMap == null || csfKey == null || !Files.isRegularFile(entry(csfMap, csfKey))) {
            return credentials;
        }
        Properties stored = new Properties();
        try (InputStream in = Files.newInputStream(entry(csfMap, csfKey))) {
            stored.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        stored.forEach((k, v) -> credentials.put((String) k, v));
        return credentials;
    }

    // Stores (replaces) the entry; the design host calls it with what the endpoint's connection holds.
    public static void setCSFCredentials(String csfMap, String csfKey, Map<String, String> credentials) {
        Properties stored = new Properties();
        credentials.forEach((k, v) -> {
            if (v != null) {
                stored.setProperty(k, v);
            }
        });
        Path file = entry(csfMap, csfKey);
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                stored.store(out, null);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
