package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A JSON object, the wire format of every feed request and reply. Keys keep their insertion
 * order. Scalars are kept as text: numbers, true and false stay as their literal String, and a
 * JSON null leaves the key absent. get, getString and getList give null for a missing key;
 * getPayload and require throw ParseException.
 */
public final class DataPacket {
    private Hashtable values = new Hashtable();
    private Vector keys = new Vector();

    public DataPacket() {
    }

    /**
     * Parses one JSON object. Whitespace between tokens is skipped, a lone CR included. A syntax
     * error or text after the object throws.
     */
    public DataPacket(String text) throws ParseException {
        Reader in = new Reader(text);
        in.readObject(this);
        if (in.skip() != -1) {
            throw in.error("Text after the object");
        }
    }

    /**
     * A null value removes the key. A key put again keeps its place.
     */
    public final void put(String key, Object value) throws ParseException {
        if (value == null) {
            values.remove(key);
            keys.removeElement(key);
            return;
        }
        if (values.put(key, value) == null) {
            keys.addElement(key);
        }
    }

    public final Object get(String key) {
        return values.get(key);
    }

    /**
     * Null when the key is missing; throws when the value is an object or an array.
     */
    public final String getString(String key) throws ParseException {
        Object value = values.get(key);
        if (value != null && !(value instanceof String)) {
            throw new ParseException(key + " is not a string");
        }
        return (String) value;
    }

    /**
     * Null when the key is missing; throws when the value is not an array.
     */
    public final ElementList getList(String key) throws ParseException {
        Object value = values.get(key);
        if (value != null && !(value instanceof ElementList)) {
            throw new ParseException(key + " is not an array");
        }
        return (ElementList) value;
    }

    /**
     * Throws when the key is missing or the value is not an object.
     */
    public final DataPacket getPayload(String key) throws ParseException {
        Object value = require(key);
        if (!(value instanceof DataPacket)) {
            throw new ParseException(key + " is not an object");
        }
        return (DataPacket) value;
    }

    public final Object require(String key) throws ParseException {
        Object value = values.get(key);
        if (value == null) {
            throw new ParseException(key + " is missing");
        }
        return value;
    }

    /**
     * Compact JSON in insertion order; every scalar is written as a string.
     */
    public String toString() {
        StringBuffer out = new StringBuffer("{");
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                out.append(',');
            }
            String key = (String) keys.elementAt(i);
            write(key, out);
            out.append(':');
            write(values.get(key), out);
        }
        return out.append('}').toString();
    }

    /**
     * Strings are quoted and escaped; a DataPacket or ElementList writes itself.
     */
    static void write(Object value, StringBuffer out) {
        if (!(value instanceof String)) {
            out.append(value);
            return;
        }
        String text = (String) value;
        out.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int escape = "\n\r\t\"\\".indexOf(c);
            if (escape >= 0) {
                out.append('\\').append("nrt\"\\".charAt(escape));
            } else if (c < ' ') {
                String hex = Integer.toHexString(c);
                out.append("\\u0000".substring(0, 6 - hex.length())).append(hex);
            } else {
                out.append(c);
            }
        }
        out.append('"');
    }

    /**
     * Reads JSON text from a position that moves forward.
     */
    private static final class Reader {
        private String text;
        private int pos;

        Reader(String text) {
            this.text = text;
        }

        ParseException error(String message) {
            return new ParseException(message + " at " + pos);
        }

        /** Skips chars up to ' ' and returns the next char, or -1 at the end. */
        int skip() {
            while (pos < text.length() && text.charAt(pos) <= ' ') {
                pos++;
            }
            return pos < text.length() ? text.charAt(pos) : -1;
        }

        void expect(char c) throws ParseException {
            if (skip() != c) {
                throw error("Expected '" + c + "'");
            }
            pos++;
        }

        /** Takes a separator (true: more follows) or the closing char (false). */
        boolean next(char close) throws ParseException {
            int c = skip();
            if (c != ',' && c != close) {
                throw error("Expected ',' or '" + close + "'");
            }
            pos++;
            return c == ',';
        }

        void readObject(DataPacket into) throws ParseException {
            expect('{');
            if (skip() == '}') {
                pos++;
                return;
            }
            do {
                if (skip() != '"') {
                    throw error("Expected a key");
                }
                String key = readString();
                expect(':');
                into.put(key, readValue());
            } while (next('}'));
        }

        Object readValue() throws ParseException {
            int c = skip();
            if (c == '{') {
                DataPacket packet = new DataPacket();
                readObject(packet);
                return packet;
            }
            if (c == '[') {
                ElementList list = new ElementList();
                pos++;
                if (skip() == ']') {
                    pos++;
                    return list;
                }
                do {
                    list.add(readValue());
                } while (next(']'));
                return list;
            }
            if (c == '"') {
                return readString();
            }
            int start = pos;
            while (pos < text.length() && text.charAt(pos) > ' ' && ",:[]{}\"".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            String word = text.substring(start, pos);
            if (word.equals("null")) {
                return null;
            }
            if (word.equals("true") || word.equals("false")
                    || (word.length() > 0 && "-0123456789".indexOf(word.charAt(0)) >= 0)) {
                return word;
            }
            pos = start;
            throw error("Expected a value");
        }

        String readString() throws ParseException {
            StringBuffer out = new StringBuffer();
            pos++;
            while (true) {
                if (pos >= text.length()) {
                    throw error("Unterminated string");
                }
                char c = text.charAt(pos++);
                if (c == '"') {
                    return out.toString();
                }
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                c = pos < text.length() ? text.charAt(pos++) : ' ';
                int escape = "nrtbf\"\\/".indexOf(c);
                if (escape >= 0) {
                    out.append("\n\r\t\b\f\"\\/".charAt(escape));
                } else if (c == 'u' && pos + 4 <= text.length()) {
                    try {
                        out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                    } catch (NumberFormatException e) {
                        throw error("Bad \\u escape");
                    }
                    pos += 4;
                } else {
                    throw error("Bad escape");
                }
            }
        }
    }
}
