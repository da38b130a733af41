// Stand-in for the host platform's SDK: the runtime logging service handed to the adapter by the invocation context.
package oracle.cloud.connector.api;

public interface CloudAdapterLoggingService {

    enum Level {
        DEBUG
    }

    void log(Level level, String message);

    void logDebug(String message);

    void logInfo(String message);

    void logError(String message);

    void logError(String message, Throwable cause);
}
