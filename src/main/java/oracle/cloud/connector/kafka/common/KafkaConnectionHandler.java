/*
 * Builds Kafka client settings for admin, producer or consumer use from connection and operation
 * property maps. It then opens per-thread KafkaConnection objects and runs topic lookups,
 * publishing, consuming and transaction calls through them. Callers set both logging services,
 * call initializeConfig to merge settings into the shared configParameters map and read the future
 * timeout, and then call acquireConnection on the thread that will use the connection. Each admin
 * lookup acquires a connection, waits on a Kafka future, then releases the connection and deletes
 * any store files written to the unzip directory. The admin config takes credentials straight from
 * the connection properties, while producer and consumer configs read them from a credential
 * store; either way, store bytes are written to disk as JKS files whose paths go into the SSL
 * settings.
 */
package oracle.cloud.connector.kafka.common;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import oracle.cloud.adapter.api.util.NetworkUtil;
import oracle.cloud.adapter.kafka.common.util.ConnectionType;
import oracle.cloud.adapter.kafka.common.util.KafkaAdapterConstants;
import oracle.cloud.adapter.kafka.common.util.KafkaAdapterUtil;
import oracle.cloud.adapter.kafka.common.util.KafkaPropertiesReader;
import oracle.cloud.adapter.kafka.common.util.KafkaSecurityPolicy;
import oracle.cloud.adapter.kafka.common.util.MessageType;
import oracle.cloud.adapter.wsdl.localizer.UrlFactory;
import oracle.cloud.connector.api.CloudAdapterLoggingService;
import oracle.cloud.connector.kafka.common.consume.AssignmentStrategy;
import oracle.tip.adapter.api.CredentialStoreFrameworkWrapper;
import oracle.tip.adapter.fw.security.CredentialStoreFrameworkWrapperImpl;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Filter;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Message;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Topic;
import oracle.tip.tools.ide.adapters.cloud.api.service.LoggerService;

import org.apache.kafka.clients.admin.AdminClientConfig;
import org.apache.kafka.clients.admin.Config;
import org.apache.kafka.clients.admin.ConfigEntry;
import org.apache.kafka.clients.admin.DescribeConfigsResult;
import org.apache.kafka.clients.admin.DescribeTopicsResult;
import org.apache.kafka.clients.admin.ListTopicsResult;
import org.apache.kafka.clients.admin.TopicDescription;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.KafkaFuture;
import org.apache.kafka.common.TopicPartitionInfo;
import org.apache.kafka.common.config.ConfigResource;
import org.apache.kafka.common.config.SaslConfigs;
import org.apache.kafka.common.config.SslConfigs;
import org.apache.kafka.common.errors.TimeoutException;

public class KafkaConnectionHandler {

	private String connectionId;
	private String pluginId;
	private Map connectionProperties;
	private Map operationProperties;
	private ConnectionType connectionType;
	/**
	 * Set once cleanStore deletes a directory and never reset to false, so it tells whether any
	 * cleanup has happened on this handler, not whether a store file is on disk now.
	 */
	private boolean storeCleaned = false;
	/**
	 * Cached store directory shared by getUnZipDir and getRuntimeUnZipDir: whichever runs first
	 * fixes the path for both until cleanStore nulls it. It is one value for the handler, not one
	 * per thread like the connection.
	 */
	private String unzipDirLoc = null;
	private String operation;
	/**
	 * Null until initializeConfig parses it. Every admin future wait and every publish call uses
	 * it as milliseconds, and unboxing null throws NullPointerException, so initializeConfig must
	 * run first.
	 */
	Long fetchTimeOut = null;
	private LoggerService loggerService;
	private CloudAdapterLoggingService cloudAdapterLoggingService;
	/**
	 * Merged settings that each new connection copies. Only initializeConfig fills it, and all
	 * threads share it.
	 */
	private Map<String, Object> configParameters;
	/**
	 * Holds one connection per thread, so one handler can serve several threads, each acquiring
	 * and releasing its own client.
	 */
	private ThreadLocal<KafkaConnection> connectionContext;
	private MessageType messageType;
	/**
	 * Generated once per handler, so every connection it opens shares this client.id unless the
	 * operation properties supply ClientId.
	 */
	private String clientId = null;

	public KafkaConnectionHandler(ConnectionType connectionType, MessageType messageType, String pluginId,
			String connectionId, String operation, Map connectionProperties, Map operationProperties) {

		this.operation = operation;
		this.connectionType = connectionType;
		this.messageType = messageType;
		this.connectionId = connectionId;
		this.pluginId = pluginId;
		this.connectionProperties = connectionProperties;
		this.operationProperties = operationProperties;
		connectionContext = new ThreadLocal<>();
		configParameters = new HashMap<String, Object>();
		clientId = generateClientId();

	}

