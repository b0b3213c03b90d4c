/*
 * Tab bar that loads one typeface when it is constructed and applies it to the title text views of
 * its tabs. Tabs added one at a time are restyled in addTab. setupWithViewPager lets the parent
 * create tabs from the pager, then rebuilds them through this class's addTab, so pager-driven tabs
 * also get the font.
 */
package com.cyvitia.zintego.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import unnamed.FontLoader;

public class CustomTabsLayout extends TabLayout {
    /**
     * Set once by every constructor through initTypeface; setupWithViewPager rebuilds tabs only
     * when it is non-null, whereas addTab passes it to setTypeface as it is.
     */
    private Typeface typeface;


    public CustomTabsLayout(Context context) {
        super(context);
        initTypeface(context);
    }

    public CustomTabsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context);
    }

    public CustomTabsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface(context);
    }

    private void initTypeface(Context context) {
        this.typeface = FontLoader.load(context, "montserrat_regular");
    }

    @Override
    public void addTab(TabLayout.Tab tab) {
        super.addTab(tab);
        // Assumes the first child is the strip that holds one ViewGroup per tab, indexed by tab
        // position; the casts fail if that layout differs.
        ViewGroup vg = (ViewGroup) ((ViewGroup) this.getChildAt(0)).getChildAt(tab.getPosition());
        int tabChildCount = vg.getChildCount();
        for (int i = 0; i < tabChildCount; i++) {
            View tabViewChild = vg.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(this.typeface, Typeface.NORMAL);
            }
        }
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        // The parent wires the pager and creates its own tabs first, and those tabs are then
        // discarded below. The adapter is read without a null check, so one must be set on the
        // pager before this call.
        super.setupWithViewPager(viewPager);
        if (this.typeface != null) {
            this.removeAllTabs();
            ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);
            PagerAdapter pagerAdapter = viewPager.getAdapter();
            int tabCount = pagerAdapter.getCount();
            for (int i = 0; i < tabCount; i++) {
                // addTab already styles every TextView child of the new tab; the next line also
                // sets the font on child 1, cast to AppCompatTextView.
                addTab(newTab().setText(pagerAdapter.getPageTitle(i)));
                ViewGroup vgTab = (ViewGroup) slidingTabStrip.getChildAt(i);
                // the tab's title view is its second child
                ((AppCompatTextView) vgTab.getChildAt(1)).setTypeface(typeface, Typeface.NORMAL);
            }
        }
    }
}
