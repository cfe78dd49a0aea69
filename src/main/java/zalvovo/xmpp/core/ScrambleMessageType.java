package zalvovo.xmpp.core;

/**
 * Kind of a message, sent as the integer Jive property "ScrambleMessageType".
 */
public enum ScrambleMessageType {
    CHAT(0);

    private final int value;

    ScrambleMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type whose value reads as the given string, or null when there is none. */
    public static ScrambleMessageType fromString(String value) {
        for (ScrambleMessageType type : values()) {
            if (String.valueOf(type.value).equals(value)) {
                return type;
            }
        }
        return null;
    }
}
