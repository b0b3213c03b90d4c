/*
 * Screen for editing one business profile: display name, email, owner, business number, website,
 * two phones, three address lines and a logo image. On creation it fills the fields from the first
 * stored business, or from a JSON copy passed in the launching intent, snapshots the starting
 * values, and then writes each keystroke straight to BusinessDataRepository. Leaving through back
 * runs an email check that may open a save/discard dialog before saveAndFinish, which can return
 * an updated JSON copy to the caller and sets preference flags. The "no" button writes the
 * snapshot back instead. The logo comes from the camera, through a launcher and a temporary
 * MediaStore entry, or from a content picker, with a storage permission request on older Android
 * versions. A guided help overlay appears at help steps 3 and 4.
 */
package com.cyvitia.zintego;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyvitia.zintego.data.BusinessDataRepository;
import com.cyvitia.zintego.data.BusinessEntity;
import com.cyvitia.zintego.helpers.HelpStep;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.AppPreferences;
import androidx.core.app.ActivityCompat;
import unnamed.HelpDialog;
import unnamed.ConfirmDialog2;
import unnamed.ResultCallback2;
import unnamed.ImageSourceDialog;
import androidx.core.content.ContextCompat;
import unnamed.ImageFileUtils;

/**
 * Serves as its own click listener, but only for the logo image; setupEdgeToEdge, called in
 * onCreate, comes from BaseActivityRotation.
 */
public class BusinessInfoActivity extends BaseActivityRotation implements View.OnClickListener {
    /**
     * Working values, kept in step with the EditTexts by the text watchers; an empty string means
     * the value is absent, and loadBusinessData copies only non-empty stored values over these
     * defaults.
     */
    private String logoPath = "";
    private String displayedName = "";
    private String email = "";
    private String ownerName = "";
    private String businessNumber = "";
    private String website = "";
    private String phone1 = "";
    private String phone2 = "";
    private String address1 = "";
    private String address2 = "";
    private String address3 = "";

    /**
     * Snapshot of the values at the start of editing, written back to the repository by
     * revertChanges and carried across recreation through the bundle keys used in
     * onSaveInstanceState.
     */
    private String initialLogoPath = "";
    private String initialName = "";
    private String initialEmail = "";
    private String initialOwner = "";
    private String initialNumber = "";
    private String initialWebsite = "";
    private String initialPhone1 = "";
    private String initialPhone2 = "";
    private String initialAddress1 = "";
    private String initialAddress2 = "";
    private String initialAddress3 = "";

    private FirebaseAnalytics analytics;
    /**
     * Intent extra key for a business serialized as JSON; it is read in loadBusinessData and
     * reused as the key of the result intent built in saveAndFinish.
     */
    public static String businessDataKey = "business_data";
    /**
     * When this extra is present, the screen counts as opened from an invoice: saveAndFinish sets
     * the invoice flag and logs the invoice analytics event, and revertChanges leaves the
     * repository untouched.
     */
    public static String invoiceBusinessDataKey = "business_data_from_invoice";

    private BusinessDataRepository businessRepository;
    /**
     * Set by any text watcher that persists an edit and cleared by revertChanges; saveAndFinish
     * logs analytics only while it is true.
     */
    private boolean dataChanged = false;
    /**
     * Set only by the dialog's discard action, so that saveAndFinish then skips the result intent
     * and every flag and simply finishes.
     */
    private boolean skipSave = false;
    /**
     * Assigned only in attachTextWatchers when a stored business exists; while it is null,
     * validateAndSave skips the email check entirely.
     */
    private EditText emailField;
    /**
     * Remembers which source the user asked for, because launchImagePicker may run later from
     * onRequestPermissionsResult, after the dialog callback has returned.
     */
    private boolean cameraRequested;
    /**
     * True while the email error dialog is open; a second back press during that time goes
     * straight to saveAndFinish instead of stacking another dialog.
     */
    private boolean dialogShowing = false;
    /**
     * Non-null once the help overlay has been created, which stops showHelpOverlay from creating a
     * second one; advanceHelpStep clears it after step 3 so a step 4 overlay can be built.
     */
    private HelpDialog helpDialog;

