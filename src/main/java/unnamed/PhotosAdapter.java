/*
 * Turns the photo list of the open invoice or estimate, passed as a JSON array string, into
 * PhotoItem objects once in the constructor. PhotoItem.fromJson puts the image folder back in
 * front of relative paths during that step. The list is not changed afterwards. Binding loads each
 * picture by its path, fills in the description and note, and passes taps to the listener with the
 * row's position and item.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;

/**
 * The photos attached to the open invoice or estimate (recycler_item_photos), read from the
 * document's photo list (a JSON array): picture, description and note. A tap goes to the listener.
 */
public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.PhotoHolder> {

    public interface PhotoListener {
        void onPhotoClick(int position, PhotoItem photo);
    }

    private final ArrayList<PhotoItem> photos = new ArrayList<>();
    private final PhotoListener listener;

    public PhotosAdapter(Context context, String photosJson, PhotoListener listener) {
        this.listener = listener;
        // A null or empty string leaves the list empty, so no rows are shown.
        if (photosJson != null && photosJson.length() > 0) {
            try {
                JSONArray array = new JSONArray(photosJson);
                for (int i = 0; i < array.length(); i++) {
                    photos.add(PhotoItem.fromJson(array.getJSONObject(i), context));
                }
            } catch (JSONException e) {
                // Bad JSON stops the loop at the entry that fails, but the photos added before it
                // stay in the list, so the adapter may show only part of the array.
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.recycler_item_photos, parent, false);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        final PhotoItem photo = photos.get(position);
        // The click reports the position captured when the row was bound, not the holder's
        // position at the moment of the tap.
        final int index = position;

        String uri = photo.getUri();
        // A path that starts with a slash, such as /x/a.jpg, is loaded as a file Uri. Any other
        // non-empty string is parsed as a Uri as it stands.
        if (uri != null && uri.startsWith("/")) {
            holder.image.setImageURI(Uri.fromFile(new File(uri)));
        } else if (uri != null && uri.length() > 0) {
            holder.image.setImageURI(Uri.parse(uri));
        } else {
            // Holders are recycled, so a photo without a path has to clear the image; otherwise
            // the previous row's picture would still show.
            holder.image.setImageDrawable(null);
        }
        holder.title.setText(photo.getDescription());
        holder.note.setText(photo.getNote());
        holder.itemView.setOnClickListener(v -> listener.onPhotoClick(index, photo));
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView note;

        PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(ResourceIds.add_img_photo);
            title = itemView.findViewById(ResourceIds.add_txt_photo_title);
            note = itemView.findViewById(ResourceIds.add_txt_photo_note);
        }
    }
}
