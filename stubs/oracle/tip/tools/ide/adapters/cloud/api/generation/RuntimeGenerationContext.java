// Stand-in for the host platform's SDK: the values a runtime metadata generator hands to the runtime.
package oracle.tip.tools.ide.adapters.cloud.api.generation;

public interface RuntimeGenerationContext {

    String getPluginID();

    Object getContextObject(String key);

    void setContextObject(String key, Object value);
}
