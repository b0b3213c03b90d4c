/*
 * Edits an existing client or creates a new one through a form, and returns the saved client to
 * the caller. initFields fills the fields from a client id or a JSON string in the intent. The
 * header back button and the system back key both go through validateAndSave, which may show a
 * confirm dialog before saveClient writes through ClientDataRepository, sets the result intent and
 * logs a report entry. A separate import path checks the contacts permission, opens the contact
 * picker and copies the chosen contact into the fields in onActivityResult. The showingDialog and
 * save flags pass state from the dialog to saveClient.
 */
package com.cyvitia.zintego;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.cyvitia.zintego.data.ClientDataRepository;
import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.ReportsDataRepository;
import com.cyvitia.zintego.data.ReportsEntity;
import com.cyvitia.zintego.helpers.HelpStep;
import com.cyvitia.zintego.ui.reports.ReportType;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.ConfirmDialog2;
import androidx.core.content.ContextCompat;
import unnamed.HelpDialog;
import unnamed.LayoutRes;
import androidx.core.app.ActivityCompat;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.StringResourceIds;

public class ActivityAddClient extends BaseActivityRotation implements View.OnClickListener {

    /**
     * Fetched lazily in saveClient, so it stays null until the first save.
     */
    private ClientDataRepository mRepository;

    private EditText phoneET;
    private EditText mobileET;
    private EditText emailET;
    private EditText faxET;
    private EditText nameET;
    private EditText contactET;
    private EditText address1ET;
    private EditText address2ET;
    private EditText address3ET;

    /**
     * Id of the client being edited, set by initFields from the "returned_client_id" extra; -1
     * means a new client is being added and the record will be inserted.
     */
    private long clientId;
    /**
     * saveClient writes the record only while this is -1; nothing in this class assigns another
     * value.
     */
    private int onCreate = -1;

    /**
     * Label shown under the name field while the name is empty; its visibility also decides
     * whether the name container is resized.
     */
    private TextView required;
    /**
     * True while the validation dialog is open, so a second save request skips the dialog and
     * saves at once.
     */
    private boolean showingDialog;
    /**
     * Set by the dialog's second yes button; when true, saveClient writes nothing and only closes
     * the screen.
     */
    private boolean save;
    /**
     * Last field focused through a container tap, used by hideKeyboard to get a window token.
     */
    private View lastView;


//----------------------------------------------------------------------------------- HELP ---------
    private HelpDialog helpDialog;

//----------------------------------------------------------------------------- LIFE_CYCLE ---------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen, wires the header buttons and the tap targets, then fills the fields;
        // initFields must run last because it looks up the views set by setContentView.
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_add_client);
        setupEdgeToEdge(findViewById(ResourceIds.container));

        //===== ACTION BAR
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        // Only the custom view is shown, so the title and buttons come from the custom layout set
        // below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_add_client);
        View mCustomView = getSupportActionBar().getCustomView();
        // The custom view's parent is the Toolbar; clearing its insets and padding lets the custom
        // layout span the full bar width.
        Toolbar parent = (Toolbar)mCustomView.getParent();
        parent.setContentInsetsAbsolute(0,0);
        parent.setPadding(0,0,0,0);
        getSupportActionBar().setElevation(0);

        // Any intent extras, even unrelated ones, select the first title; only an intent with no
        // extras gets the other title.
        if(getIntent().getExtras()!=null) {
            TextView tv = mCustomView.findViewById(ResourceIds.txt_action_title);
            tv.setText(StringResourceIds.add_client_title);
        } else {
            TextView tv = mCustomView.findViewById(ResourceIds.txt_action_title);
            tv.setText(StringResourceIds.add_client_new_title);
        }

        //===== BUTTONS HANDLING
        mCustomView.findViewById(ResourceIds.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header back button saves, going through validation first, rather than
                // discarding the edits.
                validateAndSave();
            }
        });

        mCustomView.findViewById(ResourceIds.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without validating or saving and without setting a result.
                finish();
            }
        });

        // Each field container forwards taps to onClick, which focuses the matching field; the
        // import button starts the contact import.
        findViewById(ResourceIds.btn_import).setOnClickListener(this);
        findViewById(ResourceIds.client_name_container).setOnClickListener(this);
        findViewById(ResourceIds.client_contact_container).setOnClickListener(this);
        findViewById(ResourceIds.client_email_container).setOnClickListener(this);
        findViewById(ResourceIds.client_fax_container).setOnClickListener(this);
        findViewById(ResourceIds.client_mobile_container).setOnClickListener(this);
        findViewById(ResourceIds.client_phone_container).setOnClickListener(this);
        findViewById(ResourceIds.client_address1_container).setOnClickListener(this);
        findViewById(ResourceIds.client_address2_container).setOnClickListener(this);
        findViewById(ResourceIds.client_address3_container).setOnClickListener(this);

        initFields();
    }


