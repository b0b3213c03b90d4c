package com.cyvitia.zintego.ui.invoices.add;

/**
 * Does nothing; the callback argument is not kept.
 */
class EmptyRunnable
        implements Runnable {

    EmptyRunnable(LoginResultCallback callback) {
    }

    /**
     * Запустить действие, связанное с этим объектом Runnable.
     */
    @Override
    public void run() {
    }
}
