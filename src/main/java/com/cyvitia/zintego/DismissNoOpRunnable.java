/*
 * LoginResponseCallback posts this when a decrypted payload fails to parse; it runs nothing.
 */
package com.cyvitia.zintego;

class DismissNoOpRunnable implements Runnable{
    DismissNoOpRunnable(LoginResponseCallback loginCallback) {
    }

    @Override
    public void run() {
    }
}