	/**
	 * Builds the settings for connectionType into a local map and merges them into the field only
	 * on success, so a failing builder leaves configParameters unchanged. Calling it again merges
	 * over the earlier entries rather than replacing the map. The ADMIN branch and every error
	 * path log through loggerService, and the producer and consumer branches through
	 * cloudAdapterLoggingService, so both setters must be called first.
	 */
	public void initializeConfig() throws Exception {

		Map<String, Object> configParameters = new HashMap<String, Object>();

		switch (this.connectionType) {
		case ADMIN:
			loggerService.logInfo("[KafkaConnectionHandler] : " + "initializeConfig() : Initializing Admin config");
			try {
				configParameters.putAll(getAdminClientConfig());
			} catch (Exception e) {
				loggerService.logSevere(
						"[KafkaConnectionHandler] : " + "initializeConfig() : Error Initializing Admin config - "
								+ e.getMessage());
				throw e;
			}
			break;
		case PRODUCER:
			cloudAdapterLoggingService.logInfo("Initializing Runtime Producer config");
			try {
				configParameters.putAll(getProducerConfig());
			} catch (Exception e) {
				loggerService.logSevere(
						"[KafkaConnectionHandler] : " + "initializeConfig() : Error Initializing Producer config - "
								+ e.getMessage());
				throw e;
			}
			break;
		case CONSUMER:
			cloudAdapterLoggingService.logInfo("Initializing Runtime Consumer config");
			try {
				configParameters.putAll(getConsumerConfig());
			} catch (Exception e) {
				loggerService.logSevere(
						"[KafkaConnectionHandler] : " + "initializeConfig() : Error Initializing Consumer config - "
								+ e.getMessage());
				throw e;
			}
			break;
		default:
			break;
		}

		this.configParameters.putAll(configParameters);
		// Runs after the merge, so a missing or non-numeric future.timeout.ms makes Long.parseLong
		// throw NumberFormatException with the settings already merged. A value of 30000, for
		// example, lets each admin future wait 30 seconds.
		fetchTimeOut = Long.parseLong(KafkaPropertiesReader.getProperty(pluginId, "future.timeout.ms"));
	}

	/**
	 * Does nothing if this thread already holds a connection, and additionalConfigParameters are
	 * then ignored. The extras go into a copy, so they apply to this connection only and never
	 * reach configParameters; on a key clash they win over the initialized settings.
	 */
	public void acquireConnection(Map<String, Object> additionalConfigParameters) {
		if (null == getConnection()) {
			Map<String, Object> config = new HashMap<String, Object>(configParameters);
			if (null != additionalConfigParameters) {
				config.putAll(additionalConfigParameters);
			}
			KafkaConnection mConnection = new KafkaConnection(connectionType, messageType, config);
			// The connection is stored for this thread only after initialize returns, so a failing
			// initialize leaves the thread without one and the next call tries again.
			mConnection.initialize();
			setConnection(mConnection);
		}
	}
	
	/**
	 * Same as the overload without extras: each thread gets a connection built from a copy of
	 * configParameters, and one already held is reused.
	 */
	public void acquireConnection() {
		try {
		if (null == getConnection()) {
			Map<String, Object> config = new HashMap<String, Object>(configParameters);
			KafkaConnection mConnection = new KafkaConnection(connectionType, messageType, config);
			mConnection.initialize();
			setConnection(mConnection);
			}
		}catch (Exception e) {
			throw e ;
		}
	}

	
	/**
	 * Closes and forgets only the calling thread's connection; connections held by other threads
	 * stay open. Calling it when none is held does nothing.
	 */
	public void releaseConnection() {
		KafkaConnection connection = getConnection();
		if (null != connection) {
			getConnection().close();
			removeConnection();
		}
	}

	public void setCloudAdapterLoggingService(CloudAdapterLoggingService cloudAdapterLoggingService) {
		this.cloudAdapterLoggingService = cloudAdapterLoggingService;
	}

	/**
	 * Succeeds only if listing topic names completes within fetchTimeOut, so it returns true or
	 * throws, and the names themselves are discarded. The finally block releases the connection
	 * and deletes the store directory, and a cleanup failure is only logged as a warning, so it
	 * cannot replace the result or the original exception.
	 */
	public boolean testConnection() throws Exception {
		loggerService.logInfo("[KafkaConnectionHandler] : " + "testConnection() : Performing Connection Test");

		boolean connSuccess = false;

		try {
			acquireConnection();
			ListTopicsResult topicsResult = getConnection().getAdminClient().listTopics();
			KafkaFuture<Set<String>> future = topicsResult.names();
			future.get(fetchTimeOut, TimeUnit.MILLISECONDS);

			connSuccess = true;
			loggerService.logInfo("[KafkaConnectionHandler] : " + "testConnection() : Connection Test success !!! ");

		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			loggerService.logSevere(
					"[KafkaConnectionHandler] : " + "testConnection() : Error while connecting : " + e.getMessage());
			throw e;
		} finally {
			releaseConnection();

			try {
				cleanStore();
			} catch (Exception e) {
				loggerService.logWarning(
						"[KafkaConnectionHandler] : " + "testConnection() : Error while cleanStore " + e.getMessage());
			}
		}
		return connSuccess;
	}

