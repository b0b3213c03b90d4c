package com.cyvitia.zintego.ui.invoices;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cyvitia.zintego.ActivitySettings;
import com.cyvitia.zintego.views.MyViewPager;

import unnamed.InvoicesPagerAdapter;
import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;

public class InvoicesFragment extends Fragment {

  private InvoicesViewModel viewModel;
  private InvoicesPagerAdapter pagerAdapter;
  private View focusedEdit;
  private View searchContainer;
  private MyViewPager viewPager;
  private EditText searchEdit;

  private long lastClickTime = 0;

  private void hideKeyboard() {
    if (focusedEdit != null) {
      ((InputMethodManager) s().getSystemService(Context.INPUT_METHOD_SERVICE))
          .hideSoftInputFromWindow(focusedEdit.getWindowToken(), 0);
    }
  }

  private void showKeyboard(EditText view) {
    // Remembered so hideKeyboard has a window token; until this runs, hideKeyboard does nothing.
    focusedEdit = view;
    ((InputMethodManager) s().getSystemService(Context.INPUT_METHOD_SERVICE))
        .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    view.setPressed(true);
    // Puts the caret after any existing text.
    view.setSelection(view.getText().length());
  }

  @Override
  public void D0(Bundle savedInstanceState) {
    super.D0(savedInstanceState);
    Y1(true);
  }

  @Override
  public View H0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    viewModel = new androidx.lifecycle.q(this).a(InvoicesViewModel.class);
    View root = inflater.inflate(LayoutRes.fragment_invoices, container, false);
    // Either way a fresh adapter is bound to the newly inflated pager, so no pager is left without
    // one.
    if (pagerAdapter == null) {
      pagerAdapter = new InvoicesPagerAdapter(B(), A());
      viewPager = root.findViewById(ResourceIds.view_pager);
      viewPager.setAdapter(pagerAdapter);
      // Keeps two pages on each side alive, so switching tabs does not rebuild their lists.
      viewPager.setOffscreenPageLimit(2);
      TabLayout tabs = root.findViewById(ResourceIds.tabs);
      tabs.setupWithViewPager(viewPager);
    } else {
      pagerAdapter = new InvoicesPagerAdapter(B(), A());
      viewPager = root.findViewById(ResourceIds.view_pager);
      viewPager.setAdapter(pagerAdapter);
      viewPager.setOffscreenPageLimit(2);
      TabLayout tabs = root.findViewById(ResourceIds.tabs);
      tabs.setupWithViewPager(viewPager);
    }

    // 16: show only the custom view in the action bar
    ((AppCompatActivity) s()).k0().w(16);
    ((AppCompatActivity) s()).k0().x(true);
    ((AppCompatActivity) s()).k0().t(LayoutRes.custom_action_bar_main);
    ((AppCompatActivity) s()).k0().y(0);

    View actionbarView = ((AppCompatActivity) s()).k0().j();
    Toolbar parent = (Toolbar) actionbarView.getParent();
    parent.J(0, 0);
    // No padding, so the custom bar view reaches the toolbar edges.
    parent.setPadding(0, 0, 0, 0);
    ((TextView) actionbarView.findViewById(ResourceIds.txt_action_title))
        .setText(StringResourceIds.title_invoices);

    // Settings button listener
    actionbarView
        .findViewById(ResourceIds.btn_settings)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // A tap less than 600 ms after the last accepted tap is dropped, e.g. last at
                // 10,000 ms: a tap at 10,400 is ignored, one at 10,700 opens settings. The drop
                // applies only while the clock reads later than the stored time.
                if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                  if (SystemClock.elapsedRealtime() > lastClickTime) {
                    return;
                  }
                }
                // Only accepted taps are stamped, so rapid repeated tapping cannot stretch the
                // blocking window.
                lastClickTime = SystemClock.elapsedRealtime();
                Intent i = new Intent(B(), ActivitySettings.class);
                s().startActivityForResult(i, ActivitySettings.defaultRequestCode);
              }
            });

    // Search button listener
    searchEdit = actionbarView.findViewById(ResourceIds.edit_search);
    searchContainer = actionbarView.findViewById(ResourceIds.search_edit_container);
    searchContainer.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            searchEdit.requestFocus();
            showKeyboard(searchEdit);
          }
        });
    actionbarView
        .findViewById(ResourceIds.btn_search)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                searchContainer.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                // Clearing the text fires the watcher, which resets the current page's query to
                // empty before new input.
                searchEdit.setText("");
                showKeyboard(searchEdit);
              }
            });
    searchEdit.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            pagerAdapter.setQuery(s + "", viewPager.getCurrentItem());
          }

          @Override
          public void afterTextChanged(Editable s) {}
        });
    actionbarView
        .findViewById(ResourceIds.btn_close)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                searchContainer.setVisibility(View.GONE);
                hideKeyboard();
                // Closing search resets only the current page, matching where typing applied the
                // query.
                pagerAdapter.setQuery("", viewPager.getCurrentItem());
              }
            });
    viewPager.c(
        new ViewPager.j() {
          @Override
          public void a(int position, float positionOffset, int positionOffsetPixels) {}

          @Override
          public void b(int state) {}

          @Override
          public void c(int position) {
            // Acts only while search is open, so an ordinary swipe keeps the pages' queries.
            if (searchContainer != null && searchContainer.getVisibility() != View.GONE) {
              searchContainer.setVisibility(View.GONE);
              hideKeyboard();
              // Typing filters only the page shown at the time, so a page change clears every
              // page's query to avoid leaving an earlier page filtered.
              pagerAdapter.setQueryForAll("");
            }
          }
        });

    return root;
  }

  @Override
  public void I0() {
    super.I0();
  }

  @Override
  public void K0() {
    super.K0();
  }

  @Override
  public void Y0() {
    super.Y0();
  }

  @Override
  public void Z0(Bundle outState) {
    super.Z0(outState);
  }

  @Override
  public void y0(int requestCode, int resultCode, Intent data) {
    // Settings can ask to close this screen too: a true flag under closeMainTooKey finishes the
    // host activity.
    if (requestCode == ActivitySettings.defaultRequestCode) {
      if (data != null && data.hasExtra(ActivitySettings.closeMainTooKey)) {
        if (data.getExtras().getBoolean(ActivitySettings.closeMainTooKey)) {
          s().finish();
          return;
        }
      }
    }
  }
}
