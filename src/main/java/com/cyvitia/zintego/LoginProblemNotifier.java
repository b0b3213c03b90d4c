/*
 * Main-looper toast for a login reply without user_id. The reply object's JSON text is substituted
 * into the txt_login_problem format and shown for a long duration.
 */
package com.cyvitia.zintego;

import android.widget.Toast;

import org.json.JSONObject;

import unnamed.StringResourceIds;

class LoginProblemNotifier implements Runnable {
    final JsonResponseHandler jsonHandler;
    /**
     * Kept whole so run can print every field of the reply.
     */
    final JSONObject responseObject;

    LoginProblemNotifier(JsonResponseHandler jsonHandler, JSONObject responseObject) {
        this.jsonHandler = jsonHandler;
        this.responseObject = responseObject;
    }

    @Override
    public void run() {
        Toast.makeText(jsonHandler.sendCallback.activity,
                        jsonHandler.sendCallback.activity.getApplicationContext().getResources().getString(StringResourceIds.txt_login_problem, responseObject.toString()),
                        Toast.LENGTH_LONG)
                .show();
    }
}
