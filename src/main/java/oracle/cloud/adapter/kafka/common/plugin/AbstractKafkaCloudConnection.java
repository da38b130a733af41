package oracle.cloud.adapter.kafka.common.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.tip.tools.ide.adapters.cloud.api.connection.AbstractOnPremisesConnection;
import oracle.tip.tools.ide.adapters.cloud.api.connection.OnPremisesConnection;
import oracle.tip.tools.ide.adapters.cloud.api.connection.PingStatus;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.service.LoggerService;

/**
 * {@link AbstractKafkaCloudConnection} holds the common functionality of Kafka connections that may be
 * reached through an on premise agent. Calls made in the cloud context are forwarded to the agent,
 * which serves them through {@link #remoteCall(String, Object)}.
 */
public abstract class AbstractKafkaCloudConnection extends AbstractOnPremisesConnection
                                    implements OnPremisesConnection, IKafkaCloudConnection {

    /**
     * Subcommand names sent under "SUBCOMMAND" in browseMetadata requests. remoteCall matches them
     * back with fromString, ignoring case.
     */
    public enum Command {
        LIST_TOPICS("listTopics"),
        LIST_PARTITIONS("listPartitions"),
        LIST_TOPIC_CONFIGURATIONS("listTopicConfigurations");
        private String name;

        Command(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Returns null when no name matches. A null argument also returns null, because
         * equalsIgnoreCase(null) is false.
         */
        public static Command fromString(String command) {
            for (Command c : Command.values()) {
                if (c.getName().equalsIgnoreCase(command)) {
                    return c;
                }
            }
            return null;                
        }
    }
    
    protected AdapterPluginContext pluginContext;
    private LoggerService logger;

    /**
     * Constructor 
     * @param pluginContext
     */
    public AbstractKafkaCloudConnection(AdapterPluginContext pluginContext) {
        super(pluginContext.getReferenceBindingName());
        // The logger may stay null. logInfo and logError check for null before every use.
        this.logger = (LoggerService) pluginContext.getServiceRegistry().getService(LoggerService.class);
        this.pluginContext = pluginContext;
    }
    
    /**
     * No managed mode artifacts are created.
     */
    @Override()
    public void createManagedModeArtifacts() throws Exception {
    }
    
    /**
     * When the connection is on premise and called in the cloud context, the ping is sent to the agent;
     * otherwise the connection is tested locally through connect().
     */
    @Override
    public PingStatus ping() {
        PingStatus pingStatus = null;
        //context is on-premise but user wants to connect to cloud hosted service
        if(isOnPremise() && isCloudContext()) {
            // The agent replies with either a PingStatus or the Exception that remoteCall caught.
            // An Exception becomes a failed PingStatus instead of being thrown.
            logInfo(" Sending ping command to agent");
            //sends ping command to agent
            Object object = sendCommandToAgent(this.pluginContext.getPluginID(), "ping", null);
            //If the response is not exception, look for object of PingStatus
            pingStatus = (object instanceof Exception) ? new PingStatus((Throwable)object) : (PingStatus)object;
        } else {
            //otherwise connect locally
            pingStatus = this.connect();
        }
        return pingStatus;
    }

    /**
     * Returns the list of topics, fetched through the agent when the connection is on premise
     * and called in the cloud context.
     */
    @Override
    public List<String> getTopics() throws Exception {
        // The empty list is returned when the agent reply is neither an Exception nor a List, for
        // example a null result.
        List<String> topics = new ArrayList<String>(0);
        if(isOnPremise() && isCloudContext()) {
            logInfo(" Sending browseMetadata command to agent");
            Map<String, Object> inputData = new HashMap<String, Object>();
            // The connectionID is sent along so the agent can put it in its own context when that
            // context has none.
            inputData.put("connectionID", pluginContext.getContextObject("connectionID"));
            inputData.put("SUBCOMMAND", Command.LIST_TOPICS.getName());
            
            Object object = sendCommandToAgent(this.pluginContext.getPluginID(), "browseMetadata", inputData);
            if(object instanceof Exception) {
                // An error raised on the agent comes back as the reply object and is rethrown
                // here, so callers see it as a local failure.
                throw ((Exception)object);
            } else if(object instanceof List) {
                // This is an unchecked cast: the element type of the agent's list is not verified.
                topics = (List<String>)object;
            }
        } else {
            topics =  this.listTopics();
        }
        return topics;
    }

    @Override
    public List<Integer> getPartitions(String topic) throws Exception {
        // This follows the same agent protocol as getTopics, with the topic passed under "TOPIC".
        // The list stays empty when the reply is not a List.
        List<Integer> partitions = new ArrayList<>(0);
        if (isOnPremise() && isCloudContext()) {
            logInfo(" Sending browseMetadata command to agent");
            Map<String, Object> inputData = new HashMap<>();
            inputData.put("connectionID", pluginContext.getContextObject("connectionID"));
            inputData.put("SUBCOMMAND", Command.LIST_PARTITIONS.getName());
            inputData.put("TOPIC", topic);

            Object object = sendCommandToAgent(this.pluginContext.getPluginID(), "browseMetadata", inputData);
            if (object instanceof Exception) {
                throw ((Exception) object);
            } else if (object instanceof List) {
                partitions = (List<Integer>) object;
            }
        } else {
            partitions = this.listPartitions(topic);
        }
        return partitions;
    }

    @Override
    public Map<String, String> fetchConfigurations(String topic) throws Exception {
        // This follows the same agent protocol as getTopics. The map stays empty when the reply is
        // neither an Exception nor a Map.
        Map<String, String> configurations = new HashMap<>();
        if (isOnPremise() && isCloudContext()) {
            logInfo(" Sending browseMetadata command to agent");
            Map<String, Object> inputData = new HashMap<>();
            inputData.put("connectionID", pluginContext.getContextObject("connectionID"));
            inputData.put("SUBCOMMAND", Command.LIST_TOPIC_CONFIGURATIONS.getName());
            inputData.put("TOPIC", topic);
            
            Object object = sendCommandToAgent(this.pluginContext.getPluginID(), "browseMetadata", inputData);
            if (object instanceof Exception) {
                throw ((Exception) object);
            } else if (object instanceof Map) {
                configurations = (Map<String, String>) object;
            }
        } else {
            configurations = this.listTopicConfigurations(topic);
        }
        return configurations;
    }

    /**
     * Serves the commands forwarded to the agent and runs them on the local connection.
     */
    @Override
    public Object remoteCall(String command, Object object) {
        //Since the remote call is the real implementation, it can't be forwarded
        setCloudContext(false);
        // The result stays null for an unknown command, a null payload or a missing or empty
        // SUBCOMMAND.
        Object result = null;
        // Exceptions are never thrown from here. The caught exception replaces the result, so the
        // cloud side receives it and rethrows it.
        Exception error = null; //the exception is returned as result to the cloud call
        try {
            //check what type of call is made on cloud
            if(command.equalsIgnoreCase("ping")) {
                logInfo(" Received ping command from OIC");
                result = this.connect();
            } else if(command.equalsIgnoreCase("browseMetadata")) {
                logInfo(" Received browseMetadata command from OIC");
                if (object != null) {
                    Map params = (Map) object;
                    String connectionId = (String) params.get("connectionID");
                    // The incoming connectionID only fills a missing entry. An existing context
                    // value is never overwritten.
                    if (null == pluginContext.getContextObject("connectionID") && null != connectionId) {
                        pluginContext.setContextObject("connectionID", connectionId);
                    }
                    
                    String subCommand = (String)params.get("SUBCOMMAND");
                    if (subCommand != null && !"".equals(subCommand)) {
                        switch(Command.fromString(subCommand)) {
                            case LIST_TOPICS:
                                //if command is to list topics, then call the listTopics api to get topics
                                result = this.listTopics();
                                break;
                            case LIST_PARTITIONS:
                                // TOPIC is passed on as received, even if it is null.
                                result = this.listPartitions((String)params.get("TOPIC"));
                                break;
                            case LIST_TOPIC_CONFIGURATIONS:
                                result = this.listTopicConfigurations((String)params.get("TOPIC"));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

        } catch(Exception e) {
            error = e;
        }
        if(null != error) {
            result = error;
        }
        return result;
    }

    /**
     * Logs information message
     * @param message message to be logged
     */
    protected void logInfo(String message) {
        // Messages are written only when the logger exists and INFO is enabled. Every message gets
        // the "[KafkaCloudConnection]" prefix.
        if (this.logger != null && this.logger.isLevel(LoggerService.Level.INFO)) {
            this.logger.logInfo("[KafkaCloudConnection]" + message);
        }
    }

    /**
     * Logs error message.
     * @param message message to be logged
     */
    protected void logError(String message) {
        if (this.logger != null && this.logger.isLevel(LoggerService.Level.SEVERE)) {
            this.logger.logSevere("[KafkaCloudConnection]" + message);
        }
    }

    /**
     * These do the real broker work. They are called directly outside the cloud context, and
     * through remoteCall on the agent.
     */
    public abstract List<String> listTopics() throws Exception;
    public abstract List<Integer> listPartitions(String topic) throws Exception;
    public abstract Map<String, String> listTopicConfigurations(String topic) throws Exception;
}