//-------------------------------------------------------------------------------- HELP ------------
    private void showHelpDialog() {
        // Runs on every resume, but shows the dialog only at help step 6 and only if none is open,
        // so repeated resumes do not stack dialogs.
        if (AppPreferences.getHelpStep(this) == HelpStep.STEP6 && helpDialog == null) {
            this.helpDialog = new HelpDialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            Window window = helpDialog.getWindow();
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            // Clears the dim flag so the form stays visible behind the help overlay.
            windowLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(windowLayoutParams);

            helpDialog.setOkListener(s -> onHelpStepDismissed(s));
            helpDialog.setSkipListener(s -> onHelpIgnored(s));
            helpDialog.show();
            // Set after show, so the user can only leave the help through its buttons.
            helpDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Advances the help to step 7 and drops the reference; with the step moved on, later resumes
     * will not show this help again.
     */
    private boolean onHelpStepDismissed(String btn) {
        if (AppPreferences.getHelpStep(this) == HelpStep.STEP6) {
            AppPreferences.setHelpStep(this, HelpStep.STEP7);
            helpDialog = null;
        }
        return false;
    }

    /**
     * Skipping changes no step, so the help will appear again on the next resume while step 6 is
     * stored.
     */
    private static boolean onHelpIgnored(String btn) {
        return false;
    }


//--------------------------------------------------------------------------------- LOGIC  ---------
    private void saveClient() {
        // Reads every field again, builds the entity, stores or updates it and hands the result
        // back; it always finishes the activity, even when save is set and nothing is written.
        if(!save) {
            String fullName = "" + ((EditText) findViewById(ResourceIds.client_name)).getText();
            String email = "" + ((EditText) findViewById(ResourceIds.client_email)).getText();
            String number = "" + ((EditText) findViewById(ResourceIds.client_phone_default)).getText();
            String number2 = "" + ((EditText) findViewById(ResourceIds.client_mobile_default)).getText();
            String fax = "" + ((EditText) findViewById(ResourceIds.client_fax_default)).getText();
            String desc = "" + ((EditText) findViewById(ResourceIds.client_contact)).getText();
            String address1 = "" + ((EditText) findViewById(ResourceIds.client_address_1)).getText();
            String address2 = "" + ((EditText) findViewById(ResourceIds.client_address_2)).getText();
            String address3 = "" + ((EditText) findViewById(ResourceIds.client_address_3)).getText();
            // This constructor takes the fields in a different order from the id-taking one below
            // (name, email, phones, fax, description, addresses); keep each call in its own order.
            ClientEntity mClientEntity = new ClientEntity(
                    fullName,
                    email,
                    number,
                    number2,
                    fax,
                    desc,
                    address1,
                    address2,
                    address3,
                    false,
                    new Long(System.currentTimeMillis())
            );

            if (this.mRepository == null) {
                this.mRepository = ClientDataRepository.getInstance(this);
            }

            // Starts as the edited id; only the insert branch replaces it with the id returned by
            // the repository.
            long insertId = clientId;
            if (onCreate == -1) {
                // Flags the client list as changed before any write, in every branch.
                AppPreferences.setWasChangedClients(this, true);

                if (getIntent().hasExtra("returned_client_data") &&
                        getIntent().getExtras().getString("returned_client_data") != null &&
                        getIntent().getExtras().getString("returned_client_data").length() > 10) {
                    // Client data came with the intent: only rebuild the entity, nothing is stored here
                    if (clientId >= 0) {
                        // The id-taking constructor orders fields as name, phone, mobile, three
                        // addresses, description, fax, email, hidden flag and date.
                        mClientEntity = new ClientEntity(
                                clientId,
                                fullName,
                                number,
                                number2,
                                address1,
                                address2,
                                address3,
                                desc,
                                fax,
                                email,
                                false,
                                new Long(System.currentTimeMillis()));
                    }
                } else if (clientId >= 0) {
                    mClientEntity = new ClientEntity(
                            clientId,
                            fullName,
                            number,
                            number2,
                            address1,
                            address2,
                            address3,
                            desc,
                            fax,
                            email,
                            false,
                            new Long(System.currentTimeMillis()));
                    // An existing id (0 or more) updates the stored record in place.
                    mRepository.update(mClientEntity);
                } else {
                    // A new client is inserted, then the entity is rebuilt with the new id so the
                    // returned JSON carries it.
                    insertId = this.mRepository.insert(mClientEntity);
                    mClientEntity = new ClientEntity(
                            insertId,
                            mClientEntity.getDisplayedName(),
                            mClientEntity.getPhone1(),
                            mClientEntity.getPhone2(),
                            mClientEntity.getAddress1(),
                            mClientEntity.getAddress2(),
                            mClientEntity.getAddress3(),
                            mClientEntity.getDescription(),
                            mClientEntity.getFax(),
                            mClientEntity.getEmail(),
                            mClientEntity.getHidden(),
                            mClientEntity.getDate());
                }

                // The caller gets the id and the entity as JSON; for a new client the id is the
                // inserted one, for an edit it is clientId.
                Intent i = new Intent();
                i.putExtra("returned_client_id", insertId);
                JSONObject jsonObj = ClientEntity.getJSONNFromEntity(mClientEntity);
                i.putExtra("returned_client_data", jsonObj.toString());
                setResult(RESULT_OK, i);
                // Each save that reaches this point also records a CLIENT report entry stamped
                // with the current time in milliseconds.
                ReportsEntity mReportsEntity = new ReportsEntity(ReportType.CLIENT.name(), "0", "" + System.currentTimeMillis(), "0");
                ReportsDataRepository.getInstance(this).insert(mReportsEntity);
            }
            // Tells the estimate or invoice screen that opened this one to refresh its client
            // data.
            if (getIntent().hasExtra("started_from_estimate") &&
                    getIntent().getExtras().getBoolean("started_from_estimate")) {
                AppPreferences.setWasChangedEstimate(this, true);
            }
            if (getIntent().hasExtra("started_from_invoice") &&
                    getIntent().getExtras().getBoolean("started_from_invoice")) {
                AppPreferences.setWasChangedInvoice(this, true);
            }
        }
        // Reached on every path, so a save request always closes the screen.
        finish();
    }

//---------------------------------------------------------------------------------- FIELD VALIDATION --

    private void validateAndSave() {

        // Checks the form, builds a numbered error message and either saves at once or asks the
        // user through a dialog; the field reads mirror those in saveClient.
        String fullName = "" + ((EditText) findViewById(ResourceIds.client_name)).getText();
        String email = "" + ((EditText) findViewById(ResourceIds.client_email)).getText();
        String number = "" + ((EditText) findViewById(ResourceIds.client_phone_default)).getText();
        String number2 = "" + ((EditText) findViewById(ResourceIds.client_mobile_default)).getText();
        String fax = "" + ((EditText) findViewById(ResourceIds.client_fax_default)).getText();
        String desc = "" + ((EditText) findViewById(ResourceIds.client_contact)).getText();
        String address1 = "" + ((EditText) findViewById(ResourceIds.client_address_1)).getText();
        String address2 = "" + ((EditText) findViewById(ResourceIds.client_address_2)).getText();
        String address3 = "" + ((EditText) findViewById(ResourceIds.client_address_3)).getText();

        if (fullName == null)
            fullName = "";
        if (email == null)
            email = "";
        if (number == null)
            number = "";
        if (number2 == null)
            number2 = "";
        if (fax == null)
            fax = "";
        if (desc == null)
            desc = "";
        if (address1 == null)
            address1 = "";
        if (address2 == null)
            address2 = "";
        if (address3 == null)
            address3 = "";

        // Keeps the required label and name container height in step with the name field, as the
        // name field's watcher does while typing.
        if (nameET.getText().toString().length() == 0) {
            if (required.getVisibility() == View.GONE) {
                ViewGroup.LayoutParams params = findViewById(ResourceIds.client_name_container).getLayoutParams();
                // Heights are given in dp and scaled by screen density, for example 50 dp at
                // density 2.0 gives 100 px and 40 dp gives 80 px.
                params.height = (int) (50 * getResources().getDisplayMetrics().density);
                findViewById(ResourceIds.client_name_container).setLayoutParams(params);
            }
            required.setVisibility(View.VISIBLE);
        } else {
            if (required.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams params = findViewById(ResourceIds.client_name_container).getLayoutParams();
                params.height = (int) (40 * getResources().getDisplayMetrics().density);
                findViewById(ResourceIds.client_name_container).setLayoutParams(params);
            }
            required.setVisibility(View.GONE);
        }

        // Each numbered error gets a prefix from the running count and errors after the first
        // start on a new line; an empty name and the email "abc" give "1. ..." then "2. ...".
        String message = "";
        int errors = 0;

        if (fullName.length() < 1) {
            errors++;
            message += errors + ".";
            message += " " + getApplicationContext().getResources().getString(StringResourceIds.dialog_error_name_client, fullName);
        }
        // An email without "@" fails first; one with "@" is then checked against the platform
        // email pattern. An empty email passes both checks.
        if (email.length() > 0 && !email.contains("@")) {
            if (message.length() > 0) {
                message += "\n";
            }
            errors++;
            message += errors + ".";
            message += " " + getApplicationContext().getResources().getString(StringResourceIds.dialog_error_email_client, email);
            // The red text stays until the field's watcher resets it on the next edit.
            emailET.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.red));
        } else if (email.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            if (message.length() > 0) {
                message += "\n";
            }
            errors++;
            message += errors + ".";
            message += " " + getApplicationContext().getResources().getString(StringResourceIds.dialog_error_email_client, email);
            emailET.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.red));
        }
        // Phone numbers of 1 to 3 characters fail; empty or 4 and longer pass, so "123" is
        // rejected and "1234" accepted.
        if (number.length() > 0 && number.length() < 4) {
            if (message.length() > 0) {
                message += "\n";
            }
            errors++;
            message += errors + ".";
            message += " " + getApplicationContext().getResources().getString(StringResourceIds.dialog_error_phone_client, number);
            phoneET.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.red));
        }
        if (number2.length() > 0 && number2.length() < 4) {
            if (message.length() > 0) {
                message += "\n";
            }
            // The mobile message is added without a number prefix and does not change the error
            // count.
            message += getApplicationContext().getResources().getString(StringResourceIds.dialog_error_mobile_client, number2);
            mobileET.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.red));
        }
        // Sums the lengths of every field except the name; zero means nothing but the name was
        // filled in.
        int clientFilledFields = (
                email.length() + number.length() + number2.length() + fax.length() + desc.length() + address1.length() + address2.length() + address3.length());
        if (clientFilledFields == 0) {
            if (message.length() > 0) {
                message += "\n";
            }
            errors++;
            message += errors + ".";
            message += " " + getApplicationContext().getResources().getString(StringResourceIds.dialog_error_info_client);
        }

        // A second save request while the dialog is open, such as pressing back again, saves
        // directly without a new dialog.
        if (!showingDialog) {
            // With error popups turned off in preferences, the record is saved even when there are
            // errors.
            if ((message.length() > 0) && AppPreferences.isShowErrorsPopups(ActivityAddClient.this)) {
                showingDialog = true;
                ConfirmDialog2 dialog = new ConfirmDialog2(ActivityAddClient.this);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
                windowLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(windowLayoutParams);
                // No closes the dialog and leaves the user on the form to edit.
                dialog.setNoListener(new ResultCallback2() {
                    @Override
                    public boolean onResult(String msg) {
                        showingDialog = false;
                        return false;
                    }
                });
                // Yes saves the record as entered, errors included.
                dialog.setYesListener(new ResultCallback2() {
                    @Override
                    public boolean onResult(String msg) {
                        saveClient();
                        showingDialog = false;
                        return false;
                    }
                });
                // The second yes sets save first, so saveClient closes the screen without storing
                // anything.
                dialog.setYes2Listener(new ResultCallback2() {
                    @Override
                    public boolean onResult(String msg) {
                        save = true;
                        saveClient();
                        showingDialog = false;
                        return false;
                    }
                });

                dialog.setTitle(getApplicationContext().getString(StringResourceIds.dialog_title_new));
                dialog.setMessage(message);
                dialog.setYesText(getApplicationContext().getString(StringResourceIds.dialog_yes_new));
                dialog.setYes2Text(getApplicationContext().getString(StringResourceIds.dialog_yes2_new));
                dialog.setNoText(getApplicationContext().getString(StringResourceIds.dialog_no_new));
                dialog.show();
                // Set after show so the user must choose one of the three buttons.
                dialog.setCanceledOnTouchOutside(false);
            } else {
                saveClient();
            }
        } else {
            saveClient();
        }
    }

