package unnamed;

/**
 * Thrown when a text is not the JSON that was expected.
 */
public class JsonParseException extends Exception {

    public JsonParseException(String message) {
        super(message);
    }
}
