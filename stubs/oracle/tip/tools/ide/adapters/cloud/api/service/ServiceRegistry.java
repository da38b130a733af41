// Stand-in for the host platform's SDK: looks up the host's design-time services by type.
package oracle.tip.tools.ide.adapters.cloud.api.service;

public interface ServiceRegistry {

    /** The service registered for the type, or null. */
    Object getService(Class<?> serviceType);
}
