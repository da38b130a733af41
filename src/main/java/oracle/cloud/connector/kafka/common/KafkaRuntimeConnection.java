/*
 * A runtime connection that gives the framework a KafkaEndpointFactory, reports one endpoint type
 * for every operation, and offers a single KafkaMessageHandler. It has no session manager, and its
 * validity is one flag that close sets.
 */
package oracle.cloud.connector.kafka.common;

import java.util.ArrayList;
import java.util.List;

import oracle.cloud.connector.api.CloudApplicationConnectionFactory;
import oracle.cloud.connector.api.CloudMessageHandler;
import oracle.cloud.connector.api.SessionManager;
import oracle.cloud.connector.impl.AbstractCloudApplicationConnection;

/**
 * KafkaRuntimeConnection which sets up the Kafka endpoint factory and
 * message handlers.
 * 
 */
public abstract class KafkaRuntimeConnection extends AbstractCloudApplicationConnection {

    private CloudApplicationConnectionFactory m_connectionFactory = null;

    private boolean m_closed = false;

    public KafkaRuntimeConnection(CloudApplicationConnectionFactory connectionFactory) {
        this();
        m_connectionFactory = connectionFactory;

        setEndpointFactory(new KafkaEndpointFactory());
    }

	public KafkaRuntimeConnection() {
        setEndpointFactory(new KafkaEndpointFactory());
	}

	protected List<CloudMessageHandler> getMessageHandlers() {
		// Each call builds a new list holding a new handler, so changes to a returned list do not
		// affect later calls.
		List<CloudMessageHandler> handlers = new ArrayList<>();
		handlers.add(new KafkaMessageHandler());
		return handlers;
	}

    @Override
    public String getEndpointType(String operationName) {
        return "KafkaEndpoint";
    }

    @Override
    public SessionManager getSessionManager() {
        return null;
    }

    @Override
    public void close() {
        // Closing only sets the flag; from then on isValid returns false, and nothing here clears
        // the flag again.
        m_closed = true;
    }
    
    @Override
    public boolean isValid() {
        return !m_closed;
    }

 
}
