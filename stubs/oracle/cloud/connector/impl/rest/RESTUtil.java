// Stand-in for the host platform's SDK: small string helper of the REST layer.
package oracle.cloud.connector.impl.rest;

public class RESTUtil {

    // True for null or blank text.
    public static boolean isNull(String value) {
        return value == null || value.isBlank();
    }
}
