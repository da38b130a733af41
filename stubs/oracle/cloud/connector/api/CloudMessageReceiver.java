// Stand-in for the host platform's SDK: marker type of an inbound message receiver.
package oracle.cloud.connector.api;

public interface CloudMessageReceiver {
}
