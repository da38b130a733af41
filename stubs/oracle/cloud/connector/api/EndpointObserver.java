// Stand-in for the host platform's SDK: observer of the messages going through an endpoint.
package oracle.cloud.connector.api;

public interface EndpointObserver {

    void requestMessageSent(CloudMessage message);

    void responseMessageReceived(CloudMessage message);

    void faultMessageReceived(CloudMessage message);
}
