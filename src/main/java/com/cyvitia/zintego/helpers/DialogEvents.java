/*
 * Defines dialog choices, each tied to the string resource id of its label. Static factories build
 * a new list of the options a particular dialog shows: a single confirming choice for each delete
 * case, the default action menu, or that menu with a paid or unpaid toggle. EXIT_SAVE,
 * EXIT_NO_SAVE and NO appear in none of the lists built here.
 */
package com.cyvitia.zintego.helpers;

import java.util.ArrayList;

import unnamed.StringResourceIds;

public enum DialogEvents {
    YES(StringResourceIds.delete_yes),
    YES_CLIENT_INVOICE(StringResourceIds.delete_yes_client_invoice),
    YES_CLIENT_ESTIMATE(StringResourceIds.delete_yes_client_estimate),
    YES_ITEM_INVOICE(StringResourceIds.delete_yes_item_invoice),
    YES_ITEM_ESTIMATE(StringResourceIds.delete_yes_item_estimate),

    EXIT_SAVE(StringResourceIds.dialog_yes_new_long),
    EXIT_NO_SAVE(StringResourceIds.dialog_yes2_new_long),

    DELETE(StringResourceIds.dialog_delete),
    DUPLICATE(StringResourceIds.dialog_duplicate),
    SHARE(StringResourceIds.dialog_share),
    PAID(StringResourceIds.mark_paid),
    UNPAID(StringResourceIds.mark_unpaid),

    NO(StringResourceIds.delete_no);

    /**
     * String resource id for the label shown for this choice.
     */
    private final int resId;

    DialogEvents(int res){
        this.resId = res;
    }

    /**
     * Each factory builds a new raw ArrayList, so callers may modify what they receive.
     */
    public static ArrayList getYesEvents(){
        ArrayList<DialogEvents> yes = new ArrayList<>();
        yes.add(YES);

        return yes;
    }

    public static ArrayList getClientEstimateEvents(){
        ArrayList<DialogEvents> events = new ArrayList<>();
        events.add(YES_CLIENT_ESTIMATE);

        return events;
    }

    public static ArrayList getClientInvoiceEvents(){
        ArrayList<DialogEvents> events = new ArrayList<>();
        events.add(YES_CLIENT_INVOICE);

        return events;
    }

    public static ArrayList getDefaultActions(){
        ArrayList<DialogEvents> events = new ArrayList<>();
        events.add(DELETE);
        events.add(SHARE);
        events.add(DUPLICATE);

        return events;
    }

    /**
     * Starts with the same three actions as getDefaultActions and appends the opposite of the
     * current state as the fourth entry: paid=true adds UNPAID, paid=false adds PAID.
     */
    public static ArrayList getActionsForPaid(boolean paid){
        ArrayList<DialogEvents> events = new ArrayList<>();
        events.add(DELETE);
        events.add(SHARE);
        events.add(DUPLICATE);
        if (paid)
            events.add(UNPAID);
        else
            events.add(PAID);

        return events;
    }

    public static ArrayList getItemEstimateEvents(){
        ArrayList<DialogEvents> events = new ArrayList<>();
        events.add(YES_ITEM_ESTIMATE);

        return events;
    }

    public static ArrayList getItemInvoiceEvents(){
        ArrayList<DialogEvents> events = new ArrayList<>();
        events.add(YES_ITEM_INVOICE);

        return events;
    }

    public int getResId(){
        return resId;
    }
}
