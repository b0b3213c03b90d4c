/*
 * Launch screen that decides where the app goes on start: straight to MainActivity for returning
 * users, to FirstInfoActivity until the first-pages input is finished, or to an intro pager with
 * login and start buttons. It also counts launches, records the first start time and syncs the
 * stored language with the device. The login (request 1004) and register (request 1005) screens
 * report back through onActivityResult, which routes to restore, register, MainActivity or
 * FirstInfoActivity. currentPage is saved as "mLastShowed" across recreation and controls whether
 * the intro page is built.
 */
package com.cyvitia.zintego;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyvitia.zintego.data.BusinessDataRepository;
import com.cyvitia.zintego.helpers.Languages;
import com.cyvitia.zintego.views.MyViewPager;

import java.util.Locale;

import unnamed.AppPreferences;
import androidx.core.os.ConfigurationCompat;
import unnamed.IntroPagerAdapter;
import unnamed.LayoutRes;
import unnamed.ResourceIds;

public class FirstActivity extends BaseActivityRotation {

    /**
     * Shared by onLoginClick and onStartClick, so a tap on either blocks the other for 600 ms.
     */
    private long lastClickTime = 0;
    /**
     * Stays -1 until onCreate runs; 0 means the intro pager is shown, and 1 means the activity is
     * handing off to FirstInfoActivity.
     */
    private int currentPage = -1;
    private MyViewPager viewPager;
    private FirebaseAnalytics analytics;

    /**
     * Reads the device configuration through Resources.getSystem(), so the locale applied by
     * setAppLocale to this app's resources does not change the result.
     */
    public static Locale getSystemLocale() {
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
    }