//---------------------------------------------------------------------------- LAYOUT_CHANGE ---------

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After a configuration change the open help dialog is asked to show its current step
        // again.
        super.onConfigurationChanged(newConfig);
        if (this.helpDialog != null) {
            this.helpDialog.showCurrentStep();
        }
    }

    /**
     * Shows the help on each resume; showHelpDialog decides whether it is due.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showHelpDialog();
    }

//---------------------------------------------------------------------------- ON_CLICK ---------

    private long mLastClickTime = 0;

    /**
     * The system back key saves through validation as the header back button does, instead of
     * leaving unsaved.
     */
    @Override
    public void onBackPressed() {
        validateAndSave();
    }

    /**
     * Handles the import button and the field containers, ignoring clicks that come within 600 ms
     * of the last handled one.
     */
    @Override
    public void onClick(View v) {
        // Ignore repeated clicks within 600 ms
        if ((SystemClock.elapsedRealtime() - mLastClickTime < 600) &&
                (SystemClock.elapsedRealtime() > mLastClickTime)) {
            // For example, with the last handled click at 10000 ms, a click at 10400 ms is dropped
            // and one at 10700 ms is handled; the second test lets a click through if the stored
            // time lies ahead of the clock.
            return;
        }
        // Only handled clicks update the time, so the 600 ms window counts from the last accepted
        // click.
        mLastClickTime = SystemClock.elapsedRealtime();
        if (v.getId() == ResourceIds.btn_import) {
            hideKeyboard();
            // When the permission still has to be requested, the picker is opened later from
            // onRequestPermissionsResult.
            if(checkContactsPermission())
                launchContactPicker();
        } else if (v.getId() == ResourceIds.client_name_container) {
            nameET.requestFocus();
            focusAndShowKeyboard(nameET);
        } else if (v.getId() == ResourceIds.client_contact_container) {
            contactET.requestFocus();
            focusAndShowKeyboard(contactET);
        } else if (v.getId() == ResourceIds.client_email_container) {
            emailET.requestFocus();
            focusAndShowKeyboard(emailET);
        } else if (v.getId() == ResourceIds.client_fax_container) {
            faxET.requestFocus();
            focusAndShowKeyboard(faxET);
        } else if (v.getId() == ResourceIds.client_mobile_container) {
            mobileET.requestFocus();
            focusAndShowKeyboard(mobileET);
        } else if (v.getId() == ResourceIds.client_phone_container) {
            phoneET.requestFocus();
            focusAndShowKeyboard(phoneET);
        } else if (v.getId() == ResourceIds.client_address1_container) {
            address1ET.requestFocus();
            focusAndShowKeyboard(address1ET);
        } else if (v.getId() == ResourceIds.client_address2_container) {
            address2ET.requestFocus();
            focusAndShowKeyboard(address2ET);
        } else if (v.getId() == ResourceIds.client_address3_container) {
            address3ET.requestFocus();
            focusAndShowKeyboard(address3ET);
        }
    }

    /**
     * Remembers the field for hideKeyboard, opens the soft keyboard for it and puts the caret
     * after any existing text.
     */
    private void focusAndShowKeyboard(EditText editText) {
        lastView = editText;
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.setPressed(true);
        editText.setSelection(editText.getText().length());
    }

    /**
     * Does nothing until a field has been focused through a container tap, because lastView is
     * then still null.
     */
    private void hideKeyboard() {
        if (lastView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(lastView.getWindowToken(), 0);
        }
    }

    /**
     * Request code 1005 is matched in onActivityResult to read the picked contact.
     */
    private void launchContactPicker() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
        contactPickerIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        startActivityForResult(contactPickerIntent, 1005);
    }