	/**
	 * Copies the names into a new list in the set's iteration order, which is unspecified. A
	 * cluster with no topics yields an empty list, not null. listTopics with default options
	 * leaves out internal topics.
	 */
	public List<String> fetchTopics() throws Exception {
		loggerService.logInfo("[KafkaConnectionHandler] : " + "fetchTopics() : Fetching Topics");

		List<String> topics = null;

		try {
			acquireConnection();
			ListTopicsResult topicsResult = getConnection().getAdminClient().listTopics();
			KafkaFuture<Set<String>> future = topicsResult.names();
			Set<String> resultSet = future.get(fetchTimeOut, TimeUnit.MILLISECONDS);

			topics = new ArrayList<String>(0);

			if (null != resultSet) {
				for (String result : resultSet) {
					topics.add(result);
				}
			}

			loggerService
					.logInfo("[KafkaConnectionHandler] : " + "fetchTopics() : Received Topics - SIZE - " + ((null != topics) ? topics.size() : "-- NO DATA --"));

		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			loggerService.logSevere(
					"[KafkaConnectionHandler] : " + "fetchTopics() : Error while fetching Topics : " + e.getMessage());
			throw e;
		} finally {

			releaseConnection();

			try {
				cleanStore();
			} catch (Exception e) {
				loggerService.logWarning(
						"[KafkaConnectionHandler] : " + "fetchTopics() : Error while cleanStore " + e.getMessage());
			}
		}

		return topics;
	}

	/**
	 * Describes one topic and returns its partition ids in the order of the description's
	 * partition list. A missing topic surfaces as ExecutionException from the future, which is
	 * logged and rethrown after the connection and store are cleaned up.
	 */
	public List<Integer> fetchPartitions(String topic) throws Exception {

		loggerService.logInfo("[KafkaConnectionHandler] : " + "fetchPartitions() : Fetching Partitions -- ");

		List<Integer> partitions = null;

		try {
			acquireConnection();
			DescribeTopicsResult topicsResult = getConnection().getAdminClient()
					.describeTopics(Arrays.asList(topic));
			Map<String, KafkaFuture<TopicDescription>> values = topicsResult.values();
			// The values map is keyed by the requested names, so this lookup finds the single
			// future that was asked for.
			KafkaFuture<TopicDescription> topicDescription = values.get(topic);
			List<TopicPartitionInfo> partitionsInfoList = topicDescription.get(fetchTimeOut,
					TimeUnit.MILLISECONDS).partitions();

			partitions = new ArrayList<Integer>(0);
			for (TopicPartitionInfo info : partitionsInfoList) {
				partitions.add(info.partition());
			}

			loggerService.logInfo(
					"[KafkaConnectionHandler] : " + "fetchPartitions() : Received Partitions - SIZE - " + ((null != partitions) ? partitions.size() : "-- NO DATA --"));

		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			loggerService.logSevere("[KafkaConnectionHandler] : " + "fetchPartitions() : Error while fetching Partitions : "
					+ e.getMessage());
			throw e;
		} finally {

			releaseConnection();

			try {
				cleanStore();
			} catch (Exception e) {
				loggerService.logWarning(
						"[KafkaConnectionHandler] : " + "fetchPartitions() : Error while cleanStore " + e.getMessage());
			}

		}
		return partitions;
	}

	/**
	 * Reads the topic's configuration and keeps only entries not marked sensitive, so those values
	 * never reach the returned map. An entry whose value Kafka reports as null is kept with a null
	 * value.
	 */
	public Map<String, String> fetchConfigurations(String topic) throws Exception {

		loggerService.logInfo("[KafkaConnectionHandler] : " + "fetchConfigurations() : Fetching topic configurations -- ");

		Map<String, String> map = null;

		try {
			acquireConnection();
			List<ConfigResource> resources = new ArrayList<ConfigResource>(1);
			resources.add(new ConfigResource(ConfigResource.Type.TOPIC, topic));
			DescribeConfigsResult result = getConnection().getAdminClient().describeConfigs(resources);
			Map<ConfigResource, Config> configMap = result.all().get(fetchTimeOut,
					TimeUnit.MILLISECONDS);
			// Looked up with the same ConfigResource that was sent; ConfigResource equality
			// compares type and name, so this finds the entry for topic.
			Config config = configMap.get(resources.get(0));

			map = new HashMap<String, String>(0);
			for (ConfigEntry configEntry : config.entries()) {
				if (!configEntry.isSensitive()) {
					map.put(configEntry.name(), configEntry.value());
				}
			}

			loggerService.logInfo(
					"[KafkaConnectionHandler] : " + "fetchConfigurations() : Received topic configurations - SIZE - " + ((null != map) ? map.size() : "-- NO DATA --"));

		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			loggerService.logSevere(
					"[KafkaConnectionHandler] : " + "fetchConfigurations() : Error while fetching topic configurations : "
							+ e.getMessage());
			throw e;
		} finally {

			releaseConnection();

			try {
				cleanStore();
			} catch (Exception e) {
				loggerService.logWarning(
						"[KafkaConnectionHandler] : " + "fetchConfigurations() : Error while cleanStore " + e.getMessage());
			}

		}
		return map;
	}

