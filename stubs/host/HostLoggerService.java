// Stand-in for the host platform: the design-time logging service it hands to the plug-in (stderr).
package host;

import oracle.tip.tools.ide.adapters.cloud.api.service.LoggerService;

public class HostLoggerService implements LoggerService {

    public boolean isLevel(Level level) {
        return true;
    }

    public void logInfo(String message) {
        System.err.println("[INFO] " + message);
    }

    public void logWarning(String message) {
        System.err.println("[WARNING] " + message);
    }

    public void logSevere(String message) {
        System.err.println("[SEVERE] " + message);
    }
}
