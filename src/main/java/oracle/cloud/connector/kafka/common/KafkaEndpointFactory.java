/*
 * Returns a new, uninitialized KafkaEndpoint on every call and ignores the endpoint name.
 */
package oracle.cloud.connector.kafka.common;

import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.Endpoint;
import oracle.cloud.connector.api.EndpointFactory;

/**
 * The class <code>KafkaEndpointFactory</code> creates a Kafka endpoint
 * 
 */
public class KafkaEndpointFactory implements EndpointFactory{

	public Endpoint createEndpoint(String endpointName) throws CloudInvocationException {
		return new KafkaEndpoint();
	}

}
