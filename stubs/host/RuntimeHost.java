// Stand-in for the host platform: plays the runtime platform (outbound invocation and inbound polling).
package host;

public class RuntimeHost {

    public static void invoke(String dir, String requestXml) throws Exception {
        throw new UnsupportedOperationException("invoke command");
    }

    public static void receive(String dir, int polls) throws Exception {
        throw new UnsupportedOperationException("receive command");
    }
}
