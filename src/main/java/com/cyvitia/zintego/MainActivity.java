/*
 * Serves as the home screen: it wires the bottom navigation to five top-level tabs and drives the
 * account session around it. onCreate applies the stored language, builds the navigation and, on a
 * fresh start, seeds the business record or starts a data load from the launching intent. Each
 * onResume runs a fixed chain of checks: tutorial state, purchase restore, reminders, push-token
 * upload, a recreate for language or date-format changes, otherwise a background sync or session
 * refresh, then at most one of the notification, rate or update prompts, and finally analytics
 * milestones and the consent dialog. Server replies are parsed and passed to handleServerResponse,
 * which stores a new session, starts a sync, or opens the other-device or deleted-account dialog.
 * Most shared state lives in AppPreferences flags and timestamps, plus a few fields such as
 * dialogShowing, loginCompleted and dialogsAllowed.
 */
package com.cyvitia.zintego;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.navigation.NavController;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.android.billingclient.api.Purchase;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cyvitia.zintego.data.BusinessDataRepository;
import com.cyvitia.zintego.data.BusinessEntity;
import com.cyvitia.zintego.data.ClientDataRepository;
import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.EstimateEntity;
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.data.ItemsDataRepository;
import com.cyvitia.zintego.data.ItemsEntity;
import com.cyvitia.zintego.helpers.BillingClientWrapper;
import com.cyvitia.zintego.helpers.Discounts;
import com.cyvitia.zintego.helpers.HelpStep;
import com.cyvitia.zintego.helpers.Languages;
import com.cyvitia.zintego.helpers.SettingsSync;
import com.cyvitia.zintego.helpers.Terms;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import androidx.navigation.ui.AppBarConfiguration;
import unnamed.AppPreferences;
import io.reactivex.Single;
import unnamed.ConfirmDialog;
import unnamed.ConfirmDialog2;
import androidx.core.content.ContextCompat;
import unnamed.CryptoUtils;
import unnamed.HelpDialog;
import unnamed.ImageFileUtils;
import unnamed.LayoutRes;
import androidx.navigation.ui.NavigationUI;
import com.google.android.gms.tasks.Task;
import unnamed.PurchaseVerifier;
import unnamed.RateUsDialog;
import unnamed.ReminderConfig;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import io.reactivex.functions.Consumer;
import com.google.android.play.core.review.ReviewManager;
import unnamed.ApiServer;
import unnamed.StringResourceIds;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import io.reactivex.schedulers.Schedulers;

/**
 * Registered as the billing client's purchase listener on every onResume, so restored or new
 * purchases reach onPurchase and failures reach onError while this screen is in front.
 */
public class MainActivity extends BaseActivityToGetData implements BillingClientWrapper.PurchaseListener {

    /**
     * Set when showTutorial builds a tutorial dialog; while it is non-null showTutorial builds no
     * other. Only openSettingsFromTutorial sets it back to null, so after a STEP1 dialog closes
     * this instance shows no further tutorial dialog.
     */
    private HelpDialog helpDialog;

    /**
     * Kept so showPersonalizationDialog can see that its dialog is still on screen and not stack a
     * second copy on top.
     */
    private ConfirmDialog personalizationDialog;


    /**
     * Guards performLogin against being started twice from the start-intent paths in onCreate and
     * handleStartIntent; showAccountDeletedDialog sets it back to false.
     */
    private boolean loginCompleted;

    /**
     * When false, the next showReminderDialog call only sets it to true and shows nothing; it
     * starts as true.
     */
    private boolean firstResumeDone = true;


    // for in app updates
    private AppUpdateManager appUpdateManager;
    /**
     * Created and registered in checkForAppUpdate and unregistered in onDestroy; both it and
     * appUpdateManager stay null until an update check has run.
     */
    private InstallStateUpdatedListener updateStateListener;
    /**
     * Request code passed to startUpdateFlowForResult, so the update flow's result comes back
     * through onActivityResult under this value.
     */
    private final int updateRequestCode = 3243;

    /**
     * Rate-or-feedback dialog; showReminderDialog checks isShowing on it so a still-open one is
     * not replaced.
     */
    private RateUsDialog reminderDialog;

    /**
     * Spinner shown while the in-app review request is pending; the request's completion listener
     * dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds whichever blocking account dialog is open, either the other-device one from
     * handleServerResponse or the deleted-account one.
     */
    private ConfirmDialog deletedAccountDialog;
    /**
     * dialogShowing is true while one of those account dialogs is up; it blocks new account
     * dialogs and the login-problem toast and is cleared on dismiss or by the dialog's buttons.
     * dialogsAllowed is false while the hello screen started in onCreate is open, holding back the
     * rate and consent dialogs until the end of the next onResume.
     */
    private boolean dialogShowing, dialogsAllowed;


    /**
     * Created in onCreate before any event is logged; also receives the consent settings chosen in
     * the personalization dialog.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * The application-wide billing client, taken from the application object rather than created
     * per screen.
     */
    private BillingClientWrapper billingWrapper;
    /**
     * Set in onCreate when the last store refresh is stale; onResume consumes it once after the
     * purchase listener is in place.
     */
    private boolean needsBillingQuery;
    /**
     * Becomes true after the first data-load result; from then on showDataLoadDialog asks the user
     * before loading again instead of calling performLogin directly.
     */
    private boolean loginErrorShown;

    /**
     * Limits the push-token request in onResume to once per activity instance.
     */
    private boolean pushTokenRegistered=false;


    /**
     * Marks a tutorial as started on purpose, so the onResume right after it does not reset the
     * help step to NO; every onResume clears it again.
     */
    private boolean tutorialStarted = false;


