// Stand-in for the host platform's SDK: checked exception of the connector layer.
package oracle.cloud.connector.api;

public class CloudConnectorException extends Exception {
}
