/*
 * Shows a long toast with the login problem text, formatted with the decrypted device info.
 * LoginResultCallback posts it when the login reply carries errors and device_info.
 */
package com.cyvitia.zintego.ui.invoices.add;

import android.widget.Toast;

import unnamed.StringResourceIds;

class ShowDeviceInfoProblem implements Runnable {

    final LoginResultCallback loginCallback;
    final String deviceInfo;

    ShowDeviceInfoProblem(LoginResultCallback loginCallback,
                          String deviceInfo) {

        this.loginCallback = loginCallback;
        this.deviceInfo = deviceInfo;
    }

    /**
     * Запустить действие, связанное с этим объектом Runnable.
     */
    @Override
    public void run() {

        // The toast uses getActivity as its context, while the text comes from requireContext, so
        // the fragment must still be attached when this runs.
        Toast.makeText(
                loginCallback.callback
                        .fragment
                        .getActivity(),
                loginCallback.callback
                        .fragment
                        .requireContext()
                        .getApplicationContext()
                        .getString(
                                StringResourceIds.dialog_login_problem,
                                deviceInfo
                        ),
                Toast.LENGTH_LONG
        )
                .show();
    }
}
