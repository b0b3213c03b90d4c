/*
 * Builds a borderless dialog from a custom layout. It looks up the title, message and three button
 * views once and sends every button tap to one close-then-notify handler. Callers fill it through
 * setters in any order, before or after show(): text setters write straight into the views, and
 * listener setters only store a callback in one of three fields. The many aliases each forward to
 * one of the base setters.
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
 * Title, message and three buttons: yes (save), yes2 (discard) and no (cancel), as on the edit
 * screens. A button is shown once its text is set; a tap closes the dialog and then calls that
 * button's callback with "". The many setter names are the ones the screens call.
 */
public class ConfirmDialog2 extends Dialog {

    /**
     * Looked up once in the constructor. If an id is missing from custom_alert_dialog_new,
     * findViewById gives null and the listener wiring below throws.
     */
    private final TextView titleText;
    private final TextView messageText;
    private final TextView yesButton;
    private final TextView yes2Button;
    private final TextView noButton;

    /**
     * Null until a listener setter runs, and a tap with a null callback only closes the dialog.
     * Setting a callback again replaces the earlier one.
     */
    private ResultCallback2 yesCallback;
    private ResultCallback2 yes2Callback;
    private ResultCallback2 noCallback;

    public ConfirmDialog2(Context context) {
        super(context);
        // Must come before setContentView, because the platform rejects window features once
        // content is added. It also removes the stock title bar, which is why setTitle is
        // redirected below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.custom_alert_dialog_new);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        titleText = findViewById(ResourceIds.txt_title);
        messageText = findViewById(ResourceIds.txt_message);
        yesButton = findViewById(ResourceIds.txt_positive);
        yes2Button = findViewById(ResourceIds.txt_positive_new);
        noButton = findViewById(ResourceIds.txt_negative);

        // The lambdas read the field on each tap instead of capturing its value, so a callback set
        // after construction, or after show(), still takes effect.
        yesButton.setOnClickListener(v -> onButton(yesCallback));
        yes2Button.setOnClickListener(v -> onButton(yes2Callback));
        noButton.setOnClickListener(v -> onButton(noCallback));
    }

    private void onButton(ResultCallback2 callback) {
        // Dismisses before calling, so the callback runs with this dialog already closed. It
        // always receives an empty string, never text from the dialog.
        dismiss();
        if (callback != null) {
            callback.onResult("");
        }
    }

    private static void showText(TextView view, String text) {
        // Text and visibility change together. No setter in this class hides a button again, so
        // once shown it stays shown.
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    // title and message

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The window has no title feature, so the text goes into the layout's title view instead.
        // This makes setTitle and setTitleText behave the same.
        titleText.setText(title);
    }

    public void setMessageText(String text) {
        messageText.setText(text);
    }

    /**
     * Unlike the button text setters, the title and message setters leave visibility as it is.
     */
    public void setMessage(String text) {
        setMessageText(text);
    }

    // button texts

    public void setYesText(String text) {
        showText(yesButton, text);
    }

    public void setPositiveText(String text) {
        setYesText(text);
    }

    public void setConfirmText(String text) {
        setYesText(text);
    }

    public void setYes2Text(String text) {
        showText(yes2Button, text);
    }

    public void setNoText(String text) {
        showText(noButton, text);
    }

    public void setNegativeText(String text) {
        setNoText(text);
    }

    public void setCloseText(String text) {
        setNoText(text);
    }

    // yes (save)

    public void setYesListener(ResultCallback2 callback) {
        this.yesCallback = callback;
    }

    /**
     * Every setter in this group forwards to setYesListener, so whichever runs last decides the
     * yes callback.
     */
    public void setOnYesListener(ResultCallback2 callback) {
        setYesListener(callback);
    }

    public void setYesCallback(ResultCallback2 callback) {
        setYesListener(callback);
    }

    public void setSaveListener(ResultCallback2 callback) {
        setYesListener(callback);
    }

    public void setConfirmAction(ResultCallback2 callback) {
        setYesListener(callback);
    }

    public void setOnConfirmCallback(ResultCallback2 callback) {
        setYesListener(callback);
    }

    public void setPositiveListener(ResultCallback2 callback) {
        setYesListener(callback);
    }

    public void setOnPositiveListener(ResultCallback2 callback) {
        setYesListener(callback);
    }

    public void setOnConfirm(ResultCallback2 callback) {
        setYesListener(callback);
    }

    // yes2 (discard)

    public void setYes2Listener(ResultCallback2 callback) {
        this.yes2Callback = callback;
    }

    public void setOnYes2Listener(ResultCallback2 callback) {
        setYes2Listener(callback);
    }

    public void setYes2Callback(ResultCallback2 callback) {
        setYes2Listener(callback);
    }

    public void setDiscardListener(ResultCallback2 callback) {
        setYes2Listener(callback);
    }

    public void setDiscardAction(ResultCallback2 callback) {
        setYes2Listener(callback);
    }

    public void setOnDiscardCallback(ResultCallback2 callback) {
        setYes2Listener(callback);
    }

    // no (cancel)

    public void setNoListener(ResultCallback2 callback) {
        this.noCallback = callback;
    }

    /**
     * As with yes, every alias here writes the same noCallback field, so the last call wins.
     */
    public void setOnNoListener(ResultCallback2 callback) {
        setNoListener(callback);
    }

    public void setNoCallback(ResultCallback2 callback) {
        setNoListener(callback);
    }

    public void setCancelListener(ResultCallback2 callback) {
        setNoListener(callback);
    }

    public void setCancelAction(ResultCallback2 callback) {
        setNoListener(callback);
    }

    public void setOnCancelCallback(ResultCallback2 callback) {
        setNoListener(callback);
    }

    public void setNegativeListener(ResultCallback2 callback) {
        setNoListener(callback);
    }

    public void setOnNegativeListener(ResultCallback2 callback) {
        setNoListener(callback);
    }

    public void setCloseListener(ResultCallback2 callback) {
        setNoListener(callback);
    }

    public void setOnDecline(ResultCallback2 callback) {
        setNoListener(callback);
    }
}
