/*
 * Shows a title-less dialog on a transparent window with buttons for camera, gallery, cancel and
 * remove. Camera, gallery and remove each dismiss the dialog and then call their listener with an
 * empty string; cancel only dismisses it. Both constructors run init, which wires the buttons and
 * keeps the remove button so that setting a remove listener can make it visible. The listener
 * fields are read when a button is clicked, so the setters may be called before or after the
 * dialog is shown.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * Asks where a picture comes from: camera, gallery or, once a remove listener is set, removing
 * the current one. A choice closes the dialog and then calls its listener with "".
 */
public class ImageSourceDialog extends Dialog {

    private ResultCallback2 cameraListener;
    private ResultCallback2 galleryListener;
    private ResultCallback2 removeListener;
    private final View removeButton;

    public ImageSourceDialog(Context context) {
        super(context);
        removeButton = init();
    }

    public ImageSourceDialog(Context context, int themeResId) {
        super(context, themeResId);
        removeButton = init();
    }

    private View init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.get_photo_chooser_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Each lambda reads its field at click time rather than capturing the listener, so a
        // listener set after init still takes effect.
        findViewById(ResourceIds.btn_take).setOnClickListener(v -> onChoice(cameraListener));
        findViewById(ResourceIds.btn_library).setOnClickListener(v -> onChoice(galleryListener));
        findViewById(ResourceIds.btn_cancel).setOnClickListener(v -> dismiss());
        View remove = findViewById(ResourceIds.btn_remove);
        remove.setOnClickListener(v -> onChoice(removeListener));
        return remove;
    }

    /**
     * dismiss runs before the callback, so the dialog is already closing when the listener acts.
     * With no listener set, the choice only closes the dialog.
     */
    private void onChoice(ResultCallback2 listener) {
        dismiss();
        if (listener != null) {
            listener.onResult("");
        }
    }

    public void setCameraListener(ResultCallback2 listener) {
        this.cameraListener = listener;
    }

    /**
     * The setOn... methods and setOnDeleteListener only forward to the plain setters, so every
     * name shares the same three fields.
     */
    public void setOnCameraListener(ResultCallback2 listener) {
        setCameraListener(listener);
    }

    public void setGalleryListener(ResultCallback2 listener) {
        this.galleryListener = listener;
    }

    public void setOnGalleryListener(ResultCallback2 listener) {
        setGalleryListener(listener);
    }

    /**
     * Any call makes the button visible, even one with a null listener; that button then only
     * closes the dialog.
     */
    public void setRemoveListener(ResultCallback2 listener) {
        this.removeListener = listener;
        removeButton.setVisibility(View.VISIBLE);
    }

    public void setOnRemoveListener(ResultCallback2 listener) {
        setRemoveListener(listener);
    }

    public void setOnDeleteListener(ResultCallback2 listener) {
        setRemoveListener(listener);
    }
}
