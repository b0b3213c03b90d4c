/*
 * Handles the server's answer to an invoice reminder e-mail and keeps every argument of that send
 * so it can be repeated. A send confirmation shows a toast, appends a reminder entry to the
 * history of invoices[0] and reloads it. Limit and blocked-country errors go to AddEditFragment.
 * An authorization failure starts a user or guest login whose reply goes to LoginResultCallback,
 * which reads these fields to call sendReminder again. A code=404 answer shows the raw text in a
 * send error toast, and any other non-empty answer shows a connection error.
 */
package com.cyvitia.zintego.ui.invoices.add;

import android.os.Handler;
import android.os.Looper;

import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.helpers.HistoryEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.CryptoUtils;
import unnamed.HistoryEntry;
import unnamed.ResultCallback2;
import unnamed.ApiServer;

class SendResultCallback
        implements ResultCallback2 {

    /**
     * Gives the context for the repository, preferences, server calls and toasts. requireContext
     * throws if the fragment is no longer attached when the answer arrives.
     */
    final AddEditFragment fragment;
    final String email;
    /**
     * Shared array: only element 0 is used, and it is replaced after a successful send, so a
     * caller holding the same array sees the new entity.
     */
    final InvoiceEntity[] invoices;
    /**
     * payload, the detail strings and count are kept only so that LoginResultCallback can pass
     * them back to sendReminder.
     */
    final JSONArray payload;
    final String detail1;
    final String detail2;
    final String detail3;
    final String detail4;
    final String detail5;
    final String detail6;
    final String detail7;
    final String detail8;
    final int count;

    SendResultCallback(AddEditFragment fragment,
                       String email,
                       InvoiceEntity[] invoices,
                       JSONArray payload,
                       String detail1,
                       String detail2,
                       String detail3,
                       String detail4,
                       String detail5,
                       String detail6,
                       String detail7,
                       String detail8,
                       int count) {

        this.fragment = fragment;
        this.email = email;
        this.invoices = invoices;
        this.payload = payload;
        this.detail1 = detail1;
        this.detail2 = detail2;
        this.detail3 = detail3;
        this.detail4 = detail4;
        this.detail5 = detail5;
        this.detail6 = detail6;
        this.detail7 = detail7;
        this.detail8 = detail8;
        this.count = count;
    }

    /**
     * Выполняет содержимое Callback.
     *
     * @param result объект, используемый в Callback.
     */
    @Override
    public boolean onResult(String result) {

        // A null answer does nothing. The branches below test substrings in order, so an answer
        // holding both the send marker and a limit word counts as sent.
        if (result != null) {
            // Если письмо принято сервером, показываем 'Отправлено'
            if (result.contains("{\"send\":true}")) {

                new Handler(Looper.getMainLooper()).post(
                        new ShowSentToast(this)
                );

                // Записываем в базу данных, что письмо отправлено
                HistoryEntry entry = new HistoryEntry(
                        System.currentTimeMillis(),
                        email,
                        HistoryEvent.REMINDER
                );
                JSONObject json = entry.toJson();

                // Получаем список и добавляем к нему новую запись
                JSONArray array = new JSONArray();
                // An unreadable stored history leaves the new empty array, so after the write the
                // history holds only the new reminder entry.
                try {
                    if (invoices[0].getHistoryList() != null &&
                            invoices[0].getHistoryList().length() > 0) {
                        array = new JSONArray(
                                invoices[0].getHistoryList()
                        );
                    }

                } catch (JSONException e) {
                    Handler handler =
                            new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    e.printStackTrace();
                }

                array.put(json);
                InvoiceDataRepository.getInstance(fragment.requireContext())
                        .updateHistoryList(
                                invoices[0],
                                array.toString()
                        );

                // The reload uses the id kept in preferences, not the id of invoices[0], and it
                // comes after the history update.
                long invoiceID = AppPreferences.getActualInvoiceId(fragment.requireContext());
                invoices[0] = InvoiceDataRepository.getInstance(fragment.requireContext()).loadInvoiceById(invoiceID);
            }
            // Если ошибка о превышении письма-лимита, то
            else if (result.contains("letter_limit")) {

                AddEditFragment.forwardRecordReminderLimit(fragment,
                        email,
                        invoices);
            }
            // Если ошибка о запрещенной стране, то
            else if (result.contains("Blocked country")) {

                AddEditFragment.forwardRecordLetterLimit(fragment,
                        email,
                        invoices);
            }
            // Если ошибка лимита количества писем в день,то
            else if (result.contains("daily_limit")) {

                AddEditFragment.forwardRecordTotalLimit(fragment,
                        email,
                        invoices);
            }
            // Если с ошибкой авторизации, повторно логинимся
            else if (result.equals("Authorization failed") ||
                    result.contains("Account was deleted")) {

                // Authorization failed must be the whole answer, while Account was deleted may
                // appear anywhere in it. In both cases the login reply goes to
                // LoginResultCallback, which retries the send.
                LoginResultCallback callback =
                        new LoginResultCallback(
                                this
                        );

                String savedIMEI = CryptoUtils.getDeviceId(fragment.requireContext());
                String infoDevice = CryptoUtils.getDeviceInfo(fragment.requireContext());

                // User login needs both a stored token and a default login e-mail. If either is
                // empty, a guest login is made with the device id passed as both of its first two
                // arguments.
                if (AppPreferences.getV5Token(fragment.requireContext()).length() > 0 &&
                        AppPreferences.getDefaultEmailForLogin(fragment.requireContext()).length() > 0) {

                    new ApiServer(fragment.requireContext())
                            .loginUser(
                                    AppPreferences.getDefaultEmailForLogin(fragment.requireContext()),
                                    AppPreferences.getDefaultPassword(fragment.requireContext()),
                                    savedIMEI,
                                    infoDevice,
                                    callback,
                                    true
                            );
                } else {
                    new ApiServer(fragment.requireContext())
                            .loginGuest(
                                    savedIMEI,
                                    savedIMEI,
                                    infoDevice,
                                    callback,
                                    true
                            );
                }
            }
            // Если с ошибкой подключения, показываем ошибку
            else if (result.contains("code=404")) {
                // The whole raw answer, which contains code=404, is shown after the send error
                // text.
                new Handler(Looper.getMainLooper()).post(
                        new ShowSendError(this, result)
                );
            }
            // Если что-то другое, проверяем не пустое ли значение
            else {
                // An empty answer falls through without any toast.
                if (result.length() > 0) {
                    try {
                        new Handler(Looper.getMainLooper()).post(
                                new ShowConnectionError(this)
                        );
                    }
                    catch (Exception e) {
                        System.out.println("!!! send email result 3 " + e.getMessage());
                    }
                }
            }
        }

        // Always returns true, for every answer including null.
        return true; // Возвращаем, что метод выполнился
    }
}