    /**
     * Flags the intent with was_login_finished_successfully and sets the get-data-in-intent
     * preference before returning it.
     */
    private Intent createMainIntent() {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("was_login_finished_successfully", true);
        AppPreferences.setGetDataInIntent(this, true);
        return i;
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to hide from.
     */
    public static void hideKeyboard(Activity activity) {
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds only when the intro page is showing: the layout is reinflated, the insets are
     * reapplied, the old pager's views are removed and a fresh pager is set up on page 0. This
     * runs only if the activity receives configuration changes itself rather than being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (currentPage == 0) {
            setContentView(LayoutRes.activity_first);
            this.setupEdgeToEdge(this.findViewById(ResourceIds.container));
            if (viewPager != null) {
                viewPager.removeAllViews();
                viewPager = null;
            }
            setupLogoPage(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // always use the light theme
        AppCompatDelegate.setDefaultNightMode(1);
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent.
            currentPage = savedInstanceState.getInt("mLastShowed");
        }
        if (currentPage < 0) {
            currentPage = 0;
        }

        // Every onCreate increments the launch counter, including recreations that arrive with
        // saved state.
        AppPreferences.setAppEnterNum(this, AppPreferences.getAppEnterNum(this) + 1);
        // A zero first-start time marks the first launch: both first-start timestamps get the same
        // current time, and a First_Open_ event is logged.
        if (AppPreferences.getApplicationFirstStartTime(this) == 0) {
            AppPreferences.setApplicationFirstStartTime(this, System.currentTimeMillis());
            AppPreferences.setApplicationFirstStartGuestTime(this, System.currentTimeMillis());
            Bundle params = new Bundle();
            analytics.logEvent("First_Open_", params);
        }
        // A stored token and login email mean a logged account, and the flags are left untouched.
        // Otherwise a guest with a non-negative id and at least one saved business is marked as
        // past the first launch, which sends it to MainActivity below.
        if (AppPreferences.getV5Token(this).length() > 0 && AppPreferences.getDefaultEmailForLogin(this).length() > 0) {
            // there is a logged account
        } else {
            if (AppPreferences.getGuestId(this) >= 0 && BusinessDataRepository.getInstance(this).loadAllBusinesses().length > 0) {
                AppPreferences.setWasFirstLaunchOfApplication(this, true);
            }
        }
        // After a logout the intro page is shown whatever the flags say, and the login or register
        // screen is opened on top of it further down.
        if (getIntent().hasExtra("called_after_logout") || getIntent().hasExtra("called_register_after_logout")) {
            setContentView(LayoutRes.activity_first);
            this.setupEdgeToEdge(this.findViewById(ResourceIds.container));
            setupLogoPage(currentPage);
            AppPreferences.setWasFirstLaunchOfApplication(this, false);
            AppPreferences.setWasFirstPagesDataInputFinished(this, true);
        } else {
            // Users already past the first launch go straight to MainActivity; the return skips
            // the language sync and the intro setup.
            if (AppPreferences.isWasFirstLaunchOfApplication(this)) {
                Intent newIntent = new Intent(this, MainActivity.class);
                startActivity(newIntent);
                finish();
                return;
            }
            // On every start through this path, the stored language is overwritten with the device
            // language; lastLocale keeps the old value so a change can be detected.
            String lastLocale = AppPreferences.getDefaultRegionLanguage(this);
            Languages languages = Languages.fromCode(getSystemLocale().getLanguage());
            AppPreferences.setDefaultRegionLanguage(this, languages.toString());
            // Until the first-pages input is finished, a fresh start hands off to
            // FirstInfoActivity. There is no return here, so setting currentPage to 1 is what
            // keeps the intro block below from running.
            if (!AppPreferences.isWasFirstPagesDataInputFinished(this) && currentPage <= 0) {
                currentPage = 1;
                Intent newIntent = new Intent(this, FirstInfoActivity.class);
                startActivity(newIntent);
                finish();
            }
            if (currentPage == 0) {
                // BaseActivityRotation.onCreate applied the previously stored language, so the
                // locale is applied again only when the device language changed it.
                if (!lastLocale.equals(languages.toString())) {
                    setAppLocale(this, Languages.fromName(AppPreferences.getDefaultRegionLanguage(this)).getCode());
                }
                setContentView(LayoutRes.activity_first);
                this.setupEdgeToEdge(this.findViewById(ResourceIds.container));
                setupLogoPage(currentPage);
            }
        }

        // These screens open on top of the intro page, and their results come back through
        // onActivityResult with the same request codes the buttons use.
        if (getIntent().hasExtra("called_after_logout")) {
            Intent intent = new Intent(this, ActivityLogin.class);
            intent.putExtra("called_after_logout", getIntent().getExtras().getBoolean("called_after_logout"));
            startActivityForResult(intent, 1004);
        }
        if (getIntent().hasExtra("called_register_after_logout")) {
            Intent intent = new Intent(this, ActivityRegister.class);
            intent.putExtra("called_register_after_logout", getIntent().getExtras().getBoolean("called_register_after_logout"));
            startActivityForResult(intent, 1005);
        }

    }

    /**
     * Ignores a tap within 600 ms of the last accepted one. Example: last 5,000 and now 5,400 give
     * 400 < 600, so it returns. Accepted taps log an analytics event before opening login.
     */
    private void onLoginClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
            if (SystemClock.elapsedRealtime() > lastClickTime) {
                return;
            }
        }

        lastClickTime = SystemClock.elapsedRealtime();

        Bundle params = new Bundle();
        analytics.logEvent("Login_Btn_Click_On_Start_Page", params);

        openLoginScreen();
    }

