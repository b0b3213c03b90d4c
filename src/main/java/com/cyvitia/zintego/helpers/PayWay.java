/*
 * Lists payment methods, each with a display string resource, and restores a method from its
 * stored enum name.
 */
package com.cyvitia.zintego.helpers;

import java.util.ArrayList;

import unnamed.StringResourceIds;

public enum PayWay {
    BANK(StringResourceIds.pay_method_bank),
    CARD(StringResourceIds.pay_method_card),
    CASH(StringResourceIds.pay_method_cash),
    CHEQUE(StringResourceIds.pay_method_cheque),
    PAYPAL(StringResourceIds.pay_method_paypal),
    OTHER(StringResourceIds.pay_method_other),
    AUTO(StringResourceIds.pay_method_auto);

    private final int resId;

    PayWay(int resId) {
        this.resId = resId;
    }

    /**
     * AUTO is left out, so pickers built from this list offer six methods, while fromName can
     * still restore AUTO from saved data.
     */
    public static ArrayList getAll() {
        ArrayList list = new ArrayList();
        list.add(BANK);
        list.add(CARD);
        list.add(CASH);
        list.add(CHEQUE);
        list.add(PAYPAL);
        list.add(OTHER);
        return list;
    }

    /**
     * Null, OTHER and any unrecognised text all map to OTHER; the other names match exactly and
     * are case-sensitive.
     */
    public static PayWay fromName(String text) {
        if (text == null || text.equals(OTHER.toString())) return OTHER;
        if (text.equals(BANK.toString())) return BANK;
        if (text.equals(CARD.toString())) return CARD;
        if (text.equals(CASH.toString())) return CASH;
        if (text.equals(CHEQUE.toString())) return CHEQUE;
        if (text.equals(PAYPAL.toString())) return PAYPAL;
        if (text.equals(AUTO.toString())) return AUTO;
        return OTHER;
    }

    public int getResId() {
        return resId;
    }
}
