package unnamed;

/**
 * The shrinker's outline of the API 26 notification-channel code: in the released app the
 * channel calls of MyFirebaseMessagingService.ensureNotificationChannel were moved into a class
 * of their own, loaded only on API 26 and above, and this call stood where that class was
 * entered. In source form the channel is built in place right after the call, so entering it
 * has nothing left to do.
 */
public final class NotificationSetup {

    private NotificationSetup() {
    }

    public static void prepare() {
    }
}
