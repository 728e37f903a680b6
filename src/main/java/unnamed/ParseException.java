package unnamed;

/**
 * Thrown for feed text that is not valid JSON, and for a key that is missing or holds the wrong
 * kind of value where the caller asked strictly.
 */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
