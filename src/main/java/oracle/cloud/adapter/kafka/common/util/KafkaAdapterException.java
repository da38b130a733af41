/*
 * Turns an exception into a new plain Exception whose message is a localized display text when the
 * original text contains one of six known localized error strings, and the original text
 * otherwise.
 */
package oracle.cloud.adapter.kafka.common.util;

import oracle.cloud.adapter.kafka.common.l10n.KafkaCloudText;
import oracle.tip.tools.adapters.cloud.utils.CloudAdapterUtils;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;

public class KafkaAdapterException extends Exception {

    public KafkaAdapterException() {
        super();
    }

    public static Exception getCustomException(AdapterPluginContext pluginContext,
                                Exception e) throws Exception {
        // String concatenation calls toString, so the text includes the exception's class name as
        // well as its message; a null e gives "null".
        String errorMessage = e + "";
        String throwMessage = "";


        // The checks run in order and none stops the others, so when several strings match the
        // last one wins, e.g. matches on error.string2 and error.string5 give display.error5.
        if (errorMessage.contains(getText("error.string1", pluginContext))) {
            throwMessage = getText("display.error1", pluginContext);
        }

        if (errorMessage.contains(getText("error.string2", pluginContext))) {
            throwMessage = getText("display.error2", pluginContext);
        }

        if (errorMessage.contains(getText("error.string3", pluginContext))) {
            throwMessage = getText("display.error3", pluginContext);
        }

        if (errorMessage.contains(getText("error.string4", pluginContext))) {
            throwMessage = getText("display.error4", pluginContext);
        }

        if (errorMessage.contains(getText("error.string5", pluginContext))) {
            throwMessage = getText("display.error5", pluginContext);
        }
        
        if (errorMessage.contains(getText("error.string6", pluginContext))) {
            throwMessage = getText("display.error6", pluginContext);
        }

        // If no string matched, throwMessage still holds its initial value and the original text
        // is used.
        if (null == throwMessage ||
            throwMessage == "") {
            throwMessage = errorMessage;
        }
        return new Exception(throwMessage);
    }

    /**
     * Resolves the key for the context's locale and plugin ID; context is dereferenced, so it must
     * not be null.
     */
    protected static String getText(String key, AdapterPluginContext context) {
        String result = KafkaCloudText.getString(CloudAdapterUtils.getLocale(context), context.getPluginID(), key);
        return result;
    }
}
