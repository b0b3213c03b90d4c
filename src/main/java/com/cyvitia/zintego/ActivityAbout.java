/*
 * Shows a static about screen. It loads the about layout and replaces the action bar with a shared
 * custom bar titled with the about string. The bar's back button closes the activity, and the
 * version label is filled from a fixed string.
 */
package com.cyvitia.zintego;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import unnamed.ResourceIds;
import unnamed.LayoutRes;
import unnamed.StringResourceIds;
import androidx.core.content.ContextCompat;

public class ActivityAbout extends BaseActivityRotation implements View.OnClickListener {
    /**
     * This method is empty; the back button uses its own lambda instead.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_about);

        setupEdgeToEdge(findViewById(ResourceIds.container));

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));

        // 16: show the custom view
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_common);
        getSupportActionBar().setElevation(0);

        View customActionBarView = getSupportActionBar().getCustomView();
        // The custom view's parent is cast to a Toolbar so its default content insets and padding
        // can be zeroed, letting the custom bar span the full width.
        Toolbar parent =(Toolbar) customActionBarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);

        TextView txtTitle = customActionBarView.findViewById(ResourceIds.txt_action_title);
        txtTitle.setText(StringResourceIds.about_title);

        final View btnBack = customActionBarView.findViewById(ResourceIds.btn_back);
        btnBack.setOnClickListener((View view) ->  { onBackClicked(view); });

        TextView txtVersion = findViewById(ResourceIds.txt_version_value);
        txtVersion.setText("1.5.7");
    }

    private void onBackClicked(View view)
    {
        finish();
    }
}
