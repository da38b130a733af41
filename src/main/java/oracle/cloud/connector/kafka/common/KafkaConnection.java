package oracle.cloud.connector.kafka.common;

import java.util.HashMap;
import java.util.Map;

import oracle.cloud.adapter.kafka.common.util.ConnectionType;
import oracle.cloud.adapter.kafka.common.util.MessageType;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.KafkaAdminClient;

/**
 * This class is responsible for creating and managing Admin and Messaging {@code Client}s
 */

public class KafkaConnection {
	private ConnectionType connectionType;
	private MessageType messageType;

	private AdminClient adminClient;
	/**
	 * Never null. It starts empty and holds its own copy of the constructor's parameters, so later
	 * changes to the caller's map do not reach it.
	 */
	private Map<String, Object> baseConfigParameters = new HashMap<String, Object>(0);
	@SuppressWarnings("rawtypes")
	private MessagingClient messagingClient;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public KafkaConnection(ConnectionType connectionType, MessageType messageType,
			Map<String, Object> configParameters) {
		this.connectionType = connectionType;
		this.messageType = messageType;
		// A null or empty map leaves the base parameters empty.
		if (null != configParameters && !configParameters.isEmpty()) {
			baseConfigParameters.putAll(configParameters);
		}
	}

	/**
	 * Initializes the connection handler based on the configured
	 * {@code ConnectionType}
	 */
	public void initialize() {
		// Only the client for the configured connection type is created. Repeated calls do nothing
		// while that client exists.
		switch (connectionType) {
		case ADMIN:
			createAdminClient();
			break;

		case PRODUCER:
		case CONSUMER:
			createMessagingClient();
			break;
		}
	}

	/**
	 * Getter {@code AdminClient}. All operations in the Kafka Adapter use the
	 * returned object to manage Kafka administration related operations.
	 * 
	 * @return {@code AdminClient}
	 */
	public AdminClient getAdminClient() {
		return this.adminClient;
	}

	/**
	 * This method is responsible for instantiating a {@code KafkaAdminClient}
	 */
	private void createAdminClient() {
		if (null == adminClient && connectionType == ConnectionType.ADMIN && null != baseConfigParameters) {
			// Each client gets its own copy of the base parameters, so edits made through
			// getBaseConfigParameters after creation do not affect it.
			Map<String, Object> properties = new HashMap<>(baseConfigParameters);
			this.adminClient = KafkaAdminClient.create(properties);
		}
	}

	/**
	 * closing the admin client
	 */
	public void closeAdminClient() {
		if (null != this.adminClient) {
			this.adminClient.close();
			// Clearing the field lets a later initialize create a fresh client.
			this.adminClient = null;
		}
	}

	/**
	 * This method is responsible for instantiating a {@code MessagingClient} in
	 * order to initialize the {@code KafkaConsumer}/{@code KafkaProducer}
	 */
	@SuppressWarnings("unchecked")
	private void createMessagingClient() {
		if (null == messagingClient &&
				(connectionType == ConnectionType.PRODUCER || connectionType == ConnectionType.CONSUMER)
				&& null != baseConfigParameters) {
			Map<String, Object> properties = new HashMap<>(baseConfigParameters);
			// The message type fixes the key and value types of the client; any type other than
			// STRING or BYTE leaves no client created.
			switch (messageType) {
			case STRING:
				messagingClient = new MessagingClient<String,String>(connectionType, properties);
				messagingClient.initialize();
				break;
			case BYTE:
				messagingClient = new MessagingClient<byte[], byte[]>(connectionType, properties);
				messagingClient.initialize();
				break;
			}
		}
	}

	/**
	 * Getter to read the base config parameters
	 * 
	 * @return
	 */
	public Map<String, Object> getBaseConfigParameters() {
		// Returns the live map; changes apply only to clients created afterwards.
		return baseConfigParameters;
	}

	/**
	 * Closes the open connection for both {@code KafkaAdminClient},
	 * {@code KafkaConsumer} and {@code KafkaProducer}
	 */
	public void close() {
		switch (connectionType) {
		case ADMIN:
			closeAdminClient();
			break;

		case PRODUCER:
		case CONSUMER:
			if (null != messagingClient) {
				messagingClient.close();
				// Cleared so a later initialize can create a new client.
				messagingClient = null;
			}
			break;
		}
	}

	/**
	 * Getter for {@code KafkaMessagingClient}.
	 * 
	 * @return
	 */
	public MessagingClient getMessagingClient() {
		return messagingClient;
	}

}
