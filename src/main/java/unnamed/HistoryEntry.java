package unnamed;

import com.cyvitia.zintego.helpers.HistoryEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event in a document's history (sent, sent through the chooser, reminder, opened, letter
 * limit), stored as a JSON object in the document's history array. The name is who the event
 * concerns: the recipient or the client that opened the document.
 */
public class HistoryEntry {

    private final long mTime;
    private final String mName;
    private final HistoryEvent mEvent;

    public HistoryEntry(long time, String name, HistoryEvent event) {
        mTime = time;
        mName = name;
        mEvent = event != null ? event : HistoryEvent.SEND;
    }

    /**
     * Returns null when a key is missing or has the wrong type.
     */
    public static HistoryEntry fromJson(JSONObject obj) {
        try {
            return new HistoryEntry(obj.getLong("mTime"), obj.getString("mName"),
                    HistoryEvent.fromString(obj.getString("mEvent")));
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mTime", mTime);
            obj.put("mName", mName != null ? mName : "");
            obj.put("mEvent", mEvent.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public long getTime() {
        return mTime;
    }

    public String getName() {
        return mName;
    }

    public HistoryEvent getEvent() {
        return mEvent;
    }
}
