// Stand-in for the host platform's SDK: the design-time logging service.
package oracle.tip.tools.ide.adapters.cloud.api.service;

public interface LoggerService {

    enum Level { INFO, SEVERE }

    boolean isLevel(Level level);

    void logInfo(String message);

    void logWarning(String message);

    void logSevere(String message);
}
