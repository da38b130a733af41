// Stand-in for the host platform: a small runner that loads the plug-in and plays the platform's part.
package host;

public class HostRunner {

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel",
                System.getProperty("org.slf4j.simpleLogger.defaultLogLevel", "warn"));
        String command = args.length > 0 ? args[0] : "";
        switch (command) {
            case "design":
                DesignHost.run(args[1], args[2]);
                break;
            case "invoke":
                RuntimeHost.invoke(args[1], args[2]);
                break;
            case "receive":
                RuntimeHost.receive(args[1], args.length > 2 ? Integer.parseInt(args[2]) : 1);
                break;
            default:
                System.err.println("usage: design <endpoint.properties> <dir> | invoke <dir> <request.xml>"
                        + " | receive <dir> [polls]");
                System.exit(2);
        }
    }
}
