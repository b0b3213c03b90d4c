/*
 * Shows a five-smiley rating dialog that records the chosen rating, reports it to Firebase
 * Analytics and to the app's server, and hands feedback text to listeners. Ratings 1 to 3 reveal a
 * feedback box and wait for the positive button. Ratings 4 and 5 close the dialog at once, but
 * only when a rate listener is set. Views are looked up in onCreate, and listeners are read only
 * when a click happens, so the setters can be called before or after the dialog is shown.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyvitia.zintego.R;
import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class RateUsDialog extends androidx.appcompat.app.AlertDialog
{
    ImageView smileView1;
    ImageView smileView2;
    ImageView smileView3;
    ImageView smileView4;
    ImageView smileView5;
    TextView titleView;
    TextView positiveButton;
    EditText feedbackEditText;
    FeedbackListener positiveListener;
    FeedbackListener rateListener;
    private String positiveText;
    private String titleText;
    /**
     * Holds the rating from the latest smiley tap. It is 0 until a smiley is tapped, and logRating
     * sends nothing for 0.
     */
    private int selectedRating;
    
    public RateUsDialog(final Context context) {
        super(context);
        selectedRating = 0;
        this.initDefaults();
    }
    
    /**
     * Resets every smiley to its unpressed image, so only the one just tapped shows as pressed.
     */
    private void setSmileIcons() {
        smileView1.setImageResource(R.drawable.smile_1);
        smileView2.setImageResource(R.drawable.smile_2);
        smileView3.setImageResource(R.drawable.smile_3);
        smileView4.setImageResource(R.drawable.smile_4);
        smileView5.setImageResource(R.drawable.smile_5);
    }
    
    /**
     * Follows the same flow as smiley 4, with rating 5.
     */
    private void onSmile5Click(final View view) {
        setSmileIcons();
        findViewById(ResourceIds.container_feedback).setVisibility(View.GONE);
        smileView5.setImageResource(R.drawable.smile_5_pressed);
        // Without a rate listener, the tap only changes the images: the rating is not stored or
        // logged and the dialog stays open.
        if (rateListener != null) {
            selectedRating = 5;
            // The listener gets empty text, because this path has no feedback box. It is notified
            // before logging and dismissal.
            rateListener.onFeedback("");
            logRating();
            dismiss();
        }
    }
    
    private void logRating() {
        final FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this.getContext());
        final Bundle bundle = new Bundle();
        // Each rating from 1 to 5 maps to one event name, which goes both to Analytics with an
        // empty bundle and to the server. Any other value, such as the initial 0, sends nothing
        // and leaves the resend time unchanged.
        switch (selectedRating) {
            case 1: {
                instance.logEvent("Rate_Us_Smile_1", bundle);
                sendRateEvent("Rate_Us_Smile_1");
                break;
            }
            case 2: {
                instance.logEvent("Rate_Us_Smile_2", bundle);
                sendRateEvent("Rate_Us_Smile_2");
                break;
            }
            case 3: {
                instance.logEvent("Rate_Us_Smile_3", bundle);
                sendRateEvent("Rate_Us_Smile_3");
                break;
            }
            case 4: {
                instance.logEvent("Rate_Us_Smile_4", bundle);
                sendRateEvent("Rate_Us_Smile_4");
                break;
            }
            case 5: {
                instance.logEvent("Rate_Us_Smile_5", bundle);
                sendRateEvent("Rate_Us_Smile_5");
                break;
            }
            default:
                break;
        }
    }
    
    private void sendRateEvent(final String s) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event", s);
            // The time is sent as whole seconds in a string; for example, 12345678 ms becomes
            // "12345".
            jsonObject.put("current_time", "" + System.currentTimeMillis() / 1000L);
        }
        catch (JSONException ex) {
            // A JSON failure is only printed; the object is still stored and sent afterwards.
            ex.printStackTrace();
        }
        // Stores a resend time equal to the current milliseconds plus RATE_RESEND_DELAY, before
        // the server request is made.
        AppPreferences.setNeedResendRate(this.getContext(), System.currentTimeMillis() + ReminderConfig.RATE_RESEND_DELAY);
        new ApiServer(this.getContext()).saveRateUsOnly(jsonObject);
    }
    
    private void initDefaults() {
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(LayoutRes.custom_alert_rate_dialog);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this.getContext(), R.color.background_transparent)));
        this.titleView = this.findViewById(ResourceIds.txt_title);
        this.positiveButton = this.findViewById(ResourceIds.txt_positive);
        this.feedbackEditText = this.findViewById(ResourceIds.txt_feedback);
        this.smileView1 = this.findViewById(ResourceIds.smile_1);
        this.smileView2 = this.findViewById(ResourceIds.smile_2);
        this.smileView3 = this.findViewById(ResourceIds.smile_3);
        this.smileView4 = this.findViewById(ResourceIds.smile_4);
        this.smileView5 = this.findViewById(ResourceIds.smile_5);
        // Smileys 1 to 3 store their rating and show the feedback box with focus on its text
        // field. Nothing is sent until the positive button is pressed.
        this.smileView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                setSmileIcons();
                findViewById(ResourceIds.container_feedback).setVisibility(View.VISIBLE);
                ((EditText)findViewById(ResourceIds.txt_feedback)).requestFocus();
                smileView1.setImageResource(R.drawable.smile_1_pressed);
                selectedRating = 1;
            }
        });
        this.smileView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                setSmileIcons();
                findViewById(ResourceIds.container_feedback).setVisibility(View.VISIBLE);
                ((EditText)findViewById(ResourceIds.txt_feedback)).requestFocus();
                smileView2.setImageResource(R.drawable.smile_2_pressed);
                selectedRating = 2;
            }
        });
        this.smileView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                setSmileIcons();
                findViewById(ResourceIds.container_feedback).setVisibility(View.VISIBLE);
                ((EditText)findViewById(ResourceIds.txt_feedback)).requestFocus();
                smileView3.setImageResource(R.drawable.smile_3_pressed);
                selectedRating = 3;
            }
        });
        this.smileView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                setSmileIcons();
                // Smiley 4 hides the feedback box and finishes straight away, in the same way as
                // smiley 5.
                findViewById(ResourceIds.container_feedback).setVisibility(View.GONE);
                smileView4.setImageResource(R.drawable.smile_4_pressed);
                if (rateListener != null) {
                    selectedRating = 4;
                    rateListener.onFeedback("");
                    logRating();
                    dismiss();
                }
            }
        });
        this.smileView5.setOnClickListener(view -> onSmile5Click(view));
        // Title and button text replace the layout's text only when they are non-null.
        if (this.titleText != null) {
            this.titleView.setText(this.titleText);
        }
        if (this.positiveText != null) {
            this.positiveButton.setText(this.positiveText);
        }
        this.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Without a positive listener the button does nothing. Logging uses the current
                // rating, so pressing it before any smiley sends no rating event. The feedback
                // text is read after dismiss.
                if (positiveListener != null) {
                    logRating();
                    dismiss();
                    positiveListener.onFeedback(feedbackEditText.getText().toString());
                }
            }
        });
    }
    
    public void setOnRateListener(final FeedbackListener rateListener) {
        this.rateListener = rateListener;
    }
    
    public void setOnPositiveListener(final FeedbackListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    /**
     * Alias of setOnPositiveListener.
     */
    public void setOnFeedback(final FeedbackListener positiveListener) {
        setOnPositiveListener(positiveListener);
    }

    /**
     * Alias of setOnRateListener.
     */
    public void setOnRate(final FeedbackListener rateListener) {
        setOnRateListener(rateListener);
    }
}
