/*
 * Lists three connection kinds: admin, producer and consumer.
 */
package oracle.cloud.adapter.kafka.common.util;

public  enum ConnectionType {
    ADMIN,
    PRODUCER,
    CONSUMER
}