	/**
	 * Kafka's producer needs initTransactions before the first beginTransaction, and
	 * initTransactions throws unless the producer has a transactional.id, which getProducerConfig
	 * does not set. A connection must have been acquired on this thread. With no producer on the
	 * messaging client, the call does nothing.
	 */
	public void initializeTransaction() {
		KafkaProducer producer = getConnection().getMessagingClient().getProducer();
		if (null != producer) {
			producer.initTransactions();
			producer.beginTransaction();
		}

	}

	/**
	 * Commits the transaction that initializeTransaction opened on this thread's producer;
	 * abortTransaction is the other way to end it. Both need the same thread's connection.
	 */
	public void commitTransaction() {
		KafkaProducer producer = getConnection().getMessagingClient().getProducer();
		if (null != producer) {
			producer.commitTransaction();
		}
	}

	public void abortTransaction() {
		KafkaProducer producer = getConnection().getMessagingClient().getProducer();
		if (null != producer) {
			producer.abortTransaction();
		}
	}

	/**
	 * Synchronously commits the offsets from this thread's consumer's last poll. This matters when
	 * auto commit is off, as getConsumerConfig sets for ConsumeByOffset.
	 */
	public void commitSync() {
		KafkaConsumer consumer = getConnection().getMessagingClient().getConsumer();
		if (null != consumer) {
			consumer.commitSync();
		}
	}

	/**
	 * Passes fetchTimeOut as the wait bound to the messaging client. A failure propagates without
	 * logging here, and the connection is not released, unlike the admin lookups.
	 */
	@SuppressWarnings("unchecked")
	public <K, V> void produceMessages(String topic, List<Message<K, V>> messages) throws Exception {
		cloudAdapterLoggingService.logInfo("[KafkaConnectionHandler] : " + "produceMessages() : Publishing messages");

		getConnection().getMessagingClient().publish(topic, messages, fetchTimeOut);
		cloudAdapterLoggingService.logInfo("[KafkaConnectionHandler] : " + "produceMessages() : Publishing messages completed");

	}

	/**
	 * Reads through this thread's consumer. The list is whatever the messaging client returns for
	 * the given topics, filter and strategy.
	 */
	@SuppressWarnings("unchecked")
	public <K, V> List<Message<K, V>> consumeMessages(List<Topic> topics, Filter filter, AssignmentStrategy strategy)
			throws Exception {
		cloudAdapterLoggingService.logInfo("[KafkaConnectionHandler] : " + "consumeMessages() : Consuming messages");
		List<Message<K, V>> messages = getConnection().getMessagingClient().consume(topics, filter, strategy);
		cloudAdapterLoggingService.logInfo("[KafkaConnectionHandler] : " + "consumeMessages() : Consuming messages completed");
		return messages;
	}

	// --- UTILS

