/*
 * Shows a screen that offers a tutorial, logs a Firebase Analytics event when created, and always
 * finishes with RESULT_OK, adding a start_tutorial flag only when the tutorial button is tapped.
 */
package com.cyvitia.zintego;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import unnamed.LayoutRes;
import unnamed.ResourceIds;

public class ActivityHello extends BaseActivityRotation {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_hello_tutorial);
        setupEdgeToEdge(findViewById(ResourceIds.container));
        FirebaseAnalytics.getInstance(this).logEvent("Register_Page_Reached", new Bundle());
        findViewById(ResourceIds.btn_current_variant).setOnClickListener(v -> startTutorial(v));
        findViewById(ResourceIds.btn_skip).setOnClickListener(v -> onSkipClick(v));
    }

    private void startTutorial(View v) {
        Intent intent = new Intent();
        // The caller can tell that the tutorial was chosen only from this extra; skip and back
        // return RESULT_OK without it.
        intent.putExtra("start_tutorial", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onSkipClick(View v) {
        finishActivity();
    }

    private void finishActivity() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

}
