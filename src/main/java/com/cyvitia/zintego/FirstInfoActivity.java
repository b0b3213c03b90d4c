/*
 * Runs a three-page onboarding pager and keeps the company details entered during it, then hands
 * them to MainActivity. Each page change goes through updateNavigation, which rewires the back and
 * next buttons in the custom action bar and swaps the header image. The detail fields are filled
 * through the public setters, survive recreation through the saved-state bundle, and are copied
 * into intent extras by buildMainIntent. Finishing sets two preference flags, closes this screen
 * and starts MainActivity.
 */
package com.cyvitia.zintego;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.cyvitia.zintego.views.MyViewPager;

import unnamed.AppPreferences;
import unnamed.ColorRes;
import androidx.core.content.ContextCompat;
import unnamed.FirstInfoPagerAdapter;
import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;

public class FirstInfoActivity extends BaseActivityRotation
{
    /**
     * Fields start as empty strings, so buildMainIntent sends "" rather than null for anything
     * never set; after recreation they hold whatever the saved bundle had.
     */
    private String companyName = "";
    private String companyLogo = "";
    private String email = "";
    private String phone = "";
    private String address1 = "";
    private String address2 = "";
    private String address3 = "";

    /**
     * Looked up inside the custom action bar view in onCreate; their click listeners are replaced
     * on every page change.
     */
    ImageView backButton;
    ImageView topImage;
    TextView nextButton;