	private Map<String, Object> getAdminClientConfig() throws Exception {
		// Admin settings are bootstrap servers, request timeout and client id, plus security
		// settings unless the policy resolves to NONE. Credentials and store passwords come
		// straight from the connection properties, not from the credential store that the runtime
		// configs use.
		Map<String, Object> configParameters = new HashMap<String, Object>();
		String bootstrapServer = (String) connectionProperties.get("connectionUrl");
		configParameters.put(AdminClientConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServer);

		configParameters.put(AdminClientConfig.REQUEST_TIMEOUT_MS_CONFIG,
				KafkaPropertiesReader.getProperty(pluginId, "admin.request.timeout.ms"));

		configParameters.put(AdminClientConfig.CLIENT_ID_CONFIG, clientId);
		String securityPolicy = (String) connectionProperties.get("securityPolicy");
		KafkaSecurityPolicy kafkaSecurityPolicy = getSecurityPolicy(securityPolicy);

		// Returning here skips store extraction, so with no policy no files are written and
		// cleanStore has nothing to delete.
		if (KafkaSecurityPolicy.NONE.equals(kafkaSecurityPolicy)) {
			return configParameters;
		}

		String saslUserName = (String) connectionProperties.get("username");
		String saslPassword = (String) connectionProperties.get("password");
		String trustStorePassword = (String) connectionProperties
				.get("TRUSTSTOREPASSWORD");
		String keyStorePassword = (String) connectionProperties.get("KEYSTOREPASSWORD");
		String keyPassword = (String) connectionProperties.get("KEYPASSWORD");

		// Both stores are written to disk before the policy switch. A path stays null when its
		// property holds no data, and configureStore then omits that store.
		String trustStoreLoc = initializeStore("TRUSTSTORE",
				"truststore.jks");
		String keyStoreLoc = initializeStore("KEYSTORE",
				"keystore.jks");

		configParameters.put(AdminClientConfig.SECURITY_PROTOCOL_CONFIG,
				kafkaSecurityPolicy.getSecurityPolicyValue());
		// SASL-over-SSL policies get both store and JAAS settings, TLS and MUTUAL_TLS get store
		// settings only, and SASLPLAIN gets JAAS settings only.
		switch (kafkaSecurityPolicy) {
		case SASLPLAIN:
			configParameters.putAll(configureSASLPlain(saslUserName, saslPassword));
			break;
		case SASLPLAIN_OVER_SSL_OSS:
		case SASLPLAIN_OVER_SSL:
			configParameters.putAll(
					configureStore(keyStoreLoc, keyStorePassword, trustStoreLoc, trustStorePassword, keyPassword));
			configParameters.putAll(configureSASLPlain(saslUserName, saslPassword));
			break;
		case TLS:
		case MUTUAL_TLS:
			configParameters.putAll(
					configureStore(keyStoreLoc, keyStorePassword, trustStoreLoc, trustStorePassword, keyPassword));
			break;
		default:
			// Nothing to do
		}

		return configParameters;
	}

	private Map<String, Object> getProducerConfig() throws Exception {
		// Plugin properties supply most values as strings, which Kafka parses when the client is
		// built. Operation properties come next, and auth settings last.
		Map<String, Object> configParameters = new HashMap<String, Object>();
		String bootstrapServer = (String) connectionProperties.get("connectionUrl");
		configParameters.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServer);

		configParameters.put(ProducerConfig.CLIENT_ID_CONFIG, this.clientId);
		configParameters.put(ProducerConfig.REQUEST_TIMEOUT_MS_CONFIG,
				KafkaPropertiesReader.getProperty(pluginId, "producer.request.timeout.ms"));
		configParameters.put(ProducerConfig.BATCH_SIZE_CONFIG,
				KafkaPropertiesReader.getProperty(pluginId, "batch.size"));
		configParameters.put(ProducerConfig.MAX_REQUEST_SIZE_CONFIG,
				KafkaPropertiesReader.getProperty(pluginId, "max.request.size"));
		configParameters.put(ProducerConfig.LINGER_MS_CONFIG, KafkaPropertiesReader.getProperty(pluginId, "linger.ms"));
		configParameters.put(ProducerConfig.COMPRESSION_TYPE_CONFIG,
				KafkaPropertiesReader.getProperty(pluginId, "compression.type"));
		configParameters.put(ProducerConfig.ACKS_CONFIG, KafkaPropertiesReader.getProperty(pluginId, "acks"));
		configParameters.put(ProducerConfig.RETRIES_CONFIG, KafkaPropertiesReader.getProperty(pluginId, "retries"));

		// An operation-level ClientId replaces the generated one set above. For example, ClientId
		// orders gives client.id orders instead of OCI- followed by a UUID.
		String clientId = (String) operationProperties.get("ClientId");
		if (null != clientId) {
			configParameters.put(ProducerConfig.CLIENT_ID_CONFIG, clientId);
		}

