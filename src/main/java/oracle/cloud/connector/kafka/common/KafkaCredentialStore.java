package oracle.cloud.connector.kafka.common;

import java.util.HashMap;
import java.util.Map;

import oracle.cloud.connector.api.CloudAdapterLoggingService;
import oracle.cloud.connector.api.CloudInvocationContext;

/**
 * <p>
 * Credential util that navigates the credential store and returns values for properties
 * defined in a credential store
 * </p>
 */
public class KafkaCredentialStore
{
  // Logging
  private final CloudAdapterLoggingService logger;
  // Invocation context
  private CloudInvocationContext cloudInvocationContext;

  /**
   * The logger is taken from the context once, at construction.
   */
  public KafkaCredentialStore(CloudInvocationContext cloudInvocationContext) {
    logger = cloudInvocationContext.getLoggingService();
    this.cloudInvocationContext = cloudInvocationContext;
  }

  public Map<String, String> getCredentials() {
    Map<String, String> credentialMap = new HashMap<>();

    // If the lookup throws, the error is logged and the empty map created above is returned
    // instead of the exception reaching the caller.
    try {
      credentialMap = cloudInvocationContext.getAuthenticationManager().getAuthenticationProperties();
    } catch (Exception ex) {
      logger.logError("Unable to retrieve credential store map", ex);
    }
    return credentialMap;
  }
}
