/*
 * Runs the app's first and later starts under Robolectric and advances the main looper by hand, so
 * that posted work and started activities are in place before each assertion. Robolectric records
 * a started activity instead of launching it, so each test reads the recorded intent, builds the
 * next activity itself and feeds results back with receiveResult. finishOnboarding is the shared
 * step: it fills the onboarding form, clicks through the pages, may pick a logo and returns the
 * intent for MainActivity. What onboarding stores decides what the later starts show.
 */
package com.cyvitia.zintego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.cyvitia.zintego.data.BusinessDataRepository;
import com.cyvitia.zintego.data.BusinessEntity;
import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.HelpStep;
import com.cyvitia.zintego.ui.clients.ClientsFragment;
import com.cyvitia.zintego.ui.estimates.EstimatesFragment;
import com.cyvitia.zintego.ui.invoices.InvoicesFragment;
import com.cyvitia.zintego.ui.items.ItemsFragment;
import com.cyvitia.zintego.ui.reports.ReportsFragment;
import com.cyvitia.zintego.views.MyViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.AppPreferences;
import unnamed.ResourceIds;

/**
 * The start chain as a user runs it, on the application of the manifest (ZintegoApplication):
 * launcher, onboarding, main screen with its five tabs, and the second start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /**
     * Runs every task already due on the main looper without moving the clock; tasks posted with a
     * delay need idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills the first onboarding page and goes through the pages with the action bar's next button
     * up to finish, picking the logo from the gallery on the logo page where one is given; returns
     * the intent FirstInfoActivity starts.
     */
    private static Intent finishOnboarding(String companyName, String email, File logo) {
        // setup() takes the activity through create, start, resume and visible, so the first
        // page's views exist before they are looked up.
        FirstInfoActivity info = Robolectric.buildActivity(FirstInfoActivity.class).setup().get();
        idle();
        View page = info.findViewById(ResourceIds.inflated_info_page_1);
        assertNotNull("first onboarding page shown", page);
        ((EditText) page.findViewById(ResourceIds.edit_company_name)).setText(companyName);
        ((EditText) page.findViewById(ResourceIds.edit_email)).setText(email);
        View next = info.getSupportActionBar().getCustomView().findViewById(ResourceIds.btn_next);
        // Three clicks of next lead from the first page to finish; after the third the activity
        // must be finishing.
        for (int i = 0; i < 3; i++) {
            next.performClick();
            idle();
            // The logo is picked once, on the page the first click leads to.
            if (i == 0 && logo != null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the page's double-tap guard
                info.findViewById(ResourceIds.inflated_info_page_2).findViewById(ResourceIds.btn_start).performClick();
                ShadowDialog.getLatestDialog().findViewById(ResourceIds.btn_library).performClick();
                // The gallery is never opened; the test returns the file's Uri as if the user had
                // chosen it there.
                ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
                shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
                idle();
            }
        }
        assertTrue(info.isFinishing());
        // FirstInfoActivity's last started intent is the one to MainActivity, and the caller
        // builds MainActivity from it.
        Intent main = shadowOf(info).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    @Test
    public void freshInstallRoutesToOnboarding() {
        // On a fresh install FirstActivity forwards and finishes during setup, so the intent is
        // read without idling the looper.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(FirstInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void afterLogoutTheIntroShowsAndAFinishedRegistrationOpensOnboarding() {
        // With this extra FirstActivity stays on its intro and opens registration for a result
        // instead of forwarding at once.
        Intent afterLogout = new Intent().putExtra("called_register_after_logout", true);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, afterLogout).setup().get();
        idle();
        assertFalse(first.isFinishing());
        MyViewPager intro = first.findViewById(ResourceIds.view_pager);
        assertEquals(4, intro.getAdapter().getCount());

        ShadowActivity.IntentForResult register = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(ActivityRegister.class.getName(), register.intent.getComponent().getClassName());
        // The assertion pins the request code FirstActivity uses for registration; its result is
        // delivered under the same intent.
        assertEquals(1005, register.requestCode);

        // A RESULT_OK reply carrying the finished flag makes FirstActivity open onboarding and
        // finish.
        shadowOf(first).receiveResult(register.intent, Activity.RESULT_OK,
                new Intent().putExtra("was_register_finished_successfully", true));
        Intent onboarding = shadowOf(first).getNextStartedActivity();
        assertEquals(FirstInfoActivity.class.getName(), onboarding.getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    /** In native graphics, as the app's pictures are read on a device. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void finishingOnboardingOpensMainWhoseBusinessHoldsTheEnteredNameEmailAndLogo() throws Exception {
        // A 40 by 20 PNG in the cache directory serves as the picked image; its width lets the
        // test recognise the stored logo after decoding.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent main = finishOnboarding("Acme Works", "owner@acme.example", picked);

        // MainActivity is built from the intent onboarding returned, so any extras in it reach
        // MainActivity.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        BusinessEntity[] businesses = BusinessDataRepository.getInstance(mainActivity).loadAllBusinesses();
        // Onboarding creates exactly one business, holding the name and email typed on the first
        // page.
        assertEquals(1, businesses.length);
        assertEquals("Acme Works", businesses[0].getDisplayedName());
        assertEquals("owner@acme.example", businesses[0].getEmail());
        File logo = new File(businesses[0].getLogoPath());
        // The stored logo must be a non-empty file apart from the picked one, so the app keeps its
        // own copy rather than the picked path.
        assertTrue(logo.getPath(), logo.length() > 0 && !logo.equals(picked));
        assertEquals(40, BitmapFactory.decodeFile(logo.getPath()).getWidth());
    }

    /** The welcome screen starts the guided tutorial, whose currency step ends when Region comes back. */
    @Test
    public void theWelcomeScreenStartsTheTutorialWhoseCurrencyStepEndsAfterThePick() {
        // Once onboarding is done, the first activity MainActivity starts for a result is the
        // welcome screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, finishOnboarding("Acme Works", "owner@acme.example", null)).setup().get();
        ShadowActivity.IntentForResult welcome = shadowOf(main).getNextStartedActivityForResult();
        ActivityHello hello = Robolectric.buildActivity(ActivityHello.class, welcome.intent).setup().get();
        TextView start = hello.findViewById(ResourceIds.btn_current_variant);
        assertEquals(hello.getString(R.string.hello_button_new), start.getText().toString());
        start.performClick();
        // The welcome screen's result is handed back by hand, since Robolectric passes no results
        // between activities the test builds.
        shadowOf(main).receiveResult(welcome.intent, Activity.RESULT_OK, shadowOf(hello).getResultIntent());
        assertEquals(HelpStep.STEP1_NEW, AppPreferences.getHelpStep(main));

        // step 1's OK opens Settings, which opens Region with the currency list
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.btn_ok).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Other intents can be queued before the one to Settings; they are skipped, and if
        // Settings never starts the loop ends on a null intent.
        while (!ActivitySettings.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, next).setup().get();
        assertEquals(HelpStep.STEP2_NEW, AppPreferences.getHelpStep(main));
        ShadowActivity.IntentForResult regionIntent = shadowOf(settings).getNextStartedActivityForResult();
        ActivityRegion region = Robolectric.buildActivity(ActivityRegion.class, regionIntent.intent).setup().get();
        // idleFor runs the tasks Region posts with delays of up to two seconds before the currency
        // is picked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        region.onCurrencySelected(Currency.EUR);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(region.isFinishing());
        // Region's own result code and intent go back to Settings, whose handling ends the
        // tutorial and stores EUR as the default currency.
        shadowOf(settings).receiveResult(regionIntent.intent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        assertEquals(HelpStep.NO, AppPreferences.getHelpStep(main));
        assertEquals("EUR", AppPreferences.getDefaultRegionCurrency(main));
    }

    @Test
    public void eachBottomNavigationItemShowsItsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        BottomNavigationView navView = main.findViewById(ResourceIds.nav_view);
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(ResourceIds.nav_host_fragment);

        // The list ends on invoices again, to check that returning to a tab already visited shows
        // it once more.
        int[] items = {ResourceIds.navigation_invoices, ResourceIds.navigation_estimate, ResourceIds.navigation_clients,
                ResourceIds.navigation_items, ResourceIds.navigation_reports, ResourceIds.navigation_invoices};
        Class<?>[] tabs = {InvoicesFragment.class, EstimatesFragment.class, ClientsFragment.class,
                ItemsFragment.class, ReportsFragment.class, InvoicesFragment.class};
        for (int i = 0; i < items.length; i++) {
            navView.setSelectedItemId(items[i]);
            idle();
            assertEquals(items[i], host.getNavController().getCurrentDestination().getId());
            // Navigation marks the fragment of the current destination as the primary navigation
            // fragment, so it is the tab on screen.
            Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
            assertTrue(tabs[i].getSimpleName() + " shown", tabs[i].isInstance(shown));
            assertTrue(shown.getView() != null && shown.getView().isShown());
            // Every tab must leave a custom action bar view in place.
            assertNotNull(main.getSupportActionBar().getCustomView());
        }
    }

    @Test
    public void secondStartAfterOnboardingGoesStraightToMain() {
        // What onboarding stores lasts for the rest of this test, so the next FirstActivity sees
        // onboarding as done.
        finishOnboarding("Acme Works", "owner@acme.example", null);

        // Only create() is run: FirstActivity picks its route in onCreate, so the intent to
        // MainActivity is already recorded.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).create().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
    }
}
