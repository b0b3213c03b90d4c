/*
 * A custom dialog with a title, a message, and a positive and a negative button, all set through
 * setters. Each group of setters writes to one view or one callback field, so within a group the
 * last call wins, whichever alias it uses. Button taps go through onButton, which closes the
 * dialog and then runs that button's callback and the shared close callback, in that order.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Title, message and up to two buttons. A button is shown once its text is set; a tap closes the
 * dialog and then calls that button's callback with "". The close callback, when set, runs after
 * either button. The many setter names are the ones the screens call.
 */
public class ConfirmDialog extends Dialog {

    private final TextView titleText;
    private final TextView messageText;
    private final TextView positiveButton;
    private final TextView negativeButton;

    private ResultCallback2 positiveCallback;
    private ResultCallback2 negativeCallback;
    private ResultCallback2 closeCallback;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView; the layout's own title view takes the place of the
        // window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.custom_alert_dialog);
        // A transparent window background lets the layout's own shape and corners show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        titleText = findViewById(ResourceIds.txt_title);
        messageText = findViewById(ResourceIds.txt_message);
        positiveButton = findViewById(ResourceIds.txt_positive);
        negativeButton = findViewById(ResourceIds.txt_negative);

        // The callback field is read at tap time, not when the listener is set, so a callback set
        // after show still takes effect.
        positiveButton.setOnClickListener(v -> onButton(positiveCallback));
        negativeButton.setOnClickListener(v -> onButton(negativeCallback));
    }

    private void onButton(ResultCallback2 callback) {
        // The dialog is closed before any callback runs, so a callback that opens another dialog
        // or screen does so with this one already gone.
        dismiss();
        // A button without a callback only closes the dialog.
        if (callback != null) {
            callback.onResult("");
        }
        // Runs only for button taps; closing by back press or an outside touch reaches neither
        // this nor the button callbacks.
        if (closeCallback != null) {
            closeCallback.onResult("");
        }
    }

    private static void showText(TextView view, String text) {
        // Setting text also makes the button visible, so a button whose text is never set keeps
        // the visibility the layout gives it.
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    // title

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overridden so the standard Dialog title call fills the layout's title view, since the
        // window title was turned off.
        titleText.setText(title);
    }

    public void setHeaderText(String text) {
        setTitleText(text);
    }

    // message

    public void setMessageText(String text) {
        // Unlike the button setters, this leaves the message view's visibility as the layout sets
        // it.
        messageText.setText(text);
    }

    public void setMessage(String text) {
        setMessageText(text);
    }

    public void setBodyText(String text) {
        setMessageText(text);
    }

    // positive button text

    public void setPositiveText(String text) {
        // All five positive text setters end here.
        showText(positiveButton, text);
    }

    public void setConfirmText(String text) {
        setPositiveText(text);
    }

    public void setYesText(String text) {
        setPositiveText(text);
    }

    public void setPositiveButtonText(String text) {
        setPositiveText(text);
    }

    /** The text of a one-button dialog. */
    public void setButtonText(String text) {
        // Only the positive button is made visible here; the negative one stays as the layout
        // leaves it.
        setPositiveText(text);
    }

    // negative button text

    public void setNegativeText(String text) {
        // All four negative text setters end here.
        showText(negativeButton, text);
    }

    public void setDeclineText(String text) {
        setNegativeText(text);
    }

    public void setNoText(String text) {
        setNegativeText(text);
    }

    public void setNegativeButtonText(String text) {
        setNegativeText(text);
    }

    // positive button callback

    public void setPositiveCallback(ResultCallback2 callback) {
        // Replaces any earlier positive callback, and null removes it; all ten positive callback
        // setters end here.
        this.positiveCallback = callback;
    }

    public void setPositiveListener(ResultCallback2 callback) {
        setPositiveCallback(callback);
    }

    public void setOnPositiveListener(ResultCallback2 callback) {
        setPositiveCallback(callback);
    }

    public void setOnPositiveCallback(ResultCallback2 callback) {
        setPositiveCallback(callback);
    }

    public void setPositiveAction(ResultCallback2 callback) {
        setPositiveCallback(callback);
    }

    public void setConfirmCallback(ResultCallback2 callback) {
        setPositiveCallback(callback);
    }

    public void setOnConfirm(ResultCallback2 callback) {
        setPositiveCallback(callback);
    }

    /** The callback of a one-button dialog. */
    public void setCallback(ResultCallback2 callback) {
        // Uses the same field as setPositiveCallback, so setting both keeps only the later one.
        setPositiveCallback(callback);
    }

    public void setOnButtonCallback(ResultCallback2 callback) {
        setPositiveCallback(callback);
    }

    public void setResultCallback(ResultCallback2 callback) {
        setPositiveCallback(callback);
    }

    // negative button callback

    public void setNegativeCallback(ResultCallback2 callback) {
        // Replaces any earlier negative callback; all seven negative callback setters end here.
        this.negativeCallback = callback;
    }

    public void setNegativeListener(ResultCallback2 callback) {
        setNegativeCallback(callback);
    }

    public void setOnNegativeListener(ResultCallback2 callback) {
        setNegativeCallback(callback);
    }

    public void setNegativeAction(ResultCallback2 callback) {
        setNegativeCallback(callback);
    }

    public void setOnDecline(ResultCallback2 callback) {
        setNegativeCallback(callback);
    }

    /**
     * The callback runs on a tap of the negative button.
     */
    public void setSettingsCallback(ResultCallback2 callback) {
        setNegativeCallback(callback);
    }

    /**
     * Runs on a negative button tap only, not when the dialog is dismissed another way, and it
     * replaces any negative callback set before.
     */
    public void setOnDismissCallback(ResultCallback2 callback) {
        setNegativeCallback(callback);
    }

    /** Runs after whichever button closed the dialog. */
    public void setOnCloseCallback(ResultCallback2 callback) {
        // Kept apart from the button callbacks, so setting it replaces neither of them.
        this.closeCallback = callback;
    }
}