		// Key and value use the same serializer. Any other message type sets no serializer here.
		switch (messageType) {
		case STRING:
			configParameters.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG,
					"org.apache.kafka.common.serialization.StringSerializer");
			configParameters.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG,
					"org.apache.kafka.common.serialization.StringSerializer");
			break;
		case BYTE:
			configParameters.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG,
					"org.apache.kafka.common.serialization.ByteArraySerializer");
			configParameters.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG,
					"org.apache.kafka.common.serialization.ByteArraySerializer");
			break;

		default:
			// nothing to do
		}

		// Merged last, so auth keys override any earlier entry with the same name.
		configParameters.putAll(getRuntimeAuthConfig());
		return configParameters;
	}

	private Map<String, Object> getConsumerConfig() throws Exception {
		// Consumer settings follow the producer's order: plugin properties, then operation
		// properties, then auth settings last.
		Map<String, Object> configParameters = new HashMap<String, Object>();
		String bootstrapServer = (String) connectionProperties.get("connectionUrl");
		configParameters.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServer);

		configParameters.put(ConsumerConfig.CLIENT_ID_CONFIG, this.clientId);
		configParameters.put(ConsumerConfig.REQUEST_TIMEOUT_MS_CONFIG,
				KafkaPropertiesReader.getProperty(pluginId, "consumer.request.timeout.ms"));
		configParameters.put(ConsumerConfig.FETCH_MAX_BYTES_CONFIG,
				KafkaPropertiesReader.getProperty(pluginId, "fetch.max.bytes"));

		// ConsumeStrategy decides auto.offset.reset, except for ConsumeByOffset. CONSUME_STRATEGIES[1]
		// means "earliest", and anything else, including null, means "latest".
		String consumeStrategy = (String) operationProperties.get("ConsumeStrategy");

		// The null check is needed because a switch on a null String throws NullPointerException.
		// ConsumeByOffset turns auto commit off and sets offset reset to none; Consume and Receive
		// take auto commit and isolation level from the plugin properties. Any other operation
		// name sets neither.
		if (null != operation) {
			switch (operation) {

			case "ConsumeByOffset":
				configParameters.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, "false");
				configParameters.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "none");
				break;
			case "Consume":
			case "Receive":
				configParameters.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG,
						KafkaPropertiesReader.getProperty(pluginId, "enable.auto.commit"));
				configParameters.put(ConsumerConfig.ISOLATION_LEVEL_CONFIG,
						KafkaPropertiesReader.getProperty(pluginId, "isolation.level"));
				if (KafkaAdapterConstants.CONSUME_STRATEGIES[1].equals(consumeStrategy)) {
					configParameters.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG,
							"earliest");
				} else {
					configParameters.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "latest");
				}
				break;
			}

		}

		// ConsumeByOffset keeps its "none", so an offset out of range fails instead of moving.
		if (!"ConsumeByOffset".equals(operation)) {
			// This sets the same value as the Consume and Receive branch and also covers a null or
			// unlisted operation. For example, operation null with ConsumeStrategy equal to
			// CONSUME_STRATEGIES[1] still gets earliest.
			if (KafkaAdapterConstants.CONSUME_STRATEGIES[1].equals(consumeStrategy)) {
				configParameters.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
			} else {
				configParameters.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "latest");
			}
		}

		// Without GroupId the consumer has no group, and Kafka requires one for subscribe and
		// offset commits.
		String groupId = (String) operationProperties.get("GroupId");

		if (null != groupId) {
			configParameters.put(ConsumerConfig.GROUP_ID_CONFIG, groupId);
		}

		String clientId = (String) operationProperties.get("ClientId");
		if (null != clientId) {
			configParameters.put(ConsumerConfig.CLIENT_ID_CONFIG, clientId);
		}

		String maxPollRecords = (String) operationProperties.get("MaxPollRecords");
		if (null != maxPollRecords) {
			// Integer.valueOf throws NumberFormatException for a non-numeric value such as ten,
			// while 500 caps each poll at 500 records.
			configParameters.put(ConsumerConfig.MAX_POLL_RECORDS_CONFIG, Integer.valueOf(maxPollRecords));
		}

		switch (messageType) {
		case STRING:
			configParameters.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG,
					"org.apache.kafka.common.serialization.StringDeserializer");
			configParameters.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG,
					"org.apache.kafka.common.serialization.StringDeserializer");
			break;
		case BYTE:
			configParameters.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG,
					"org.apache.kafka.common.serialization.ByteArrayDeserializer");
			configParameters.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG,
					"org.apache.kafka.common.serialization.ByteArrayDeserializer");
			break;

		default:
			// nothing to do
		}

		// factor for auth
		configParameters.putAll(getRuntimeAuthConfig());

		return configParameters;
	}

	/**
	 * Runtime security settings. The credential store entry named by csfMap and csfkey supplies
	 * username, password, base64 store contents and store passwords. The stores are written under
	 * the runtime unzip directory, and the policy switch matches getAdminClientConfig.
	 */
	private Map<String, Object> getRuntimeAuthConfig() throws Exception {

		Map<String, Object> configParameters = new HashMap<String, Object>();

		String securityPolicy = (String) connectionProperties.get("securityPolicy");
		KafkaSecurityPolicy kafkaSecurityPolicy = getSecurityPolicy(securityPolicy);

		if (KafkaSecurityPolicy.NONE.equals(kafkaSecurityPolicy)) {
			return configParameters;
		}
		// The admin constant works for the producer and the consumer too, since all resolve to the
		// same key, "security.protocol".
		configParameters.put(AdminClientConfig.SECURITY_PROTOCOL_CONFIG, kafkaSecurityPolicy.getSecurityPolicyValue());
		// Read only when the policy is not NONE. A key missing from the returned map yields null
		// for that setting, and configureStore skips a store whose contents were null.
		CredentialStoreFrameworkWrapper csfWrapper = new CredentialStoreFrameworkWrapperImpl();
		Map map = csfWrapper.getCSFCredentials((String) connectionProperties.get("csfMap"),
				(String) connectionProperties.get("csfkey"));
		String saslUserName = (String) map.get("username");
		String saslPassword = (String) map.get("password");
		Object trustStore = map.get("TRUSTSTORE");
		Object keyStore = map.get("KEYSTORE");
		String trustStorePassword = (String) (map.get("TRUSTSTOREPASSWORD"));
		String keyStorePassword = (String) map.get("KEYSTOREPASSWORD");
		String keyPassword = (String) map.get("KEYPASSWORD");

		String trustStoreLoc = initializeRuntimeStore(trustStore,
				"truststore.jks");
		String keyStoreLoc = initializeRuntimeStore(keyStore, "keystore.jks");

		switch (kafkaSecurityPolicy) {
		case SASLPLAIN:
			configParameters.putAll(configureSASLPlain(saslUserName, saslPassword));
			break;
		case SASLPLAIN_OVER_SSL_OSS:
		case SASLPLAIN_OVER_SSL:
			configParameters.putAll(
					configureStore(keyStoreLoc, keyStorePassword, trustStoreLoc, trustStorePassword, keyPassword));
			configParameters.putAll(configureSASLPlain(saslUserName, saslPassword));
			break;
		case TLS:
		case MUTUAL_TLS:
			configParameters.putAll(
					configureStore(keyStoreLoc, keyStorePassword, trustStoreLoc, trustStorePassword, keyPassword));
			break;
		default:
			// Nothing to do
		}

		return configParameters;

	}

	/**
	 * Builds the inline JAAS line that Kafka reads from sasl.jaas.config. For example, user app
	 * and password pw give PlainLoginModule required username="app" password="pw";. String.format
	 * writes a null argument as the text null.
	 */
	private Map<String, Object> configureSASLPlain(String saslUserName, String saslPassword) {

		Map<String, Object> configProperties = new HashMap<String, Object>();

		String jaasTemplatePlainLoginModule = "org.apache.kafka.common.security.plain.PlainLoginModule required username=\"%s\" password=\"%s\";";
		String jaasCfg = String.format(jaasTemplatePlainLoginModule, saslUserName, saslPassword);

		configProperties.put(SaslConfigs.SASL_MECHANISM, "PLAIN");
		configProperties.put("sasl.jaas.config", jaasCfg);

		return configProperties;
	}

	/**
	 * Each store password is added only together with its location, so a password without a store
	 * file is dropped. The key password is independent of both. Two null locations and a null key
	 * password give an empty map.
	 */
	private Map<String, Object> configureStore(String keyStoreLoc, String keyStorePassword, String trustStoreLoc,
			String trustStorePassword, String keyPassword) {

		Map<String, Object> configProperties = new HashMap<String, Object>();

		if (null != keyStoreLoc) {
			configProperties.put(SslConfigs.SSL_KEYSTORE_LOCATION_CONFIG, keyStoreLoc);
			if (null != keyStorePassword) {
				configProperties.put(SslConfigs.SSL_KEYSTORE_PASSWORD_CONFIG, keyStorePassword);
			}
		}

		if (null != trustStoreLoc) {
			configProperties.put(SslConfigs.SSL_TRUSTSTORE_LOCATION_CONFIG, trustStoreLoc);
			if (null != trustStorePassword) {
				configProperties.put(SslConfigs.SSL_TRUSTSTORE_PASSWORD_CONFIG, trustStorePassword);
			}
		}

		if (null != keyPassword) {
			configProperties.put(SslConfigs.SSL_KEY_PASSWORD_CONFIG, keyPassword);
		}

		return configProperties;
	}

	/**
	 * Returns the cached directory if one is set. With an agent, it builds
	 * tmpdir/plugins/pluginId/connectionId, using a random UUID when connectionId is null or
	 * empty, and creates it; otherwise it takes a cache location from KafkaAdapterUtil. The result
	 * stays cached until cleanStore.
	 */
	private String getUnZipDir() throws Exception {
		if (null != unzipDirLoc && !"".equals(unzipDirLoc)) {
			return unzipDirLoc;
		}

		if (isAgentAware()) {
			unzipDirLoc = System.getProperty("java.io.tmpdir") + File.separator + "plugins" + File.separator
					+ pluginId + File.separator
					+ (((null != this.connectionId) && !"".equals(this.connectionId)) ? this.connectionId
							: UUID.randomUUID().toString());
			KafkaAdapterUtil.createDir(unzipDirLoc);
		} else {
			unzipDirLoc = KafkaAdapterUtil.getCacheLocation(connectionId);
		}

		return unzipDirLoc;
	}

	/**
	 * Like getUnZipDir, but rooted at the cloud.cpi.agent.home system property and with no UUID
	 * fallback for connectionId.
	 */
	private String getRuntimeUnZipDir() throws Exception {
		if (null != unzipDirLoc && !"".equals(unzipDirLoc)) {
			return unzipDirLoc;
		}

		if (isAgentAware()) {
			// Runtime Path
			String agentHome = System.getProperty("cloud.cpi.agent.home");
			unzipDirLoc = agentHome + File.separator + "plugins" + File.separator + pluginId + File.separator
					+ connectionId;
			KafkaAdapterUtil.createDir(unzipDirLoc);
		} else {
			unzipDirLoc = KafkaAdapterUtil.getRuntimeCacheLocation(connectionId);
		}

		return unzipDirLoc;
	}

	/**
	 * True when the connection properties name a non-empty agent group or the cloud.cpi.agent.home
	 * system property is set. A null property map only skips the first check.
	 */
	private boolean isAgentAware() {

		// From Design Time Endpoint
		if (null != connectionProperties) {
			String agentGroup = (String) connectionProperties.get("agent");
			if (null != agentGroup && !"".equals(agentGroup)) {
				return true;
			}
		}

		// From Agent runtime Endpoint
		if (null != System.getProperty("cloud.cpi.agent.home")) {
			return true;
		}

		return false;
	}

	/**
	 * With an agent, the store bytes are the base64 text under propertyName plus content, for
	 * example TRUSTSTOREcontent. Otherwise propertyName holds a URL that is opened and read.
	 * Invalid base64 makes the decoder throw IllegalArgumentException.
	 */
	private String initializeStore(String propertyName, String fileName) throws Exception {
		InputStream targetStream = null;
		if (isAgentAware()) {
			Object storeData = connectionProperties.get(propertyName + "content");
			if (null != storeData) {
				targetStream = new ByteArrayInputStream(Base64.getDecoder().decode(storeData.toString()));
			}
		} else {
			Object storeObjectUrl = connectionProperties.get(propertyName);
			if (storeObjectUrl != null && !"".equals(storeObjectUrl)) {
				URL extractUrl = UrlFactory.getUrl((String) storeObjectUrl);
				targetStream = NetworkUtil.openStream(extractUrl);
			}
		}
		String storeLoc = null;
		// Without data or a file name nothing is written and null is returned, so configureStore
		// omits that store.
		if (targetStream == null || null == fileName) {
		} else {
			storeLoc = getUnZipDir() + File.separator + fileName;
			KafkaAdapterUtil.extractFile(targetStream, storeLoc);
		}
		return storeLoc;
	}

	/**
	 * Decodes the text form of the credential store value as base64 and writes it as fileName
	 * under the runtime directory. A null store returns null, so configureStore leaves that store
	 * out.
	 */
	private String initializeRuntimeStore(Object store, String fileName) throws Exception {

		String storeLoc = null;
		if (store == null || null == fileName) {
		} else {
			InputStream targetStream = new ByteArrayInputStream(Base64.getDecoder().decode(store.toString()));
			storeLoc = getRuntimeUnZipDir() + File.separator + fileName;
			KafkaAdapterUtil.extractFile(targetStream, storeLoc);
		}
		return storeLoc;
	}

	/**
	 * Any name for which forName returns null falls back to NONE, so an unrecognized policy turns
	 * off security settings instead of failing.
	 */
	private KafkaSecurityPolicy getSecurityPolicy(String policy) {
		KafkaSecurityPolicy kafkaSecurityPolicy = KafkaSecurityPolicy.forName(policy);
		return (null != kafkaSecurityPolicy ? kafkaSecurityPolicy : KafkaSecurityPolicy.NONE);
	}

	public void setLoggerService(LoggerService loggerService) {
		this.loggerService = loggerService;
	}

	/**
	 * Deletes the directory holding the extracted stores and clears the cached path, so the next
	 * extraction recreates it. If no directory was created, nothing happens and storeCleaned keeps
	 * its value; if deleteDir throws, the path stays cached.
	 */
	public void cleanStore() throws Exception {
		if (null != unzipDirLoc) {
			KafkaAdapterUtil.deleteDir(new File(unzipDirLoc));
			storeCleaned = true;
			unzipDirLoc = null;
		}
	}

	public boolean isStoreCleaned() {
		return storeCleaned;
	}

	/**
	 * Returns null if this thread has not acquired a connection, and the callers that dereference
	 * it then throw NullPointerException.
	 */
	private KafkaConnection getConnection() {
		return connectionContext.get();
	}

	private void setConnection(KafkaConnection conn) {
		connectionContext.set(conn);
	}

	private void removeConnection() {
		connectionContext.remove();
	}

	private String generateClientId() {
		// OCI- followed by a random UUID, made once per handler rather than once per connection.
		return "OCI-" + UUID.randomUUID().toString();
	}

}
