/*
 * Base activity that lets subclasses apply system bar and display cutout insets to a root view as
 * margins.
 */
package com.cyvitia.zintego;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class BaseActivity extends AppCompatActivity {

    /**
     * Registers an insets listener on rootView. The combined system-bar and cutout insets become
     * its left, right and bottom margins, the top inset is only printed, and CONSUMED stops the
     * insets reaching child views. The cast requires rootView's parent to supply
     * MarginLayoutParams.
     */
    protected void setupEdgeToEdge(View rootView) {
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            Insets insetValues = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            insets.getInsets(WindowInsetsCompat.Type.displayCutout());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = insetValues.left;
            mlp.bottomMargin = insetValues.bottom;
            mlp.rightMargin = insetValues.right;
            v.setLayoutParams(mlp);
            System.out.println("!!! INSETS " + insetValues.left + " " + insetValues.right + " "  + insetValues.top + " " + insetValues.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
