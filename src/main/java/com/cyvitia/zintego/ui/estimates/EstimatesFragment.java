/*
 * Hosts the estimate tabs in a ViewPager and turns the activity's action bar into a custom bar
 * with a title plus settings, search and close buttons. Each change to the search text goes to the
 * pager adapter for the current page only. Closing the search or switching pages clears the
 * filter. When onActivityResult receives the settings request code with closeMainTooKey set to
 * true, it finishes the activity.
 */
package com.cyvitia.zintego.ui.estimates;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cyvitia.zintego.ActivitySettings;
import com.cyvitia.zintego.views.MyViewPager;

import unnamed.EstimatesPagerAdapter;
import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;

public class EstimatesFragment extends Fragment {

    private MyViewPager viewPager;
    private EditText searchEdit;
    private View searchContainer;
    private EstimatesViewModel viewModel;

    /**
     * Last field given the keyboard; hideKeyboard does nothing until showKeyboard has set it.
     */
    private View focusedEditText;

    private long lastClickTime = 0;

    private EstimatesPagerAdapter pagerAdapter;
    private void hideKeyboard() {
        if (focusedEditText != null) {
            InputMethodManager imm = (InputMethodManager) getActivity ().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedEditText.getWindowToken(), 0);
        }
    }

    private void showKeyboard(EditText editText) {
        focusedEditText = editText;
        InputMethodManager imm = (InputMethodManager) getActivity ().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.setPressed(true);
        // Puts the cursor after any existing text, so typing appends to it.
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(EstimatesViewModel.class);

        View rootView = inflater.inflate(LayoutRes.fragment_estimate,
                container, false);

        // Both branches build a fresh pager adapter on the child fragment manager, so every new
        // view gets its own adapter and tabs. setOffscreenPageLimit(2) keeps two pages on each
        // side of the current one alive, so their lists survive tab changes.
        if (pagerAdapter == null) {
            pagerAdapter = new EstimatesPagerAdapter(requireContext(), getChildFragmentManager());

            viewPager = rootView.findViewById(ResourceIds.view_pager);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(2);
            TabLayout tabLayout = rootView.findViewById(ResourceIds.tabs);
            // The tabs take their titles from the pager adapter and stay in sync with the selected
            // page.
            tabLayout.setupWithViewPager(viewPager);
        } else {

            pagerAdapter = new EstimatesPagerAdapter(requireContext(), getChildFragmentManager());

            viewPager = rootView.findViewById(ResourceIds.view_pager);
            viewPager.setAdapter(pagerAdapter);

            viewPager.setOffscreenPageLimit(2);
            TabLayout tabLayout = rootView.findViewById(ResourceIds.tabs);
            tabLayout.setupWithViewPager(viewPager);
        }

        ((AppCompatActivity) getActivity ()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((AppCompatActivity) getActivity ()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity ()).getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_main);

        ((AppCompatActivity) getActivity ()).getSupportActionBar().setElevation(0.0F);

        // The custom view sits inside the Toolbar; zeroing the Toolbar's content insets and
        // padding lets the custom bar span the full width.
        View actionBarView = ((AppCompatActivity) getActivity ()).getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) actionBarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);

        TextView textView = actionBarView.findViewById(ResourceIds.txt_action_title);
        textView.setText(StringResourceIds.title_estimate);

        actionBarView.findViewById(ResourceIds.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long elapsed = SystemClock.elapsedRealtime() - lastClickTime;
                // Same 600 ms debounce as the list screen, but with this fragment's own
                // lastClickTime.
                if (elapsed < 600 && SystemClock.elapsedRealtime() > lastClickTime) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(requireContext(), ActivitySettings.class);
                // This is started from the activity rather than from this fragment, so the result
                // is delivered to the activity's onActivityResult.
                getActivity ().startActivityForResult(intent, ActivitySettings.settingsRequestCode);
            }
        });

        searchEdit = actionBarView.findViewById(ResourceIds.edit_search);

        searchContainer = actionBarView.findViewById(ResourceIds.search_edit_container);

        // Tapping anywhere in the search box focuses the field and shows the keyboard.
        searchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.requestFocus();
                showKeyboard(searchEdit);
            }
        });

        actionBarView.findViewById(ResourceIds.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchContainer.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                // Clearing the text fires the watcher, so opening search also resets the current
                // page to an unfiltered search.
                searchEdit.setText("");

                showKeyboard(searchEdit);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every keystroke searches only the current page. Concatenating with "" turns the
                // CharSequence into a String; typing "ab" sends "a" and then "ab".
                pagerAdapter.searchPage("" + s, viewPager.getCurrentItem());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        actionBarView.findViewById(ResourceIds.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing hides the box and the keyboard and resets the current page's search with
                // empty text.
                searchContainer.setVisibility(View.GONE);
                hideKeyboard();

                pagerAdapter.searchPage("", viewPager.getCurrentItem());
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {

                // Switching tabs with search open closes it and resets all pages, because the
                // filter was only sent to whichever page was current while typing.
                if (searchContainer != null && searchContainer.getVisibility() != View.GONE) {
                    searchContainer.setVisibility(View.GONE);
                    hideKeyboard();
                    pagerAdapter.searchAllPages("");
                }

            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {

        if (requestCode == ActivitySettings.settingsRequestCode) {

            // The activity finishes only when the settings result carries closeMainTooKey set to
            // true; a null intent or a missing key leaves it open.
            if (dataIntent != null && dataIntent.hasExtra(ActivitySettings.closeMainTooKey)) {
                if (dataIntent.getExtras().getBoolean(ActivitySettings.closeMainTooKey)) {
                    getActivity ().finish();
                }
            }
        }
    }
}
