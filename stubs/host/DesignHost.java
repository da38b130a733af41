// Stand-in for the host platform: plays the design-time platform (the wizard) for the plug-in.
package host;

public class DesignHost {

    public static void run(String endpointProperties, String dir) throws Exception {
        throw new UnsupportedOperationException("design command");
    }
}
