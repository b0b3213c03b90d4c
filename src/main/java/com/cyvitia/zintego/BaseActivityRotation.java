/*
 * Activity base that applies the language saved in AppPreferences to the default locale and to
 * both the application and activity resources before a subclass builds its views.
 */
package com.cyvitia.zintego;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.cyvitia.zintego.helpers.Languages;

import java.util.Locale;

import unnamed.AppPreferences;

public class BaseActivityRotation extends BaseActivity {

    /**
     * Any exception from updating either configuration is swallowed, which leaves that resource
     * set on its previous locale.
     */
    public static void setAppLocale(Activity activity, String localeCode){
        Locale myLocale = new Locale(localeCode);
        Locale.setDefault(myLocale);
        Resources res = activity.getApplicationContext().getResources();
        Configuration conf = res.getConfiguration();
        try {
            conf.setLocale(myLocale);
            res.updateConfiguration(conf, res.getDisplayMetrics());
        } catch (Exception ignored) {
        }
        res = activity.getResources();
        conf = res.getConfiguration();
        try {
            conf.setLocale(myLocale);
            res.updateConfiguration(conf, res.getDisplayMetrics());
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, ahead of the code in subclasses that call super first,
        // so their layouts inflate with the stored language.
        Languages languages = Languages.fromName(AppPreferences.getDefaultRegionLanguage(this));
        setAppLocale(this, languages.getCode());
    }

}
