/*
 * Robolectric tests of the subscription screens for a freshly registered free user. Each test
 * opens one screen or calls the verifier, waits on a condition with waitUntil, and checks through
 * AccountInfo and AppPreferences that the account stays free. assertBuyingIsUnavailable carries
 * the shared buy-button check for the offer detail screen and the plan-change screen. The last
 * test calls PurchaseVerifier directly with a made-up purchase and collects the server's reply
 * through its callback.
 */
package com.cyvitia.zintego.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.cyvitia.zintego.jobs.JobsSupport.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvitia.zintego.ActivityAccount;
import com.cyvitia.zintego.ActivityPurchases;
import com.cyvitia.zintego.ActivityPurchasesNew;
import com.cyvitia.zintego.ActivitySettings;
import com.cyvitia.zintego.PurchaseBannersActivity;
import com.cyvitia.zintego.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.AccountInfo;
import unnamed.AppPreferences;
import unnamed.PurchaseVerifier;
import unnamed.ResourceIds;

/**
 * The subscription screens of a signed-in free user. The server lists only its free plan, and
 * Play billing is absent here: nothing can be bought, and the user stays on the free plan.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Every wait in this class gets the same 20-second limit.
     */
    private static void waitUntil(BooleanSupplier done) {
        JobsSupport.await(done, 20);
    }

    private static void register(String email) {
        JobsSupport.register(email, "secret12");
    }

    /**
     * The view must be a TextView; its text is returned as a String for equality checks.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The buy button answers that Play gave no prices, and the user keeps the free plan. */
    private static void assertBuyingIsUnavailable(Activity screen) {
        // Resetting the toasts makes the wait below end only on a toast raised by this click,
        // since it treats null as not yet shown.
        ShadowToast.reset();
        click(screen.findViewById(ResourceIds.btn_current_variant));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.error_something_prices), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountInfo.getInstance(screen).isActive());
        // The subscription product id stays "default", the value a free account keeps.
        assertEquals("default", AccountInfo.getInstance(screen).getSubscriptionProductId());
    }

    @Test
    public void offerScreenShowsTheServersPlansAndBuyingOneLeavesTheUserUnpaid() {
        register("purchase-offer@example.com");
        PurchaseBannersActivity offer = Robolectric.buildActivity(PurchaseBannersActivity.class).setup().get();
        // the plans come from the server's plan list, fetched by the screen
        waitUntil(() -> text(offer, ResourceIds.plan_title_1).equals("Free plan"));
        assertEquals("N/A plan", text(offer, ResourceIds.plan_title_2));
        // no listed plan allows more than the free limit: every card is locked, the button too
        assertEquals(View.VISIBLE, offer.findViewById(ResourceIds.lock1).getVisibility());
        assertEquals(View.VISIBLE, offer.findViewById(ResourceIds.lock2).getVisibility());
        // The buy button is disabled along with the locked cards, so buying from this screen is
        // tested on the detail screen instead.
        assertFalse(offer.findViewById(ResourceIds.btn_current_variant).isEnabled());

        // The plan_num extra of 1 selects the first plan, the free one, as the button text checked
        // next shows.
        Intent buy = new Intent(offer, ActivityPurchasesNew.class).putExtra("plan_num", 1);
        ActivityPurchasesNew purchase = Robolectric.buildActivity(ActivityPurchasesNew.class, buy).setup().get();
        assertEquals("Upgrade to Free", text(purchase, ResourceIds.btn_text));
        assertBuyingIsUnavailable(purchase);
    }

    @Test
    public void changingThePlanLeavesTheUserUnpaid() {
        register("purchase-change@example.com");
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // The subscription row in Settings starts the plan-change screen instead of the offer
        // screen.
        click(settings.findViewById(R.id.container_subscription));
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityPurchases.class.getName(), opened.getComponent().getClassName());
        ActivityPurchases change = Robolectric.buildActivity(ActivityPurchases.class, opened).setup().get();
        // The null check comes first because the title view may be absent until the plans are
        // loaded, and reading its text would then fail.
        waitUntil(() -> change.findViewById(ResourceIds.subscription_title_1) != null
                && text(change, ResourceIds.subscription_title_1).contains("Free"));
        assertBuyingIsUnavailable(change);
    }

    @Test
    public void restoringPurchasesFindsNoneAndKeepsTheServersFreePlan() {
        register("purchase-restore@example.com");
        ActivityAccount account = Robolectric.buildActivity(ActivityAccount.class).setup().get();
        // The sync row starts the restore, which fetches the server's plan list and looks for Play
        // purchases.
        click(account.findViewById(ResourceIds.container_sync));
        waitUntil(() -> AppPreferences.getSettingsFromOurServer(account, 0).length() > 0);
        // The two extra seconds let the screen apply the fetched plan before its info text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Free", text(account, ResourceIds.txt_zintego_info));
        assertFalse(AccountInfo.getInstance(account).isActive());
        // An empty Play product id means the restore found no Play purchase.
        assertEquals("", AccountInfo.getGooglePlayInfo(account).getProductId());
    }

    @Test
    public void theServerRefusesAPurchaseItCannotVerifyAndTheFreePlanStays() throws Exception {
        register("purchase-verify@example.com");
        PurchaseBannersActivity offer = Robolectric.buildActivity(PurchaseBannersActivity.class).setup().get();
        // The purchase carries a token Play never issued, so the server cannot verify it.
        JSONObject purchase = new JSONObject().put("purchase_token", "no-such-play-token")
                .put("order_id", "GPA.0000-0000").put("product_id", "pro_month").put("platform", "android");
        // The one-element array lets the callback lambda store the reply for the wait below.
        String[] reply = {null};
        new PurchaseVerifier(offer).verifyPurchase("pro_month", 1000L, "GPA.0000-0000", purchase,
                result -> {
                    reply[0] = result;
                    return false;
                }, true, false);
        waitUntil(() -> reply[0] != null);
        // Passing the reply as the assertion message shows the server's actual text if it does not
        // match.
        assertTrue(reply[0], reply[0].contains("Purchase could not be verified"));
        assertFalse(AccountInfo.getInstance(offer).isActive());
        assertEquals("default", AccountInfo.getInstance(offer).getSubscriptionProductId());
        // An empty pending subscription shows that nothing was queued to send to the server after
        // the refusal.
        assertEquals("", AppPreferences.getLastSubscriptionToSend(offer));
    }
}
