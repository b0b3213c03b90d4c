package com.cyvitia.zintego;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ResourceIds;
import unnamed.AppPreferences;
import androidx.core.app.ActivityCompat;
import unnamed.LayoutRes;
import unnamed.StringResourceIds;
import unnamed.ResultCallback2;
import unnamed.ImageSourceDialog;
import androidx.core.content.ContextCompat;
import unnamed.ImageFileUtils;

public class ActivityAddPhoto extends BaseActivityRotation implements View.OnClickListener {
    EditText descriptionEdit;
    EditText notesEdit;
    private View focusedView;
    /**
     * Temporary MediaStore entry that the camera app writes into; it is deleted once the capture
     * result arrives.
     */
    private Uri cameraImageUri;
    private boolean initialized = false;
    /**
     * Despite its name, true means the camera was chosen. It is stored before a permission request
     * so startImagePicker can resume the right action afterwards.
     */
    private boolean useGalleryPicker;
    private long lastClickTime = 0;

    /**
     * App-owned file that receives the processed camera image. It is set before the camera
     * launches and is read in the launcher callback.
     */
    private Uri fileUri;
    /**
     * The photo currently shown and the one returned to the caller; it stays null when there is
     * none.
     */
    private Uri photoUri;
    private boolean photoDeleted = false;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                // The capture is decoded at a reduced size from the MediaStore entry and then
                // rotated to match its orientation data, so it displays upright.
                Bitmap bitmap = ImageFileUtils.rotateBitmapByOrientation(ImageFileUtils.decodeScaledBitmap(cameraImageUri, ActivityAddPhoto.this), cameraImageUri, ActivityAddPhoto.this);
                ((ImageView) findViewById(ResourceIds.ic_camera)).setImageResource(R.drawable.ic_camera);
                ImageFileUtils.saveBitmapToUri(bitmap, fileUri, ActivityAddPhoto.this);
                // The external files path is cut out of the file path to give the key for
                // AppPreferences; for example, a prefix "/x/files" and a file "/x/files/pic.jpg"
                // give "/pic.jpg".
                String assetPath = fileUri.getPath().replace(ImageFileUtils.getExternalFilesPath(ActivityAddPhoto.this), "");
                AppPreferences.setImageWasChanged(ActivityAddPhoto.this, assetPath, true);

                // Taking a new photo cancels any earlier deletion.
                photoUri = fileUri;
                photoDeleted = false;

