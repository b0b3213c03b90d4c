package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One photo attached to an invoice or estimate, stored as a JSON object in the document's photos
 * array. img_url is the image file's path; the sync upload strips the app's image folder from it
 * (MainActivity), and documents pulled from the server carry the bare file name, so fromJson puts
 * the folder back in front of a path that lacks it.
 */
public class PhotoItem {

    private final String mUri;
    private final String mDescription;
    private final String mNote;

    public PhotoItem(String uri, String description, String note) {
        mUri = uri;
        mDescription = description;
        mNote = note;
    }

    public static PhotoItem fromJson(JSONObject obj, Context context) throws JSONException {
        String uri = obj.getString("img_url");
        String folder = ImageFileUtils.getExternalFilesPath(context);
        if (folder != null && uri.length() > 0 && !uri.startsWith("/")) {
            uri = folder + uri;
        }
        return new PhotoItem(uri, obj.optString("img_description"), obj.optString("img_note"));
    }

    public JSONObject toJson(Context context) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("img_url", mUri != null ? mUri : "");
        obj.put("img_description", mDescription != null ? mDescription : "");
        obj.put("img_note", mNote != null ? mNote : "");
        return obj;
    }

    public String getUri() {
        return mUri;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getNote() {
        return mNote;
    }
}
