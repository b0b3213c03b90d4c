/*
 * A tutorial dialog that shows the layout for the help step stored in AppPreferences and wires its
 * OK and Skip buttons. OK dismisses and notifies okListener. Skip dismisses and, when a skip
 * listener is set, logs an analytics event, stores HelpStep.NO and notifies that listener.
 * setOnAction and setOnClose are aliases for the two setters. showCurrentStep can be called again
 * to switch layouts while the dialog is open.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyvitia.zintego.helpers.HelpStep;
import com.cyvitia.zintego.R;
import androidx.core.content.ContextCompat;

public class HelpDialog extends androidx.appcompat.app.AlertDialog {
    /**
     * Either listener may be null; both handlers check before calling.
     */
    ResultCallback2 okListener;
    ResultCallback2 skipListener;

    private void initialize() {
    }

    /**
     * Dismisses first, so the listener runs with the dialog already closed.
     */
    private void onOkClicked(View view) {
        dismiss();
        ResultCallback2 resultCallback2 = this.okListener;
        if (resultCallback2 != null) {
            resultCallback2.onResult("");
        }
    }

    /**
     * The analytics event and the HelpStep.NO write happen only when a skip listener is set;
     * without one, Skip just closes the dialog.
     */
    private void onSkipClicked(View view) {
        dismiss();
        if (this.skipListener != null) {
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(getContext()).logEvent("Tutorial_Skipped_from_dialog", bundle);
            AppPreferences.setHelpStep(getContext(),  HelpStep.NO);
            this.skipListener.onResult("");
        }
    }

    /**
     * Picks the layout for the stored step; a step with no case leaves the current content
     * unchanged. The buttons are found again after every switch, because setContentView replaces
     * the views that hold the earlier listeners.
     */
    public void showCurrentStep() {
        switch (AppPreferences.getHelpStep(getContext())) {
            case STEP1_NEW:
                setContentView(LayoutRes.custom_alert_dialog_help_1_new);
                break;
            case STEP1:
                setContentView(LayoutRes.custom_alert_dialog_help_1);
                break;
            case STEP2:
                setContentView(LayoutRes.custom_alert_dialog_help_2);
                break;
            case STEP3:
                setContentView(LayoutRes.custom_alert_dialog_help_3);
                break;
            case STEP4:
                setContentView(LayoutRes.custom_alert_dialog_help_4);
                break;
            case STEP5:
                setContentView(LayoutRes.custom_alert_dialog_help_5);
                break;
            case STEP6:
                setContentView(LayoutRes.custom_alert_dialog_help_6);
                break;
            case STEP7:
                setContentView(LayoutRes.custom_alert_dialog_help_7);
                break;
            case STEP8:
                setContentView(LayoutRes.custom_alert_dialog_help_8);
                break;
            case STEP9:
                setContentView(LayoutRes.custom_alert_dialog_help_9);
                break;
            case STEP10:
                setContentView(LayoutRes.custom_alert_dialog_help_10);
                break;
        }

        // Repeats the transparent background on each call to showCurrentStep, as well as in
        // onCreate.
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.background_transparent)));
        HelpDialog dialog = this;

        findViewById(ResourceIds.btn_ok).setOnClickListener(v -> {
            dialog.onOkClicked(v);
        });
        findViewById(ResourceIds.btn_skip).setOnClickListener(v -> {
            dialog.onSkipClicked(v);
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.background_transparent)));
        // The first layout is chosen from whatever step is stored when the dialog is created.
        showCurrentStep();
    }

    public void setOkListener(ResultCallback2 resultCallback2) {
        this.okListener = resultCallback2;
    }

    public void setSkipListener(ResultCallback2 resultCallback2) {
        this.skipListener = resultCallback2;
    }

    public void setOnAction(ResultCallback2 resultCallback2) {
        setOkListener(resultCallback2);
    }

    public void setOnClose(ResultCallback2 resultCallback2) {
        setSkipListener(resultCallback2);
    }

    public HelpDialog(Context context) {
        super(context);
        initialize();
    }

    public HelpDialog(Context context, int themeResId) {
        // themeResId is not passed on; this constructor always uses the fixed app theme.
        super(context, R.style.Theme_MyApplicationNoActionBarLine);

        initialize();
    }
 }
