/*
 * Runs the invoice screen: a tabbed pager of invoice pages, plus a custom action bar with settings
 * and search controls. onCreateView builds the pager and tabs, installs the action bar view, and
 * attaches listeners that all share the fragment's fields. Typed search text goes to the adapter
 * for the current page only. Closing the search bar clears that page's query, and changing pages
 * while it is open clears the query on every page. Settings opens ActivitySettings for a result,
 * and a returned close flag finishes the host activity.
 */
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
  /**
   * The view that last got the soft keyboard through showKeyboard; hideKeyboard uses its window
   * token to dismiss it.
   */
  private View focusedEdit;
  private View searchContainer;
  private MyViewPager viewPager;
  private EditText searchEdit;

  /**
   * Time in elapsedRealtime milliseconds of the last accepted settings click, used to debounce
   * repeat taps.
   */
  private long lastClickTime = 0;

  private void hideKeyboard() {
    // focusedEdit is set only by showKeyboard, so if the keyboard was never shown this does
    // nothing.
    if (focusedEdit != null) {
      ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
          .hideSoftInputFromWindow(focusedEdit.getWindowToken(), 0);
    }
  }

  private void showKeyboard(EditText view) {
    focusedEdit = view;
    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
        .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    view.setPressed(true);
    // Puts the cursor after the last character, so typing extends any existing query.
    view.setSelection(view.getText().length());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The provider scopes the ViewModel to this fragment, so the same instance is returned after a
    // configuration change.
    viewModel = new androidx.lifecycle.ViewModelProvider(this).get(InvoicesViewModel.class);
    View root = inflater.inflate(LayoutRes.fragment_invoices, container, false);
    // Both branches build a fresh adapter on the newly inflated root, because the old pager view
    // belongs to the discarded layout.
    if (pagerAdapter == null) {
      pagerAdapter = new InvoicesPagerAdapter(requireContext(), getChildFragmentManager());
      viewPager = root.findViewById(ResourceIds.view_pager);
      viewPager.setAdapter(pagerAdapter);
      // Keeps up to two pages on each side of the current one alive, so their fragments keep their
      // state while the user swipes between tabs.
      viewPager.setOffscreenPageLimit(2);
      TabLayout tabs = root.findViewById(ResourceIds.tabs);
      tabs.setupWithViewPager(viewPager);
    } else {
      pagerAdapter = new InvoicesPagerAdapter(requireContext(), getChildFragmentManager());
      viewPager = root.findViewById(ResourceIds.view_pager);
      viewPager.setAdapter(pagerAdapter);
      viewPager.setOffscreenPageLimit(2);
      TabLayout tabs = root.findViewById(ResourceIds.tabs);
      tabs.setupWithViewPager(viewPager);
    }

    // 16: show only the custom view in the action bar
    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(16);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_main);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(0);

    View actionbarView = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();
    Toolbar parent = (Toolbar) actionbarView.getParent();
    // Clearing the toolbar insets and padding lets the custom view span the full width of the
    // action bar.
    parent.setContentInsetsAbsolute(0, 0);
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
                // Debounce: a click is dropped if it comes less than 600 ms after the last
                // accepted one. For example, after a click accepted at 10000, a tap at 10400 is
                // ignored, while a tap at 10700 passes and becomes the new lastClickTime.
                if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                  if (SystemClock.elapsedRealtime() > lastClickTime) {
                    return;
                  }
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Intent i = new Intent(requireContext(), ActivitySettings.class);
                getActivity().startActivityForResult(i, ActivitySettings.defaultRequestCode);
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
                // Setting empty text fires onTextChanged, which resets the current page's query
                // before the user types.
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
            // Appending an empty string turns the CharSequence into a String; the query goes only
            // to the page now on screen.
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
                // This clears only the current page's query; the field keeps its old text until
                // btn_search empties it on the next open.
                pagerAdapter.setQuery("", viewPager.getCurrentItem());
              }
            });
    viewPager.addOnPageChangeListener(
        new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

          @Override
          public void onPageScrollStateChanged(int state) {}

          @Override
          public void onPageSelected(int position) {
            // This runs only while the search bar is showing, so a normal swipe leaves queries
            // alone. Otherwise the bar closes and every page's query is reset, so a filter set on
            // one tab does not stay hidden on another.
            if (searchContainer != null && searchContainer.getVisibility() != View.GONE) {
              searchContainer.setVisibility(View.GONE);
              hideKeyboard();
              pagerAdapter.setQueryForAll("");
            }
          }
        });

    return root;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results from any other request code are ignored.
    if (requestCode == ActivitySettings.defaultRequestCode) {
      // Both hasExtra and the boolean value are checked, so a missing extra or a false value
      // leaves the activity running.
      if (data != null && data.hasExtra(ActivitySettings.closeMainTooKey)) {
        if (data.getExtras().getBoolean(ActivitySettings.closeMainTooKey)) {
          getActivity().finish();
          return;
        }
      }
    }
  }
}
