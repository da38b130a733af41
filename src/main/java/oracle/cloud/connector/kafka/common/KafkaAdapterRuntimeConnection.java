package oracle.cloud.connector.kafka.common;

import oracle.cloud.connector.api.CloudApplicationConnectionFactory;

/**
 * The class <code>KafkaAdapterRuntimeConnection</code> is the runtime connection created by the
 * Kafka adapter connection factories.
 *
 */
public class KafkaAdapterRuntimeConnection extends KafkaRuntimeConnection {

    public KafkaAdapterRuntimeConnection(CloudApplicationConnectionFactory connectionFactory) {
        super(connectionFactory);
    }
}
