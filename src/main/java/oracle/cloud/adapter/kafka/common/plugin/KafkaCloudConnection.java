package oracle.cloud.adapter.kafka.common.plugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.cloud.adapter.kafka.common.util.ConnectionType;
import oracle.cloud.adapter.kafka.common.util.KafkaAdapterException;
import oracle.cloud.connector.kafka.common.KafkaConnectionHandler;
import oracle.tip.tools.ide.adapters.cloud.api.connection.PingStatus;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.service.LoggerService;

/**
 * {@link KafkaCloudConnection} is the design time connection of the Kafka and OCI Streaming adapters.
 * It tests the connection and reads topics, partitions and topic configurations through an admin
 * {@link KafkaConnectionHandler} built from the connection properties.
 */
public class KafkaCloudConnection extends AbstractKafkaCloudConnection {

    /**
     * Constructor
     * @param pluginContext
     */
    public KafkaCloudConnection(AdapterPluginContext pluginContext) {
        super(pluginContext);
    }

    /**
     * Lists the topics to test the connection. A failure carries the readable message that
     * KafkaAdapterException.getCustomException gives for the error.
     */
    @Override
    public PingStatus connect() {
        try {
            return new PingStatus(getConnectionHandler().testConnection(), null, null);
        } catch (Exception e) {
            logError(" Connection test failed : " + e);
            try {
                return new PingStatus(KafkaAdapterException.getCustomException(this.pluginContext, e));
            } catch (Exception ex) {
                return new PingStatus(ex);
            }
        }
    }

    @Override
    public List<String> listTopics() throws Exception {
        return getConnectionHandler().fetchTopics();
    }

    @Override
    public List<Integer> listPartitions(String topic) throws Exception {
        return getConnectionHandler().fetchPartitions(topic);
    }

    @Override
    public Map<String, String> listTopicConfigurations(String topic) throws Exception {
        return getConnectionHandler().fetchConfigurations(topic);
    }

    /**
     * Each call gets a new admin handler: the handler closes its admin client and removes the
     * extracted key and trust stores when the call is done.
     */
    private KafkaConnectionHandler getConnectionHandler() throws Exception {
        KafkaConnectionHandler handler = new KafkaConnectionHandler(ConnectionType.ADMIN, null,
                this.pluginContext.getPluginID(), (String) this.pluginContext.getContextObject("connectionID"), null,
                getConnectionProperties(), new HashMap<String, String>());
        // The handler logs through the logger service from initializeConfig on, so it is set first.
        handler.setLoggerService((LoggerService) this.pluginContext.getServiceRegistry().getService(LoggerService.class));
        handler.initializeConfig();
        return handler;
    }
}
