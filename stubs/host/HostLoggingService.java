// Stand-in for the host platform: the runtime logging service it hands to the adapter (stderr; DEBUG only with -Dhost.log.level=DEBUG).
package host;

import oracle.cloud.connector.api.CloudAdapterLoggingService;

public class HostLoggingService implements CloudAdapterLoggingService {

    private final boolean debug = "DEBUG".equalsIgnoreCase(System.getProperty("host.log.level"));

    public void log(Level level, String message) {
        if (level == Level.DEBUG) {
            logDebug(message);
        }
    }

    public void logDebug(String message) {
        if (debug) {
            System.err.println("[DEBUG] " + message);
        }
    }

    public void logInfo(String message) {
        System.err.println("[INFO] " + message);
    }

    public void logError(String message) {
        System.err.println("[ERROR] " + message);
    }

    public void logError(String message, Throwable cause) {
        System.err.println("[ERROR] " + message + " (" + cause + ")");
        if (debug) {
            cause.printStackTrace();
        }
    }
}
