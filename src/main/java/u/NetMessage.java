/*
 * Parses a protocol line once, in the constructor: the text up to the first '&' is the type, and
 * each later '&'-separated pair is stored in a table that getString and getInt read.
 */
package u;

import java.util.Hashtable;

/**
 * One message line of the server protocol: "TYPE&key=value&key=value...", e.g. "601&t=1&v=5".
 */
public final class NetMessage {
    private final int type;
    private final Hashtable values = new Hashtable();

    public NetMessage(String line) {
        int end = line.indexOf('&');
        // With no '&' the whole line is the type, as "25" gives 25; a type that is not a number
        // throws NumberFormatException.
        this.type = Integer.parseInt(end == -1 ? line : line.substring(0, end));
        while (end != -1) {
            int start = end + 1;
            end = line.indexOf('&', start);
            String pair = end == -1 ? line.substring(start) : line.substring(start, end);
            // Only the first '=' splits, so a value may hold '=' itself.
            int equals = pair.indexOf('=');
            if (equals == -1) {
                // A pair without '=' stores an empty value, which getString returns and getInt
                // cannot parse; a repeated key keeps its last value.
                this.values.put(pair, "");
            } else {
                this.values.put(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
    }

    public int getType() {
        return this.type;
    }

    /** The value of key, or null when the message does not carry it. */
    public String getString(String key) {
        return (String) this.values.get(key);
    }

    /**
     * The value of key as an int. A key the message does not carry reads as 0, so optional flags
     * such as isStageEnd may be left out.
     */
    public int getInt(String key) {
        String value = getString(key);
        if (value == null) {
            return 0;
        }
        // A value that is not a number throws NumberFormatException here.
        return Integer.parseInt(value);
    }
}
