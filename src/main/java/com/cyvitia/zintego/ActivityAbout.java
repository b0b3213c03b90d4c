package com.cyvitia.zintego;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import unnamed.ResourceIds;
import unnamed.LayoutRes;
import unnamed.StringResourceIds;
import unnamed.ColorRes2;
import unnamed.ContextColors;

/**
 * About screen showing a custom action bar with a title and a back button, plus the app version.
 */
public class ActivityAbout extends BaseActivityRotation implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_about);

        setupEdgeToEdge(findViewById(ResourceIds.container));

        k0().s(new ColorDrawable(ContextColors.getColor(this, ColorRes2.purple_700)));

        // 16: show the custom view
        k0().w(16);
        k0().x(true);

        k0().t(LayoutRes.custom_action_bar_common);
        k0().y(0);

        View customActionBarView = k0().j();
        Toolbar parent =(Toolbar) customActionBarView.getParent();
        parent.J(0, 0);
        // Insets and padding are zeroed so the custom bar view spans the whole toolbar.
        parent.setPadding(0, 0, 0, 0);

        TextView txtTitle = customActionBarView.findViewById(ResourceIds.txt_action_title);
        txtTitle.setText(StringResourceIds.about_title);

        final View btnBack = customActionBarView.findViewById(ResourceIds.btn_back);
        btnBack.setOnClickListener((View view) ->  { onBackClicked(view); });

        TextView txtVersion = findViewById(ResourceIds.txt_version_value);
        // The version is a literal here, so it changes only when this line is edited.
        txtVersion.setText("1.5.7");
    }

    private void onBackClicked(View view)
    {
        finish();
    }
}
