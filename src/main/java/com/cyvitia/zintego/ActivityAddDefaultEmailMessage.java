/*
 * Lets the user edit the default message stored for sharing, saving it back to preferences on
 * exit. onCreate fills the editor from the stored value. The action-bar back button and the system
 * back key go through confirmOrSave, which may show a confirm dialog for an empty message before
 * saveMessageAndFinish stores the text and finishes with RESULT_OK. The dialogShowing flag is
 * shared between that dialog's listeners and later exit attempts, and the action-bar cancel button
 * finishes without storing anything.
 */
package com.cyvitia.zintego;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import unnamed.ResourceIds;
import unnamed.AppPreferences;
import unnamed.LayoutRes;
import unnamed.ConfirmDialog2;
import unnamed.StringResourceIds;
import unnamed.ResultCallback2;
import androidx.core.content.ContextCompat;

public class ActivityAddDefaultEmailMessage extends BaseActivityRotation implements View.OnClickListener {

    private EditText messageEditText;
    private View focusedView;
    /**
     * True from the moment the empty-message dialog is built until one of its listeners runs;
     * while set, confirmOrSave saves directly.
     */
    private boolean dialogShowing;

    /**
     * Stores the text, even when empty, and returns RESULT_OK with an intent that carries no
     * extras.
     */
    private void saveMessageAndFinish() {
        final String noteTxt = messageEditText.getText() + "";
        AppPreferences.setDefaultMessageInShare(this, noteTxt);

        final Intent pdfIntent = new Intent();
        setResult(RESULT_OK, pdfIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_add_default_email_message);
        setupEdgeToEdge(findViewById(ResourceIds.container));

        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        this.getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);
        this.getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_add_client);
        final View actionView = this.getSupportActionBar().getCustomView();

        Toolbar parent = (Toolbar)actionView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);
        this.getSupportActionBar().setElevation(0.0f);

        final TextView titleTxt = ((TextView) actionView.findViewById(ResourceIds.txt_action_title));
        titleTxt.setText(StringResourceIds.add_default_message_title);

        View backBtn = actionView.findViewById(ResourceIds.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestExit(ActivityAddDefaultEmailMessage.this);
            }
        });

        View btnNo = actionView.findViewById(ResourceIds.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without storing the edit and without calling setResult, so the caller
                // gets the default cancelled result.
                finish();
            }
        });

        messageEditText = ((EditText)findViewById(ResourceIds.item_details));
        // Starts from the currently stored message so an edit replaces it rather than starting
        // blank.
        messageEditText.setText(AppPreferences.getDefaultMessageInShare(this));

        findViewById(ResourceIds.item_container_notes).setOnClickListener(this);
    }

    /**
     * Records the editor, asks for the soft keyboard and moves the cursor past the last character,
     * for example to index 30 for a 30-character message.
     */
    private void showKeyboardFor(final EditText edit) {
        focusedView = edit;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        edit.setPressed(true);
        edit.setSelection(edit.getText().length());
    }

    /**
     * The only error checked is an empty message; when error popups are enabled it opens a
     * three-button dialog, and in every other case the message is saved and the activity finishes.
     */
    private void confirmOrSave() {
        String errors = "";
        int errorCounter = 1;

        final String noteTxt = messageEditText.getText() + "";
        if(noteTxt == null || noteTxt.length() < 1) {
            // Numbering starts at 1, so the single possible message reads "1. " followed by the
            // formatted string.
            errors += (errorCounter++) + ". " + getApplicationContext().getResources().getString(StringResourceIds.dialog_error_note, noteTxt);
        }

        // If a dialog is already flagged as open, this call saves at once instead of opening
        // another.
        if(!dialogShowing) {
            if (errors.length() > 0 && AppPreferences.isShowErrorsPopups(this)) {
                dialogShowing = true;
                final ConfirmDialog2 dialog = new ConfirmDialog2(this);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Clears only the dim flag so the screen behind the dialog is not darkened.
                lp.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setAttributes(lp);

                // No keeps the activity open for more editing and only clears the flag.
                dialog.setNoListener(new ResultCallback2() {
                    @Override
                    public boolean onResult(String result) {
                        dialogShowing = false;
                        return false;
                    }
                });
                // Yes stores the empty message, replacing whatever default was saved before.
                dialog.setYesListener(new ResultCallback2() {
                    @Override
                    public boolean onResult(String result) {
                        saveMessageAndFinish();
                        dialogShowing = false;
                        return false;
                    }
                });
                // Yes2 finishes with RESULT_OK without storing anything, so the previously stored
                // message stays.
                dialog.setYes2Listener(new ResultCallback2() {
                    @Override
                    public boolean onResult(String result) {
                        final Intent pdfIntent = new Intent();
                        setResult(RESULT_OK, pdfIntent);
                        finish();
                        dialogShowing = false;
                        return false;
                    }
                });

                dialog.setTitleText(getApplicationContext().getString(StringResourceIds.dialog_title_new));
                dialog.setMessageText(errors);

                dialog.setYesText(getApplicationContext().getString(StringResourceIds.dialog_yes_new));
                dialog.setYes2Text(getApplicationContext().getString(StringResourceIds.dialog_yes2_new));
                dialog.setNoText(getApplicationContext().getString(StringResourceIds.dialog_no_new));
                dialog.show();

                // With outside taps unable to cancel it, the dialog's buttons remain the way to
                // reach a listener that clears dialogShowing.
                dialog.setCanceledOnTouchOutside(false);
            } else {
                saveMessageAndFinish();
            }
        } else {
            saveMessageAndFinish();
        }
    }

    /**
     * Shared exit path for the action-bar back button and the system back key.
     */
    private static void requestExit(final ActivityAddDefaultEmailMessage context) {
        context.confirmOrSave();
    }

    @Override
    public void onBackPressed() {
        requestExit(this);
    }

    @Override
    public void onClick(View view) {
        // Tapping anywhere on the message row focuses the editor and opens the keyboard.
        if(view.getId() == ResourceIds.item_container_notes) {
            messageEditText.requestFocus();
            showKeyboardFor(messageEditText);
        }
    }

}