    private MyViewPager viewPager;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_first_info);
        setupEdgeToEdge(findViewById(ResourceIds.container));

        FirstInfoPagerAdapter adapter = new FirstInfoPagerAdapter(this, getSupportFragmentManager());

        viewPager = findViewById(ResourceIds.view_pager);
        viewPager.setAdapter(adapter);

        // Reads back the keys written in onSaveInstanceState; Bundle.getString gives null for a
        // missing key, so the key names in both methods must stay identical.
        if (savedInstanceState != null) {
            companyName = savedInstanceState.getString("mInputName");
            companyLogo = savedInstanceState.getString("mInputLogo");
            email = savedInstanceState.getString("mInputEmail");
            phone = savedInstanceState.getString("mInputPhone");
            address1 = savedInstanceState.getString("mInputAddress1");
            address2 = savedInstanceState.getString("mInputAddress2");
            address3 = savedInstanceState.getString("mInputAddress3");
        }

        {
            // Assumes the theme supplies an action bar; without one getSupportActionBar returns
            // null and this block throws.
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(FirstInfoActivity.this, R.color.purple_700)));
            // setDisplayOptions replaces every option with DISPLAY_SHOW_CUSTOM alone, which hides
            // the title and home icon so only the custom layout shows.
            supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            supportActionBar.setDisplayShowCustomEnabled(true);

            supportActionBar.setCustomView(LayoutRes.custom_action_bar_first);

            View customView = supportActionBar.getCustomView();
            // The custom view's parent is the action bar's Toolbar; zeroing its content insets and
            // padding lets the custom layout span the full width.
            Toolbar parent = (Toolbar) customView.getParent();
            parent.setContentInsetsAbsolute(0, 0);

            parent.setPadding(0, 0, 0, 0);

            supportActionBar.setElevation(0f);

            backButton = customView.findViewById(ResourceIds.btn_back);
            topImage = customView.findViewById(ResourceIds.img_top);
            nextButton = customView.findViewById(ResourceIds.btn_next);
        }

        // Sets up page 0 by hand, because onPageSelected fires only on a change and never for the
        // starting page; it must run after the three buttons are found, since updateNavigation
        // dereferences them.
        updateNavigation(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(final int value)
            {
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
            {
            }

            // For example, swiping from page 1 to page 2 calls updateNavigation(2), which points
            // back at page 1 and next at finishOnboarding.
            @Override
            public void onPageSelected(final int page) {
                updateNavigation(page);
            }
        });
    }

    /**
     * Returns to FirstActivity and finishes this screen so pressing back from there does not come
     * back here.
     */
    private void openFirstActivity(View view) {
        startActivity(new Intent(this, FirstActivity.class));
        finish();
    }

    private void goBackToPage0(View view) {
        viewPager.setCurrentItem(0);
    }

    private void goBackToPage1(View view) {
        viewPager.setCurrentItem(1);
    }

    private void goToPage1(View view) {
        viewPager.setCurrentItem(1);
    }

    private void goToPage2(View view) {
        viewPager.setCurrentItem(2);
    }

    private void finishOnboarding(View view) {
        finishAndOpenMain(true);
    }

    /**
     * Hides the keyboard, then sets the back action, its visibility, the header image and the next
     * label and action for pages 0 to 2; any other page number changes nothing but the keyboard.
     */
    private void updateNavigation(int page) {
        hideKeyboard(FirstInfoActivity.this);
        switch (page) {
            case 0:
                backButton.setOnClickListener(v -> openFirstActivity(v));
                backButton.setVisibility(View.GONE);
                topImage.setImageResource(R.drawable.menu_top_1);
                nextButton.setText(StringResourceIds.title_next);
                nextButton.setOnClickListener(v -> goToPage1(v));
                break;
            case 1:
                backButton.setOnClickListener(v -> goBackToPage0(v));
                backButton.setVisibility(View.VISIBLE);
                topImage.setImageResource(R.drawable.menu_top_2);
                nextButton.setText(StringResourceIds.title_next);
                nextButton.setOnClickListener(v -> goToPage2(v));
                break;
            case 2:
                backButton.setOnClickListener(v -> goBackToPage1(v));
                backButton.setVisibility(View.VISIBLE);
                topImage.setImageResource(R.drawable.menu_top_3);
                // When finishing is allowed, the last page's next button becomes the finish button
                // that calls finishAndOpenMain(true).
                if (canFinish()) {
                    nextButton.setText(StringResourceIds.title_finish);
                    nextButton.setOnClickListener(v -> finishOnboarding(v));
                }
                else {
                    nextButton.setText("");
                }
                break;
        }
    }

    public static void hideKeyboard(Activity activity)
    {
        // Only hide when a view has focus:
        View view = activity.getCurrentFocus();

        if (view != null)
        {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Key names must match those read in onCreate.
        savedInstanceState.putString("mInputName", companyName);
        savedInstanceState.putString("mInputLogo", companyLogo);
        savedInstanceState.putString("mInputEmail", email);
        savedInstanceState.putString("mInputPhone", phone);
        savedInstanceState.putString("mInputAddress1", address1);
        savedInstanceState.putString("mInputAddress2", address2);
        savedInstanceState.putString("mInputAddress3", address3);

        super.onSaveInstanceState(savedInstanceState);
    }

    public String getCompanyLogo()
    {
        return companyLogo;
    }

    public boolean canFinish()
    {
        return true;
    }

    public void setAddress1(String address1)
    {
        this.address1 = address1;
    }

    public void setAddress2(String address2)
    {
        this.address2 = address2;
    }

    public void setAddress3(String address3)
    {
        this.address3 = address3;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setCompanyLogo(String companyLogo)
    {
        this.companyLogo = companyLogo;
    }

    public void setCompanyName(String companyName)
    {
        this.companyName = companyName;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    /**
     * The company details travel as extras; intent_phone2 is always sent as an empty string.
     */
    private Intent buildMainIntent()
    {
        Intent intent = new Intent(FirstInfoActivity.this, MainActivity.class);
        intent.putExtra("intent_company_name", companyName);
        intent.putExtra("intent_company_logo", companyLogo);
        intent.putExtra("intent_email", email);
        intent.putExtra("intent_phone", phone);
        intent.putExtra("intent_phone2", "");
        intent.putExtra("intent_address_1", address1);
        intent.putExtra("intent_address_2", address2);
        intent.putExtra("intent_address_3", address3);
        return intent;
    }

    /**
     * Order of steps: mark data input finished, call finish, mark first launch, then start
     * MainActivity with shouldCreate as intent_create_on_start. finish only schedules teardown, so
     * the startActivity after it still runs. When canFinish is false the pager scrolls back to
     * page 0 instead.
     */
    public void finishAndOpenMain(boolean shouldCreate)
    {
        if (canFinish())
        {
            AppPreferences.setWasFirstPagesDataInputFinished(this, true);
            finish();
            AppPreferences.setWasFirstLaunchOfApplication(this, true);
            Intent intent = buildMainIntent();
            intent.putExtra("intent_create_on_start", shouldCreate);
            startActivity(intent);
        }
        else
        {
            viewPager.setCurrentItem(0, true);
        }
    }
}