//--------------------------------------------------------------------------- PRIVATE METHODS ---------

    private void initFields() {
        // Loads the client named by the intent, lets JSON client data in the intent take its
        // place, looks up the views, adds the watchers and fills the form.
        ClientEntity mClientEntity = null;
        // -1 is kept when there are no extras or no id extra, marking a new client.
        clientId = -1;
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("returned_client_id")) {
                clientId = getIntent().getExtras().getLong("returned_client_id");
            }
            if (clientId >= 0) {
                // Contact import is hidden when editing an existing client.
                findViewById(ResourceIds.btn_import).setVisibility(View.GONE);
            }
        }
        mClientEntity = ClientDataRepository.getInstance(this).loadClientById(clientId);

        // Only a data string longer than 10 characters is parsed; shorter or missing strings leave
        // the entity loaded by id.
        if (getIntent().hasExtra("returned_client_data") &&
                getIntent().getExtras().getString("returned_client_data") != null &&
                getIntent().getExtras().getString("returned_client_data").length() > 10) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(getIntent().getExtras().getString("returned_client_data"));
                mClientEntity = ClientEntity.getClientEntity(jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        nameET = ((EditText) findViewById(ResourceIds.client_name));
        required = ((TextView) findViewById(ResourceIds.add_client_description_required));
        emailET = ((EditText) findViewById(ResourceIds.client_email));
        phoneET = ((EditText) findViewById(ResourceIds.client_phone_default));
        mobileET = ((EditText) findViewById(ResourceIds.client_mobile_default));
        faxET = ((EditText) findViewById(ResourceIds.client_fax_default));
        contactET = ((EditText) findViewById(ResourceIds.client_contact));
        address1ET = ((EditText) findViewById(ResourceIds.client_address_1));
        address2ET = ((EditText) findViewById(ResourceIds.client_address_2));
        address3ET = ((EditText) findViewById(ResourceIds.client_address_3));

        // The phone, mobile, email and fax watchers each reset their field to the normal colours
        // on any edit, undoing the red set by validateAndSave.
        phoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                phoneET.setHintTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_low_gray_color));
                phoneET.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_gray_color));
            }
        });

        mobileET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mobileET.setHintTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_low_gray_color));
                mobileET.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_gray_color));
            }
        });

        emailET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                emailET.setHintTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_low_gray_color));
                emailET.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_gray_color));
            }
        });

        faxET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                faxET.setHintTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_low_gray_color));
                faxET.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_gray_color));
            }
        });

        // Shows the required label and grows the name container while the name is empty, and hides
        // it and shrinks the container once text is entered.
        nameET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) {
                    if (required.getVisibility() == View.GONE) {
                        ViewGroup.LayoutParams params = findViewById(ResourceIds.client_name_container).getLayoutParams();
                        params.height = (int) (50 * getResources().getDisplayMetrics().density);
                        findViewById(ResourceIds.client_name_container).setLayoutParams(params);
                    }
                    required.setVisibility(View.VISIBLE);
                } else {
                    if (required.getVisibility() == View.VISIBLE) {
                        ViewGroup.LayoutParams params = findViewById(ResourceIds.client_name_container).getLayoutParams();
                        params.height = (int) (40 * getResources().getDisplayMetrics().density);
                        findViewById(ResourceIds.client_name_container).setLayoutParams(params);
                    }
                    required.setVisibility(View.GONE);
                }
            }
        });

        // The watchers are attached before the fields are filled, so filling them here runs the
        // watchers too, for example hiding the required label for a non-empty name.
        if (mClientEntity != null) {
            nameET.setText(mClientEntity.getDisplayedName());
            emailET.setText(mClientEntity.getEmail());
            phoneET.setText(mClientEntity.getPhone1());
            mobileET.setText(mClientEntity.getPhone2());
            faxET.setText(mClientEntity.getFax());
            contactET.setText(mClientEntity.getDescription());
            address1ET.setText(mClientEntity.getAddress1());
            address2ET.setText(mClientEntity.getAddress2());
            address3ET.setText(mClientEntity.getAddress3());
        }
    }

