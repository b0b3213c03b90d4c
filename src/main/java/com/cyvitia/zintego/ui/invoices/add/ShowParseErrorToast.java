/*
 * Shows a long toast when the login reply, or a value read from it, fails as JSON. The toast joins
 * the generic error text, the fixed text (70) and the exception's own text.
 */
package com.cyvitia.zintego.ui.invoices.add;

import android.widget.Toast;

import org.json.JSONException;

import unnamed.StringResourceIds;

class ShowParseErrorToast implements Runnable {

    final LoginResultCallback loginCallback;
    final JSONException exception;

    ShowParseErrorToast(LoginResultCallback loginCallback,
                        JSONException exception) {

        this.loginCallback = loginCallback;
        this.exception = exception;
    }

    /**
     * Запустить действие, связанное с этим объектом Runnable.
     */
    @Override
    public void run() {

        // getText on the fragment also needs the fragment to be attached, like requireContext.
        Toast.makeText(
                loginCallback.callback
                        .fragment.requireContext(),
                loginCallback.callback
                        .fragment
                        .getText(StringResourceIds.error_something) +
                        " (70) " + exception.toString(),
                Toast.LENGTH_LONG
        ).show();
    }
}
