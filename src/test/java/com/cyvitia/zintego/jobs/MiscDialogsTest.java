/*
 * Robolectric tests of the dialogs and checks the main screen runs when it starts and when it
 * resumes, observed through shown dialogs, started intents and AppPreferences values. Each test
 * clears all app data first. mainADayLater starts the main screen, then backdates the stored
 * rate-dialog time so that the next resume finds the dialog due. The rating tests then tap a
 * smiley and wait for the server's reply to settle the pending resend.
 */
package com.cyvitia.zintego.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvitia.zintego.BaseActivityToGetData;
import com.cyvitia.zintego.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import unnamed.AppPreferences;
import unnamed.ConfirmDialog;
import unnamed.RateUsDialog;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;

/**
 * The rate-us dialog the main screen shows a day after its first check, the analytics
 * consent dialog and the in-app update check, on the main screen's later resumes.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscDialogsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void noDataFromEarlierTests() {
        // Clearing all app data before each test keeps preferences, such as the rate-dialog time,
        // from carrying over between tests in the shared sandbox.
        BaseActivityToGetData.clearAllData(context);
    }

    private static void await(BooleanSupplier done) {
        JobsSupport.await(done, 20);
    }

    /**
     * shown keeps overwriting its result while scanning, so it returns the last showing dialog of
     * that type, or null when none is showing.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    /** The main screen resumed again a day after it first looked at the rate dialog. */
    private ActivityController<MainActivity> mainADayLater() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The first start only records the time of the check and shows no rate dialog.
        assertNull(shown(RateUsDialog.class));
        // Setting the time back 25 hours (25 × 60 × 60 × 1000 = 90,000,000 ms) places it more than
        // a day in the past, so the next resume finds the dialog due.
        AppPreferences.setWasShowedRateDialogTime(context, System.currentTimeMillis() - 25L * 60 * 60 * 1000);
        // Pausing and resuming runs the main screen's resume checks again, which now show the rate
        // dialog.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void aLowRatingMailsTheFeedbackToSupportAndTheServerSavesTheRating() {
        JobsSupport.register("rater" + System.nanoTime() + "@example.com", "secret123");

        MainActivity main = mainADayLater().get();
        RateUsDialog rate = shown(RateUsDialog.class);
        assertNotNull("rate dialog shown", rate);
        // The second smiley is a low rating, which leads to the feedback field and a mail to
        // support instead of a review request.
        rate.findViewById(ResourceIds.smile_2).performClick();
        ((EditText) rate.findViewById(ResourceIds.txt_feedback)).setText("Too slow");
        rate.findViewById(ResourceIds.txt_positive).performClick();

        // The started intent carries the actual mail intent in its EXTRA_INTENT extra.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(main.getString(StringResourceIds.settings_email_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body starts with the typed feedback followed by a newline.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Too slow\n"));
        assertTrue(AppPreferences.isWasShowedRateDialog(context));
        // the server's "saved" clears the pending resend
        await(() -> AppPreferences.getNeedResendRate(context) == 0);
        assertEquals("", AppPreferences.getRateStringToResend(context));
    }

    @Test
    public void aTopRatingWithoutAnAccountAsksForAReviewAndKeepsTheRatingToResend() {
        MainActivity main = mainADayLater().get();
        // The fifth smiley is the top rating, which asks for a store review.
        shown(RateUsDialog.class).findViewById(ResourceIds.smile_5).performClick();
        // no Play Store here: the review request fails, its wait dialog closes and the dialog is not offered again
        await(() -> AppPreferences.isWasShowedRateDialog(context));
        assertNull(shown(RateUsDialog.class));
        assertNull(shadowOf(main).getNextStartedActivity());
        // the server refuses a rating without a session: it is kept for a later resend
        await(() -> AppPreferences.getRateStringToResend(context).length() > 0);
        // A resend time later than now marks the refused rating as still pending.
        assertTrue(AppPreferences.getNeedResendRate(context) > System.currentTimeMillis());
    }

    @Test
    public void consentIsAskedOnceOnALaterResumeAndTheUpdateCheckWaitsTwelveHours() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The first start records an update-check time, which the third resume must leave
        // unchanged.
        long checked = AppPreferences.getLastAppNeedUpdateCheckTime(context);
        assertTrue(checked > 0);

        // The consent dialog shows only on a resume after the first start.
        main.pause().resume();
        ConfirmDialog consent = shown(ConfirmDialog.class);
        assertEquals(main.get().getString(StringResourceIds.dialog_message_confirm_personalization_title),
                ((TextView) consent.findViewById(ResourceIds.txt_title)).getText().toString());
        consent.findViewById(ResourceIds.txt_positive).performClick();
        assertTrue(AppPreferences.isWasPersonalizedAdsDialog(context));

        // On the third resume the answered consent is not asked again, and the update check is
        // skipped because it ran less than twelve hours earlier.
        main.pause().resume();
        assertNull(shown(ConfirmDialog.class));
        assertEquals(checked, AppPreferences.getLastAppNeedUpdateCheckTime(context));
    }
}
