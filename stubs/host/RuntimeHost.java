// Stand-in for the host platform: plays the runtime platform (outbound invocation and inbound polling).
package host;

import java.io.File;

import oracle.cloud.connector.api.CloudApplicationConnectionFactory;
import oracle.cloud.connector.api.CloudConnector;
import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.api.CloudMessageFactory;
import oracle.cloud.connector.api.Endpoint;
import oracle.cloud.connector.impl.AbstractCloudApplicationConnection;
import oracle.cloud.connector.impl.poll.BasePollingMessageReceiver;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;

public class RuntimeHost {

    // Outbound: the endpoint of the factory's connection, initialized with the artifacts' context and
    // invoked with the request's root element; prints the response XML, or the error.
    public static void invoke(String dir, String requestXml) throws Exception {
        HostInvocationContext context = new HostInvocationContext(new File(dir));
        AbstractCloudApplicationConnection connection = factory(context).getConnection();
        String operation = context.getTargetOperationName();
        Endpoint endpoint = connection.getEndpointFactory().createEndpoint(connection.getEndpointType(operation));
        DocumentBuilderFactoryImpl parser = new DocumentBuilderFactoryImpl();
        parser.setNamespaceAware(true);
        Element request = parser.newDocumentBuilder().parse(new File(requestXml)).getDocumentElement();
        try {
            endpoint.initialize(context);
            CloudMessage response = endpoint.invoke(CloudMessageFactory.newInstance().createCloudMessage(request));
            System.out.println(response == null || response.getMessagePayload() == null
                    ? operation + ": done (no response message)"
                    : toXml((Node) response.getMessagePayload()));
        } catch (Exception e) {
            printError(operation, e);
        } finally {
            endpoint.destroy();
            connection.close();
        }
    }

    // Inbound: activates the connector's event listener and polls it every PollFrequency ms, the
    // given number of times, printing each delivered message XML.
    public static void receive(String dir, int polls) throws Exception {
        HostInvocationContext context = new HostInvocationContext(new File(dir));
        CloudApplicationConnectionFactory factory = factory(context);
        CloudConnector connector = factory.getCloudConnector();
        BasePollingMessageReceiver receiver =
                (BasePollingMessageReceiver) connector.eventListenerActivation(factory, () -> context);
        long frequency = Long.parseLong(context.getCloudOperationProperties().get("PollFrequency"));
        try {
            for (int i = 1; i <= polls; i++) {
                long start = System.currentTimeMillis();
                try {
                    CloudMessage message = receiver.poll();
                    System.out.println(message == null ? "poll " + i + ": no message"
                            : "poll " + i + ":\n" + toXml((Node) message.getMessagePayload()));
                } catch (Exception e) {
                    printError("poll " + i, e);
                }
                long wait = start + frequency - System.currentTimeMillis();
                if (i < polls && wait > 0) {
                    Thread.sleep(wait);
                }
            }
        } finally {
            connector.eventListenerDeactivation(receiver);
        }
    }

    private static CloudApplicationConnectionFactory factory(HostInvocationContext context) throws Exception {
        // A connection with an agent group runs on the connectivity agent, whose home folder the
        // runtime's store files go under.
        String agent = context.getCloudConnectionProperties().get("agent");
        if (agent != null && !agent.isEmpty() && System.getProperty("cloud.cpi.agent.home") == null) {
            System.setProperty("cloud.cpi.agent.home", new File("target/agent").getAbsolutePath());
        }
        return (CloudApplicationConnectionFactory) Class.forName(context.getRuntimeProperty("runtimeConnectionFactory"))
                .getDeclaredConstructor().newInstance();
    }

    // The node's XML, indented, namespaces declared where needed.
    static String toXml(Node node) {
        LSSerializer serializer = ((DOMImplementationLS) new DocumentImpl().getImplementation()).createLSSerializer();
        serializer.getDomConfig().setParameter("xml-declaration", false);
        serializer.getDomConfig().setParameter("format-pretty-print", true);
        return serializer.writeToString(node);
    }

    private static void printError(String what, Throwable e) {
        StringBuilder text = new StringBuilder(what + " failed: " + e);
        for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            text.append("\n  caused by: ").append(cause);
        }
        System.out.println(text);
    }
}
