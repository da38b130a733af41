/*
 * Two message kinds whose value text equals the constant name, so getMessageTypeValue and name
 * agree; forName is an exact, case-sensitive lookup by name and returns null for anything else,
 * e.g. "string".
 */
package oracle.cloud.adapter.kafka.common.util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MessageType {
 
  STRING("STRING"),
    BYTE("BYTE");

    String messageType;

    private static final Map<String, MessageType> nameToValueMap =
        new HashMap<String, MessageType>();

    static {
        for (MessageType value : EnumSet.allOf(MessageType.class))
            nameToValueMap.put(value.name(), value);
    }

    MessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageTypeValue() {
        return messageType;
    }

    public static MessageType forName(String name) {
        return nameToValueMap.get(name);
    }
}