                ((ImageView) findViewById(ResourceIds.ic_camera)).setImageURI(fileUri);
                ((ImageView) findViewById(ResourceIds.ic_camera)).invalidate();
            }
            // The shared MediaStore entry is only a temporary target for the camera.
            if (cameraImageUri != null) {
                getContentResolver().delete(cameraImageUri, null, null);
                cameraImageUri = null;
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        setContentView(LayoutRes.activity_add_photo);
        setupEdgeToEdge(findViewById(ResourceIds.container));

        // Set when a saved photo is restored, so the intent's starting photo does not overwrite a
        // choice made before recreation.
        Boolean isLastImage = false;

        if(savedState != null){
            // Saved strings of three characters or fewer are treated as absent.
            if(savedState.getString("fileUri") != null && savedState.getString("fileUri").length() > 3) {
                fileUri = Uri.parse(savedState.getString("fileUri"));
            }
            if(savedState.getString("image_uri") != null && savedState.getString("image_uri").length() > 3) {
                cameraImageUri = Uri.parse(savedState.getString("image_uri"));
            }

            if(savedState.getString("mLastUri") != null && savedState.getString("mLastUri").length() > 3) {
                photoUri = Uri.parse(savedState.getString("mLastUri"));
                ((ImageView) findViewById(ResourceIds.ic_camera)).setImageURI(photoUri);
                isLastImage = true;
            }
        }

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_photo);
        View mLayout = getSupportActionBar().getCustomView();
        ((Toolbar) mLayout.getParent()).setContentInsetsAbsolute(0, 0);
        ((Toolbar) mLayout.getParent()).setPadding(0, 0, 0, 0);
        getSupportActionBar().setElevation(0);

        ((TextView) mLayout.findViewById(ResourceIds.txt_action_title)).setText(StringResourceIds.add_photo_title);
        mLayout.findViewById(ResourceIds.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResultAndFinish();
            }
        });

        // Marks the photo as deleted and returns at once; photo_is_deleted is only sent when a
        // photo exists.
        mLayout.findViewById(ResourceIds.btn_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoDeleted = true;
                setResultAndFinish();
            }
        });

        descriptionEdit = findViewById(ResourceIds.txt_details);
        notesEdit = findViewById(ResourceIds.txt_notes);

        View view = findViewById(ResourceIds.ic_camera);
        view.setOnClickListener(this);

        view = findViewById(ResourceIds.btn_container_bottom);
        view.setOnClickListener(this);

        view = findViewById(ResourceIds.btn_notes);
        view.setOnClickListener(this);

        // The caller may pass an existing photo path, note and description to edit; without extras
        // the form starts empty.
        if (getIntent().getExtras() != null) {
            String imagePath = getIntent().getExtras().getString("photo_uri");
            String imageNote = getIntent().getExtras().getString("photo_note");
            String imageDesc = getIntent().getExtras().getString("photo_description");
            if (imageNote != null) {
                notesEdit.setText(imageNote);
            }
            if (imageDesc != null) {
                descriptionEdit.setText(imageDesc);
            }
            if (imagePath != null) {
                // The restored photo takes precedence over the one in the intent.
                if(!isLastImage) {
                    ((ImageView) findViewById(ResourceIds.ic_camera)).setImageURI(Uri.parse(imagePath));
                    photoUri = Uri.parse(imagePath);
                }
                photoDeleted = false;
            }
        }

        // Focus opens on the description with the keyboard shown.
        descriptionEdit.requestFocus();
        showKeyboard(descriptionEdit);
    }

    private void setResultAndFinish() {
        Intent returnIntent = new Intent();
        // Concatenating with "" turns the Editable into a String.
        returnIntent.putExtra("photo_description", "" + descriptionEdit.getText());
        returnIntent.putExtra("photo_note", "" + notesEdit.getText());
        // When the caller sets photo_uri_start, the result echoes the intent's original photo_uri
        // so the caller can tell which photo was replaced.
        if(getIntent().hasExtra("photo_uri_start")){
            returnIntent.putExtra("photo_uri_start", getIntent().getExtras().getString("photo_uri"));
        }

        if(photoUri != null) {
            // Only the path part of the URI is returned, not its scheme.
            returnIntent.putExtra("photo_uri", photoUri.getPath());
            if(photoDeleted){
                returnIntent.putExtra("photo_is_deleted", true);
            }
        }
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void hideKeyboard() {
        // focusedView is only set by showKeyboard, so before the first showKeyboard call this does
        // nothing.
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    private void showKeyboard(EditText editText) {
        this.focusedView = editText;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.setPressed(true);
        // The cursor is moved to the end of the existing text.
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void onClick(View view) {
        // The same 600 ms debounce used for all three clickable views: clicks inside the window
        // after an accepted click are dropped.
        if (SystemClock.elapsedRealtime() - lastClickTime < 600){ // threshold == .6 second
            if(SystemClock.elapsedRealtime() > lastClickTime) return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        int id = view.getId();
        if (id == ResourceIds.ic_camera) {
            hideKeyboard();
            ImageSourceDialog imageDialog = new ImageSourceDialog(this, R.style.MyDialogStyle);
            imageDialog.setOnGalleryListener(new ResultCallback2() {
                @Override
                public boolean onResult(String any) {
                    if (checkStoragePermission(false)) {
                        startImagePicker();
                    }
                    return false;
                }
            });
            imageDialog.setOnCameraListener(new ResultCallback2() {
                @Override
                public boolean onResult(String any) {
                    if (checkStoragePermission(true)) {
                        startCameraCapture();
                    }
                    return false;
                }
            });

            // The delete option is only offered when a photo is shown and not already marked
            // deleted.
            if(photoUri != null && !photoDeleted){
                imageDialog.setOnDeleteListener(new ResultCallback2() {
                    @Override
                    public boolean onResult(String any) {
                        ((ImageView) findViewById(ResourceIds.ic_camera)).setImageResource(R.drawable.ic_camera);
                        // Deleting from the dialog returns immediately, just like the action bar
                        // delete button.
                        photoDeleted = true;
                        setResultAndFinish();
                        return false;
                    }
                });
            }

            imageDialog.show();
            imageDialog.setCanceledOnTouchOutside(false);
        } else if (id == ResourceIds.btn_container_bottom) {
            descriptionEdit.requestFocus();
            showKeyboard(descriptionEdit);
        } else if (id == ResourceIds.btn_notes) {
            notesEdit.requestFocus();
            showKeyboard(notesEdit);
        }
    }

    private void startCameraCapture() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A builder with no options installs an empty VM policy, turning off any VM-level
        // StrictMode checks for the rest of the process.
        StrictMode.setVmPolicy(builder.build());

        // The destination file is chosen before launch because the launcher callback writes to it.
        fileUri = ImageFileUtils.getDefaultImageUri(this);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera");
        // A new shared MediaStore row gives the camera app a writable location through
        // EXTRA_OUTPUT.
        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        cameraLauncher.launch(cameraIntent);
    }

    private void startImagePicker() {
        // the flag is set to true when the camera option was chosen
        if(useGalleryPicker){
            startCameraCapture();
        }else {
            // ACTION_GET_CONTENT with an image type opens a chooser; its result arrives in
            // onActivityResult under request code 1002.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1002);
        }
    }

    public boolean checkStoragePermission(boolean fromCamera) {
        boolean permissionOk;

        // Stored before any permission check so the permission callback knows which source to
        // open.
        useGalleryPicker = fromCamera;

        // from API 33 the storage permission is not requested
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.v("ContentValues", "Permission is granted");
            permissionOk = true;

        } else {
            // Below API 33, both sources need WRITE_EXTERNAL_STORAGE. When it is missing, the
            // permission is requested and false is returned; onRequestPermissionsResult continues
            // the flow.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("ContentValues", "Permission is granted");
                permissionOk = true;

            } else {
                Log.v("ContentValues", "Permission is revoked");
                // Request code 1 is the only code handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(ActivityAddPhoto.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                permissionOk = false;
            }
        }
        return permissionOk;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v("ContentValues", "onRequestPermissionsResult");
        switch (requestCode) {
            case 1: {
                for (int i = 0; i < permissions.length; i++) {
                    // grantResults can be shorter than permissions, for example empty when the
                    // request was interrupted, so missing entries are skipped.
                    if (grantResults.length > i) {
                        if (permissions[i].contains("WRITE_EXTERNAL_STORAGE") && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            // After a grant, the action chosen before the request is resumed
                            // through useGalleryPicker.
                            startImagePicker();
                            Log.v("ContentValues", "onRequestPermissionsResult WRITE_EXTERNAL_STORAGE");
                        } else if (permissions[i].contains("WRITE_EXTERNAL_STORAGE") && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            Toast.makeText(this, getString(StringResourceIds.permission), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; a cancelled picker leaves the current photo as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1002) {
                try {

                    // The picked image is scaled into an app file. A null result is ignored, and
                    // any exception, including missing data, is logged and the photo is left
                    // unchanged.
                    Uri mImageUri = ImageFileUtils.scaleImageUriToFile(data.getData(), this);
                    if (mImageUri != null) {
                        // Derives the same relative key as the camera path, so both sources flag
                        // the changed image the same way.
                        String assetPath = mImageUri.getPath().replace(ImageFileUtils.getExternalFilesPath(this), "");
                        AppPreferences.setImageWasChanged(this, assetPath, true);

                        photoUri = mImageUri;
                        photoDeleted = false;
                        ((ImageView) findViewById(ResourceIds.ic_camera)).setImageURI(mImageUri);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // All three URIs are saved because the camera result may arrive after recreation, and the
        // launcher callback then needs cameraImageUri and fileUri.
        if(fileUri != null)
            outState.putString("fileUri", fileUri.toString());
        if(cameraImageUri != null)
            outState.putString("image_uri", cameraImageUri.toString());
        if(photoUri != null)
            outState.putString("mLastUri", photoUri.toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // System back returns RESULT_OK with the current fields, the same as the action bar back
        // button.
        setResultAndFinish();
    }
}
