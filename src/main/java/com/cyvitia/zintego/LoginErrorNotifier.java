/*
 * Main-looper toast for a login reply that carries errors. The decrypted device_info text fills
 * the dialog_login_problem format.
 */
package com.cyvitia.zintego;

import android.widget.Toast;

import unnamed.StringResourceIds;

class LoginErrorNotifier implements Runnable {
    final JsonResponseHandler jsonHandler;
    final String errorText;

    LoginErrorNotifier(JsonResponseHandler jsonHandler, String errorText) {
        this.jsonHandler = jsonHandler;
        this.errorText = errorText;
    }

    @Override
    public void run() {
        // Doubled quotes collapse to one, so ""x"" becomes "x".
        Toast.makeText(jsonHandler.sendCallback.activity, jsonHandler.sendCallback.activity.getApplicationContext().getString(StringResourceIds.dialog_login_problem, errorText).replace("\"\"", "\""), Toast.LENGTH_LONG).show();
    }
}
