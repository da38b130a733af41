// Stand-in for the host platform's SDK: small string helper of the REST layer.
package oracle.cloud.connector.impl.rest;

import oracle.cloud.adapter.common.api.util.CommonUtils;

public class RESTUtil {

    // True for null or blank text.
    public static boolean isNull(String value) {
        return CommonUtils.isNull(value);
    }
}
