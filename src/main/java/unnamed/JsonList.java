package unnamed;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parsed JSON array. Objects in it become JsonRecord; other values stay as org.json gives them.
 */
public final class JsonList {

    public Vector items = new Vector();

    public JsonList(String text) throws JsonParseException {
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                Object value = array.get(i);
                if (value instanceof JSONObject) {
                    value = new JsonRecord((JSONObject) value);
                }
                items.addElement(value);
            }
        } catch (JSONException e) {
            throw new JsonParseException(e.getMessage());
        }
    }

    public Object get(int index) {
        return items.elementAt(index);
    }
}
