// Stand-in for the host platform's SDK: the SDK and plug-in version strings stamped on a connection.
package oracle.cloud.connectivity.services.util;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;

public class VersionUtil {

    // The version of this stand-in SDK.
    public static String getSDKVersion(AdapterPluginContext context) {
        return "1.0";
    }

    // Every plug-in run on this stand-in is at version 1.0.
    public static String getPluginVersion(AdapterPluginContext context) {
        return "1.0";
    }
}