    /**
     * Same 600 ms guard as onLoginClick, but opens registration without an analytics event.
     */
    private void onStartClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
            if (SystemClock.elapsedRealtime() > lastClickTime) {
                return;
            }
        }

        lastClickTime = SystemClock.elapsedRealtime();

        openRegisterScreen();
    }

    /**
     * Maps pager positions 0 to 3 to the four indicator images; any other position leaves the
     * image unchanged.
     */
    private void updateIndicator(View view, int position) {
        switch (position) {
            case 0:
                // switch page indicator
                ((ImageView) view.findViewById(ResourceIds.indicator)).setImageResource(R.drawable.indicator_1);
                break;
            case 1:
                // switch page indicator
                ((ImageView) view.findViewById(ResourceIds.indicator)).setImageResource(R.drawable.indicator_2);
                break;
            case 2:
                // switch page indicator
                ((ImageView) view.findViewById(ResourceIds.indicator)).setImageResource(R.drawable.indicator_3);
                break;
            case 3:
                // switch page indicator
                ((ImageView) view.findViewById(ResourceIds.indicator)).setImageResource(R.drawable.indicator_4);
                break;
        }
    }

    /**
     * Started without a request code, so onActivityResult never sees the restore screen finish.
     */
    private void openRestoreScreen() {
        Intent intent = new Intent(this, ActivityRestore.class);
        startActivity(intent);
    }

    /**
     * Request code 1004 is matched in onActivityResult.
     */
    private void openLoginScreen() {
        Intent intent = new Intent(this, ActivityLogin.class);
        startActivityForResult(intent, 1004);
    }

    /**
     * Request code 1005 is matched in onActivityResult.
     */
    private void openRegisterScreen() {
        Intent intent = new Intent(this, ActivityRegister.class);
        startActivityForResult(intent, 1005);
    }

    /**
     * Hides the intro container first, so any page other than 0 leaves it hidden. For page 0 it
     * shows the container and inflates the ViewStub only if the inflated view is missing, since a
     * stub can be inflated just once. It then builds a new adapter and pager, resets the indicator
     * to the first image and wires the login and start buttons.
     */
    public void setupLogoPage(int newPage) {
        currentPage = newPage;
        hideKeyboard(this);

        if (findViewById(ResourceIds.stub_logo_page_container) != null)
            findViewById(ResourceIds.stub_logo_page_container).setVisibility(View.GONE);

        if (newPage == 0) {
            if (findViewById(ResourceIds.stub_logo_page_container) != null)
                findViewById(ResourceIds.stub_logo_page_container).setVisibility(View.VISIBLE);

            View view = findViewById(ResourceIds.inflated_logo_page);
            if (view == null) {
                ViewStub stub = findViewById(ResourceIds.stub_logo_page);
                // Calling 'inflate()' on a ViewStub returns a View depending on the XML settings that you set in your ViewStub tag
                view = stub.inflate();
            }

            IntroPagerAdapter adapter = new IntroPagerAdapter(this, getSupportFragmentManager());

            viewPager = view.findViewById(ResourceIds.view_pager);
            viewPager.setAdapter(adapter);
            viewPager.setDurationScroll(600);
            updateIndicator(view, 0);
            final View indicatorView = view;
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageSelected(int i) {
                    updateIndicator(indicatorView, i);
                }
            });

            view.findViewById(ResourceIds.btn_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLoginClick(v);
                }
            });
            view.findViewById(ResourceIds.btn_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStartClick(v);
                }
            });
        }
    }

    /**
     * Only RESULT_OK is handled. For each request the extras are checked in order and only the
     * first key present is acted on; a null data intent throws inside the try and is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Login reply: it can ask for the restore or register screen, or report success, which
            // opens MainActivity with the logged-user flag and marks the first launch as done.
            if (requestCode == 1004) {
                try {
                    if (data.hasExtra("go_to_forgot_now")) {
                        if (data.getBooleanExtra("go_to_forgot_now", false)) {
                            this.openRestoreScreen();
                        }
                    } else if (data.hasExtra("go_to_register_now")) {
                        if (data.getBooleanExtra("go_to_register_now", false)) {
                            openRegisterScreen();
                        }
                    } else if (data.hasExtra("was_login_finished_successfully")) {
                        if (data.getBooleanExtra("was_login_finished_successfully", false)) {
                            Intent newIntent = createMainIntent();
                            newIntent.putExtra("start_activity_with_logged_user", true);
                            AppPreferences.setGetDataInIntent(this, true);
                            AppPreferences.setWasFirstLaunchOfApplication(this, true);
                            startActivity(newIntent);
                            finish();
                        }
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            } else if(requestCode == 1005) {
                try {
                    if (data.hasExtra("go_to_forgot_now")) {
                        if (data.getBooleanExtra("go_to_forgot_now", false)) {
                            this.openRestoreScreen();
                        }
                    } else if (data.hasExtra("was_register_finished_successfully")) {
                        if (data.getBooleanExtra("was_register_finished_successfully", false)) {
                            AppPreferences.setWasFirstPagesDataInputFinished(this, false);
                            Intent newIntent = new Intent(this, FirstInfoActivity.class);
                            startActivity(newIntent);
                            finish();
                        }
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved before super so the page survives recreation and is read back in onCreate.
        savedInstanceState.putInt("mLastShowed", currentPage);
        super.onSaveInstanceState(savedInstanceState);
    }
}
