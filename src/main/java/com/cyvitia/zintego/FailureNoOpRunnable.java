/*
 * LoginResponseCallback posts this on a JSON error; it runs nothing.
 */
package com.cyvitia.zintego;

class FailureNoOpRunnable implements Runnable {
    FailureNoOpRunnable(LoginResponseCallback loginCallback) {
    }


    @Override
    public void run() {
    }
}
