// Stand-in for the host platform's SDK: an outbound runtime endpoint (initialize, then invoke with a request message).
package oracle.cloud.connector.api;

public interface Endpoint {

    void initialize(CloudInvocationContext context) throws CloudInvocationException;

    CloudMessage invoke(CloudMessage request) throws RemoteApplicationException, CloudInvocationException;

    void addObserver(EndpointObserver observer);

    void destroy();
}
