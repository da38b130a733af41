// Stand-in for the host platform's SDK: creates runtime messages, empty or holding a DOM element as payload.
package oracle.cloud.connector.api;

import org.w3c.dom.Element;

public class CloudMessageFactory {

    public static CloudMessageFactory newInstance() {
        return new CloudMessageFactory();
    }

    public CloudMessage createCloudMessage(MessageType type) {
        return new SimpleCloudMessage(null);
    }

    public CloudMessage createCloudMessage(Element payload) {
        return new SimpleCloudMessage(payload);
    }

    private static class SimpleCloudMessage implements CloudMessage {

        private final Object payload;

        SimpleCloudMessage(Object payload) {
            this.payload = payload;
        }

        public Object getMessagePayload() {
            return payload;
        }
    }
}
