// Stand-in for the host platform's SDK: gives an inbound receiver the invocation context of its endpoint.
package oracle.cloud.connector.api;

public interface CloudEndpointFactory {

    CloudInvocationContext getCloudInvocationContext();
}
