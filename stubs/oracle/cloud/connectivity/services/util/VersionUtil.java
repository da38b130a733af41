// Stand-in for the host platform's SDK: the SDK and plug-in version strings stamped on a connection.
package oracle.cloud.connectivity.services.util;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;

public class VersionUtil {

    // The Implementation-Version of the SDK's jar; null when it runs unpackaged.
    public static String getSDKVersion(AdapterPluginContext context) {
        return AdapterPluginContext.class.getPackage().getImplementationVersion();
    }

    // The Implementation-Version of the plug-in's jar (that of its "applicationAdapter"); null when it
    // runs unpackaged.
    public static String getPluginVersion(AdapterPluginContext context) {
        return context.getContextObject("applicationAdapter").getClass().getPackage().getImplementationVersion();
    }
}
