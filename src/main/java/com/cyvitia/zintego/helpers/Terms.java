/*
 * Defines invoice payment terms, each with a display string resource and a day count. It turns a
 * stored timestamp into the days remaining, either as localized text or as a number. NO, ON_GET
 * and ON_USER all carry 0 days, so fromDays never returns the first two.
 */
package com.cyvitia.zintego.helpers;

import android.content.Context;

import java.util.ArrayList;

import unnamed.StringResourceIds;

public enum Terms {
    NO(StringResourceIds.terms_no, 0),
    ON_GET(StringResourceIds.terms_on_get, 0),
    ON_NEXT(StringResourceIds.terms_next_day, 1),
    ON_2(StringResourceIds.terms_2, 2),
    ON_3(StringResourceIds.terms_3, 3),
    ON_4(StringResourceIds.terms_4, 4),
    ON_5(StringResourceIds.terms_5, 5),
    ON_6(StringResourceIds.terms_6, 6),
    ON_7(StringResourceIds.terms_7, 7),
    ON_10(StringResourceIds.terms_10, 10),
    ON_14(StringResourceIds.terms_14, 14),
    ON_21(StringResourceIds.terms_21, 21),
    ON_30(StringResourceIds.terms_30, 30),
    ON_45(StringResourceIds.terms_45, 45),
    ON_60(StringResourceIds.terms_60, 60),
    ON_90(StringResourceIds.terms_90, 90),
    ON_120(StringResourceIds.terms_120, 120),
    ON_180(StringResourceIds.terms_180, 180),
    ON_365(StringResourceIds.terms_365, 365),
    ON_USER(StringResourceIds.terms_user, 0);

    private final int resId;
    private final int days;

    Terms(int resId, int days) {
        this.resId = resId;
        this.days = days;
    }

    /**
     * Lists the constants in declaration order; fromDays and fromName scan this list, so the first
     * constant with a matching value wins.
     */
    public static ArrayList getAll() {
        ArrayList list = new ArrayList();
        list.add(NO);
        list.add(ON_GET);
        list.add(ON_NEXT);
        list.add(ON_2);
        list.add(ON_3);
        list.add(ON_4);
        list.add(ON_5);
        list.add(ON_6);
        list.add(ON_7);
        list.add(ON_10);
        list.add(ON_14);
        list.add(ON_21);
        list.add(ON_30);
        list.add(ON_45);
        list.add(ON_60);
        list.add(ON_90);
        list.add(ON_120);
        list.add(ON_180);
        list.add(ON_365);
        list.add(ON_USER);
        return list;
    }

    /**
     * The timestamp is parsed as epoch milliseconds, and the deadline falls one day after it, so
     * the due day itself still counts. Example: a timestamp 36 h ahead leaves 60 h, which integer
     * division turns into 2 days, shown through terms_days; a timestamp 12 h in the past leaves 12
     * h, which is 0 days, so today. Non-numeric text throws NumberFormatException.
     */
    public static String describe(Context context, Terms term, String timestamp) {
        if (term.equals(NO)) return "";
        if (term.equals(ON_GET))  return context.getApplicationContext().getResources().getString(StringResourceIds.terms_receipt);
        long deadline = Long.parseLong(timestamp) + (1000L * 60L * 60L* 24L);
        long daysLeftLong = (deadline - System.currentTimeMillis());
        long daysLeft = (deadline - System.currentTimeMillis()) / 1000L / 60L / 60L / 24L;
        // The raw millisecond gap decides whether the term is overdue, because the day count
        // truncates toward zero and would read 0 for up to a day past the deadline.
        if (daysLeftLong < 0)  return context.getApplicationContext().getResources().getString(StringResourceIds.terms_already);
        if (daysLeft > 999) return context.getApplicationContext().getResources().getString(StringResourceIds.terms_many);
        if (daysLeft == 0) return context.getApplicationContext().getResources().getString(StringResourceIds.terms_today);
        if (daysLeft == 1) return context.getApplicationContext().getResources().getString(StringResourceIds.terms_day);
        else return context.getApplicationContext().getResources().getString(StringResourceIds.terms_days, daysLeft+"");
    }

    /**
     * Returns 1000 as a no-deadline value for NO, ON_GET and the timestamp "0", and -1 once the
     * deadline has passed. Otherwise it returns the whole days left, computed as in describe.
     */
    public static long getDaysLeft(Terms term, String timestamp) {
        if (term.equals(NO)) return 1000L;
        if (term.equals(ON_GET) || timestamp.equals("0") ) return 1000L;
        long deadline = Long.parseLong(timestamp) + (1000L * 60L * 60L* 24L);
        long daysLeftLong = (deadline - System.currentTimeMillis());
        long daysLeft = (deadline - System.currentTimeMillis()) / 1000L / 60L / 60L / 24L;
        if (daysLeftLong < 0)  return -1L;
        return daysLeft;
    }


    /**
     * 0 maps to ON_USER rather than NO or ON_GET. An unlisted count such as 15 also gives ON_USER,
     * while 14 gives ON_14.
     */
    public static Terms fromDays(long days) {
        ArrayList list = getAll();
        if (days == 0 ) return ON_USER;
        for (int i = 0; i < list.size(); i++) {
            if (((Terms)list.get(i)).days == days) {
                return (Terms)list.get(i);
            }
        }
        return ON_USER;
    }

    /**
     * Matches the exact, case-sensitive name; null or unknown text gives ON_USER.
     */
    public static Terms fromName(String text) {
        ArrayList list = getAll();
        for (int i = 0; i < list.size(); i++) {
            if (((Terms)list.get(i)).toString().equals(text)) {
                return (Terms)list.get(i);
            }
        }
        return ON_USER;
    }

    public int getDays() {
        return days;
    }

    public int getResId() {
        return resId;
    }
}