//-------------------------------------------------------------------------------- IMPORT -----------

    /**
     * Check and request permissions for contacts import.
     */
    public boolean checkContactsPermission(){
        // Returns true only when contacts access is already granted; otherwise it starts the
        // request and returns false.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission
                .READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            Log.v("ContentValues","Permission is granted");
            return true;
        } else {
            Log.v("ContentValues","Permission is revoked");
            // Request code 1 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new
                    String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v("ContentValues","onRequestPermissionsResult");
        // A grant opens the picker straight away so the user need not tap import again; a denial
        // shows a short toast.
        if ( requestCode == 1) {
            for(int i = 0; i < permissions.length; i++ ) {
                if (permissions[i].contains("READ_CONTACTS") && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                launchContactPicker();
                Log.v("ContentValues","onRequestPermissionsResult READ_CONTACTS");
                } else if (permissions[i].contains("READ_CONTACTS") && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, getString(StringResourceIds.permission), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Handles only successful results; for the picker it reads the chosen contact and fills the
     * form.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (reqCode) {
                case 1005:
                    // The URI of the picked contact, queried below for its name, phone flag and
                    // id.
                    Uri contactUri = data.getData();

                    String address1 = "";
                    String address2 = "";
                    String address3 = "";

                    Cursor cursor = getContentResolver()
                            .query(contactUri, null, null, null, null);
                    if (cursor != null) {
                        // The body always ends in break, so at most the first row is read, once.
                        while (cursor.moveToFirst()) {
                            for(int i=0;i<cursor.getColumnCount();i++){
                            }
                            String name = "";
                            String email = "";
                            String fax = "";
                            String mobile = "";
                            String number = "";
                            // Each column is read only when the cursor has it; otherwise the empty
                            // default is kept.
                            int nameColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                            if(nameColumnIndex >= 0)
                                name = cursor.getString(nameColumnIndex);
                            int phoneColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
                            String hasPhone = "";
                            if(phoneColumnIndex >= 0)
                                hasPhone = cursor.getString(phoneColumnIndex);

                            // With no id column the id stays "-1", which is then used in the
                            // queries below.
                            int idColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                            String id = "-1";
                            if(idColumnIndex >= 0)
                                id = cursor.getLong(idColumnIndex) + "";

                            // Postal addresses, phone numbers and emails live in separate provider
                            // tables, each queried by the contact id.
                            Uri uriAddress = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;

                            Cursor pCur =  getContentResolver().query( uriAddress, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID +"="+id,
                                    null, null);
                            // Counts the non-empty addresses placed so far; it picks which of the
                            // three address fields the next one goes into.
                            int i = 0;
                            while (pCur.moveToNext()) {
                                int streetColumnIndex = pCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS);
                                String str= "";
                                if(streetColumnIndex >= 0)
                                    str = pCur.getString(streetColumnIndex);
                                if(str==null || str.equals("null")) {
                                    str = "";
                                }
                                // An empty address does not advance the counter, so the next one
                                // overwrites its slot; for "", "A", "B", "C", "D" the fields get
                                // A, B and C and D is dropped.
                                if(i<3) {
                                    if(i==0) {
                                        address1 = str;
                                    }
                                    if(i==1) {
                                        address2 = str;
                                    }
                                    if(i==2) {
                                        address3 = str;
                                    }
                                    if(str.length()>0) {
                                        i++;
                                    }
                                }
                            }
                            pCur.close();

                            // Phone rows are queried only when the contact's has-phone-number
                            // column is "1".
                            if(hasPhone.equals("1")) {
                                Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                                Cursor pCur2 =  getContentResolver().query( uri, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID +"="+id, null, null);
                                while (pCur2.moveToNext()) {
                                    int numberColumnIndex = pCur2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                    String phoneNo2 = "";
                                    if(numberColumnIndex >= 0)
                                        phoneNo2 = pCur2.getString(numberColumnIndex);
                                    // Each number goes to fax or mobile by its type and otherwise
                                    // to the main phone; a later number of the same kind
                                    // overwrites an earlier one.
                                    boolean isMobile2 = false;
                                    boolean isFax2 = false;
                                    int mimeTypeColumnIndex = pCur2.getColumnIndex(ContactsContract.Contacts.Data.MIMETYPE);
                                    String type = "";
                                    if(mimeTypeColumnIndex >= 0)
                                        type = pCur2.getString(mimeTypeColumnIndex);
                                    int phoneTypeColumnIndex = pCur2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                                    int phoneType = -1;
                                    if(phoneTypeColumnIndex >= 0)
                                        phoneType = pCur2.getInt(phoneTypeColumnIndex);

                                    // Only phone rows are classified by type; any other row keeps
                                    // both flags false and fills the main phone.
                                    if(type.equals("vnd.android.cursor.item/phone_v2")) {
                                        switch (phoneType) {
                                            case Phone.TYPE_CUSTOM:
                                                break;
                                            case Phone.TYPE_HOME: //1
                                                break;
                                            case Phone.TYPE_MOBILE: //2
                                                isMobile2 = true;
                                                break;
                                            case Phone.TYPE_WORK: //3
                                                break;
                                            case Phone.TYPE_FAX_WORK: //4
                                                isFax2 = true;
                                                break;
                                            case Phone.TYPE_FAX_HOME: //5
                                                isFax2 = true;
                                                break;
                                            case Phone.TYPE_OTHER: //7
                                                break;
                                            // These two types have no named constant here and are
                                            // matched by value, as fax and mobile.
                                            case 13: //other fax
                                                isFax2 = true;
                                                break;
                                            case 17: //WORK mobile
                                                isMobile2 = true;
                                                break;
                                        }
                                    }
                                    if(isFax2) {
                                        fax = phoneNo2;
                                    } else if(isMobile2) {
                                        mobile = phoneNo2;
                                    } else {
                                        number = phoneNo2;
                                    }
                                }
                                pCur2.close();
                            }
                            Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
                            Cursor emailCur = getContentResolver().query(uri, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID +"="+id,
                                    null, null);
                            // Only the first email row is read, because the loop ends after one
                            // pass.
                            while (emailCur.moveToNext()) {
                                int idColumnIndex3 = emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                                // The email is read only when the column index is above 0.
                                if(idColumnIndex3 > 0)
                                    email = emailCur.getString(idColumnIndex3);
                                break;
                            }
                            emailCur.close();

                            (((EditText) findViewById(ResourceIds.client_email))).setText(email);
                            (((EditText) findViewById(ResourceIds.client_fax_default))).setText(fax);
                            (((EditText) findViewById(ResourceIds.client_mobile_default))).setText(mobile);
                            (((EditText) findViewById(ResourceIds.client_phone_default))).setText(number);
                            (((EditText) findViewById(ResourceIds.client_name))).setText(name);

                            (((EditText) findViewById(ResourceIds.client_address_1))).setText(address1);
                            (((EditText) findViewById(ResourceIds.client_address_2))).setText(address2);
                            (((EditText) findViewById(ResourceIds.client_address_3))).setText(address3);

                            // Filling the fields runs their watchers, which reset the colours and
                            // update the required label.
                            break;
                        }
                        cursor.close();
                    }

                    break;
            }

        }

    }
}
