/*
 * Names three discount kinds, each with a label resource. getAll lists them for selection, and
 * fromString maps a stored constant name back to a constant, defaulting to NO.
 */
package com.cyvitia.zintego.helpers;

import java.util.ArrayList;

import unnamed.StringResourceIds;

public enum Discounts {
    NO(StringResourceIds.discount_no),
    FIX(StringResourceIds.discount_fix),
    PERCENT(StringResourceIds.discount_percent);

    private final int resId;

    Discounts(int resId){
        this.resId = resId;
    }

    /**
     * List order is NO, PERCENT, FIX, which differs from declaration order, so a position in this
     * list is not the constant's ordinal.
     */
    public static ArrayList getAll(){
        ArrayList<Discounts> discounts = new ArrayList<>();
        discounts.add(NO);
        discounts.add(PERCENT);
        discounts.add(FIX);

        return discounts;
    }

    /**
     * Matches constant names exactly; null, an unknown string or a different case returns NO.
     */
    public static Discounts fromString(String s){
        if (s == null)
            return NO;
        if (s.equals(PERCENT.toString()))
            return PERCENT;
        if (s.equals(FIX.toString()))
            return FIX;

        return NO;
    }

    public int getResId() {
        return resId;
    }
}
