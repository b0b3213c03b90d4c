/*
 * Schedules a one-time second reminder for an invoice from a reminder time stored in preferences.
 * The first send records the invoice and a time REMINDER_DELAY_MS ahead, and rescheduleReminder
 * then sets an alarm only if that time is still in the future. A later send of a different invoice
 * clears the stored time.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cyvitia.zintego.helpers.AlarmNotifyReceiver;

public class ReminderScheduler {

    public static void scheduleReminderIfNeeded(
            Context context,
            Long invoiceId
    ) {
        if (AppPreferences.getTimeToRemindSecondInvoiceNotSend(context) != ReminderConfig.NO_REMINDER) {
            if (AppPreferences.getTimeToRemindSecondInvoiceNotSend(context) == ReminderConfig.DEFAULT_REMIND_TIME) {
                AppPreferences.setLastSendInvoiceId(context, invoiceId);
                AppPreferences.setTimeToRemindSecondInvoiceNotSend(context, System.currentTimeMillis() + ReminderConfig.REMINDER_DELAY_MS);
                rescheduleReminder(context);
            } else if (AppPreferences.getLastSendInvoiceId(context) != invoiceId.longValue()) {
                AppPreferences.setTimeToRemindSecondInvoiceNotSend(context, ReminderConfig.NO_REMINDER);
            }
        }
    }

    public static void rescheduleReminder(Context context) {
        if (AppPreferences.getTimeToRemindSecondInvoiceNotSend(context) > 0 &&
                AppPreferences.getTimeToRemindSecondInvoiceNotSend(context) > System.currentTimeMillis()
        ) {
            scheduleSecondReminder(context);
        }
    }

    private static void scheduleSecondReminder(
            Context context
    ) {
        Intent intent = new Intent(context, AlarmNotifyReceiver.class);
        intent.setAction("com.cyvitia.zintego.helpers.SendSecondReminderHelper");
        // The fixed request code 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each
        // call, so AlarmManager.set replaces any earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, AppPreferences.getTimeToRemindSecondInvoiceNotSend(context), pendingIntent);
    }

}