    /**
     * Runs from onResume and from the image dialog's dismiss, but shows an overlay only at help
     * steps 3 or 4 and only when none exists. Clearing FLAG_DIM_BEHIND leaves the screen behind
     * undimmed, and outside touches are disabled after show so that only OK or skip can close it.
     */
    private void showHelpOverlay() {
        if (AppPreferences.getHelpStep(this) == HelpStep.STEP3 || AppPreferences.getHelpStep(this) == HelpStep.STEP4) {
            if (helpDialog == null) {
                helpDialog = new HelpDialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                Window window = helpDialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(params);
                helpDialog.setOkListener(v -> advanceHelpStep(v));
                helpDialog.setSkipListener(v -> ignoreHelpDismiss(v));
                helpDialog.show();
                helpDialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    /**
     * Time of the last handled click in elapsedRealtime milliseconds, used by onClick's 600 ms
     * debounce.
     */
    private long lastClickTime = 0;

    /**
     * Edits are already persisted by the text watchers, so this method only builds the caller's
     * result and sets flags. When skipSave is true it just finishes, and no result is set.
     */
    private void saveAndFinish() {
        if (!skipSave) {
            boolean changedInvoice = false;
            if (getIntent().hasExtra(businessDataKey)) {
                businessRepository = BusinessDataRepository.getInstance(this);
                BusinessEntity[] entities = businessRepository.loadAllBusinesses();
                // A result is produced only when the incoming extra is non-null and at least one
                // business is stored, because the fields this screen cannot edit are taken from
                // the first stored entity.
                if (getIntent().getExtras().getString(businessDataKey) != null && entities.length > 0) {
                    BusinessEntity main = entities[0];
                    // Combines this screen's eleven values with the company name, description,
                    // signing path, password and fax of the stored entity, so those values pass
                    // through unchanged.
                    BusinessEntity updatedEntity = new BusinessEntity(main.getCompanyName(), displayedName,
                            ownerName, businessNumber,
                            phone1, phone2,
                            address1, address2, address3,
                            main.getDescription(),
                            logoPath,
                            main.getSigningPath(),
                            main.getPassword(),
                            main.getFax(),
                            email, website);
                    Intent result = new Intent();
                    // Returns the merged business as a JSON string under the same key it arrived
                    // with, so the caller can parse it the same way this screen parses its input.
                    result.putExtra(businessDataKey, BusinessEntity.getJSONNFromEntity(updatedEntity, this).toString());
                    setResult(RESULT_OK, result);
                    // Example: an invoice caller sends both extras, so wasChangedInvoice is set
                    // and changedInvoice becomes true; a caller that sends only businessDataKey
                    // gets wasChangedEstimate instead.
                    if (getIntent().hasExtra(invoiceBusinessDataKey)) {
                        if (getIntent().getExtras().getString(invoiceBusinessDataKey) != null) {
                            AppPreferences.setWasChangedInvoice(this, true);
                            changedInvoice = true;
                        }
                    }
                    if (!changedInvoice) {
                        AppPreferences.setWasChangedEstimate(this, true);
                    }
                }
            }
            // The isWasBusinessSend flag is set before the event is logged, so one event is sent
            // and later saves log nothing while that flag reads true. The event name depends only
            // on whether the invoice extra is present.
            if (dataChanged && !AppPreferences.isWasBusinessSend(this)) {
                AppPreferences.setWasBusinessSend(this, true);
                Bundle params = new Bundle();
                if(getIntent().hasExtra(invoiceBusinessDataKey)){
                    analytics.logEvent("Added_business_details_invoice", params);
                }
                else{
                    analytics.logEvent("Added_business_details_settings", params);
                }
            }
            // Skipped on the invoice path only; a settings or estimate caller, or one with no
            // extras at all, marks the business as changed.
            if (!changedInvoice) {
                AppPreferences.setWasChangedBusiness(this, true);
            }
        }
        finish();
    }


    /**
     * Must run before attachTextWatchers, so that its setText calls neither write to the
     * repository nor set dataChanged, and before captureInitialValues, so that the snapshot holds
     * these loaded values. With no stored business it does nothing, and every field stays empty.
     */
    private void loadBusinessData() {
        businessRepository = BusinessDataRepository.getInstance(this);
        BusinessEntity[] entities = businessRepository.loadAllBusinesses();
        if (entities.length > 0) {
            BusinessEntity mainBusinessEntity = entities[0];
            if (getIntent().hasExtra(businessDataKey)) {
                if (getIntent().getExtras().getString(businessDataKey) != null) {
                    try {
                        // A JSON business from the caller replaces the stored one as the source
                        // for the fields; if parsing fails, the error is printed and the first
                        // stored business is used instead.
                        JSONObject jsonObject = new JSONObject(getIntent().getExtras().getString(businessDataKey));
                        mainBusinessEntity = BusinessEntity.getBusinessEntity(jsonObject, this);
                    } catch (JSONException e) {
                        System.out.println("!!! BUSINESS_DATA after error " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
            // A logo path restored from the saved state in onCreate takes precedence, so a logo
            // picked before a rotation is not replaced by the stored one.
            if (!mainBusinessEntity.getLogoPath().equals("") && logoPath.equals("")) {
                logoPath = mainBusinessEntity.getLogoPath();
            }
            // The path is shown by parsing it as a URI; a plain file path such as /files/logo.png
            // becomes a URI without a scheme.
            if (!logoPath.equals("")) {
                Uri defaultImagePath = Uri.fromFile(new File(logoPath));
                Uri uri = Uri.parse(logoPath);
                ((ImageView) findViewById(R.id.ic_camera)).setImageURI(uri);
            }
            // Each value below is copied only when non-empty, so the field keeps its empty default
            // and its EditText keeps its hint.
            if (!mainBusinessEntity.getAddress1().equals("")) {
                address1 = mainBusinessEntity.getAddress1();
                ((EditText) findViewById(R.id.edit_address1)).setText(address1);
            }

            if (!mainBusinessEntity.getAddress2().equals("")) {
                address2 = mainBusinessEntity.getAddress2();
                ((EditText) findViewById(R.id.edit_address2)).setText(address2);
            }
            if (!mainBusinessEntity.getAddress3().equals("")) {
                address3 = mainBusinessEntity.getAddress3();
                ((EditText) findViewById(R.id.edit_address3)).setText(address3);
            }

            if (!mainBusinessEntity.getDisplayedName().equals("")) {
                displayedName = mainBusinessEntity.getDisplayedName();
                ((EditText) findViewById(R.id.edit_name)).setText(displayedName);
            }
            if (!mainBusinessEntity.getEmail().equals("")) {
                email = mainBusinessEntity.getEmail();
                ((EditText) findViewById(R.id.edit_email)).setText(email);
            }

            if (!mainBusinessEntity.getPhone1().equals("")) {
                phone1 = mainBusinessEntity.getPhone1();
                ((EditText) findViewById(R.id.edit_phone)).setText(phone1);
            }

            if (!mainBusinessEntity.getPhone2().equals("")) {
                phone2 = mainBusinessEntity.getPhone2();
                ((EditText) findViewById(R.id.edit_mobile)).setText(phone2);
            }

            if (!mainBusinessEntity.getOwnerName().equals("")) {
                ownerName = mainBusinessEntity.getOwnerName();
                ((EditText) findViewById(R.id.edit_owner)).setText(ownerName);
            }

            if (!mainBusinessEntity.getBusinessNumber().equals("")) {
                businessNumber = mainBusinessEntity.getBusinessNumber();
                ((EditText) findViewById(R.id.edit_number)).setText(businessNumber);
            }
            if (!mainBusinessEntity.getWebsite().equals("")) {
                website = mainBusinessEntity.getWebsite();
                ((EditText) findViewById(R.id.edit_website)).setText(website);
            }
        }
    }

    /**
     * Checks only the email; an empty email passes. Either failure below produces the same message
     * numbered "1." and turns the text red.
     */
    private void validateAndSave() {
        String emailStr = "" + ((EditText) findViewById(R.id.edit_email)).getText();
        if (emailStr == null) {
            emailStr = "";
        }
        StringBuilder message = new StringBuilder("");
        if (emailField != null) {
            // First check: any non-empty text without "@" fails, for example "info.example.com".
            if (emailStr.length() > 0 && !emailStr.contains("@")) {
                message.append("" + 1 + ". ");
                message.append(getApplicationContext().getResources().getString(R.string.dialog_error_email_business, "" + emailStr));
                emailField.setTextColor(getResources().getColor(R.color.red));
            } else if (emailStr.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(emailStr).matches()) {
                message.append("" + 1 + ". ");
                message.append(getApplicationContext().getResources().getString(R.string.dialog_error_email_business, "" + emailStr));
                emailField.setTextColor(getResources().getColor(R.color.red));
            }
        }
        // When a dialog is already open, the save goes ahead without checking the message again.
        if (!dialogShowing) {
            String messageStr = "" + message;
            // The dialog appears only when an error exists and the user's error-popup preference
            // is on; otherwise the activity saves and finishes even with an invalid email.
            if (messageStr.length() > 0 && AppPreferences.isShowErrorsPopups(this)) {
                dialogShowing = true;
                ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(this);
                Window window = confirmDialog2.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(params);
                // Cancel only clears the flag, which leaves the user on the screen to correct the
                // email.
                confirmDialog2.setCancelListener(new ResultCallback2() {
                    @Override
                    public boolean onResult(String result) {
                        dialogShowing = false;
                        return false;
                    }
                });
                // Save proceeds with the email as typed; the watcher has already stored it in the
                // repository.
                confirmDialog2.setSaveListener(new ResultCallback2() {
                    @Override
                    public boolean onResult(String result) {
                        saveAndFinish();
                        dialogShowing = false;
                        return false;
                    }
                });
                // Discard sets skipSave first, so saveAndFinish returns no result and sets no
                // flags. The edits already written to the repository are not rolled back here.
                confirmDialog2.setDiscardListener(new ResultCallback2() {
                    @Override
                    public boolean onResult(String result) {
                        skipSave = true;
                        saveAndFinish();
                        dialogShowing = false;
                        return false;
                    }
                });
                confirmDialog2.setTitleText(getApplicationContext().getString(R.string.dialog_title_new));
                confirmDialog2.setMessageText(messageStr);
                confirmDialog2.setYesText(getApplicationContext().getString(R.string.dialog_yes_new));
                confirmDialog2.setYes2Text(getApplicationContext().getString(R.string.dialog_yes2_new));
                confirmDialog2.setNoText(getApplicationContext().getString(R.string.dialog_no_new));

                confirmDialog2.show();
                confirmDialog2.setCanceledOnTouchOutside(false);
            } else {
                saveAndFinish();
            }
        } else {
            saveAndFinish();
        }
    }

    /**
     * Lets the user pick the logo source. The keyboard is hidden first so that it does not cover
     * the dialog. Dismissing the dialog calls showHelpOverlay again, which is how the step 4
     * overlay appears after advanceHelpStep has opened this dialog.
     */
    private void showImageSourceDialog() {
        hideKeyboard(this);
        ImageSourceDialog imageSourceDialog = new ImageSourceDialog(this);
        imageSourceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showHelpOverlay();
            }
        });
        imageSourceDialog.setGalleryListener(new ResultCallback2() {
            @Override
            public boolean onResult(String result) {
                // requestStoragePermission returns true when no request is needed; when it returns
                // false, the picker is launched later from onRequestPermissionsResult if the
                // permission is granted.
                if (requestStoragePermission(false)) {
                    launchImagePicker();
                }
                return false;
            }
        });
        imageSourceDialog.setCameraListener(new ResultCallback2() {
            @Override
            public boolean onResult(String result) {
                if (requestStoragePermission(true)) {
                    launchCamera();
                }
                return false;
            }
        });
        // The remove option is offered only while a logo is set. Removing restores the placeholder
        // icon and writes an empty path to the repository at once.
        if (!logoPath.equals("")) {
            imageSourceDialog.setRemoveListener(new ResultCallback2() {
                @Override
                public boolean onResult(String result) {
                    ((ImageView) findViewById(R.id.ic_camera)).setImageResource(R.drawable.ic_camera);
                    logoPath = "";
                    if (getIntent().hasExtra(businessDataKey)) {
                        String businessDataStr = getIntent().getExtras().getString(businessDataKey);
                    }

                    businessRepository.updateLogoPath(logoPath);
                    return false;
                }
            });
        }
        imageSourceDialog.show();
        imageSourceDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Does nothing when no view has focus, since the input method manager needs a focused window
     * token.
     */
    public static void hideKeyboard(Activity activity) {
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE
            );
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * OK handler of the help overlay. At step 3 it moves to step 4, opens the image source dialog
     * and clears helpDialog, so the overlay for step 4 can be created when that dialog is
     * dismissed. At step 4 it moves to step 5, which showHelpOverlay does not handle.
     */
    private boolean advanceHelpStep(String result) {
        if (AppPreferences.getHelpStep(this) == HelpStep.STEP3) {
            AppPreferences.setHelpStep(this, HelpStep.STEP4);
            showImageSourceDialog();
            helpDialog = null;
        } else {
            AppPreferences.setHelpStep(this, HelpStep.STEP5);
        }
        return false;
    }

    /**
     * Skip handler of the help overlay; it leaves the help step unchanged.
     */
    private static boolean ignoreHelpDismiss(String result) {
        return false;
    }

    /**
     * Writes every snapshot value back to the repository, undoing the per-keystroke writes made by
     * the text watchers. When opened from an invoice, it leaves the repository untouched and only
     * clears dataChanged.
     */
    private void revertChanges() {
        if (!getIntent().hasExtra(invoiceBusinessDataKey)) {
            businessRepository.updateLogoPath(initialLogoPath);
            businessRepository.updateDisplayedName(initialName);
            businessRepository.updateEmail(initialEmail);
            businessRepository.updateOwner(initialOwner);
            businessRepository.updateNumber(initialNumber);
            businessRepository.updateWebsite(initialWebsite);
            businessRepository.updatePhone(initialPhone1);
            businessRepository.updatePhone2(initialPhone2);
            businessRepository.updateAddress1(initialAddress1);
            businessRepository.updateAddress2(initialAddress2);
            businessRepository.updateAddress3(initialAddress3);
        }
        dataChanged = false;
    }

    /**
     * On a fresh start the snapshot copies the values just loaded. After recreation it must come
     * from the bundle instead: the repository already holds the earlier edits, so reloading would
     * lose the originals. Example: name changed from "A" to "B", then rotated; the repository
     * holds "B", the bundle keeps "A", and "no" restores "A".
     */
    private void captureInitialValues(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            initialLogoPath = logoPath;
            initialName = displayedName;
            initialEmail = email;
            initialOwner = ownerName;
            initialNumber = businessNumber;
            initialWebsite = website;
            initialPhone1 = phone1;
            initialPhone2 = phone2;
            initialAddress1 = address1;
            initialAddress2 = address2;
            initialAddress3 = address3;
        } else {
            initialLogoPath = savedInstanceState.getString("mInputLogoAtStart");
            initialName = savedInstanceState.getString("mInputNameAtStart");
            initialEmail = savedInstanceState.getString("mInputEmailAtStart");
            initialOwner = savedInstanceState.getString("mInputOwnerAtStart");
            initialNumber = savedInstanceState.getString("mInputNumberAtStart");
            initialWebsite = savedInstanceState.getString("mInputWebsiteAtStart");
            initialPhone1 = savedInstanceState.getString("mInputPhoneAtStart");
            initialPhone2 = savedInstanceState.getString("mInputPhone2AtStart");
            initialAddress1 = savedInstanceState.getString("mInputAddress1AtStart");
            initialAddress2 = savedInstanceState.getString("mInputAddress2AtStart");
            initialAddress3 = savedInstanceState.getString("mInputAddress3AtStart");
        }
    }

    /**
     * Attaches nothing when no business is stored, which also leaves emailField null. For each
     * field, a focus listener moves the cursor to the end of the text, and a watcher copies the
     * text into the matching value and, when saveInDB is true, writes it to the repository and
     * sets dataChanged.
     */
    private void attachTextWatchers(boolean saveInDB) {
        businessRepository = BusinessDataRepository.getInstance(this);
        BusinessEntity[] entities = businessRepository.loadAllBusinesses();
        if (entities.length > 0) {
            ((EditText) findViewById(R.id.edit_name)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        ((EditText) findViewById(R.id.edit_name)).setSelection(
                                ((EditText) findViewById(R.id.edit_name)).getText().length());
                    }
                }
            });
            ((EditText) findViewById(R.id.edit_name)).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Fires for every inserted or deleted character, so each keystroke causes one
                    // repository write.
                    displayedName = s.toString();
                    if (saveInDB) {
                        businessRepository.updateDisplayedName(displayedName);
                        dataChanged = true;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            ((EditText) findViewById(R.id.edit_email)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        ((EditText) findViewById(R.id.edit_email)).setSelection(
                                ((EditText) findViewById(R.id.edit_email)).getText().length());
                    }
                }
            });
            // Kept so validateAndSave can color this field red and the watcher below can reset its
            // colors.
            emailField = findViewById(R.id.edit_email);
            ((EditText) findViewById(R.id.edit_email)).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    email = s.toString();
                    if (saveInDB) {
                        businessRepository.updateEmail(email);
                        dataChanged = true;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any edit after a failed check restores the normal gray colors, so the red
                    // error highlight lasts only until the user types.
                    emailField.setHintTextColor(getResources().getColor(R.color.text_low_gray_color));
                    emailField.setTextColor(getResources().getColor(R.color.text_gray_color));
                }
            });
            ((EditText) findViewById(R.id.edit_phone)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        ((EditText) findViewById(R.id.edit_phone)).setSelection(
                                ((EditText) findViewById(R.id.edit_phone)).getText().length());
                    }
                }
            });
            ((EditText) findViewById(R.id.edit_phone)).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    phone1 = s.toString();
                    if (saveInDB) {
                        businessRepository.updatePhone(phone1);
                        dataChanged = true;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            ((EditText) findViewById(R.id.edit_mobile)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        ((EditText) findViewById(R.id.edit_mobile)).setSelection(
                                ((EditText) findViewById(R.id.edit_mobile)).getText().length());
                    }
                }
            });
            ((EditText) findViewById(R.id.edit_mobile)).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    phone2 = s.toString();
                    if (saveInDB) {
                        businessRepository.updatePhone2(phone2);
                        dataChanged = true;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            ((EditText) findViewById(R.id.edit_number)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        ((EditText) findViewById(R.id.edit_number)).setSelection(
                                ((EditText) findViewById(R.id.edit_number)).getText().length());
                    }
                }
            });
            ((EditText) findViewById(R.id.edit_number)).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    businessNumber = s.toString();
                    if (saveInDB) {
                        businessRepository.updateNumber(businessNumber);
                        dataChanged = true;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            ((EditText) findViewById(R.id.edit_owner)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        ((EditText) findViewById(R.id.edit_owner)).setSelection(
                                ((EditText) findViewById(R.id.edit_owner)).getText().length());
                    }
                }
            });
            ((EditText) findViewById(R.id.edit_owner)).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ownerName = s.toString();
                    if (saveInDB) {
                        businessRepository.updateOwner(ownerName);
                        dataChanged = true;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            ((EditText) findViewById(R.id.edit_website)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        ((EditText) findViewById(R.id.edit_website)).setSelection(
                                ((EditText) findViewById(R.id.edit_website)).getText().length());
                    }
                }
            });
            ((EditText) findViewById(R.id.edit_website)).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    website = s.toString();
                    if (saveInDB) {
                        businessRepository.updateWebsite(website);
                        dataChanged = true;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            ((EditText) findViewById(R.id.edit_address1)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        ((EditText) findViewById(R.id.edit_address1)).setSelection(
                                ((EditText) findViewById(R.id.edit_address1)).getText().length());
                    }
                }
            });
            ((EditText) findViewById(R.id.edit_address1)).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    address1 = s.toString();
                    if (saveInDB) {
                        businessRepository.updateAddress1(address1);
                        dataChanged = true;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            ((EditText) findViewById(R.id.edit_address2)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        ((EditText) findViewById(R.id.edit_address2)).setSelection(
                                ((EditText) findViewById(R.id.edit_address2)).getText().length());
                    }
                }
            });
            ((EditText) findViewById(R.id.edit_address2)).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    address2 = s.toString();
                    if (saveInDB) {
                        businessRepository.updateAddress2(address2);
                        dataChanged = true;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            ((EditText) findViewById(R.id.edit_address3)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        ((EditText) findViewById(R.id.edit_address3)).setSelection(
                                ((EditText) findViewById(R.id.edit_address3)).getText().length());
                    }
                }
            });
            ((EditText) findViewById(R.id.edit_address3)).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    address3 = s.toString();
                    if (saveInDB) {
                        businessRepository.updateAddress3(address3);
                        dataChanged = true;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * Called before every camera or picker launch, so the snapshot moves to the logo shown just
     * before picking. Pressing "no" afterward restores that logo, not the one from when the screen
     * opened.
     */
    private void saveInitialLogoPath() {
        initialLogoPath = logoPath;
    }
    //========================= IMAGE ======================================

    private void launchCamera() {
        // Building a VmPolicy with no detect options and installing it turns off VM-level
        // StrictMode checks for the rest of the process.
        saveInitialLogoPath();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Final destination of the processed photo; the MediaStore entry below is only where the
        // camera app writes the full-size capture.
        photoFileUri = ImageFileUtils.getDefaultImageUri(this);
        // create a uri to save full size photo
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera");
        // The inserted entry's URI is handed to the camera through EXTRA_OUTPUT, and
        // captureLauncher deletes the entry after reading it.
        imageUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        captureLauncher.launch(takePictureIntent);
    }

    /**
     * Handles both sources because onRequestPermissionsResult calls this method for either one;
     * cameraRequested selects the camera path. Request code 1002 is matched in onActivityResult.
     */
    private void launchImagePicker() {
        if (cameraRequested) {
            launchCamera();
        } else {
            saveInitialLogoPath();
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1002);
        }
    }

    /**
     * Saved under "fileUri" and restored in onCreate, so the destination survives recreation while
     * the camera app is in front.
     */
    private Uri photoFileUri;
    /**
     * Saved under "image_uri" for the same reason; null when no capture is pending.
     */
    private Uri imageUri;
    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity is started. On success it scales the capture, rotates it using orientation data
     * read from imageUri, saves it to photoFileUri and stores that path as the logo.
     */
    ActivityResultLauncher<Intent> captureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                // Scale and rotate the captured photo, then save it to the photo file
                Bitmap scaledBitmap = ImageFileUtils.decodeScaledBitmap(imageUri, BusinessInfoActivity.this);
                Bitmap rotatedBitmap = ImageFileUtils.rotateBitmapByOrientation(scaledBitmap, imageUri, BusinessInfoActivity.this);
                ((ImageView) findViewById(R.id.ic_camera)).setImageResource(R.drawable.ic_camera);
                ImageFileUtils.saveBitmapToUri(rotatedBitmap, photoFileUri, BusinessInfoActivity.this);

                logoPath = photoFileUri.getPath();
                if (getIntent().hasExtra(businessDataKey)) {
                    String businessDataStr = getIntent().getExtras().getString(businessDataKey);
                }
                businessRepository.updateLogoPath(logoPath);
                String ext = ImageFileUtils.getExternalFilesPath(BusinessInfoActivity.this);
                // The changed-image key is the path with the external-files prefix removed; for
                // example, with a prefix of /ext/files, the path /ext/files/logo.png becomes
                // /logo.png.
                AppPreferences.setImageWasChanged(BusinessInfoActivity.this, logoPath.replace(ext, ""), true);

                ((ImageView) findViewById(R.id.ic_camera)).setImageResource(R.drawable.ic_camera);
                ((ImageView) findViewById(R.id.ic_camera)).setImageURI(Uri.parse(logoPath));
                ((ImageView) findViewById(R.id.ic_camera)).invalidate();
            }
            // The shared MediaStore entry is only a temporary target for the camera.
            if (imageUri != null) {
                // Runs on failure or cancel too, so the temporary MediaStore entry is always
                // removed once a capture result arrives.
                getContentResolver().delete(imageUri, null, null);
                imageUri = null;
            }
        }
    });


    /**
     * Handles only the content picker: a successful result with request code 1002. The picked
     * image is converted by ImageFileUtils; when that returns null or throws, the logo path and
     * the repository stay unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == -1) && (requestCode == 1002)) {
            try {
                // The placeholder is set before setImageURI in both branches, so the view reloads
                // even when the new file has the same path as the previous logo.
                Uri uri = ImageFileUtils.scaleImageUriToPng(data.getData(), this);
                if (uri != null) {
                    logoPath = uri.getPath();
                    if (getIntent().hasExtra(businessDataKey)) {
                        String businessDataStr = getIntent().getExtras().getString(businessDataKey);
                    }
                    businessRepository.updateLogoPath(logoPath);
                    String ext = ImageFileUtils.getExternalFilesPath(BusinessInfoActivity.this);
                    AppPreferences.setImageWasChanged(BusinessInfoActivity.this, logoPath.replace(ext, ""), true);
                    ((ImageView) findViewById(R.id.ic_camera)).setImageResource(R.drawable.ic_camera);
                    ((ImageView) findViewById(R.id.ic_camera)).setImageURI(uri);
                    ((ImageView) findViewById(R.id.ic_camera)).invalidate();
                } else {
                    ((ImageView) findViewById(R.id.ic_camera)).setImageResource(R.drawable.ic_camera);
                    ((ImageView) findViewById(R.id.ic_camera)).invalidate();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back goes through the email check and saveAndFinish instead of closing at once, so the
     * caller gets its result.
     */
    @Override
    public void onBackPressed() {
        validateAndSave();
    }

    /**
     * Ignores a click that comes less than 600 ms after the previous one; for example, clicks at
     * 10,000 ms and 10,400 ms handle only the first, and a third at 10,700 ms is handled. The
     * second condition keeps a zero or negative difference from counting as a repeat.
     */
    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 600
                && SystemClock.elapsedRealtime() > lastClickTime) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (view.getId() == R.id.ic_camera) {
            showImageSourceDialog();
        }
    }

    /**
     * Asks the open help overlay to redraw its current step for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (helpDialog != null) {
            helpDialog.showCurrentStep();
        }
    }

    /**
     * The order below matters: the saved logo path is restored before loadBusinessData so it wins
     * over the stored one, the fields are filled before the watchers are attached, and the
     * snapshot is taken after loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_business_info);
        View container = findViewById(R.id.container);
        setupEdgeToEdge(container);

        if (savedInstanceState != null) {
            // A URI string of three characters or fewer is ignored, so the field stays null.
            if (savedInstanceState.getString("fileUri") != null
                    && savedInstanceState.getString("fileUri").length() > 3) {
                photoFileUri = Uri.parse(savedInstanceState.getString("fileUri"));
            }
            if (savedInstanceState.getString("image_uri") != null
                    && savedInstanceState.getString("image_uri").length() > 3) {
                imageUri = Uri.parse(savedInstanceState.getString("image_uri"));
            }
            logoPath = savedInstanceState.getString("mInputLogo");
        }

        //init actionbar
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_add_client);
        View custom = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) custom.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);
        getSupportActionBar().setElevation(0.0F);
        ((TextView) custom.findViewById(R.id.txt_action_title)).setText(R.string.add_business_info_title);
        // The toolbar back button follows the same path as the system back key.
        custom.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSave();
            }
        });

        if (getIntent().hasExtra(businessDataKey)) {
            String businessDataStr = getIntent().getExtras().getString(businessDataKey);
        }

        // Undoes the repository edits and finishes without validation or a result.
        custom.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                revertChanges();
                finish();
            }
        });

        loadBusinessData();

        captureInitialValues(savedInstanceState);

        attachTextWatchers(true);
        findViewById(R.id.ic_camera).setOnClickListener(this);
    }

    /**
     * Handles request code 1 from requestStoragePermission. The length check skips entries without
     * a grant result, which covers an interrupted request that returns empty arrays. A grant
     * launches the source saved in cameraRequested; a denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v("ContentValues", "onRequestPermissionsResult");
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults.length > i) {
                    if (permissions[i].contains("WRITE_EXTERNAL_STORAGE")
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        launchImagePicker();
                        Log.v("ContentValues", "onRequestPermissionsResult WRITE_EXTERNAL_STORAGE");
                    } else if (permissions[i].contains("WRITE_EXTERNAL_STORAGE")
                            && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, getString(R.string.permission), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Runs on every resume, for example after returning from the camera; showHelpOverlay itself
     * stops duplicates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showHelpOverlay();
    }

    /**
     * The snapshot keys match those read in captureInitialValues, and the URI and logo keys match
     * those read in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        savedInstanceState.putString("mInputLogoAtStart", initialLogoPath);
        savedInstanceState.putString("mInputNameAtStart", initialName);
        savedInstanceState.putString("mInputEmailAtStart", initialEmail);
        savedInstanceState.putString("mInputOwnerAtStart", initialOwner);
        savedInstanceState.putString("mInputNumberAtStart", initialNumber);
        savedInstanceState.putString("mInputWebsiteAtStart", initialWebsite);
        savedInstanceState.putString("mInputPhoneAtStart", initialPhone1);
        savedInstanceState.putString("mInputPhone2AtStart", initialPhone2);
        savedInstanceState.putString("mInputAddress1AtStart", initialAddress1);
        savedInstanceState.putString("mInputAddress2AtStart", initialAddress2);
        savedInstanceState.putString("mInputAddress3AtStart", initialAddress3);

        // The URIs are written only when set; onCreate treats a missing key as no pending capture.
        if (photoFileUri != null) {
            savedInstanceState.putString("fileUri", photoFileUri.toString());
        }
        if (imageUri != null) {
            savedInstanceState.putString("image_uri", imageUri.toString());
        }
        savedInstanceState.putString("mInputLogo", logoPath);

        super.onSaveInstanceState(savedInstanceState);
    }

    //------------------ PERMISSION ------------------------
    public boolean requestStoragePermission(boolean isCamerRequested) {
        // Stores the requested source before any early return so launchImagePicker can use it
        // later. On API 33 and above it returns true without asking. Below that, it returns true
        // when the permission is already granted; otherwise it starts request code 1 and returns
        // false, and the outcome arrives in onRequestPermissionsResult.
        cameraRequested = isCamerRequested;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.v("ContentValues", "Permission is granted");
            return true;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

}
