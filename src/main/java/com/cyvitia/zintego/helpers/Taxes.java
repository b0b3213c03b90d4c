/*
 * Lists tax modes with display string resources and restores a mode from its stored enum name.
 */
package com.cyvitia.zintego.helpers;

import java.util.ArrayList;

import unnamed.StringResourceIds;

public enum Taxes {
    NO(StringResourceIds.tax_no),
    TOTAL(StringResourceIds.tax_total),
    DEDUCT(StringResourceIds.tax_deduct),
    FOR_ONE(StringResourceIds.tax_for_one);
    private final int resId;

    Taxes(int resId) {
        this.resId = resId;
    }

    /**
     * Only NO and TOTAL are offered; fromName can still restore DEDUCT and FOR_ONE.
     */
    public static ArrayList getAll() {
        ArrayList list = new ArrayList();
        list.add(NO);
        list.add(TOTAL);
        return list;
    }

    /**
     * Null or unknown text gives NO.
     */
    public static Taxes fromName(String text) {
        if (text == null) return NO;
        if (text.equals(TOTAL.toString())) return TOTAL;
        if (text.equals(DEDUCT.toString())) return DEDUCT;
        if (text.equals(FOR_ONE.toString())) return FOR_ONE;
        return NO;
    }

    public int getResId() {
        return resId;
    }
}
