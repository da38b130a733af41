// Stand-in for the host platform's SDK: creates the runtime endpoint of a connection.
package oracle.cloud.connector.api;

public interface EndpointFactory {

    Endpoint createEndpoint(String endpointName) throws CloudInvocationException;
}
