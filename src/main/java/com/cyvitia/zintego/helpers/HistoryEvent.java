/*
 * Labels history entries with display string resources and turns a stored constant name back into
 * a constant. Lookup is by exact enum name, so renaming a constant breaks entries saved under the
 * old name.
 */
package com.cyvitia.zintego.helpers;

import unnamed.StringResourceIds;

public enum HistoryEvent {
    SEND(StringResourceIds.history_send),
    SEND_CHOOSER(StringResourceIds.history_send_chooser),
    REMINDER(StringResourceIds.history_reminder),
    OPENED(StringResourceIds.history_opened),
    LETTER_LIMIT(StringResourceIds.history_limit);


    int resId;

    HistoryEvent(int resId) {
        this.resId = resId;
    }

    /**
     * Null or unrecognised text falls back to SEND.
     */
    public static HistoryEvent fromString(String text) {
        if (text == null) return SEND;
        if (text.equals(SEND_CHOOSER.toString())) return SEND_CHOOSER;
        if (text.equals(REMINDER.toString())) return REMINDER;
        if (text.equals(LETTER_LIMIT.toString())) return LETTER_LIMIT;
        if (text.equals(OPENED.toString())) return OPENED;
        if (text.equals(SEND.toString())) return SEND;
        return SEND;
    }

    public int getResId() {
        return resId;
    }
}
