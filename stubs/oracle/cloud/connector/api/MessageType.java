// Stand-in for the host platform's SDK: the kind of a runtime message.
package oracle.cloud.connector.api;

public enum MessageType {
    XML
}
