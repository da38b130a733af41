// Stand-in for the host platform's SDK: the adapter's runtime connection factory (the adapter code calls no member on it).
package oracle.cloud.connector.api;

public interface CloudApplicationConnectionFactory {
}
