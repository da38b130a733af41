// Stand-in for the host platform's SDK: marker type of a connection's session manager.
package oracle.cloud.connector.api;

public interface SessionManager {
}
