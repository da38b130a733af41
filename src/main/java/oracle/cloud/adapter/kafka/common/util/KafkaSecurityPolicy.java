/*
 * Maps policy choices to Kafka security.protocol values: toString and getSecurityPolicyValue
 * return the protocol text, while forName looks a policy up by its exact constant name and returns
 * null when none matches.
 */
package oracle.cloud.adapter.kafka.common.util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum KafkaSecurityPolicy {
    NONE("NONE"),
  
 PLAINTEXT("PLAINTEXT"), 

  SASLPLAIN("SASL_PLAINTEXT"), 

  /**
   * These two share SASL_SSL, and TLS and MUTUAL_TLS share SSL, so the protocol value alone cannot
   * tell them apart; forName("TLS") works, forName("SSL") gives null.
   */
  SASLPLAIN_OVER_SSL("SASL_SSL"),

  SASLPLAIN_OVER_SSL_OSS("SASL_SSL"),

  TLS("SSL"),
  
  MUTUAL_TLS("SSL");


    String securityPolicy;

    private static final Map<String, KafkaSecurityPolicy> nameToValueMap =
        new HashMap<String, KafkaSecurityPolicy>();

    static {
        for (KafkaSecurityPolicy value : EnumSet.allOf(KafkaSecurityPolicy.class))
            nameToValueMap.put(value.name(), value);
    }

    KafkaSecurityPolicy(String securityPolicy) {
        this.securityPolicy = securityPolicy;
    }

    public String getSecurityPolicyValue() {
        return securityPolicy;
    }

    public static KafkaSecurityPolicy forName(String name) {
        return nameToValueMap.get(name);
    }

    @Override
    public String toString() {
        return securityPolicy;
    }
}
