// Stand-in for the host platform's SDK: a runtime message, whose payload is a DOM element.
package oracle.cloud.connector.api;

public interface CloudMessage {

    Object getMessagePayload();
}
