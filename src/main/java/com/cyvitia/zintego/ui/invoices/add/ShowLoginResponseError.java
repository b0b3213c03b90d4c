/*
 * Shows a long toast with the login problem text, formatted with the whole login reply as JSON.
 * LoginResultCallback posts it when that reply has neither user_id nor the errors and device_info
 * pair.
 */
package com.cyvitia.zintego.ui.invoices.add;

import android.widget.Toast;

import org.json.JSONObject;

import unnamed.StringResourceIds;

class ShowLoginResponseError implements Runnable {

    final LoginResultCallback loginCallback;
    final JSONObject response;

    ShowLoginResponseError(LoginResultCallback loginCallback,
                           JSONObject response) {

        this.loginCallback = loginCallback;
        this.response = response;
    }

    /**
     * Запустить действие, связанное с этим объектом Runnable.
     */
    @Override
    public void run() {

        // response.toString gives compact JSON of the parsed reply, or of its decrypted or result
        // part when LoginResultCallback unwrapped one.
        Toast.makeText(
                loginCallback.callback
                        .fragment
                        .requireContext(),
                loginCallback.callback
                        .fragment
                        .requireContext()
                        .getApplicationContext()
                        .getResources()
                        .getString(
                                StringResourceIds.txt_login_problem,
                                response.toString()
                        ),
                Toast.LENGTH_LONG
        )
                .show();
    }
}
