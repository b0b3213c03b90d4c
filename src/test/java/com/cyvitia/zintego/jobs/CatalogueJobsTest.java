/*
 * Robolectric tests that drive the clients and items tabs of MainActivity through real clicks and
 * check the result both on screen and in the repositories. Each test registers through
 * JobsSupport, opens the main screen on a tab and taps the add button. When a tap starts a screen
 * for a result, subScreen builds that screen from the intent, lets a Consumer fill it in and
 * passes the screen's result back to the caller. showing waits for a list to reach a row count and
 * then lays it out, so that row and chooseInSheet can find child views. Pickers are built directly
 * from intents with extras, and their result intents are read afterwards.
 */
package com.cyvitia.zintego.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.ActivityAddClient;
import com.cyvitia.zintego.ActivityAddItem;
import com.cyvitia.zintego.ActivityClients;
import com.cyvitia.zintego.ActivityItems;
import com.cyvitia.zintego.ActivitySettings;
import com.cyvitia.zintego.MainActivity;
import com.cyvitia.zintego.data.ClientDataRepository;
import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.ItemsDataRepository;
import com.cyvitia.zintego.data.ItemsEntity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPreferences;
import unnamed.ConfirmDialog2;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;

/**
 * The clients and items tabs of a signed-in user (registered through the app against the
 * replacement server): list, search, add, edit, hide, and picking one for a document.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {

    /** Each test starts on a fresh install: the app's process-wide singletons are dropped. */
    @Before
    public void freshInstall() throws Exception {
        // This has to run before any activity is built, because the screens and the assertions
        // both reach the data through getInstance.
        JobsSupport.dropSingletons();
    }

    /**
     * Runs the main looper's tasks on the simulated clock until ms milliseconds have passed, so
     * delayed posts due by then run and later ones stay queued.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Every wait in this class goes through here, so all of them share the same bound of 20 passed
     * to JobsSupport.await.
     */
    private static void await(BooleanSupplier done) {
        JobsSupport.await(done, 20);
    }

    /**
     * The screens put their buttons in a custom action bar view, so the lookup goes through
     * getSupportActionBar().getCustomView(); the cast requires an AppCompatActivity.
     */
    private static View bar(Activity a, int id) {
        return ((AppCompatActivity) a).getSupportActionBar().getCustomView().findViewById(id);
    }

    /** Registers through the app's register screen (unless email is null), then opens that tab. */
    private static MainActivity mainOnTab(String email, int tab) {
        // A null email skips registration, so the screen opens as a guest;
        // addingNeedsASignedInAccount relies on this.
        if (email != null) {
            JobsSupport.register(email, "secret123");
        }
        // setup() takes the activity through create, start and resume; the tab is selected
        // afterwards, and the idle gives its fragment and first load time to run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(ResourceIds.nav_view)).setSelectedItemId(tab);
        idleFor(1000);
        return main;
    }

    /** The tab's list, once it shows n rows (lists load in the background), laid out. */
    private static RecyclerView showing(Activity screen, int n) {
        // On the main screen the list lives in the shown tab's fragment view, while a standalone
        // picker holds it in its own window, so there the decor view is searched.
        View root = screen instanceof MainActivity
                ? JobsSupport.shownTab((MainActivity) screen).getView()
                : screen.getWindow().getDecorView();
        // The wait compares the adapter's count rather than child views, because no rows are
        // attached before layout; the adapter can still be null before the tab sets it.
        await(() -> {
            RecyclerView list = root.findViewById(ResourceIds.recycler_view_items);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == n;
        });
        RecyclerView list = root.findViewById(ResourceIds.recycler_view_items);
        // An exact 480 by 2000 size makes the RecyclerView lay out and bind the rows that fit, so
        // getChildAt returns real rows; a row below 2000 px would not be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * i counts attached children, which after a fresh layout from the top line up with adapter
     * positions 0, 1 and so on.
     */
    private static View row(RecyclerView list, int i) {
        return list.getChildAt(i).findViewById(ResourceIds.item_container);
    }

    /** Starts the screen the caller asked for, lets act work on it, and hands its result back. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Activity subScreen(Activity caller, Class<? extends Activity> expected, Consumer<Activity> act) {
        // The idle gives a start posted by the click time to happen; without it
        // getNextStartedActivityForResult could still be null.
        idleFor(1000);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("started " + expected.getSimpleName(), started);
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        // Building from started.intent gives the sub-screen the same extras the caller put in.
        Activity screen = (Activity) Robolectric.buildActivity((Class) expected, started.intent).setup().get();
        idleFor(1000);
        act.accept(screen);
        idleFor(1000);
        assertTrue(expected.getSimpleName() + " finished", screen.isFinishing());
        // receiveResult matches the started intent to its request code and delivers the screen's
        // code and intent to the caller's onActivityResult.
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idleFor(1000);
        return screen;
    }

    /** Answers the shown action sheet with its row of that label. */
    private static void chooseInSheet(int label) {
        // This assumes the newest dialog is the sheet opened by the preceding long click. The
        // label resource is resolved with the sheet's context and compared with each row's text.
        // The first row that matches is clicked; if none matches, an AssertionError naming the
        // label is thrown.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(ResourceIds.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(ResourceIds.txt_item);
            if (sheet.getContext().getString(label).contentEquals(text.getText())) {
                rows.getChildAt(i).performClick();
                idleFor(1000);
                return;
            }
        }
        throw new AssertionError("no row " + sheet.getContext().getString(label));
    }

    /**
     * Fills in only the name and leaves by the action bar back button; subScreen then asserts that
     * the form finished.
     */
    private static Consumer<Activity> client(String name) {
        return a -> {
            ((EditText) a.findViewById(ResourceIds.client_name)).setText(name);
            bar(a, ResourceIds.btn_back).performClick();
        };
    }

    /**
     * The cost is typed as text, just as a user would enter it in the field.
     */
    private static Consumer<Activity> item(String description, String cost) {
        return a -> {
            ((EditText) a.findViewById(ResourceIds.add_item_description)).setText(description);
            ((EditText) a.findViewById(ResourceIds.add_item_cost)).setText(cost);
            bar(a, ResourceIds.btn_back).performClick();
        };
    }

    @Test
    public void clientsAreAddedSearchedEditedHiddenAndPicked() {
        // Each add-button tap must be followed by subScreen, which takes the started intent off
        // the queue; otherwise the next subScreen would read an older start.
        MainActivity main = mainOnTab("clients@example.com", ResourceIds.navigation_clients);
        main.findViewById(ResourceIds.fab).performClick();
        subScreen(main, ActivityAddClient.class, client("Bob Client"));
        main.findViewById(ResourceIds.fab).performClick();
        subScreen(main, ActivityAddClient.class, client("Alice Other"));
        showing(main, 2);

        View actionBar = main.getSupportActionBar().getCustomView();
        // Opening search and typing "Bob" should narrow the two rows to the one that matches.
        actionBar.findViewById(ResourceIds.btn_search).performClick();
        ((EditText) actionBar.findViewById(ResourceIds.edit_search)).setText("Bob");
        RecyclerView found = showing(main, 1);
        row(found, 0).performClick();
        // The client's id is taken from the repository by name, so that after the rename the same
        // record can be reloaded and compared.
        ClientEntity bob = java.util.Arrays.stream(ClientDataRepository.getInstance(main).loadAllClients())
                .filter(c -> c.getDisplayedName().equals("Bob Client")).findFirst().get();
        subScreen(main, ActivityAddClient.class, a -> {
            // The form opens with the stored name already filled in, which shows the tap edits
            // this client instead of adding a new one.
            assertEquals("Bob Client", ((EditText) a.findViewById(ResourceIds.client_name)).getText().toString());
            client("Bob Renamed").accept(a);
        });
        assertEquals("Bob Renamed", ClientDataRepository.getInstance(main).loadClientById(bob.getId()).getDisplayedName());
        // Closing search brings back the full list, so the next showing waits for two rows.
        actionBar.findViewById(ResourceIds.btn_close).performClick();

        idleFor(1000);
        // A long click opens the action sheet, and delete_yes there drops the list to one row.
        row(showing(main, 2), 0).performLongClick();
        idleFor(1000);
        chooseInSheet(StringResourceIds.delete_yes);
        showing(main, 1);

        // a document's client picker lists the shown client and answers with the tapped one
        Intent pick = new Intent(main, ActivityClients.class).putExtra("started_from_estimate", true);
        ActivityClients picker = Robolectric.buildActivity(ActivityClients.class, pick).setup().get();
        idleFor(1000);
        row(showing(picker, 1), 0).performClick();
        assertTrue(picker.isFinishing());
        // The -1 default stands for a missing extra; loading that id should find no client, and
        // assertNotNull would then fail.
        long picked = shadowOf(picker).getResultIntent().getLongExtra("returned_client_id", -1);
        assertEquals(1, ClientDataRepository.getInstance(main).getAllClientsCount());
        assertNotNull(ClientDataRepository.getInstance(main).loadClientById(picked));
    }

    /**
     * With "warn about incomplete documents" switched on in the settings, a client with a name and
     * a phone but the optional email left empty is saved on back without an error dialog.
     */
    @Test
    public void aClientWithoutTheOptionalEmailIsSavedWithoutAWarning() {
        MainActivity main = mainOnTab("noemail@example.com", ResourceIds.navigation_clients);
        // The preference is set through the settings screen's own switch, and the following assert
        // confirms it changed.
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        JobsSupport.click(settings, ResourceIds.item_switch_show_errors);
        assertTrue(AppPreferences.isShowErrorsPopups(settings));

        main.findViewById(ResourceIds.fab).performClick();
        subScreen(main, ActivityAddClient.class, a -> {
            ((EditText) a.findViewById(ResourceIds.client_name)).setText("Carol Client");
            ((EditText) a.findViewById(ResourceIds.client_phone_default)).setText("5551234");
            bar(a, ResourceIds.btn_back).performClick();
            // This check runs inside act, right after the back press and before subScreen idles
            // again, while any error dialog would still be showing; a showing ConfirmDialog2 fails
            // the test with its message.
            ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmDialog2 && d.isShowing()).findFirst()
                    .ifPresent(d -> fail("error dialog: " + ((TextView) d.findViewById(ResourceIds.txt_message)).getText()));
        });
        showing(main, 1);
        ClientEntity[] stored = ClientDataRepository.getInstance(main).loadAllClients();
        assertEquals(1, stored.length);
        assertEquals("Carol Client", stored[0].getDisplayedName());
        // The empty email is stored as an empty string, not as null.
        assertEquals("", stored[0].getEmail());
    }

    @Test
    public void itemsAreAddedSearchedViewedEditedHiddenAndPicked() throws Exception {
        // The items tab follows the same add, search, edit and delete path as the clients test,
        // with description and cost instead of a name.
        MainActivity main = mainOnTab("items@example.com", ResourceIds.navigation_items);
        main.findViewById(ResourceIds.fab).performClick();
        subScreen(main, ActivityAddItem.class, item("Widget", "25"));
        main.findViewById(ResourceIds.fab).performClick();
        subScreen(main, ActivityAddItem.class, item("Gadget", "10"));
        showing(main, 2);

        View actionBar = main.getSupportActionBar().getCustomView();
        actionBar.findViewById(ResourceIds.btn_search).performClick();
        ((EditText) actionBar.findViewById(ResourceIds.edit_search)).setText("Widg");
        row(showing(main, 1), 0).performClick();
        // Changing the cost from 25 to 30 updates the existing item; the repository count checked
        // below stays at two.
        subScreen(main, ActivityAddItem.class, a -> {
            assertEquals("Widget", ((EditText) a.findViewById(ResourceIds.add_item_description)).getText().toString());
            ((EditText) a.findViewById(ResourceIds.add_item_cost)).setText("30");
            bar(a, ResourceIds.btn_back).performClick();
        });
        actionBar.findViewById(ResourceIds.btn_close).performClick();
        RecyclerView all = showing(main, 2);
        // The count is taken per currency; both items are expected under "USD".
        assertEquals(2, ItemsDataRepository.getInstance(main).getAllItemsCount("USD"));

        // Row 0 of the full list is deleted; the test only checks that one row remains, whichever
        // item that is.
        row(all, 0).performLongClick();
        idleFor(1000);
        chooseInSheet(StringResourceIds.delete_yes);
        showing(main, 1);

        // a document's item picker offers the shown item of its currency and answers with it as a line
        Intent pick = new Intent(main, ActivityItems.class).putExtra("now_item_currency", "USD").putExtra("now_item_added_list", "[]");
        ActivityItems picker = Robolectric.buildActivity(ActivityItems.class, pick).setup().get();
        idleFor(1000);
        row(showing(picker, 1), 0).performClick();
        assertTrue(picker.isFinishing());
        // The picker answers with a JSON line under returned_item; its mId must load a catalogue
        // item whose description equals the line's mDescription.
        JSONObject line = new JSONObject(shadowOf(picker).getResultIntent().getStringExtra("returned_item"));
        ItemsEntity shown = ItemsDataRepository.getInstance(main).loadItems(line.getLong("mId"));
        assertEquals(shown.getDescription(), line.getString("mDescription"));
    }

    /** Adding a client or an item needs a signed-in account: the purchase dialog shows instead. */
    @Test
    public void addingNeedsASignedInAccount() {
        // Each pass builds a new guest main screen on one tab; nothing is stored, so the two
        // passes do not interfere.
        for (int tab : new int[]{ResourceIds.navigation_clients, ResourceIds.navigation_items}) {
            MainActivity guest = mainOnTab(null, tab);
            guest.findViewById(ResourceIds.fab).performClick();
            idleFor(1000);
            // A null here means the add button started no screen; the dialog is then identified by
            // its title text.
            assertNull(shadowOf(guest).getNextStartedActivityForResult());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(guest.getString(StringResourceIds.purchases_dialog_title),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceIds.txt_title)).getText().toString());
        }
    }
}
