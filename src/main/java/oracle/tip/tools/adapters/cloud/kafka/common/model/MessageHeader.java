package oracle.tip.tools.adapters.cloud.kafka.common.model;

/**
 * A record header: its key and raw value.
 */
public class MessageHeader {

    private final String key;

    private final byte[] value;

    public MessageHeader(String key, byte[] value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public byte[] getValue() {
        return value;
    }
}
