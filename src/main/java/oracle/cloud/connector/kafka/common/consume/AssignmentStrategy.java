/*
 * Chooses how consume attaches a consumer: subscribe, assign, or assign then seek.
 */
package oracle.cloud.connector.kafka.common.consume;

public enum AssignmentStrategy {
	SUBSCRIBE, 
	ASSIGN,
	ASSIGN_SEEK;
}
