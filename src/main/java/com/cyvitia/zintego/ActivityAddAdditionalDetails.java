/*
 * Lets the user edit a free-text note and returns it to the calling activity, optionally storing
 * it as the default note. onCreate fills the editor from the "additional_note" extra or the stored
 * default, and sets the save switch from a per-invoice or per-estimate preference. The
 * "hide_switcher_from_settings" extra hides the switch and makes every save update the default.
 * The action-bar back button and the system back key both go through confirmOrSave, which may show
 * a confirm dialog for an empty note before saveNoteAndFinish writes preferences and returns the
 * note. The dialogShowing flag is shared between that dialog's listeners and later exit attempts.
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
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import unnamed.ResourceIds;
import unnamed.AppPreferences;
import unnamed.LayoutRes;
import unnamed.ConfirmDialog2;
import unnamed.StringResourceIds;
import unnamed.ResultCallback2;
import androidx.core.content.ContextCompat;

public class ActivityAddAdditionalDetails extends BaseActivityRotation implements View.OnClickListener {

    /**
     * Decides whether the note also becomes the stored default; its checked state is persisted
     * separately for invoices and estimates on save.
     */
    private Switch saveSwitch;
    private EditText noteEditText;
    /**
     * The last editor handed the keyboard by showKeyboardFor; hideKeyboard does nothing while this
     * is still null.
     */
    private View focusedView;
    /**
     * True from the moment the empty-note dialog is built until one of its listeners runs; while
     * set, confirmOrSave saves directly instead of opening another dialog.
     */
    private boolean dialogShowing;

    private void saveNoteAndFinish() {
        final String note = noteEditText.getText() + "";

        // The settings extra forces the default to be updated, since the switch row is hidden in
        // that mode and cannot be turned on.
        if(saveSwitch.isChecked() || getIntent().hasExtra("hide_switcher_from_settings")) {
            AppPreferences.setDefaultNotes(this, note);
        }

        // The switch state is remembered only when the caller said which document type this is,
        // and not in settings mode where the switch is not shown.
        if(!getIntent().hasExtra("hide_switcher_from_settings") && getIntent().hasExtra("additional_is_invoice")) {
            if(getIntent().getExtras().getBoolean("additional_is_invoice")) {
                AppPreferences.setSwitcherNotesInvoice(this, saveSwitch.isChecked());
            } else {
                AppPreferences.setSwitcherNotesEstimate(this, saveSwitch.isChecked());
            }
        }

        // The result uses the same "additional_note" key that onCreate reads its starting text
        // from.
        final Intent intent = new Intent();
        intent.putExtra("additional_note", note);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_add_additional_notes);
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
        titleTxt.setText(StringResourceIds.add_notes_title);

        View backBtn = actionView.findViewById(ResourceIds.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestExit(ActivityAddAdditionalDetails.this);
            }
        });

        View btnNo = actionView.findViewById(ResourceIds.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving anything and without calling setResult, so the caller gets
                // the default cancelled result.
                finish();
            }
        });

        saveSwitch = ((Switch) findViewById(ResourceIds.item_switch_save));
        noteEditText = ((EditText) findViewById(ResourceIds.item_details));

        // The settings flag takes precedence over the document-type extra; with neither extra the
        // switch keeps the state given by the layout.
        if(getIntent().hasExtra("hide_switcher_from_settings")) {
            findViewById(ResourceIds.item_container_save).setVisibility(View.GONE);
        } else if(getIntent().hasExtra("additional_is_invoice")) {
            if(getIntent().getExtras().getBoolean("additional_is_invoice")) {
                saveSwitch.setChecked(AppPreferences.isSwitcherNotesInvoice(this));
            } else {
                saveSwitch.setChecked(AppPreferences.isSwitcherNotesEstimate(this));
            }
        }

        // A note passed in by the caller, even an empty string, wins over the stored default.
        if(getIntent().hasExtra("additional_note")) {
            noteEditText.setText(getIntent().getExtras().getString("additional_note"));
        } else {
            noteEditText.setText(AppPreferences.getDefaultNotes(this));
        }

        // Taps on the whole rows, not just their inner widgets, are routed to onClick below.
        findViewById(ResourceIds.item_container_notes).setOnClickListener(this);
        findViewById(ResourceIds.item_container_save).setOnClickListener(this);
    }

    private void hideKeyboard() {
        if(focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Records the editor for hideKeyboard, asks for the soft keyboard and moves the cursor past
     * the last character, for example to index 12 for a 12-character note.
     */
    private void showKeyboardFor(final EditText edit) {
        focusedView = edit;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        edit.setPressed(true);
        edit.setSelection(edit.getText().length());
    }

    /**
     * The only error checked is an empty note; when error popups are enabled it opens a
     * three-button dialog, and in every other case the note is saved and the activity finishes.
     */
    private void confirmOrSave() {
        String errors = "";
        int errorCounter = 1;

        final String noteTxt = noteEditText.getText() + "";
        if(noteTxt == null || noteTxt.length() < 1) {
            // Errors are numbered from 1, so the single possible message reads "1. " followed by
            // the formatted string.
            errors += (errorCounter++) + ". " + getApplicationContext().getResources().getString(StringResourceIds.dialog_error_note, noteTxt);
        }

        // If a dialog is already flagged as open, this call saves at once rather than stacking a
        // second dialog.
        if(!dialogShowing) {
            if (errors.length() > 0 && AppPreferences.isShowErrorsPopups(this)) {
                dialogShowing = true;
                final ConfirmDialog2 dialog = new ConfirmDialog2(this);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Clears only the dim flag so the activity stays undimmed behind the dialog; the
                // other window flags are kept.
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
                // Yes saves the empty note as it is, updating preferences by the same rules as a
                // normal save.
                dialog.setYesListener(new ResultCallback2() {
                    @Override
                    public boolean onResult(String result) {
                        saveNoteAndFinish();
                        dialogShowing = false;
                        return false;
                    }
                });
                // Yes2 finishes with RESULT_OK but with no "additional_note" extra, and touches no
                // preferences.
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
                saveNoteAndFinish();
            }
        } else {
            saveNoteAndFinish();
        }
    }

    /**
     * Shared exit path for the action-bar back button and the system back key.
     */
    private static void requestExit(final ActivityAddAdditionalDetails context) {
        context.confirmOrSave();
    }

    @Override
    public void onBackPressed() {
        requestExit(this);
    }

    @Override
    public void onClick(View view) {
        // The notes row focuses the editor and opens the keyboard; the save row flips the switch
        // and closes any keyboard opened earlier.
        if(view.getId() == ResourceIds.item_container_notes) {
            noteEditText.requestFocus();
            showKeyboardFor(noteEditText);
        } else if(view.getId() == ResourceIds.item_container_save) {
            boolean newStatus = !saveSwitch.isChecked();
            saveSwitch.setChecked(newStatus);
            hideKeyboard();
        }
    }
}
