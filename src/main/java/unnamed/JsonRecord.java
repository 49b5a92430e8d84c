package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JSON object of a JsonList.
 */
public final class JsonRecord {

    private final JSONObject object;

    JsonRecord(JSONObject object) {
        this.object = object;
    }

    /**
     * Gives the value as text, numbers included. A missing key throws.
     */
    public String getString(String key) throws JsonParseException {
        try {
            return object.get(key).toString();
        } catch (JSONException e) {
            throw new JsonParseException(e.getMessage());
        }
    }
}