    /**
     * The system may replace the locale on a configuration change, so the language stored in
     * preferences is applied again; an open tutorial dialog is asked to show its current step once
     * more under the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setAppLocale(this, Languages.fromName(AppPreferences.getDefaultRegionLanguage(this)).getCode());


        if (helpDialog!=null) {
            helpDialog.showCurrentStep();
        }
    }


    /**
     * Handles two results. Request 1122 comes from the hello screen started in onCreate: the
     * start_tutorial extra chooses the new tutorial, anything else turns the tutorial off. The
     * settings request may ask this screen to close, either returning to FirstActivity with the
     * logout flags or simply finishing.
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        if (requestCode==1122) {
            if (data!=null && data.hasExtra("start_tutorial")) {
                Bundle bundle = new Bundle();
                firebaseAnalytics.logEvent("Tutorial_Started",bundle);

                // onActivityResult runs before the following onResume, so setting tutorialStarted
                // here keeps that onResume from treating STEP1_NEW as an abandoned tutorial and
                // resetting it.
                AppPreferences.setHelpStep(this,HelpStep.STEP1_NEW);
                tutorialStarted=true;
                showTutorial();
            } else {
                Bundle bundle = new Bundle();
                firebaseAnalytics.logEvent("Tutorial_Not_Started",bundle);
                // With the step at NO showTutorial builds nothing, and the rate and consent
                // dialogs, which require NO, become eligible.
                AppPreferences.setHelpStep(this,HelpStep.NO);
                showTutorial();
            }
        }

        if (requestCode==ActivitySettings.defaultRequestCode && data!=null) {
            // The two close flags are read independently: the first also starts FirstActivity, the
            // second only finishes this screen.
            if (data.hasExtra(ActivitySettings.closeMainAndGoFirstKey) && data.getExtras().getBoolean(ActivitySettings.closeMainAndGoFirstKey)==true) {
                Intent intent= new Intent(MainActivity.this, FirstActivity.class);
                // Each logout flag is copied only when present, so FirstActivity receives exactly
                // the booleans the settings screen returned.
                if (data.hasExtra("called_after_logout")) {
                    intent.putExtra("called_after_logout", data.getExtras().getBoolean("called_after_logout"));
                }
                if (data.hasExtra("called_register_after_logout")) {
                    intent.putExtra("called_register_after_logout", data.getExtras().getBoolean("called_register_after_logout"));
                }
                startActivity(intent);
                finish();
            }

            if (data.hasExtra(ActivitySettings.closeMainTooKey) && data.getExtras().getBoolean(ActivitySettings.closeMainTooKey)==true) {
                finish();
            }
        }
    }

    /**
     * Hook from the base data class: all local data is wiped, FirstActivity is started and this
     * screen is finished so Back cannot return to it.
     */
    @Override
    protected void onDataUnavailable() {
        clearAllData(this);
        Intent intent= new Intent(MainActivity.this, FirstActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Order matters: night mode before super.onCreate, locale before setContentView so the layout
     * inflates in the chosen language, and the navigation controller only after the layout holding
     * the host fragment exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the AppCompat delegate already has light mode in effect
        // while this activity is being created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        super.onCreate(savedInstanceState);

        billingWrapper = ZintegoApplication.getBillingClient();

        // Example: with a stored refresh time of 1,000,000 ms, a start at 1,010,000 skips the
        // query because 1,000,000 is not below 995,000, while a start at 1,020,000 runs it. A
        // stored time in the future, such as after a clock change, also triggers it. The time is
        // stored right away, so restarts within 15 seconds do not query again.
        if (AppPreferences.getLastRefreshWithGpTime(this) < System.currentTimeMillis()-15000 || AppPreferences.getLastRefreshWithGpTime(this) > System.currentTimeMillis()) {
            // restore purchases on the next resume
            AppPreferences.setLastRefreshWithGpTime(this,System.currentTimeMillis());
            needsBillingQuery=true;
        }


        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setAppLocale(this, Languages.fromName(AppPreferences.getDefaultRegionLanguage(this)).getCode());
        setContentView(LayoutRes.activity_main);
        setupEdgeToEdge(findViewById(ResourceIds.container));
        BottomNavigationView navView = findViewById(ResourceIds.nav_view);

        CryptoUtils.setupBottomNavigation(this,navView);

        // request the settings from the server while the session is valid
        if (AppPreferences.getV5TokenExpTime(this)>-1 && AppPreferences.getV5TokenExpTime(this)>System.currentTimeMillis()) {
            // A token expiry of -1 means no session, so settings are only requested while a
            // session is valid. With no stored settings they are fetched at once; otherwise only
            // when the last send is over two hours old (120*60*1000 = 7,200,000 ms) or lies in the
            // future.
            String settings = AppPreferences.getSettingsFromOurServer(this,0);
            if (settings.length()==0) {
                SettingsSync.requestSettings(this,false,null);
            } else {
                if ((AppPreferences.getLastSendDataTime(this)<(System.currentTimeMillis()-120*60*1000)) || (AppPreferences.getLastSendDataTime(this)>System.currentTimeMillis())) {
                    SettingsSync.requestSettings(this,false,null);
                }
            }
        }

        // The flag is stored before the event is logged, so this event is sent at most once per
        // installation.
        if (!AppPreferences.isWasFirstLaunchEver(this)) {
            AppPreferences.setWasFirstLaunchEver(this,true);

            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent("Reach_Home_Page_First_Time",bundle);
        }

        // Listing the five tab destinations as top level keeps the action bar from showing an Up
        // arrow on any of them.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                ResourceIds.navigation_invoices, ResourceIds.navigation_estimate,ResourceIds.navigation_clients,ResourceIds.navigation_items,ResourceIds.navigation_reports)
                .build();

        // The cast assumes the layout's nav_host_fragment is a NavHostFragment; the action bar and
        // the bottom bar then both follow this one controller.
        NavController navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(ResourceIds.nav_host_fragment)).getNavController();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));

        // Runs only on a fresh creation; after recreate() or a restore, savedInstanceState is
        // non-null, so the business table is not replaced again and no second login starts.
        if (savedInstanceState == null) {
            handleStartIntent();
        }

        dialogsAllowed = true;

        // recreate() reuses the same intent, so the extra is removed after it is read to stop the
        // hello screen from opening again on a later rebuild.
        if (getIntent().hasExtra("intent_create_on_start")) {
            if (getIntent().getExtras().getBoolean("intent_create_on_start")) {

                startActivityForResult(new Intent(MainActivity.this, ActivityHello.class),1122);
                dialogsAllowed=false;

            }
            getIntent().removeExtra("intent_create_on_start");
        }

        // Acts only when the get-data-in-intent preference is also set; in every case the
        // preference and the extra are cleared so this path fires once.
        if (getIntent().hasExtra("start_activity_with_logged_user")) {
            if (AppPreferences.isGetDataInIntent(this)) {
                if (getIntent().getExtras().getBoolean("start_activity_with_logged_user")) {

                    if (!loginCompleted) {
                        performLogin();
                    }
                    loginCompleted=true;

                    getIntent().removeExtra("start_activity_with_logged_user");
                }
            }
            AppPreferences.setGetDataInIntent(this,false);
            getIntent().removeExtra("start_activity_with_logged_user");
        }

    }

    /**
     * The invoice and estimate pages look the + button up here while they are created, when the
     * tab being left may still be attached with its own button: the button of the tab shown.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        // If there is no host, no primary navigation fragment, or its view is not created yet, the
        // lookup falls back to the whole activity, which can return the first matching button in
        // the hierarchy.
        if (id == ResourceIds.fab) {
            Fragment host = getSupportFragmentManager().findFragmentById(ResourceIds.nav_host_fragment);
            // The navigation host's child manager marks the current destination as its primary
            // navigation fragment, which is the tab on screen.
            Fragment shown = host == null ? null : host.getChildFragmentManager().getPrimaryNavigationFragment();
            if (shown != null && shown.getView() != null) {
                return shown.getView().findViewById(id);
            }
        }
        return super.findViewById(id);
    }

    /**
     * Only called on a fresh creation, and takes one of three paths: company details in the intent
     * replace the business table, a finished login may start the data load, and otherwise a blank
     * business row is created when none exists. Each insert sets the business change flag so the
     * next sync uploads it.
     */
    private void handleStartIntent() {
        if (getIntent().hasExtra("intent_company_name")) {
            //clear all business entities in db, add business entity from intent
            BusinessEntity businessEntity = new BusinessEntity("default_name",getIntent().getStringExtra("intent_company_name"),"","",
                    getIntent().getStringExtra("intent_phone"),getIntent().getStringExtra("intent_phone2"),getIntent().getStringExtra("intent_address_1"),
                    getIntent().getStringExtra("intent_address_2"),getIntent().getStringExtra("intent_address_3"),"",getIntent().getStringExtra("intent_company_logo"),
                    "","","",getIntent().getStringExtra("intent_email"),"");
            // Fields without an extra become empty strings, and the company name from the intent
            // goes in the second position after the fixed default_name.
            businessRepository = BusinessDataRepository.getInstance(this);
            // Deleting first leaves exactly one business row, which other code reads as element
            // [0].
            businessRepository.deleteAll(); // first delete all

            AppPreferences.setWasChangedBusiness(MainActivity.this,true);
            businessRepository.insert(businessEntity);
        } else {
            if (getIntent().hasExtra("was_login_finished_successfully")) {
                if (getIntent().getBooleanExtra("was_login_finished_successfully",false)) {
                    // The extra is removed once read so a later pass over the same intent does not
                    // start a login again.
                    getIntent().removeExtra("was_login_finished_successfully");

                    if (AppPreferences.isGetDataInIntent(this)) {
                        //try to do full data load
                        if (!loginCompleted) {
                            // When offline, the load is only marked as pending; onResume later
                            // finds the mark and calls showDataLoadDialog.
                            if (CryptoUtils.isOnline(this)) {
                                performLogin();
                            } else {
                                AppPreferences.setGetDataRequestNotSentAfterLogin(this,true);
                            }
                        }
                        // Set even when offline, so the onCreate branch for logged users does not
                        // start another login for the same launch.
                        loginCompleted=true;
                    }

                }
            } else {
                businessRepository = BusinessDataRepository.getInstance(this);
                BusinessEntity[] loadedBusinesses = businessRepository.loadAllBusinesses();
                if (loadedBusinesses.length==0) {
                    // A blank placeholder named default_name; the business milestone check in
                    // onResume treats a row with every field empty and this name as not filled in.
                    BusinessEntity businessEntity = new BusinessEntity("default_name","","","","","","","","","","","","","","","");
                    AppPreferences.setWasChangedBusiness(MainActivity.this,true);
                    businessRepository.insert(businessEntity);
                }

            }
        }
    }

    /**
     * Both fields are set together only in checkForAppUpdate, so the check skips screens that
     * never ran an update check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (appUpdateManager!=null && updateStateListener!=null) {
            appUpdateManager.unregisterListener(updateStateListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on each return to the screen. The help-step reset must come before showTutorial, the
     * billing listener before the purchase restore, and the recreate branch skips the sync because
     * the rebuilt activity resumes again. At most one of the notification, rate and update prompts
     * appears per resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // tutorial left without finishing it
        if (AppPreferences.getHelpStep(this)!=HelpStep.NO && !tutorialStarted) {
            // A tutorial step still set without a deliberate start means the user left the
            // tutorial, so the step returns to NO and the exit is logged.
            AppPreferences.setHelpStep(this,HelpStep.NO);
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("Tutorial_Closed_Back_Button", bundle);
        }
        // Cleared here so only the resume right after a deliberate start is spared the reset.
        tutorialStarted=false;

        //new restore purchase
        billingWrapper.setPurchaseListener(this);

        // Reset before the query so one onCreate leads to at most one restore query.
        if (needsBillingQuery) {
            needsBillingQuery=false;
            checkActivePurchases();
        }

        showTutorial();

        // A logged-in user needs both a stored token and a stored email; anything else is treated
        // as a guest.
        if (AppPreferences.getV5Token(this).length()>0 && AppPreferences.getDefaultEmailForLogin(this).length()>0) {
            if (AppPreferences.isNeedSevenReminderOnResume(this)) {
                if (AppPreferences.getTimeToRemindSecondInvoiceNotSend(this)>0 && AppPreferences.getV5TokenExpTime(this)>System.currentTimeMillis()) {
                    if (CryptoUtils.isOnline(this)) {
                        // The on-resume mark is cleared before the request, so the reminder is
                        // sent at most once even if the reply never comes.
                        AppPreferences.setNeedSevenReminderOnResume(this,false);
                        if (AppPreferences.getTimeToRemindSecondInvoiceNotSend(this)>0) {
                            AppPreferences.setTimeToRemindSecondInvoiceNotSend(this,ReminderConfig.SECOND_INVOICE_REMINDER_TIME);
                        }

                        // The server's reply is ignored; only sending the reminder matters here.
                        ResultCallback2 mainCallBack = (String resultString) -> ignoreConfigResult(resultString);

                        JSONObject sendObject = new JSONObject();
                        try {
                            sendObject.put("language_code",""+AppPreferences.getDefaultRegionLanguage(this));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ApiServer serverApi = new ApiServer(this);
                        serverApi.sendSevenDayReminder(sendObject,mainCallBack);
                    }
                }
            }

        } else {
            // A negative guest id with no login means neither a user nor a guest is known, and a
            // toast reports it.
            if (AppPreferences.getGuestId(this)<0) {
                Toast.makeText(this,getText(StringResourceIds.error_something)+" Problem with user ",Toast.LENGTH_LONG).show();
            }
        }

        if (!pushTokenRegistered) {
            pushTokenRegistered = true;

            // On success the token is stored under both keys and sent through fetchUserData; a
            // failed task just returns. Because the later branch also calls fetchUserData with the
            // token already stored, a first resume can send a token twice.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {

                if (!task.isSuccessful()) {
                    return;
                }

                String newFirebaseToken = (String) task.getResult();
                AppPreferences.setLastFirebaseToken(getApplicationContext(),newFirebaseToken);
                AppPreferences.setLastSavedFirebaseToken(getApplicationContext(),newFirebaseToken);

                fetchUserData();
            });
        }


        // recreate() rebuilds the screen and resumes it again, so the date-format flag is cleared
        // too and nothing else in this block runs on this pass.
        if (AppPreferences.isWasChangedLanguage(this)) {
            AppPreferences.setWasChangedLanguage(this,false);
            AppPreferences.setDateFormatChanged(this,false);
            recreate();
        } else {

            if (AppPreferences.isDateFormatChanged(this)) {
                AppPreferences.setDateFormatChanged(this,false);
                recreate();
            } else {
                // Sends the stored push token, resends a pending rating, loads the subscription
                // status when server settings are missing, then picks one of the session actions
                // below.
                fetchUserData();

                sendPendingReport();

                ensureLoggedInUser();

                    // A deleted-account mark leads to a new login whose reply handleServerResponse
                    // judges; the data load is marked as pending so it runs once the account works
                    // again.
                    if (AppPreferences.isAccountDeletedOnServer(this)) {
                        AppPreferences.setGetDataRequestNotSentAfterLogin(this,true);

                        refreshSession();
                    } else {
                        if (AppPreferences.isGetDataRequestNotSentAfterLogin(this)) {
                            //ask if want to load previous data or not
                            showDataLoadDialog();
                        } else {
                            // Example: a last sync 25 s ago gives 25,000 > 20,000 and syncs; one
                            // stored 5 s in the future gives -5,000 < -10 and also syncs. A sync
                            // within the last 20 s falls through to the expiry check below.
                            if (AppPreferences.getV5TokenExpTime(this)>-1 &&
                                    ((System.currentTimeMillis()-AppPreferences.getLastSynchronizationSendOrGetTime(this)>20*1000 || System.currentTimeMillis()-AppPreferences.getLastSynchronizationSendOrGetTime(this)<-10))) {

                                runSyncInBackground();
                            } else {
                                // Only an expired session with no sync due starts a new login
                                // here.
                                if (AppPreferences.getV5TokenExpTime(this)>-1 && AppPreferences.getV5TokenExpTime(this)<System.currentTimeMillis()) {
                                    refreshSession();
                                }
                            }
                        }
                    }
            }
        }

        // The empty branches keep the priority order: the notification question first, otherwise
        // the rate dialog, and only when neither shows, the update check.
        if (checkPendingPurchase()) {

        } else {
            if (showReminderDialog()) {
            } else {
                checkForAppUpdate();
            }
        }

        // Each milestone flag is stored before its event is logged, so each event goes out at most
        // once.
        if (!AppPreferences.isWasFirstItemSend(this)) {
            ItemsEntity[] loadedItems = ItemsDataRepository.getInstance(this).loadAllItems();
            if (loadedItems.length>0) {
                AppPreferences.setWasFirstItemSend(this,true);
                Bundle bundle = new Bundle();
                firebaseAnalytics.logEvent("Added_1_Item",bundle);
            }
        }
        if (!AppPreferences.isWasFirstClientSend(this)) {
            ClientEntity[] loadedClients = ClientDataRepository.getInstance(this).loadAllClients();
            if (loadedClients.length>0) {
                AppPreferences.setWasFirstClientSend(this,true);
                Bundle bundle = new Bundle();
                firebaseAnalytics.logEvent("Added_1_Client",bundle);
            }
        }
        // Checked only when the launch intent carried company details; any filled field or a
        // company name other than default_name counts as entered.
        if (!AppPreferences.isWasBusinessSend(this) && getIntent().hasExtra("intent_company_name")) {
            BusinessEntity[] loadedBusiness = BusinessDataRepository.getInstance(this).loadAllBusinesses();
            if (loadedBusiness.length>0) {
                if (loadedBusiness[0].getDisplayedName().length()>0 || loadedBusiness[0].getAddress1().length()>0 || loadedBusiness[0].getPhone1().length()>0
                || loadedBusiness[0].getLogoPath().length()>0 || loadedBusiness[0].getAddress2().length()>0 || loadedBusiness[0].getAddress3().length()>0
                || loadedBusiness[0].getPhone2().length()>0 || loadedBusiness[0].getEmail().length()>0 || !loadedBusiness[0].getCompanyName().equals("default_name")) {
                    AppPreferences.setWasBusinessSend(this,true);
                    Bundle bundle = new Bundle();
                    firebaseAnalytics.logEvent("Added_business_details_main",bundle);
                }
            }
        }
        // Invoice counts are compared exactly, so each start event fires only on a resume where
        // the table holds that exact number of invoices.
        if (!AppPreferences.isWasInvoiceCompleteNumSent(this,1) || !AppPreferences.isWasInvoiceNumSent(MainActivity.this,1) || !AppPreferences.isWasInvoiceNumSent(MainActivity.this,2)) {
            InvoiceEntity[] loadedInvoices= InvoiceDataRepository.getInstance(this).loadAllInvoices();
            if (loadedInvoices.length==1) {
                if (!AppPreferences.isWasInvoiceNumSent(this,1)) {
                    AppPreferences.setWasInvoiceNumSent(this, true, 1);
                    Bundle bundle = new Bundle();
                    firebaseAnalytics.logEvent("Started_1_Invoice", bundle);
                }
            }
            if (loadedInvoices.length==2) {
                if (!AppPreferences.isWasInvoiceNumSent(this,2)) {
                    AppPreferences.setWasInvoiceNumSent(this, true, 2);
                    Bundle bundle = new Bundle();
                    firebaseAnalytics.logEvent("Started_2nd_Invoice", bundle);
                }
            }
            if (loadedInvoices.length>=1) {
                if (!AppPreferences.isWasInvoiceCompleteNumSent(this,1)) {
                    boolean found=false;
                    for (InvoiceEntity invoiceEntity : loadedInvoices) {
                        if (found==false) {
                            // An invoice counts as complete when client, items and business text
                            // are all set and the business text is longer than 261 characters;
                            // found stops the loop from logging a second time.
                            if (invoiceEntity.getClientString() != null && invoiceEntity.getItemsList() != null && invoiceEntity.getBusinessString() != null && invoiceEntity.getBusinessString().length() > 261) {
                                AppPreferences.setWasInvoiceCompleteNumSent(this, true, 1);
                                Bundle bundle = new Bundle();
                                firebaseAnalytics.logEvent("Completed_1_Invoice", bundle);

                                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                                logger.logEvent("created_1_invoice",bundle);
                                found = true;
                            }
                        }
                    }
                }
            }
        }

        // ask for personalization consent
        showPersonalizationDialog();

        // Set only after the consent call above, so on the resume while the hello screen was
        // pending that dialog stayed hidden; from the next resume on, dialogs are allowed.
        dialogsAllowed=true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sends the stored push token when one exists and there is either a logged-in user or a guest
     * id; the reply goes to retryLoginAfterAuth.
     */
    private void fetchUserData() {
        // wait while a purchase is being processed
        if (ZintegoApplication.getPurchaseTime()<=System.currentTimeMillis() && ZintegoApplication.getPurchaseTime()+3000>System.currentTimeMillis()) {
            // Example: a purchase stamped at 10,000 ms with now at 11,000 passes both tests, so
            // the call repeats at 14,000, where 13,000 > 14,000 fails and the send goes ahead. A
            // purchase time in the future does not delay.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                fetchUserData();
            },3000);
            return;
        }
        String firebaseToken =   AppPreferences.getLastFirebaseToken(MainActivity.this);
        boolean loggedFlag = (AppPreferences.getV5Token(MainActivity.this).length()>0 && AppPreferences.getDefaultEmailForLogin(MainActivity.this).length()>0);
        if (!(firebaseToken.length()>0 && (loggedFlag || AppPreferences.getGuestId(MainActivity.this)>-1))) {
            return;
        }

        // The login state is captured now so the reply is handled for the kind of session that
        // made the request.
        ResultCallback2 mainCallBack = (String receivedString) -> retryLoginAfterAuth(loggedFlag,receivedString);

        ApiServer serverApi = new ApiServer(MainActivity.this);
        serverApi.sendFirebaseToken(firebaseToken,mainCallBack);
    }

    /**
     * Only the exact reply "Authorization failed" starts a new login, as the stored user or as a
     * guest using the guest password for both password parameters; the login reply goes to
     * handleRetryLoginResponse and any other reply is ignored.
     */
    private boolean retryLoginAfterAuth(boolean loggedFlag, String receivedString) {
        if (receivedString!=null && receivedString.equals("Authorization failed")) {
            ResultCallback2 mainCallBack = (String resultString) -> handleRetryLoginResponse(loggedFlag,resultString);

            String guestPassword = CryptoUtils.getGuestPassword(this);
            String deviceNote = CryptoUtils.getDeviceNote(this);
            if (loggedFlag) {
                ApiServer serverApi = new ApiServer(MainActivity.this);
                serverApi.loginUser(AppPreferences.getDefaultEmailForLogin(MainActivity.this),AppPreferences.getDefaultPassword(MainActivity.this),guestPassword,deviceNote,mainCallBack,false);
            } else {
                ApiServer serverApi = new ApiServer(MainActivity.this);
                serverApi.loginGuest(guestPassword,guestPassword,deviceNote,mainCallBack,false);
            }
        }
        return true;
    }


    /**
     * Works like handleSyncResponse: an encrypted data field is decrypted and parsed as the
     * payload, otherwise a result object is taken, otherwise the whole reply is kept, and the
     * chosen object goes to handleServerResponse. A reply that is not JSON returns early.
     */
    private boolean handleRetryLoginResponse(boolean loggedFlag, String receivedString) {
         String dataFromServer="";
         JSONObject jObject;
         try {
             jObject = new JSONObject(receivedString);
             if (jObject.has("data")) {
                 dataFromServer = jObject.getString("data");
                 dataFromServer=CryptoUtils.decrypt(MainActivity.this,dataFromServer);
             }
         } catch (JSONException e) {
             e.printStackTrace();
             return false;
         }
         try {
             if (dataFromServer.length()>0) {
                 // If the decrypted text or the result field cannot be parsed, the outer object is
                 // kept so its error fields still reach handleServerResponse.
                 jObject = new JSONObject(dataFromServer);
             } else {
                 if (jObject.has("result")) {
                     jObject = jObject.getJSONObject("result");
                 }
             }
         } catch (Exception e) {
             // keep the unparsed response
         }

         if (jObject==null) {
             return false;
         }

         handleServerResponse(jObject,loggedFlag);
         return false;
    }

    /**
     * Feedback button handler: opens a mail chooser with the typed text followed by brand, model,
     * SDK level and app version, then marks the rate dialog as answered so it is not offered
     * again.
     */
    private boolean sendFeedbackEmail(String feedbackText) {
        //send feedback
        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type makes the chooser list apps that handle e-mail.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[] { getApplicationContext().getResources().getString(StringResourceIds.settings_email_address) });
        email.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getResources().getString(StringResourceIds.settings_email_subject_feedback));
        String textInfo="\n\n"+"Phone: "+ Build.BRAND + ", " + Build.MODEL+"\nAndroid: "+Build.VERSION.SDK_INT+","+"\nVersion: 1.5.7";
        email.putExtra(Intent.EXTRA_TEXT, feedbackText+"\n"+textInfo);
        startActivity(Intent.createChooser(email, getApplicationContext().getResources().getString(StringResourceIds.settings_email_chooser_title)));

        AppPreferences.setWasShowedRateDialog(MainActivity.this,true);

        return false;
    }

    /**
     * Rate button handler; the string from the dialog is ignored and the in-app review flow
     * starts.
     */
    private boolean startInAppReview(String result) {
        //in app review
        requestReviewFlow();

        return false;
    }

    /**
     * Builds one of two full-screen tutorial dialogs: for STEP1 the action opens a new invoice,
     * for STEP1_NEW it opens settings, and closing either offers the consent dialog. Dimming is
     * turned off so the screen behind stays visible, and touches outside do not cancel the dialog.
     */
    private void showTutorial() {
        if (AppPreferences.getHelpStep(MainActivity.this)== HelpStep.STEP1 && helpDialog==null) {
            helpDialog = new HelpDialog(MainActivity.this,android.R.style.Theme_Black_NoTitleBar_Fullscreen); // fullscreen

            Window window = helpDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            helpDialog.setOnAction(result -> openAddInvoice(result));
            helpDialog.setOnClose((String result)-> onTutorialNext(result));

            helpDialog.show();
            helpDialog.setCanceledOnTouchOutside(false);
        }

        if (AppPreferences.getHelpStep(MainActivity.this)== HelpStep.STEP1_NEW && helpDialog==null) {
            helpDialog = new HelpDialog(MainActivity.this,android.R.style.Theme_Black_NoTitleBar_Fullscreen); // fullscreen

            Window window = helpDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            helpDialog.setOnAction(result -> openSettingsFromTutorial(result));
            helpDialog.setOnClose((String result)-> onTutorialClosed(result));

            helpDialog.show();
            helpDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Moves the tutorial to STEP2 before leaving, and creates the invoice row now so the editor
     * opens on its id.
     */
    private boolean openAddInvoice(String result) {
        AppPreferences.setHelpStep(this,HelpStep.STEP2);
        Intent intent = new Intent(MainActivity.this,ActivityAddInvoice.class);
        intent.putExtra("invoice_id_to_start_with",createInvoice());
        startActivity(intent);
        return false;
    }

    /**
     * Closing the tutorial offers the consent dialog, which still shows only if its own checks
     * pass, including a help step of NO.
     */
    private boolean onTutorialNext(String result) {
        showPersonalizationDialog();
        return false;
    }

    /**
     * tutorialStarted keeps the resume after settings from resetting the help step; helpDialog is
     * cleared so showTutorial may build a dialog again later.
     */
    private boolean openSettingsFromTutorial(String result) {
        Intent intent = new Intent(MainActivity.this,ActivitySettings.class);
        tutorialStarted=true;
        startActivity(intent);
        helpDialog=null;
        return false;
    }

    private boolean onTutorialClosed(String result) {
        showPersonalizationDialog();
        return false;
    }

    /**
     * Shows the rate-or-feedback dialog when it was never answered, no tutorial runs, dialogs are
     * allowed and a day has passed since the last show. Returns true only when the dialog is
     * shown, so onResume then skips the update check.
     */
    private boolean showReminderDialog() {
        // rate / feedback dialog, at most once a day

        if (firstResumeDone==false) {
            firstResumeDone=true;
            return false;
        }

        if (!AppPreferences.isWasShowedRateDialog(MainActivity.this)) {
            if (AppPreferences.getHelpStep(MainActivity.this)==HelpStep.NO) {
                if (dialogsAllowed==true) {
                    // The first call ever only stores the current time, so the dialog first
                    // appears a day later. Example: stored 0 becomes now, and now + 86,400,000 <
                    // now is false. A stored time in the future also qualifies, which covers clock
                    // changes.
                    long dialogLastShowTime = AppPreferences.getWasShowedRateDialogTime(MainActivity.this);
                    if (dialogLastShowTime==0) {
                        dialogLastShowTime=System.currentTimeMillis();
                        AppPreferences.setWasShowedRateDialogTime(MainActivity.this,System.currentTimeMillis());
                    }
                    if (dialogLastShowTime+86400*1000<System.currentTimeMillis() || (dialogLastShowTime-1)>System.currentTimeMillis()) {

                        if (reminderDialog==null || !reminderDialog.isShowing()) {

                            // The time is stored before showing, so the next offer is at least a
                            // day away whatever the user does.
                            AppPreferences.setWasShowedRateDialogTime(MainActivity.this,System.currentTimeMillis());

                            reminderDialog = new RateUsDialog(this);

                            Window window = reminderDialog.getWindow();
                            WindowManager.LayoutParams wlp = window.getAttributes();
                            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                            window.setAttributes(wlp);

                            reminderDialog.setOnFeedback(result -> sendFeedbackEmail(result));
                            reminderDialog.setOnRate(result -> startInAppReview(result));

                            reminderDialog.show();

                            // Clearing these focus flags and asking for a visible soft keyboard
                            // lets the dialog's text input take focus and open the keyboard.
                            reminderDialog.getWindow().clearFlags(
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            reminderDialog.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                            reminderDialog.setCanceledOnTouchOutside(false);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Runs only while a data load is pending. Before any load result it calls performLogin
     * directly and returns false; after one it asks the user first and returns true, with confirm
     * starting performLogin.
     */
    private boolean showDataLoadDialog() {
        if (AppPreferences.isGetDataRequestNotSentAfterLogin(MainActivity.this)) {
            if (loginErrorShown) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this);

                Window window = confirmDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);

                confirmDialog.setOnConfirm((String result) -> onDataLoadConfirmed(result));
                confirmDialog.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_title_data_get));
                confirmDialog.setMessageText(getApplicationContext().getString(StringResourceIds.dialog_no_data_loaded));
                confirmDialog.setConfirmText(getApplicationContext().getString(StringResourceIds.dialog_yes));
                confirmDialog.show();
                confirmDialog.setCanceledOnTouchOutside(false);
                return true;
            } else {
                performLogin();
                return false;
            }
        }
        return false;
    }

    /**
     * Called from uploadPendingData on a worker thread. When the dialog is needed it is posted to
     * the main looper and true stops the upload; otherwise showDataLoadDialog runs on the calling
     * thread, and a pending first load can start performLogin from there.
     */
    private boolean checkDataLoadFromWorker() {
        if (loginErrorShown && AppPreferences.isGetDataRequestNotSentAfterLogin(MainActivity.this)) {
            new Handler(Looper.getMainLooper()).post(() -> showDataLoadDialog());
            return true;
        }
        return showDataLoadDialog();
    }

    /**
     * Confirm handler of the data-load question.
     */
    private boolean onDataLoadConfirmed(String result) {
        performLogin();
        return false;
    }

    /**
     * Decline handler of the retry dialog; the pending mark restored by onDataLoadResult stays, so
     * the load is offered again on a later resume.
     */
    private static boolean onDataDialogCancel(String result) {
        //nothing special happens
        return false;
    }

    /**
     * Shows a spinner, asks the review manager for a review, and on completion dismisses the
     * spinner and marks the rate dialog as answered whether or not the request succeeded. Only a
     * successful request launches the review flow; its outcome is not used.
     */
    private void requestReviewFlow() {

        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage(getApplicationContext().getResources().getString(StringResourceIds.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        ReviewManager manager = ReviewManagerFactory.create(this);
        Task task = manager.requestReviewFlow();
        task.addOnCompleteListener(taskProgress -> {
            if (progressDialog!=null) {
                Activity activity = progressDialog.getOwnerActivity();
                // A null owner counts as fine to dismiss; otherwise the spinner is dismissed only
                // while its owner is alive, so a late callback after the screen closed does not
                // touch a dead window.
                if ((activity==null || !activity.isFinishing() && !activity.isDestroyed()) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            AppPreferences.setWasShowedRateDialog(MainActivity.this,true);

            if (taskProgress.isSuccessful()){
                ReviewInfo reviewInfo = (ReviewInfo) taskProgress.getResult();

                Task flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(taskProgress2 -> {

                });
            }
        });
    }

    private static void doNothingRunnable() {
        //nothing
    }

    /**
     * Reply handler for refreshSession. A reply that is not JSON posts an empty task and returns;
     * otherwise the data, result or whole reply is chosen as in handleRetryLoginResponse and
     * passed to handleServerResponse.
     */
    private boolean handleSyncResponse(boolean was_it_logged,String receivedString) {

         String dataFromServer="";
         JSONObject jObject;
         try {
             jObject = new JSONObject(receivedString);
             if (jObject.has("data")) {
                 dataFromServer = jObject.getString("data");
                 dataFromServer=CryptoUtils.decrypt(MainActivity.this,dataFromServer);
             }

         } catch (JSONException e) {
                Handler handler;
                handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    doNothingRunnable();
                });
             e.printStackTrace();
             return false;
         }
         try {
             if (dataFromServer.length()>0) {
                jObject = new JSONObject(dataFromServer);
             } else {
                 if (jObject.has("result")) {
                     jObject = jObject.getJSONObject("result");
                 }
             }
         } catch (Exception e) {
             // keep the unparsed response
         }

        if (jObject==null) {
            return false;
        }

        handleServerResponse(jObject,was_it_logged);
        return false;
    }

    /**
     * Tests the reply in a fixed order: errors with device_info open the other-device dialog,
     * user_id with a token stores a new session, the account-missing texts open the deleted
     * dialog, and anything else shows the raw reply as a toast unless an account dialog is up.
     */
    private void handleServerResponse(JSONObject jObject, boolean wasLogged) {
        try {
            if (jObject.has("errors") && jObject.has("device_info") && !dialogShowing) {
                // the account is in use on another device
                dialogShowing = true;
                // The device description arrives encrypted and is decrypted before it is put into
                // the title.
                String deviceInfo = CryptoUtils.decrypt(MainActivity.this,jObject.getString("device_info"));
                deletedAccountDialog = new ConfirmDialog(this);
                Window window = deletedAccountDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);

                deletedAccountDialog.setOnDismissListener(dialogInterface -> onSecondDeviceDialogDismissed(dialogInterface));
                deletedAccountDialog.setOnConfirm((String result) -> goToLoginAfterLogout(result));
                deletedAccountDialog.setOnDecline((String result) -> goToRegisterAfterLogout(result));
                // Any doubled quote in the formatted title is collapsed to a single quote.
                deletedAccountDialog.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_title_second, deviceInfo).replace("\"\"", "\""));
                // A guest id of zero or less selects the message without an id; a positive guest
                // id is shown in the message.
                if (AppPreferences.getGuestId(this)<=0) {
                    deletedAccountDialog.setMessageText(getApplicationContext().getString(StringResourceIds.dialog_second_text_logout));
                } else {
                    deletedAccountDialog.setMessageText(getApplicationContext().getString(StringResourceIds.dialog_second_text_logout_guest, ""+AppPreferences.getGuestId(this)));
                }
                deletedAccountDialog.setConfirmText(getApplicationContext().getString(StringResourceIds.dialog_btn_continue));
                deletedAccountDialog.setDeclineText(getApplicationContext().getString(StringResourceIds.dialog_btn_nothing));
                deletedAccountDialog.show();
                deletedAccountDialog.setCanceledOnTouchOutside(false);
            } else if (jObject.has("user_id")) {
                // A user_id without both access_token and expiration_time changes nothing.
                if (jObject.has("access_token") && jObject.has("expiration_time")) {
                    AppPreferences.setAccountDeletedOnServer(this,false);
                    AppPreferences.setV5Token(this,jObject.getString("access_token"));
                    // Example: expiration_time 7200 and current_time 3600 give 3600 / 2 * 1000 =
                    // 1,800,000 ms, so the local expiry is 30 minutes from now. Only the
                    // difference is used, so a skewed server clock does not matter; integer
                    // division drops half a unit when the difference is odd.
                    long expirationTime = jObject.getLong("expiration_time");
                    long serverTime = jObject.getLong("current_time");
                    if (jObject.has("purchase")) {
                        new AccountInfo(jObject.getJSONObject("purchase")).save(this);
                    }
                    // refresh the token halfway through its lifetime
                    AppPreferences.setV5TokenExpTime(this,System.currentTimeMillis()+(expirationTime-serverTime)/2L*1000L);
                    // A fresh session first checks the store for purchases, then uploads pending
                    // changes in the background.
                    checkActivePurchases();
                    runSyncInBackground();
                }
            } else if (jObject.has("errors") && jObject.toString().contains("No such account")
                    || jObject.toString().contains("Account was deleted")) {
                AppPreferences.setAccountDeletedOnServer(this,true);
                showAccountDeletedDialog(wasLogged);
            } else if (!dialogShowing) {
                // Posted to the main looper so the toast is made there whatever thread delivered
                // the reply.
                new Handler(Looper.getMainLooper()).post(() -> showLoginProblem(jObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The raw JSON text of the reply is inserted into the login-problem message.
     */
    private void showLoginProblem(JSONObject jObject) {
        Toast.makeText(this,getApplicationContext().getResources().getString(StringResourceIds.txt_login_problem, jObject.toString()),Toast.LENGTH_LONG).show();
    }

    /**
     * Clearing the mark lets a later reply open an account dialog again.
     */
    private void onSecondDeviceDialogDismissed(DialogInterface dialogInterface) {
        dialogShowing = false;
    }

    /**
     * Confirm button of the other-device dialog: clears the deleted mark and the stored
     * preferences, then opens settings in login mode; onActivityResult handles what settings
     * returns.
     */
    private boolean goToLoginAfterLogout(String result) {
        AppPreferences.setAccountDeletedOnServer(this,false);
        BaseActivityToGetData.clearPreferences(this);
        Intent intent = new Intent(MainActivity.this,ActivitySettings.class);
        dialogShowing = false;
        intent.putExtra("go_to_login",true);
        startActivityForResult(intent,ActivitySettings.defaultRequestCode);
        return false;
    }

    /**
     * Decline button of the same dialog: same clearing, but settings opens in register mode.
     */
    private boolean goToRegisterAfterLogout(String result) {
        AppPreferences.setAccountDeletedOnServer(this,false);
        BaseActivityToGetData.clearPreferences(this);
        Intent intent = new Intent(MainActivity.this,ActivitySettings.class);
        dialogShowing = false;
        intent.putExtra("go_to_register_after_logout",true);
        startActivityForResult(intent,ActivitySettings.defaultRequestCode);
        return false;
    }

    /**
     * Acts only when the current login state still matches the state the reply was made for, so a
     * reply from an older session does nothing. The guest state is read before resetAccountState;
     * afterwards the dialog shows if the login state still matches or there was no guest.
     */
    private void showAccountDeletedDialog(boolean wasLogged) {
        if ((AppPreferences.getV5Token(this).length()>0 && AppPreferences.getDefaultEmailForLogin(this).length()>0) == wasLogged && !dialogShowing) {
            boolean hasGuest = AppPreferences.getGuestId(this)>=0;
            resetAccountState();
            boolean loggedFlag = (AppPreferences.getV5Token(this).length()>0 && AppPreferences.getDefaultEmailForLogin(this).length()>0);
            if (loggedFlag == wasLogged || !hasGuest) {
                dialogShowing = true;
                loginCompleted = false;
                deletedAccountDialog = new ConfirmDialog(this);
                Window window = deletedAccountDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);

                deletedAccountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Dismissing the dialog while the account is still marked deleted opens it
                    // again, so only the continue button, which clears the mark, ends the loop.
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        dialogShowing = false;
                        // show again while the server still reports the account as deleted
                        if (AppPreferences.isAccountDeletedOnServer(MainActivity.this)) {
                            showAccountDeletedDialog(loggedFlag);
                        }
                    }
                });
                deletedAccountDialog.setOnConfirm((String result) -> onAccountDeletedContinue(result));
                deletedAccountDialog.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_title_deleted));
                deletedAccountDialog.setMessageText(getApplicationContext().getString(StringResourceIds.dialog_text_deleted));
                deletedAccountDialog.setConfirmText(getApplicationContext().getString(StringResourceIds.dialog_btn_continue));
                deletedAccountDialog.show();
                deletedAccountDialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    /**
     * The mark is cleared first, so if the dialog is dismissed afterwards its listener does not
     * reopen it; account preferences are reset and the app returns to FirstActivity.
     */
    private boolean onAccountDeletedContinue(String result) {
        AppPreferences.setAccountDeletedOnServer(this,false);
        BaseActivityToGetData.resetAccountPreferences(this);
        startActivity(new Intent(MainActivity.this, FirstActivity.class));
        finish();
        return false;
    }

    /**
     * Callback of the first upload request in uploadPendingData. On "Authorization failed" or a
     * deleted account it restores the change flags captured before sending, which the upload had
     * cleared, and logs in again so the next sync resends the data. Any other reply is ignored.
     */
    private boolean onSyncFailed(boolean is_it_changed_invoice,boolean is_it_changed_client,boolean is_it_changed_item,boolean is_it_changed_estimate,boolean is_it_changed_settings,boolean is_it_changed_business,String receivedString) {

        if (receivedString!=null) {
            if (receivedString.equals("Authorization failed") || receivedString.contains("Account was deleted")) {
                //keep flags for data sync
                AppPreferences.setWasChangedInvoice(MainActivity.this,is_it_changed_invoice);
                AppPreferences.setWasChangedClients(MainActivity.this,is_it_changed_client);
                AppPreferences.setWasChangedItems(MainActivity.this,is_it_changed_item);
                AppPreferences.setWasChangedEstimate(MainActivity.this,is_it_changed_estimate);
                AppPreferences.setWasChangedSettings(MainActivity.this,is_it_changed_settings);
                AppPreferences.setWasChangedBusiness(MainActivity.this,is_it_changed_business);

                refreshSession();

            }
        }

        return false;
    }

    /**
     * Does nothing offline. A logged-in user logs in again with the stored credentials; otherwise
     * a guest id of zero or more logs in as guest, and with neither a toast reports the problem.
     * The reply goes to handleSyncResponse with the login state captured here.
     */
    private void refreshSession() {
        if (CryptoUtils.isOnline(this)) {

            boolean loggedFlag = (AppPreferences.getV5Token(MainActivity.this).length()>0 && AppPreferences.getDefaultEmailForLogin(MainActivity.this).length()>0);

            ResultCallback2 mainCallBack = (String receivedString) -> handleSyncResponse(loggedFlag,receivedString);

            String guestPassword = CryptoUtils.getGuestPassword(this);
            String deviceNote = CryptoUtils.getDeviceNote(this);
            if (loggedFlag) {
                ApiServer serverApi = new ApiServer(MainActivity.this);
                serverApi.loginUser(AppPreferences.getDefaultEmailForLogin(MainActivity.this),AppPreferences.getDefaultPassword(MainActivity.this),guestPassword,deviceNote,mainCallBack,false);
            } else {
                    if (AppPreferences.getGuestId(MainActivity.this)>=0) {
                        ApiServer serverApi = new ApiServer(MainActivity.this);
                        serverApi.loginGuest(guestPassword,guestPassword,deviceNote,mainCallBack,false);
                    } else {
                        Toast.makeText(this,getText(StringResourceIds.error_something)+" No Registered User ",Toast.LENGTH_LONG).show();
                    }
                }
        }
    }

    /**
     * A failed update query is ignored; because the check time is stored before the query, the
     * next attempt comes after the 12-hour window.
     */
    private static void onUpdateFailure(Exception e) {
        //nothing
    }

    private static void onInstallStateChanged(InstallState installState) {
    }

    /**
     * Both branches start the flow with update type 1 and the same request code; only the second
     * also asks isUpdateTypeAllowed. A failure to start is printed and otherwise ignored.
     */
    private void handleUpdateState(AppUpdateInfo appUpdateInfo) {
        // continue an update already in progress, or start an available one
        if (appUpdateInfo.updateAvailability() == 3) {
            try {
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        1,
                        MainActivity.this,
                        updateRequestCode
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) {
            try {
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        1,
                        MainActivity.this,
                        updateRequestCode
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkForAppUpdate() {
        //default for in-app updates, limits by times
        if (CryptoUtils.isOnline(this)) {
            //in 12 hours
            if (AppPreferences.getLastAppNeedUpdateCheckTime(this)+12*60*60*1000<System.currentTimeMillis()) {

                // The time is stored before the query, so at most one check runs per 12 hours
                // (43,200,000 ms) even if the query fails.
                AppPreferences.setLastAppNeedUpdateCheckTime(this,System.currentTimeMillis());

                    // Each check creates a new manager and listener and stores them in the fields
                    // that onDestroy unregisters.
                    updateStateListener = state -> onInstallStateChanged((InstallState) state);

                    appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

                    appUpdateManager.registerListener(updateStateListener);

                    Task appUpdateInfoTask
                            = appUpdateManager.getAppUpdateInfo();

                    appUpdateInfoTask.addOnFailureListener(e -> onUpdateFailure(e));
                    appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> handleUpdateState((AppUpdateInfo) appUpdateInfo));
            }
        }
    }

    /**
     * Asks the user about notifications. Conditions are a first guest start time of zero or more,
     * no earlier answer and an entry count above zero; the count is reset to 0 at once. Returns
     * true even when the screen is finishing and nothing is shown, so onResume skips the rate
     * dialog and the update check on that pass.
     */
    private boolean checkPendingPurchase() {
        // ask once for the notifications permission
        if (AppPreferences.getApplicationFirstStartGuestTime(this)>=0 && !AppPreferences.isWasNotificationConfirmDialog(this) && AppPreferences.getAppEnterNum(this)>0) {
            AppPreferences.setAppEnterNum(this,0L);
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            Window window = confirmDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);

            confirmDialog.setOnConfirm((String result) -> requestNotificationPermission(result));
            confirmDialog.setOnDecline((String result) -> onNotificationDialogDeclined(result));
            confirmDialog.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_title_confirm));
            confirmDialog.setMessageText(getApplicationContext().getString(StringResourceIds.dialog_message_confirm));
            confirmDialog.setConfirmText(getApplicationContext().getString(StringResourceIds.dialog_yes));
            confirmDialog.setDeclineText(getApplicationContext().getString(StringResourceIds.dialog_no));
            if (!isFinishing() && !isDestroyed()) {
                confirmDialog.show();
                confirmDialog.setCanceledOnTouchOutside(false);
            }
            return true;
        }
        return false;
    }


    /**
     * On Android 13 and later it requests POST_NOTIFICATIONS with request code 2 unless already
     * granted; earlier versions need no runtime request. Either way the question is marked
     * answered and the entry count reset.
     */
    private boolean requestNotificationPermission(String result) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                //already granted
            } else {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},2);
            }
        }
        AppPreferences.setAppEnterNum(this,0L);
        AppPreferences.setWasNotificationConfirmDialog(this,true);
        return false;
    }

    /**
     * Declining leaves the question unanswered, so it can appear again once the entry count rises
     * above zero.
     */
    private static boolean onNotificationDialogDeclined(String result) {
        return false;
    }

    private static boolean ignorePurchaseResult(String receivedString) {
        return false;
    }

    private static boolean ignoreConfigResult(String resultString) {
        return false;
    }

    /**
     * The pending mark is read and cleared before the load so another path does not start the same
     * load; onDataLoadResult restores it if the load fails with an IO error.
     */
    private void performLogin() {

        boolean needSendData = AppPreferences.isGetDataRequestNotSentAfterLogin(MainActivity.this);
            AppPreferences.setGetDataRequestNotSentAfterLogin(MainActivity.this,false);

            syncData(resultCode -> onDataLoadResult(needSendData,resultCode));
    }

    /**
     * Any result sets loginErrorShown, so later pending loads ask the user first. "ErrorIO"
     * restores the pending mark and shows a retry dialog whose confirm runs performLogin again;
     * any other result rebuilds the screen with the loaded data.
     */
    private boolean onDataLoadResult(boolean needSendData,String syncResult) {
        loginErrorShown = true;

        if (syncResult.equals("ErrorIO")) {

            AppPreferences.setGetDataRequestNotSentAfterLogin(MainActivity.this,needSendData);

            ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
            Window window = confirmDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(lp);

            confirmDialog.setOnConfirm((String resultToConfirm) -> onLoginRetryDeclined(resultToConfirm));
            confirmDialog.setOnDecline((String resultToDecline) -> onDataDialogCancel(resultToDecline));

            confirmDialog.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_title_data));
            confirmDialog.setMessageText(getApplicationContext().getString(StringResourceIds.dialog_image_loading_problem));
            confirmDialog.setConfirmText(getApplicationContext().getString(StringResourceIds.dialog_retry));

            confirmDialog.show();
            confirmDialog.setCanceledOnTouchOutside(false);
        } else {
            //reload our activity
            MainActivity.this.recreate();
            // This cleanup still runs in this call, and it keeps the rebuilt activity, which
            // reuses the same intent, from starting the load again in onCreate.
            if (getIntent().hasExtra("was_login_finished_successfully")) {
                getIntent().removeExtra("was_login_finished_successfully");
            }
            if (getIntent().hasExtra("start_activity_with_logged_user")) {
                getIntent().removeExtra("start_activity_with_logged_user");
            }
            AppPreferences.setGetDataInIntent(MainActivity.this,false);
        }
        return false;
    }

    private boolean onLoginRetryDeclined(String resultToConfirm) {
        performLogin();
        return false;
    }

    /**
     * A null purchase stores "_" as the last subscription. Otherwise the token, order id, first
     * product id and platform go into a JSON object for PurchaseVerifier; without an active
     * subscription it gets a callback that ignores the reply and true as the last argument, with
     * one it gets no callback and false.
     */
    @Override
    public void onPurchase(Purchase purchase) {
        if (purchase == null) {
            AppPreferences.setLastSubscriptionSky(MainActivity.this,"_");
            return;
        }
        JSONObject declineJson = new JSONObject();
        try {
            declineJson.put("purchase_token", "" + purchase.getPurchaseToken());
            declineJson.put("order_id", "" + purchase.getOrderId());
            // Only the first product of the purchase is used, both here and for the verifier.
            declineJson.put("product_id", "" + (String) purchase.getProducts().get(0));
            declineJson.put("platform", "android");

            PurchaseVerifier purchaseVerifier = new PurchaseVerifier(MainActivity.this);
            if (!AccountInfo.getInstance(MainActivity.this).hasActiveSubscription()) {
                ResultCallback2 callback = (String resultString) -> ignorePurchaseResult(resultString);
                purchaseVerifier.verify((String) purchase.getProducts().get(0), purchase.getPurchaseTime(), purchase.getOrderId(), declineJson, callback, false, true);
            } else {
                purchaseVerifier.verify((String) purchase.getProducts().get(0), purchase.getPurchaseTime(), purchase.getOrderId(), declineJson, null, false, false);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Billing errors are only printed to standard output.
     */
    @Override
    public void onError(BillingClientWrapper.BillingError error) {
        System.out.println("!!! PURCHASED onPurchaseSuccess MainActivity error: "+error.toString());
    }

    /**
     * Runs only without an active subscription; an empty restore result stores "_" as the last
     * subscription, and a failure is only printed.
     */
    private void checkActivePurchases() {

        if (AccountInfo.getInstance(MainActivity.this).hasActiveSubscription()==false) {
            billingWrapper.restorePurchases(new BillingClientWrapper.PurchasesListener() {
                @Override
                public void onFailure(BillingClientWrapper.BillingError error) {
                    System.out.println("!!! queryActivePurchases onFailure");
                }

                @Override
                public void onSuccess(List purchases) {
                    if (purchases.size()==0) {
                        AppPreferences.setLastSubscriptionSky(MainActivity.this,"_");
                    }
                }
            },false);
        }
    }

    /**
     * Runs uploadPendingData on the IO scheduler and delivers its result on the main thread, where
     * it is not used.
     */
    private void runSyncInBackground() {
        SyncCallable syncCallable = new SyncCallable();

        Single.fromCallable(syncCallable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) {
                        onResult((Integer) result);
                    }

                    public void onResult(Integer callResult) {

                    }
                });

    }

    /**
     * An inner class, so call() runs this activity's upload; it returns 0 in every case.
     */
    class SyncCallable implements Callable {
        public SyncCallable() {
        }

        @Override
        public Integer call() {
            uploadPendingData();
            return 0;
        }
    }

    /**
     * Runs on a worker thread. It stamps the sync time first, which onResume uses to space syncs
     * at least 20 s apart, then captures the change flags for onSyncFailed. Each changed kind is
     * sent as its full table, not only the changed rows, and its flag is cleared. Images from all
     * kinds go into one array, sent last.
     */
    private void uploadPendingData() {
        if (CryptoUtils.isOnline(this)) {
            JSONArray imagesArray = new JSONArray();


            AppPreferences.setLastSynchronizationSendOrGetTime(MainActivity.this, System.currentTimeMillis());


            String imagesToRemoveDirAppDir = ImageFileUtils.getExternalFilesPath(MainActivity.this);

            boolean is_it_changed_invoice = AppPreferences.isWasChangedInvoice(this);
            boolean is_it_changed_client = AppPreferences.isWasChangedClients(this);
            boolean is_it_changed_item = AppPreferences.isWasChangedItems(this);
            boolean is_it_changed_estimate = AppPreferences.isWasChangedEstimate(this);
            boolean is_it_changed_settings = AppPreferences.isWasChangedSettings(this);
            boolean is_it_changed_business = AppPreferences.isWasChangedBusiness(this);

            ResultCallback2 mainCallBack = (String receivedString) -> onSyncFailed(is_it_changed_invoice,is_it_changed_client,is_it_changed_item,is_it_changed_estimate,is_it_changed_settings,is_it_changed_business,receivedString);

                // a pending data load takes precedence over the upload
                if (!is_it_changed_invoice && !is_it_changed_client && !is_it_changed_estimate && !is_it_changed_item && !is_it_changed_settings) {
                    // With nothing but the business changed, only a guest without a login defers
                    // to a pending data load; with other changes, a logged-in user or a guest
                    // does.
                    if ((AppPreferences.getV5Token(MainActivity.this).length() <= 0 || AppPreferences.getDefaultEmailForLogin(MainActivity.this).length() <= 0) && AppPreferences.getGuestId(MainActivity.this) >= 0 && checkDataLoadFromWorker()) {
                        return;
                    }
                } else {
                    if ((AppPreferences.getV5Token(MainActivity.this).length() > 0 && AppPreferences.getDefaultEmailForLogin(MainActivity.this).length() > 0 || AppPreferences.getGuestId(MainActivity.this) >= 0) && checkDataLoadFromWorker()) {
                        return;
                    }
                }

                // true while no request has been sent with the callback yet
                boolean sendMainRequest = true;

                // The flag is cleared and sendMainRequest set to false only after the whole array
                // is built; any exception while building keeps the flag set for the next sync and
                // passes the callback to the next kind sent.
                if (AppPreferences.isWasChangedInvoice(MainActivity.this)) {
                    AppPreferences.setLastSynchronizationSendTime(MainActivity.this, System.currentTimeMillis());
                    JSONArray invoicesJsonArray = null;
                    try {
                        invoicesJsonArray = new JSONArray();
                        InvoiceEntity[] invoicesToSend = InvoiceDataRepository.getInstance(this).loadAllInvoices();
                        if (invoicesToSend.length > 0) {
                            for (InvoiceEntity invoiceEntity : invoicesToSend) {
                                invoicesJsonArray.put(InvoiceEntity.getJSONNFromEntity(invoiceEntity, this));

                                //check extra photos
                                String photoAttachedURLs = invoiceEntity.getPhotosList();
                                // The photo list is JSON array text whose objects carry img_url;
                                // text of one character or less is skipped.
                                if (photoAttachedURLs != null && photoAttachedURLs.length() > 1) {
                                    JSONArray extraImgsJsonArray = new JSONArray();
                                    extraImgsJsonArray = new JSONArray(photoAttachedURLs);
                                    for (int j = 0; j < extraImgsJsonArray.length(); j++) {
                                        // The app's files directory is stripped from each path so
                                        // the server receives relative names; replaceAll reads
                                        // that directory as a regular expression, while the
                                        // business logo further down uses plain replace.
                                        imagesArray.put(new JSONObject().put("img", extraImgsJsonArray.getJSONObject(j).getString("img_url").replaceAll(imagesToRemoveDirAppDir, "")));
                                    }
                                }

                                //check business logo
                                String businessJson = invoiceEntity.getBusinessString();
                                if (businessJson != null) {
                                    try {
                                        // The logo comes from the business snapshot stored inside
                                        // the invoice; a snapshot that fails to parse is skipped
                                        // so the rest of the invoice still counts.
                                        String logoInvoiceUrl = BusinessEntity.getBusinessEntity(new JSONObject(businessJson),this).getLogoPath();
                                        if (!logoInvoiceUrl.equals("")) {
                                            imagesArray.put(new JSONObject().put("img", logoInvoiceUrl.replaceAll(imagesToRemoveDirAppDir, "")));
                                        }
                                    } catch (Exception e) {
                                        //nothing
                                    }
                                }

                                //check signature image
                                String signatureUrl = invoiceEntity.getSignatureImage();
                                // A signature is added only if something is left after stripping
                                // the directory.
                                if (signatureUrl != null && signatureUrl.replaceAll(imagesToRemoveDirAppDir, "").length() > 0) {
                                    imagesArray.put(new JSONObject().put("img", signatureUrl.replaceAll(imagesToRemoveDirAppDir, "")));
                                }
                            }
                        }
                        AppPreferences.setWasChangedInvoice(MainActivity.this, false);
                        sendMainRequest = false;

                    } catch (Exception e) {
                        sendMainRequest = true;
                    }
                    try {
                        // Sending sits in its own try, so a failure here leaves the flag already
                        // cleared.
                        if (!sendMainRequest) {
                            new ApiServer(MainActivity.this).sendInvoices(invoicesJsonArray, mainCallBack);
                        }
                    } catch (Exception e) {

                    }
                }

                // Example of callback choice: when invoices were sent, estimates go with a null
                // callback; when no invoice request went out, estimates carry mainCallBack and
                // take over as the request that reports failures.
                if (AppPreferences.isWasChangedEstimate(MainActivity.this)) {
                    AppPreferences.setLastSynchronizationSendTime(MainActivity.this, System.currentTimeMillis());
                    JSONArray estimateJsonArray;
                    try {
                        estimateJsonArray = new JSONArray();
                        EstimateEntity[] estimatesToSend = EstimateDataRepository.getInstance(this).loadAllEstimates();
                        if (estimatesToSend.length > 0) {
                            for (EstimateEntity estimateEntity : estimatesToSend) {
                                estimateJsonArray.put(EstimateEntity.getJSONNFromEntity(estimateEntity, this));

                                //check extra photos
                                String photoAttachedURLs = estimateEntity.getPhotosList();
                                // Photo text of one character or less leaves the array empty, so
                                // the loop adds nothing.
                                if (photoAttachedURLs != null) {
                                    JSONArray extraImgsJsonArray = new JSONArray();
                                    if (photoAttachedURLs.length() > 1) {
                                        extraImgsJsonArray = new JSONArray(photoAttachedURLs);
                                    }
                                    for (int j = 0; j < extraImgsJsonArray.length(); j++) {
                                        imagesArray.put(new JSONObject().put("img", extraImgsJsonArray.getJSONObject(j).getString("img_url").replaceAll(imagesToRemoveDirAppDir, "")));
                                    }
                                }

                                //check business logo
                                String businessJson = estimateEntity.getBusinessString();
                                if (businessJson != null) {
                                    try {
                                        String logoEstimateUrl = BusinessEntity.getBusinessEntity(new JSONObject(businessJson),this).getLogoPath();
                                        if (!logoEstimateUrl.equals("")) {
                                            imagesArray.put(new JSONObject().put("img", logoEstimateUrl.replaceAll(imagesToRemoveDirAppDir, "")));
                                        }
                                    } catch (Exception e) {
                                        //nothing
                                    }
                                }

                                //check signature image
                                String signatureUrl = estimateEntity.getSignatureImage();
                                if (signatureUrl != null && signatureUrl.replaceAll(imagesToRemoveDirAppDir, "").length() > 0) {
                                    imagesArray.put(new JSONObject().put("img", signatureUrl.replaceAll(imagesToRemoveDirAppDir, "")));
                                }
                            }
                        }
                        AppPreferences.setWasChangedEstimate(MainActivity.this, false);
                        if (!sendMainRequest) {
                            new ApiServer(MainActivity.this).sendEstimates(estimateJsonArray, null);
                        } else {
                            sendMainRequest = false;
                            new ApiServer(MainActivity.this).sendEstimates(estimateJsonArray, mainCallBack);
                        }

                    } catch (Exception e) {

                    }

                }

                // Items and clients carry no images, so only their JSON rows are sent.
                if (AppPreferences.isWasChangedItems(MainActivity.this)) {
                    AppPreferences.setLastSynchronizationSendTime(MainActivity.this, System.currentTimeMillis());
                    JSONArray itemsJsonArray;
                    try {
                        itemsJsonArray = new JSONArray();
                        ItemsEntity[] itemsToSend = ItemsDataRepository.getInstance(this).loadAllItems();
                        if (itemsToSend.length > 0) {
                            for (ItemsEntity itemsEntity : itemsToSend) {
                                itemsJsonArray.put(ItemsEntity.getJSONNFromEntity(itemsEntity));
                            }
                        }
                        AppPreferences.setWasChangedItems(MainActivity.this, false);
                        if (!sendMainRequest) {
                            new ApiServer(MainActivity.this).sendItems(itemsJsonArray, null);
                        } else {
                            sendMainRequest = false;
                            new ApiServer(MainActivity.this).sendItems(itemsJsonArray, mainCallBack);
                        }

                    } catch (Exception e) {

                    }
                }

                if (AppPreferences.isWasChangedClients(MainActivity.this)) {
                    AppPreferences.setLastSynchronizationSendTime(MainActivity.this, System.currentTimeMillis());
                    JSONArray clientsJsonArray;
                    try {
                        clientsJsonArray = new JSONArray();
                        ClientEntity[] clientsToSend = ClientDataRepository.getInstance(this).loadAllClients();
                        if (clientsToSend.length > 0) {
                            for (ClientEntity clientEntity : clientsToSend) {
                                clientsJsonArray.put(ClientEntity.getJSONNFromEntity(clientEntity));
                            }
                        }
                        AppPreferences.setWasChangedClients(MainActivity.this, false);
                        if (!sendMainRequest) {
                            new ApiServer(MainActivity.this).sendClients(clientsJsonArray, null);
                        } else {
                            sendMainRequest = false;
                            new ApiServer(MainActivity.this).sendClients(clientsJsonArray, mainCallBack);
                        }

                    } catch (Exception e) {

                    }
                }

                if (AppPreferences.isWasChangedBusiness(MainActivity.this)) {
                    AppPreferences.setLastSynchronizationSendTime(MainActivity.this, System.currentTimeMillis());
                    BusinessEntity businessToSend;
                    try {
                        // Only the first business row is sent; an empty table throws, the catch
                        // swallows it and the flag stays set for the next sync.
                        businessToSend = BusinessDataRepository.getInstance(this).loadAllBusinesses()[0];
                        String photoAttachedURL = businessToSend.getLogoPath();
                        if (photoAttachedURL != null && photoAttachedURL.length() > 0) {
                            imagesArray.put(new JSONObject().put("img", photoAttachedURL.replace(imagesToRemoveDirAppDir, "")));
                        }
                        AppPreferences.setWasChangedBusiness(MainActivity.this, false);
                        if (!sendMainRequest) {
                            new ApiServer(MainActivity.this).sendBusinessDetails(BusinessEntity.getJSONNFromEntity(businessToSend,MainActivity.this), null);
                        } else {
                            sendMainRequest = false;
                            new ApiServer(MainActivity.this).sendBusinessDetails(BusinessEntity.getJSONNFromEntity(businessToSend,MainActivity.this), mainCallBack);
                        }

                    } catch (Exception e) {

                    }
                }

                if (AppPreferences.isWasChangedSettings(MainActivity.this)) {
                    AppPreferences.setLastSynchronizationSendTime(MainActivity.this, System.currentTimeMillis());
                    try {
                        // Settings are exported from preferences at send time, not from a database
                        // table.
                        AppPreferences.setWasChangedSettings(MainActivity.this, false);
                        if (!sendMainRequest) {
                            new ApiServer(MainActivity.this).sendAccountSettings(AppPreferences.exportSettings(MainActivity.this), null);
                        } else {
                            sendMainRequest = false;
                            new ApiServer(MainActivity.this).sendAccountSettings(AppPreferences.exportSettings(MainActivity.this), mainCallBack);
                        }

                    } catch (Exception e) {

                    }
                }
                // Images are uploaded last and get mainCallBack only when no other request was
                // sent. Example: with invoices and clients changed, invoices carry the callback
                // and the clients and images go with none.
                if (imagesArray.length() > 0) {
                    if (sendMainRequest) {
                        new ApiServer(MainActivity.this).uploadImagesAsync(imagesArray, false, mainCallBack,false);
                    } else {
                        new ApiServer(MainActivity.this).uploadImagesAsync(imagesArray, false, null,false);
                    }
                }

        }
    }


    /**
     * Loads the subscription status from the server when the stored server settings, read with the
     * argument -100500, are shorter than 10 characters.
     */
    private void ensureLoggedInUser() {
        String configString = AppPreferences.getSettingsFromOurServer(this,-100500);
        if (configString.length()<10) {
            loadPurchaseStatus();
        }
    }

    /**
     * Asks the server for the active subscription; the reply goes to handlePurchaseResponse.
     */
    private void loadPurchaseStatus() {
        ResultCallback2 mainCallBack = (String resultString) -> handlePurchaseResponse(resultString);

        ApiServer serverApi = new ApiServer(MainActivity.this);
        serverApi.fetchActiveSubscription(mainCallBack);
    }

    /**
     * A purchase field is decrypted and parsed as the payload, otherwise a result object is used,
     * otherwise the whole reply; it is saved as AccountInfo only when it has product_id. A reply
     * that is not JSON is rethrown as an unchecked exception.
     */
    private boolean handlePurchaseResponse(String resultString) {
        try {
            JSONObject jObject = new JSONObject(resultString);
            String purchaseData;
            if (jObject.has("purchase")) {
                purchaseData = CryptoUtils.decryptPurchase(jObject.getString("purchase"));
            } else {
                purchaseData = "";
            }
            try {
                if (purchaseData.length()>0) {
                    jObject = new JSONObject(purchaseData);
                } else if (jObject.has("result")) {
                    jObject = jObject.getJSONObject("result");
                }
            } catch (Exception e) {
                // keep the unparsed response
            }
            if (jObject!=null && jObject.has("product_id")) {
                new AccountInfo(jObject).save(this);
            }
            return false;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Resends a stored rating once its due time has passed, the text is not empty and the device
     * is online. The due time moves forward by REPORT_INTERVAL before sending, so resumes in
     * between do not send it again.
     */
    private void sendPendingReport() {
        if (AppPreferences.getNeedResendRate(this)>0 && AppPreferences.getNeedResendRate(this)<System.currentTimeMillis() && AppPreferences.getRateStringToResend(this).length()>0 && CryptoUtils.isOnline(this)) {
            AppPreferences.setNeedResendRate(this,System.currentTimeMillis()+ReminderConfig.REPORT_INTERVAL);
            new ApiServer(MainActivity.this).saveRateUs(AppPreferences.getRateStringToResend(this));
        }
    }

    /**
     * Clicks the invoices tab so the list behind the editor is the invoices one, then opens the
     * editor on the given invoice id.
     */
    public void openInvoice(long invoiceId) {
        findViewById(ResourceIds.navigation_invoices).callOnClick();
        Intent intent = new Intent(MainActivity.this,ActivityAddInvoice.class);
        intent.putExtra("invoice_id_to_start_with",invoiceId);
        startActivity(intent);
    }

    /**
     * Picks the next free estimate number, pads it to three digits and inserts a new estimate
     * carrying defaults from preferences and a snapshot of the first business row. Example:
     * counter 7 gives "007"; if "007" exists it tries "008"; 42 gives "042" and 123 stays "123".
     * The counter is stored as the used number plus one.
     */
    public long createEstimate() {

        long estimateNum = AppPreferences.getActualEstimateNumber(this);
        String estNumStr = ""+estimateNum;
        if (estimateNum<10) {
            estNumStr = "00"+estimateNum;
        } else if (estimateNum<100) {
            estNumStr = "0"+estimateNum;
        }

        estimateRepository = EstimateDataRepository.getInstance(this);
        // Free numbers are found by looking up the padded text, so a number stays taken only while
        // a row with exactly that text exists.
        while (estimateRepository.loadAnyEstimateByNumber(estNumStr)!=null) {
            estimateNum++;
            estNumStr =""+estimateNum;
            if (estimateNum<10) {
                estNumStr = "00"+estimateNum;
            } else if (estimateNum<100) {
                estNumStr = "0"+estimateNum;
            }
        }

        AppPreferences.setActualEstimateNumber(MainActivity.this,estimateNum+1);

        if (businessRepository==null) {
            businessRepository = BusinessDataRepository.getInstance(this);
        }
        BusinessEntity[] businessToAssignArray = businessRepository.loadAllBusinesses();
        String businessString = null;
        if (businessToAssignArray.length>0) {
            // The business is stored as JSON text at creation time, so later business edits do not
            // change existing estimates; with no business row it stays null.
            businessString = ""+BusinessEntity.getJSONNFromEntity(businessToAssignArray[0],MainActivity.this);
        }

        EstimateEntity estimateEntity = new EstimateEntity(estNumStr,""+ System.currentTimeMillis(), Terms.NO.toString(),"0","",-1L,
                null,null,businessString,false,
                null,AppPreferences.getDefaultRegionCurrency(MainActivity.this),"0", Discounts.NO.toString(),"0",null,null,
                null,null,"0",null,"0",null, AppPreferences.getBankInstructions(MainActivity.this), AppPreferences.getPaypalInstructions(MainActivity.this),
                AppPreferences.getCheckInstructions(MainActivity.this), AppPreferences.getOtherInstructions(MainActivity.this),null,null,
                AppPreferences.getDefaultNotes(MainActivity.this),"",null, AppPreferences.getDefaultRegionDateFormat(MainActivity.this),AppPreferences.getDefaultRegionLanguage(MainActivity.this),AppPreferences.getDefaultEstimatePrefix(MainActivity.this),System.currentTimeMillis(),true);

        // Marked as changed before the insert, so the next sync uploads the estimate table; the
        // new row id is stored as the last inserted estimate and returned.
        AppPreferences.setWasChangedEstimate(MainActivity.this,true);
        long eml = estimateRepository.insert(estimateEntity);
        AppPreferences.setLastInsertedEstimateId(MainActivity.this,eml);

        return eml;
    }

    /**
     * Same numbering and defaults as createEstimate but with the invoice counter, table and
     * prefix; the tutorial's openAddInvoice uses it to create the invoice it opens.
     */
    public long createInvoice() {

            long invoiceNum = AppPreferences.getActualInvoiceNumber(this);
            String invNumStr = ""+invoiceNum;
            if (invoiceNum<10) {
                invNumStr = "00"+invoiceNum;
            } else if (invoiceNum<100) {
                invNumStr = "0"+invoiceNum;
            }

            invoiceRepository = InvoiceDataRepository.getInstance(this);
            // Example: counter 9 with "009" taken moves to 10, which pads to "010".
            while (invoiceRepository.loadAnyInvoiceByNumber(invNumStr)!=null) {
                invoiceNum++;
                invNumStr =""+invoiceNum;
                if (invoiceNum<10) {
                    invNumStr = "00"+invoiceNum;
                } else if (invoiceNum<100) {
                    invNumStr = "0"+invoiceNum;
                }
            }

            AppPreferences.setActualInvoiceNumber(MainActivity.this,invoiceNum+1);

            if (businessRepository==null) {
                businessRepository = BusinessDataRepository.getInstance(this);
            }
            BusinessEntity[] businessToAssignArray = businessRepository.loadAllBusinesses();
            String businessString = null;
            if (businessToAssignArray.length>0) {
                businessString = ""+BusinessEntity.getJSONNFromEntity(businessToAssignArray[0],MainActivity.this);
            }

            InvoiceEntity invoiceEntity = new InvoiceEntity(invNumStr,""+ System.currentTimeMillis(), Terms.NO.toString(),"0","",-1L,
                    null,null,businessString,false,
                    null,AppPreferences.getDefaultRegionCurrency(MainActivity.this),"0", Discounts.NO.toString(),"0",null,null,
                    null,null,"0",null,"0",null, AppPreferences.getBankInstructions(MainActivity.this), AppPreferences.getPaypalInstructions(MainActivity.this),
                    AppPreferences.getCheckInstructions(MainActivity.this), AppPreferences.getOtherInstructions(MainActivity.this),null,null,
                    AppPreferences.getDefaultNotes(MainActivity.this),"",null, AppPreferences.getDefaultRegionDateFormat(MainActivity.this),AppPreferences.getDefaultRegionLanguage(MainActivity.this),AppPreferences.getDefaultInvoicePrefix(MainActivity.this),System.currentTimeMillis(),true);

            // The change flag makes the next sync upload the invoice table; the returned row id is
            // what editors receive as invoice_id_to_start_with.
            AppPreferences.setWasChangedInvoice(MainActivity.this,true);
            long eml = invoiceRepository.insert(invoiceEntity);
            AppPreferences.setLastInsertedInvoiceId(MainActivity.this,eml);

        return eml;
    }


    // ------ for personalization
    private void showPersonalizationDialog() {
        // Shown only while the question is unanswered, no tutorial runs, dialogs are allowed and
        // no copy is already on screen; it is not shown while the screen is finishing or
        // destroyed.
        if (!AppPreferences.isWasPersonalizedAdsDialog(MainActivity.this)) {
            if (AppPreferences.getHelpStep(MainActivity.this)==HelpStep.NO) {
                if (dialogsAllowed==true) {
                    if (personalizationDialog==null || !personalizationDialog.isShowing()) {
                        personalizationDialog = new ConfirmDialog(this);
                        Window window = personalizationDialog.getWindow();
                        WindowManager.LayoutParams wlp = window.getAttributes();
                        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                        window.setAttributes(wlp);

                        personalizationDialog.setOnConfirm((String resultToConfirm) -> grantAnalyticsConsent(resultToConfirm));
                        personalizationDialog.setOnDecline((String resultToDecline) -> denyAnalyticsConsent(resultToDecline));

                        personalizationDialog.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_message_confirm_personalization_title));
                        personalizationDialog.setMessageText(getApplicationContext().getString(StringResourceIds.dialog_message_confirm_personalization));
                        personalizationDialog.setConfirmText(getApplicationContext().getString(StringResourceIds.dialog_message_confirm_personalization_yes));
                        personalizationDialog.setDeclineText(getApplicationContext().getString(StringResourceIds.dialog_message_confirm_personalization_no));
                        if (!isFinishing() && !isDestroyed()) {
                            personalizationDialog.show();
                            personalizationDialog.setCanceledOnTouchOutside(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Confirm handler: grants all four consent types, then logs the choice after the new consent
     * is in place and marks the question answered.
     */
    private boolean grantAnalyticsConsent(String delegate) {
        // 1. Prepare the Map
        Map<ConsentType, ConsentStatus> consentSettings = new EnumMap<ConsentType,ConsentStatus>(ConsentType.class);

        // 2. Add all relevant CONSENT types
        consentSettings.put(ConsentType.ANALYTICS_STORAGE, ConsentStatus.GRANTED);
        consentSettings.put(ConsentType.AD_STORAGE, ConsentStatus.GRANTED);
        consentSettings.put(ConsentType.AD_USER_DATA, ConsentStatus.GRANTED);
        consentSettings.put(ConsentType.AD_PERSONALIZATION, ConsentStatus.GRANTED);

        // 3. Update the GA SDK with the new settings
        firebaseAnalytics.setConsent(consentSettings);
        Bundle consentBundle = new Bundle();
        firebaseAnalytics.logEvent(
                "Track_Personal_Data_Allowed",
                consentBundle
        );

        AppPreferences.setWasPersonalizedAdsDialog(MainActivity.this,true);

        return false;
    }

    /**
     * Decline handler: denies the same four consent types, logs the choice and marks the question
     * answered, so the dialog does not return either way.
     */
    private boolean denyAnalyticsConsent(String delegate) {
        // 1. Prepare the Map
        Map<ConsentType, ConsentStatus> consentSettings = new EnumMap<ConsentType,ConsentStatus>(ConsentType.class);

        // 2. Add all relevant CONSENT types
        consentSettings.put(ConsentType.ANALYTICS_STORAGE, ConsentStatus.DENIED);
        consentSettings.put(ConsentType.AD_STORAGE, ConsentStatus.DENIED);
        consentSettings.put(ConsentType.AD_USER_DATA, ConsentStatus.DENIED);
        consentSettings.put(ConsentType.AD_PERSONALIZATION, ConsentStatus.DENIED);

        // 3. Update the GA SDK with the new settings
        firebaseAnalytics.setConsent(consentSettings);

        Bundle consentBundle = new Bundle();
        firebaseAnalytics.logEvent(
                "Track_Personal_Data_Denied",
                consentBundle
        );

        AppPreferences.setWasPersonalizedAdsDialog(MainActivity.this,true);

        return false;
    }
}
