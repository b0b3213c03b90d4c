package unnamed;

/**
 * Times of the reminder and resend jobs, in milliseconds. The stored reminder time
 * (AppPreferences time_to_remind_second_invoice_not_send) is -1 while nothing was sent yet, a
 * wall-clock time while a reminder is armed, and NO_REMINDER once a second invoice went out.
 */
public final class ReminderConfig {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * The reminder is off for good: the user sent another invoice.
     */
    public static final long NO_REMINDER = -2L;
    /**
     * The "invoice not sent" reminder fires seven days after the first invoice was sent
     * (the server's send_reminder_seven_days mail).
     */
    public static final long REMINDER_DELAY_MS = 7 * DAY;
    /**
     * After the reminder went out the stored time goes back to the install default (-1), so the
     * next invoice sent arms the next reminder.
     */
    public static final long DEFAULT_REMIND_TIME = -1L;
    /**
     * The same reset when the reminder is sent from the main screen instead of the alarm.
     */
    public static final long SECOND_INVOICE_REMINDER_TIME = DEFAULT_REMIND_TIME;
    /**
     * A rating the server did not save is sent again after a day.
     */
    public static final long INTERVAL = DAY;
    public static final long RATE_RESEND_DELAY = DAY;
    public static final long REPORT_INTERVAL = DAY;

    private ReminderConfig() {
    }
}
