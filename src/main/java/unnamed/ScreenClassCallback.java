/*
 * Asks the analytics service for the current screen class on behalf of an AnalyticsClient and
 * forwards the answer to a ResultCallback. On error the callback receives null.
 */
package unnamed;

import android.os.RemoteException;

final class ScreenClassCallback extends AnalyticsClient.Task {
    private final ResultCallback callback;
    private final AnalyticsClient service;

    ScreenClassCallback(AnalyticsClient client, ResultCallback callback) {
        // client.super() binds this inner task to the given client as its enclosing instance.
        client.super();
        this.callback = callback;
        this.service = client;
    }

    /**
     * Fetches the service when the task runs, through the static getService on the stored client,
     * and passes it through Checks.checkNotNull before the cast.
     */
    @Override
    final void run() throws RemoteException {
        ((AnalyticsService) Checks.checkNotNull(AnalyticsClient.getService(this.service))).getCurrentScreenClass(this.callback);
    }

    @Override
    protected final void onError() {
        this.callback.deliver(null);
    }
}
