/*
 * Shows the reports screen as tabs bound to a pager whose pages come from ReportsPagerAdapter. On
 * every resume it rebuilds the host activity's action bar as a custom view with the reports title,
 * the search button hidden and a settings button. Settings opens ActivitySettings for a result
 * through the host activity. onActivityResult finishes that activity when it gets the settings
 * request code with closeMainTooKey set to true.
 */
package com.cyvitia.zintego.ui.reports;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.cyvitia.zintego.ActivitySettings;
import com.cyvitia.zintego.views.MyViewPager;

import unnamed.LayoutRes;
import unnamed.ReportsPagerAdapter;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;

public class ReportsFragment extends Fragment
{
    private ReportsViewModel viewModel;
    private long lastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(ReportsViewModel.class);
        View root = inflater.inflate(LayoutRes.fragment_reports, container, false);

        // The child fragment manager makes the page fragments belong to this fragment, so they are
        // created and destroyed with it.
        ReportsPagerAdapter reportsPageAdapter = new ReportsPagerAdapter(requireContext(), getChildFragmentManager());

        MyViewPager viewPager = root.findViewById(ResourceIds.view_pager);
        viewPager.setAdapter(reportsPageAdapter);
        TabLayout tabs = root.findViewById(ResourceIds.tabs);
        // Builds one tab for each pager page, using the adapter's page titles, and keeps the
        // selected tab and the current page in step.
        tabs.setupWithViewPager(viewPager);

        return root;
    }

    @Override
    public void onResume() {
        // The action bar belongs to the host activity, so it is set up again on every resume so
        // that this screen's title and buttons replace whatever another screen left there.
        super.onResume();

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayOptions(16);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_main);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setElevation(0.0f);
        View customNav = ((AppCompatActivity)getActivity()).getSupportActionBar().getCustomView();
        // The custom view must sit directly inside a Toolbar, or this cast throws
        // ClassCastException.
        Toolbar parent = (Toolbar) customNav.getParent();

        // Zeroing the insets and padding lets the custom view span the whole toolbar width.
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);

        TextView txtTitle = customNav.findViewById(ResourceIds.txt_action_title);
        txtTitle.setText(StringResourceIds.title_reports);

        View btnSearch = customNav.findViewById(ResourceIds.btn_search);
        btnSearch.setVisibility(View.GONE);

        customNav.findViewById(ResourceIds.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Debounce: only accepted taps update lastClickTime. For example, if a tap at
                // 10000 ms is accepted, a tap at 10400 ms is dropped because it is within 600 ms,
                // and a tap at 10700 ms opens settings again.
                if (SystemClock.elapsedRealtime() - lastClickTime < 600){
                    if(SystemClock.elapsedRealtime() > lastClickTime)
                        return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                Intent intent = new Intent(ReportsFragment.this.requireContext(), ActivitySettings.class);
                // Started through the activity, so the result goes first to the activity's
                // onActivityResult.
                getActivity().startActivityForResult(intent, ActivitySettings.defaultRequestCode);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // hasExtra is checked before getExtras, so getExtras is not null when getBoolean is called
        // on it.
        if(requestCode == ActivitySettings.defaultRequestCode
                && returnedIntent != null && returnedIntent.hasExtra(ActivitySettings.closeMainTooKey)
                && returnedIntent.getExtras().getBoolean(ActivitySettings.closeMainTooKey)){
            this.getActivity().finish();
        }
    }
}
