// Stand-in for the host platform's SDK: hooks the host calls around a request, a response and an error message.
package oracle.cloud.connector.api;

public interface CloudMessageHandler {

    boolean handleRequestMessage(CloudInvocationContext context, CloudMessage message) throws CloudInvocationException;

    boolean handleResponseMessage(CloudInvocationContext context, CloudMessage message) throws CloudInvocationException;

    boolean handleErrorMessage(CloudInvocationContext context, CloudMessage message) throws CloudInvocationException;
}
