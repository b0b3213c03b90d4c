/*
 * Turns millisecond timestamps into display strings. Each constant holds the resource id of a
 * SimpleDateFormat pattern, chosen by name through fromString, either from the stored region
 * preference or from a caller's argument. Text is formatted in the device's default locale and
 * then passed to localizeMonths, which swaps the English month and weekday abbreviations for
 * Russian ones, or back, depending on the language. With withNone set, a zero timestamp yields the
 * "none" resource string instead of a date. The string-input variants return input that does not
 * parse as a long unchanged and fall back to MM/dd/yyyy when the pattern cannot be built.
 */
package com.cyvitia.zintego.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.AppPreferences;
import unnamed.StringResourceIds;

public enum DateFormat {
    FORMAT1(StringResourceIds.region_format_1),
    FORMAT2(StringResourceIds.region_format_2),
    FORMAT3(StringResourceIds.region_format_3),
    FORMAT4(StringResourceIds.region_format_4),
    FORMAT5(StringResourceIds.region_format_5),
    FORMAT6(StringResourceIds.region_format_6);

    /**
     * Resource id whose string is the SimpleDateFormat pattern for this format.
     */
    private final int formatRes;

    DateFormat(int res){
        this.formatRes = res;
    }

    /**
     * New raw list in declaration order, FORMAT1 to FORMAT6, on every call.
     */
    public static ArrayList getAll(){
        ArrayList<DateFormat> formats = new ArrayList<>();
        formats.add(FORMAT1);
        formats.add(FORMAT2);
        formats.add(FORMAT3);
        formats.add(FORMAT4);
        formats.add(FORMAT5);
        formats.add(FORMAT6);

        return formats;
    }

    /**
     * Compares against each constant's name, because toString is not overridden here. "FORMAT3"
     * gives FORMAT3, while null, "FORMAT1", an unknown name or a different case all give FORMAT1.
     */
    public static DateFormat fromString(String s){
        if (s == null)
            return DateFormat.FORMAT1;
        if (s.equals(FORMAT2.toString()))
            return FORMAT2;
        if (s.equals(FORMAT3.toString()))
            return FORMAT3;
        if (s.equals(FORMAT4.toString()))
            return FORMAT4;
        if (s.equals(FORMAT5.toString()))
            return FORMAT5;
        if (s.equals(FORMAT6.toString()))
            return FORMAT6;

        return FORMAT1;
    }

    public static String formatTimestamp(long value, Context context){
        // withNone is false here, so a zero value is formatted as the epoch date rather than as
        // "none".
        return formatTimestampWithNone(value, context, false);
    }
    public static String formatTimestampWithNone(long value, Context context, boolean withNone){
        // Before reading the "none" string, this sets the locale of the context's shared Resources
        // configuration to the preferred region language, so later resource lookups through that
        // context also use this locale.
        if (withNone && value == 0){
            Resources resources = context.getResources();
            Configuration conf = resources.getConfiguration();
            conf.locale = new Locale(Languages.fromName(AppPreferences.getDefaultRegionLanguage(context)).toString());
            resources.updateConfiguration(conf, null);
            return resources.getString(StringResourceIds.due_date_none);
        }

        Date date = new Date();
        date.setTime(value);
        String stringFormat = context.getString(fromString(AppPreferences.getDefaultRegionDateFormat(context)).getFormatRes());
        // The pattern and Locale.getDefault decide the text; localizeMonths can only swap
        // abbreviations that the default locale produced in English. Unlike the string-input
        // variants, an invalid pattern here is not caught.
        SimpleDateFormat sdf = new SimpleDateFormat(stringFormat, Locale.getDefault());

        return localizeMonths(sdf.format(date), AppPreferences.getDefaultRegionLanguage(context));
    }

    public static String formatTimestampString(String value, Context context){
        long lvalue;
        try {
            // A null or non-numeric value makes parseLong throw, and the input is returned as is;
            // "abc" returns "abc", and null returns null.
            lvalue = Long.parseLong(value);
        } catch (Exception e){
            return value;
        }
        Date date = new Date();
        date.setTime(lvalue);
        String stringFormat = context.getString(fromString(AppPreferences.getDefaultRegionDateFormat(context)).getFormatRes());

        SimpleDateFormat sdf;
        try {
            // An invalid pattern makes the SimpleDateFormat constructor throw; the catch then
            // formats as MM/dd/yyyy and skips localizeMonths.
            sdf = new SimpleDateFormat(stringFormat, Locale.getDefault());
            return localizeMonths(sdf.format(date), AppPreferences.getDefaultRegionLanguage(context));
        }catch (Exception e) {
            return new SimpleDateFormat("MM/dd/yyyy").format(date);
        }
    }

