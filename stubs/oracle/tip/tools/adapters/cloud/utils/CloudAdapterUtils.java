// Stand-in for the host platform's SDK: wizard helpers for the UI locale and the shared metadata browser.
package oracle.tip.tools.adapters.cloud.utils;

import java.util.Locale;

import oracle.tip.tools.ide.adapters.cloud.api.connection.AbstractCloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.CloudMetadataBrowser;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.impl.plugin.AbstractCloudApplicationAdapter;

public class CloudAdapterUtils {

    // Context key under which the host may put the wizard's Locale.
    public static final String LOCALE_KEY = "UILocale";

    public static Locale getLocale(AdapterPluginContext context) {
        Object locale = context.getContextObject(LOCALE_KEY);
        return locale instanceof Locale ? (Locale) locale : Locale.getDefault();
    }

    // The browser cached under "UIMetadataBrowser", else the application adapter's browser for the
    // UI connection, which is then cached there.
    public static CloudMetadataBrowser getMetadataBrowser(AdapterPluginContext context) {
        CloudMetadataBrowser browser = (CloudMetadataBrowser) context.getContextObject("UIMetadataBrowser");
        if (browser == null) {
            AbstractCloudApplicationAdapter adapter =
                (AbstractCloudApplicationAdapter) context.getContextObject("applicationAdapter");
            browser = adapter.getMetadataBrowser((AbstractCloudConnection) context.getContextObject("CA_UI_connection"));
            context.setContextObject("UIMetadataBrowser", browser);
        }
        return browser;
    }
}
