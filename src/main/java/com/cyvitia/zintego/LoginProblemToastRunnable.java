/*
 * Shows the login-problem toast with the whole login response JSON formatted into the message.
 * LoginResponseCallback posts it when the response has no user id.
 */
package com.cyvitia.zintego;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

import unnamed.StringResourceIds;

class LoginProblemToastRunnable implements Runnable {
    final LoginResponseCallback loginCallback;
    final JSONObject response;

    LoginProblemToastRunnable(final LoginResponseCallback loginCallback, JSONObject response) {
        this.loginCallback = loginCallback;
        this.response = response;
    }

    @Override
    public void run() {
        Context ctx = loginCallback.shareCallback.activity;
        // The response is inserted into the string resource through getString's format arguments.
        Toast.makeText(ctx, ctx.getApplicationContext().getResources().getString(StringResourceIds.txt_login_problem, response.toString()), Toast.LENGTH_LONG).show();
    }


}