    /**
     * Takes the format name from the caller but still reads the language from the stored
     * preference; the parse and fallback rules match formatTimestampString.
     */
    public static String formatTimestampWithFormat(String value, Context context, String dateFormat, String currencyCode){
        long lvalue;
        try {
            lvalue = Long.parseLong(value);
        } catch (Exception e){
            return value;
        }
        Date date = new Date();
        date.setTime(lvalue);
        String stringFormat = context.getString(fromString(dateFormat).getFormatRes());

        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat(stringFormat, Locale.getDefault());
            return localizeMonths(sdf.format(date), AppPreferences.getDefaultRegionLanguage(context));
        }catch (Exception e) {
            return new SimpleDateFormat("MM/dd/yyyy").format(date);
        }
    }

    public static String formatTimestampWithLocale(String value, Context context, String dateFormat, String language){
        return formatTimestampFull(value, context, dateFormat, language, false);
    }

    /**
     * Both format name and language come from the caller. Parsing happens first, so withNone
     * applies only to a string that parses to zero, such as "0"; a non-numeric string is still
     * returned unchanged.
     */
    public static String formatTimestampFull(String value, Context context, String dateFormat, String language, boolean withNone) {
        long lvalue;
        try {
            lvalue = Long.parseLong(value);
        } catch (Exception e){
            return value;
        }

        if (withNone && lvalue == 0){
            Resources resources = context.getResources();
            Configuration conf = resources.getConfiguration();
            conf.locale = new Locale(Languages.fromName(language).toString());
            resources.updateConfiguration(conf, null);
            return resources.getString(StringResourceIds.due_date_none);
        }

        Date date = new Date();
        date.setTime(lvalue);
        String stringFormat = context.getString(fromString(dateFormat).getFormatRes());
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat(stringFormat, Locale.getDefault());
            return localizeMonths(sdf.format(date), language);
        }catch (Exception e) {
            return new SimpleDateFormat("MM/dd/yyyy").format(date);
        }
    }

    /**
     * Plain substring replacement applied in sequence, with no word boundaries, so any "Mar" in
     * the text becomes the escaped Russian abbreviation, including inside a longer word. Only the
     * exact name of Languages.RU selects the Russian direction; every other language runs the
     * reverse chain, which turns text already localized back into English abbreviations. language
     * must not be null.
     */
    public static String localizeMonths(String date, String language){
        if (language.equals(Languages.RU.toString()))
            return date
                    .replace("Jan", "\u044f\u043d\u0432")
                    .replace("Feb", "\u0444\u0435\u0432")
                    .replace("Mar", "\u043c\u0430\u0440")
                    .replace("Apr", "\u0430\u043f\u0440")
                    .replace("May", "\u043c\u0430\u0439")
                    .replace("Jun", "\u0438\u044e\u043d")
                    .replace("Jul", "\u0438\u044e\u043b")
                    .replace("Aug", "\u0430\u0432\u0433")
                    .replace("Sep", "\u0441\u0435\u043d")
                    .replace("Oct", "\u043e\u043a\u0442")
                    .replace("Nov", "\u043d\u043e\u044f")
                    .replace("Dec", "\u0434\u0435\u043a")
                    .replace("Mon", "\u043f\u043d")
                    .replace("Tue", "\u0432\u0442")
                    .replace("Wed", "\u0441\u0440")
                    .replace("Thu", "\u0447\u0442")
                    .replace("Fri", "\u043f\u0442")
                    .replace("Sat", "\u0441\u0431")
                    .replace("Sun", "\u0432\u0441");
        else
            return date
                    .replace("\u044f\u043d\u0432", "Jan")
                    .replace("\u0444\u0435\u0432", "Feb")
                    .replace("\u043c\u0430\u0440", "Mar")
                    .replace("\u0430\u043f\u0440", "Apr")
                    .replace("\u043c\u0430\u0439", "May")
                    .replace("\u0438\u044e\u043d", "Jun")
                    .replace("\u0438\u044e\u043b", "Jul")
                    .replace("\u0430\u0432\u0433", "Aug")
                    .replace("\u0441\u0435\u043d", "Sep")
                    .replace("\u043e\u043a\u0442", "Oct")
                    .replace("\u043d\u043e\u044f", "Nov")
                    .replace("\u0434\u0435\u043a", "Dec")
                    .replace("\u043f\u043d", "Mon")
                    .replace("\u0432\u0442", "Tue")
                    .replace("\u0441\u0440", "Wed")
                    .replace("\u0447\u0442", "Thu")
                    .replace("\u043f\u0442", "Fri")
                    .replace("\u0441\u0431", "Sat")
                    .replace("\u0432\u0441", "Sun");
    }

    public int getFormatRes(){
        return this.formatRes;
    }
}
