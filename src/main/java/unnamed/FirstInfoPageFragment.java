/*
 * Drives one page of a first-run setup flow and picks which of four layouts to show from an index
 * held in a FirstInfoPageViewModel. onCreate seeds the index from the "section_number" argument.
 * The observer set in onCreateView passes each new index to setupPage, which inflates the matching
 * ViewStub and wires its buttons. Company details typed on page 1 and the logo chosen on page 2 go
 * both into local fields and into the host, which every cast assumes is a FirstInfoActivity. The
 * local fields survive recreation through onSaveInstanceState and onCreate, and lastClickTime is
 * one tap guard shared by the buttons.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.cyvitia.zintego.FirstInfoActivity;
import com.cyvitia.zintego.R;
import com.cyvitia.zintego.first_info.FirstInfoPageViewModel;

public class FirstInfoPageFragment extends Fragment {

    /**
     * Time of the last accepted tap, from SystemClock.elapsedRealtime(). Every button set up in
     * setupPage shares it, so a tap on one button also blocks the others for 600 ms.
     */
    private long lastClickTime;
    /**
     * Set by requestStoragePermission and read by pickImage, so the retry after a granted
     * permission opens the source the user chose.
     */
    private boolean useCamera;
    private FirstInfoPageViewModel viewModel;
    /**
     * After a capture, its path (not a content URI string) becomes logoPath; it is kept across
     * recreation under "fileUri".
     */
    private Uri tempFileUri;
    /**
     * Created once per capture and non-null only between startCamera and the capture result. It is
     * saved under "image_uri" so the result can still use it after recreation.
     */
    private Uri imageUri;
    /**
     * Null until page 2 is set up; loadLogo does nothing while it is null.
     */
    private ImageView logoImage;
    /**
     * An empty string means no logo; both the remove option and loadLogo test for it.
     */
    private String logoPath = "";
    /**
     * Local copies of the page 1 inputs, written by the text watchers and put back into the fields
     * whenever the page is bound.
     */
    private String companyName = "";
    private String email = "";
    private String phone = "";
    private String address1 = "";
    private String address2 = "";
    private String address3 = "";

    /**
     * Registered in a field initializer because AndroidX requires registerForActivityResult before
     * the fragment is created; startCamera launches the camera intent through it.
     */
    ActivityResultLauncher<Intent> imageCaptureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult o) {
            handleResult((ActivityResult) o);
        }

        public void handleResult(ActivityResult result) {
            // -1 is RESULT_OK: the camera returned a picture
            if (result.getResultCode() == -1) {
                // Scale the captured image down, rotate it by its orientation and save it to the app's own file
                Bitmap b = ImageFileUtils.decodeScaledBitmap(imageUri, getActivity());
                // Orientation is read from imageUri, so the rotation must run before that entry is
                // deleted at the end of this method.
                b = ImageFileUtils.rotateBitmapByOrientation(b, imageUri, getActivity());
                ImageFileUtils.saveBitmapToUri(b, tempFileUri, getActivity());
                ((FirstInfoActivity) getActivity()).setCompanyLogo(tempFileUri.getPath());
                logoPath = tempFileUri.getPath();
                // Example: with pathExt "/ext/files" and logoPath "/ext/files/pics/a.png", the
                // stored value is "/pics/a.png". String.replace drops every occurrence, not only a
                // leading one.
                String pathExt = ImageFileUtils.getExternalFilesPath(requireContext());
                // Store the path relative to the external files directory
                AppPreferences.setImageWasChanged(requireContext(), logoPath.replace(pathExt, ""), true);
                // Draws only if page 2 has already set logoImage; otherwise the new path is shown
                // when that page is next set up.
                loadLogo();
            }
            // The shared MediaStore entry is only a temporary target for the camera.
            if (imageUri != null) {
                // Runs for any result code, so a cancelled capture also removes its empty entry.
                // Clearing the field keeps a later result from deleting the entry twice.
                getActivity().getContentResolver().delete(imageUri, null, null);
                imageUri = null;
            }
        }
    });

    /**
     * Shows the layout for index 0 to 3 and attaches its listeners. The observer calls it for each
     * index the view model emits, so one page can be set up more than once on the same root.
     */
    private void setupPage(View root, int index) {
        View inflatedView = null;
        // Any other index matches no case and leaves the view unchanged.
        switch (index) {
            case 0: {
                if (root.findViewById(R.id.stub_logo_page_container) != null) {
                    root.findViewById(R.id.stub_logo_page_container).setVisibility(View.VISIBLE);
                }
                // A ViewStub replaces itself with its layout when inflated, so on a repeated call
                // the stub is gone and the layout is found under its inflated id instead.
                if (root.findViewById(R.id.inflated_logo_page) != null) {
                    inflatedView = root.findViewById(R.id.inflated_logo_page);
                }
                if (inflatedView == null) {
                    inflatedView = ((ViewStub) root.findViewById(R.id.stub_logo_page)).inflate();
                }

                // onLoginClicked applies the same 600 ms guard as the other buttons.
                inflatedView.findViewById(R.id.btn_login).setOnClickListener(view -> {
                    onLoginClicked(view);
                });

                inflatedView.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Example: with the last accepted tap at 10,000 ms, a tap at 10,400 ms is
                        // 400 ms later and ignored, while one at 10,700 ms is accepted and becomes
                        // the new lastClickTime.
                        if (SystemClock.elapsedRealtime() - lastClickTime < 600 && SystemClock.elapsedRealtime() > lastClickTime) {
                            return;
                        } else {
                            lastClickTime = SystemClock.elapsedRealtime();
                            // Page 0 opens a new FirstInfoActivity instead of changing this
                            // fragment's index.
                            Intent nintent = new Intent(requireContext(), FirstInfoActivity.class);
                            startActivity(nintent);
                        }


                    }
                });


                break;
            }
            case 1: {

                if (root.findViewById(R.id.stub_info_page_1_container) != null) {
                    root.findViewById(R.id.stub_info_page_1_container).setVisibility(View.VISIBLE);
                }
                if (root.findViewById(R.id.inflated_info_page_1) != null) {
                    inflatedView = root.findViewById(R.id.inflated_info_page_1);
                }
                if (inflatedView == null) {
                    inflatedView = ((ViewStub) root.findViewById(R.id.stub_info_page_1)).inflate();
                }

                // Fills the page 1 fields from the local copies and starts mirroring each edit
                // into the activity.
                bindCompanyFields(inflatedView);

                inflatedView.findViewById(R.id.skip_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (SystemClock.elapsedRealtime() - lastClickTime < 600 && SystemClock.elapsedRealtime() > lastClickTime) {
                            return;
                        } else {
                            // Skipping here calls finishAndOpenMain(true) on the host, as skip_2
                            // and page 3's button also do.
                            lastClickTime = SystemClock.elapsedRealtime();

                            ((FirstInfoActivity) getActivity()).finishAndOpenMain(true);
                        }


                    }
                });

                break;
            }
            case 2: {

                if (root.findViewById(R.id.stub_info_page_2_container) != null) {
                    root.findViewById(R.id.stub_info_page_2_container).setVisibility(View.VISIBLE);
                }
                if (root.findViewById(R.id.inflated_info_page_2) != null) {
                    inflatedView = root.findViewById(R.id.inflated_info_page_2);

                }
                if (inflatedView == null) {
                    inflatedView = ((ViewStub) root.findViewById(R.id.stub_info_page_2)).inflate();
                }

                // Set before loadLogo so the preview can be drawn on this page.
                logoImage = inflatedView.findViewById(R.id.img_container);

                // Reconciles the logo with the activity. An empty local path takes the activity's
                // path, while a path already held here, such as one restored from saved state, is
                // pushed to the activity.
                if (logoPath.length() < 1) {
                    logoPath = ((FirstInfoActivity) getActivity()).getCompanyLogo();
                } else {
                    ((FirstInfoActivity) getActivity()).setCompanyLogo(logoPath);
                }

                loadLogo();


                inflatedView.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemClock.elapsedRealtime() - lastClickTime < 600 && SystemClock.elapsedRealtime() > lastClickTime) {
                            return;
                        } else {
                            lastClickTime = SystemClock.elapsedRealtime();
                            // Each tap builds a new dialog, so whether the remove option is
                            // offered reflects logoPath at the moment of that tap.
                            ImageSourceDialog mAlert = new ImageSourceDialog(getActivity());

                            mAlert.setOnGalleryListener(new OptionCallback() {
                                @Override
                                public boolean onResult(String from) {
                                    // A false result means a permission request was sent.
                                    // onRequestPermissionsResult then calls pickImage, which reads
                                    // the useCamera value set here to false and opens the gallery.
                                    if (requestStoragePermission(false)) {
                                        pickImage();
                                    }
                                    return false;
                                }
                            });

                            mAlert.setOnCameraListener(new OptionCallback() {
                                @Override
                                public boolean onResult(String from) {
                                    // With true, both the immediate path and the later retry
                                    // through pickImage end in startCamera.
                                    if (requestStoragePermission(true)) {
                                        startCamera();
                                    }
                                    return false;
                                }
                            });
                            // Offer removal only when a logo is set
                            if (!logoPath.equals("") && logoPath.length() > 0) {
                                mAlert.setOnRemoveListener(new OptionCallback() {
                                    @Override
                                    public boolean onResult(String from) {
                                        // Resets the preview to the camera icon and clears the
                                        // local path and the activity's logo.
                                        logoImage.setImageResource(R.drawable.ic_camera);
                                        logoPath = "";
                                        ((FirstInfoActivity) getActivity()).setCompanyLogo("");
                                        return false;
                                    }
                                });
                            }


                            mAlert.show();
                            // Turned off after show, so tapping outside the dialog does not
                            // dismiss it.
                            mAlert.setCanceledOnTouchOutside(false);
                        }
                    }
                });

                inflatedView.findViewById(R.id.skip_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (SystemClock.elapsedRealtime() - lastClickTime < 600 && SystemClock.elapsedRealtime() > lastClickTime) {
                            return;
                        } else {
                            lastClickTime = SystemClock.elapsedRealtime();

                            ((FirstInfoActivity) getActivity()).finishAndOpenMain(true);
                        }


                    }
                });
                break;
            }
            case 3: {

                if (root.findViewById(R.id.stub_info_page_3_container) != null) {
                    root.findViewById(R.id.stub_info_page_3_container).setVisibility(View.VISIBLE);
                }
                if (root.findViewById(R.id.inflated_info_page_3) != null) {
                    inflatedView = root.findViewById(R.id.inflated_info_page_3);
                }
                if (inflatedView == null) {
                    inflatedView = ((ViewStub) root.findViewById(R.id.stub_info_page_3)).inflate();
                }

                inflatedView.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (SystemClock.elapsedRealtime() - lastClickTime < 600 && SystemClock.elapsedRealtime() > lastClickTime) {
                            return;
                        } else {
                            lastClickTime = SystemClock.elapsedRealtime();

                            ((FirstInfoActivity) getActivity()).finishAndOpenMain(true);
                        }


                    }
                });

                // The host's canFinish() chooses between the normal title, text and image and the
                // "_no" variants, which show the title in red with the error icon.
                if (((FirstInfoActivity) getActivity()).canFinish()) {
                    ((TextView) inflatedView.findViewById(R.id.description_3)).setText(R.string.description_create_first);
                    ((TextView) inflatedView.findViewById(R.id.title_3)).setText(R.string.title_page3);
                    ((TextView) inflatedView.findViewById(R.id.title_3)).setTextColor(ContextCompat.getColor(requireContext(), R.color.purple_500));
                    ((ImageView) inflatedView.findViewById(R.id.image_3)).setImageResource(R.drawable.icon_p3);
                } else {
                    ((TextView) inflatedView.findViewById(R.id.description_3)).setText(R.string.description_create_first_no);
                    ((TextView) inflatedView.findViewById(R.id.title_3)).setText(R.string.title_page3_no);
                    ((TextView) inflatedView.findViewById(R.id.title_3)).setTextColor(ContextCompat.getColor(requireContext(), R.color.red));
                    ((ImageView) inflatedView.findViewById(R.id.image_3)).setImageResource(R.drawable.icon_email_error);

                }


                break;

            }
        }
    }

    /**
     * Each field is filled from its local copy before its own watcher is added, so that setText
     * does not trigger that watcher. After that, every edit goes to both the activity and the
     * local copy.
     */
    private void bindCompanyFields(View inflatedView) {
        ((EditText) inflatedView.findViewById(R.id.edit_company_name)).setText(companyName);
        ((EditText) inflatedView.findViewById(R.id.edit_company_name)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((FirstInfoActivity) getActivity()).setCompanyName(s.toString());
                // onSaveInstanceState stores this local copy, so it must track every change.
                companyName = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) inflatedView.findViewById(R.id.edit_email)).setText(email);
        ((EditText) inflatedView.findViewById(R.id.edit_email)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((FirstInfoActivity) getActivity()).setEmail(s.toString());
                email = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) inflatedView.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) inflatedView.findViewById(R.id.edit_phone)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((FirstInfoActivity) getActivity()).setPhone(s.toString());
                phone = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) inflatedView.findViewById(R.id.edit_address1)).setText(address1);
        ((EditText) inflatedView.findViewById(R.id.edit_address1)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((FirstInfoActivity) getActivity()).setAddress1(s.toString());
                // Each of the three address lines is kept separately, with its own setter on the
                // activity and its own saved-state key.
                address1 = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) inflatedView.findViewById(R.id.edit_address2)).setText(address2);
        ((EditText) inflatedView.findViewById(R.id.edit_address2)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((FirstInfoActivity) getActivity()).setAddress2(s.toString());
                address2 = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) inflatedView.findViewById(R.id.edit_address3)).setText(address3);
        ((EditText) inflatedView.findViewById(R.id.edit_address3)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((FirstInfoActivity) getActivity()).setAddress3(s.toString());
                address3 = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Only 1, 2 or 3 reach the view model; any other index, including 0, is ignored.
     */
    private void setPageIndex(int index) {
        if (index == 1 || index == 2 || index == 3) {
            viewModel.setIndex(index);
        }
    }

    /**
     * Shows logoPath in logoImage when both the view and a non-empty path exist. An empty path
     * leaves the current image, such as the camera icon set by the remove option.
     */
    private void loadLogo() {
        if (logoImage != null ) {
            if (logoPath.length() > 0 && !logoPath.equals("")) {
                Uri uriAvatar = Uri.parse(logoPath);
                // Setting a resource first clears the view's current URI, so setImageURI reloads
                // even when the path is unchanged, as when a new capture overwrites the same file.
                logoImage.setImageResource(R.drawable.shape_white_bg);
                logoImage.setImageURI(uriAvatar);
                logoImage.invalidate();
            }
        }
    }

    private void startCamera() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // File the processed picture is saved to
        tempFileUri = ImageFileUtils.getDefaultImageUri(getActivity());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera");
        // Media store entry the camera writes the full-size picture to
        imageUri = getActivity().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // EXTRA_OUTPUT makes the camera write the full-size picture into imageUri; the launcher's
        // callback then scales that picture into tempFileUri.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        imageCaptureLauncher.launch(intent);
    }

    /**
     * Opens the source recorded in useCamera. It is called directly for the gallery and again
     * after a storage permission is granted.
     */
    private void pickImage() {
        if (useCamera) {
            startCamera();
        } else {
            // Open the gallery
            Intent chooseFile;
            Intent intent;
            chooseFile = new Intent();
            chooseFile.setType("image/*");
            chooseFile.setAction(Intent.ACTION_GET_CONTENT);
            intent = Intent.createChooser(chooseFile, "Select Picture");
            // onActivityResult matches request code 1002 and handles the chosen picture.
            startActivityForResult(intent, 1002);
        }
    }

    /**
     * Arguments survive recreation, so onCreate reads the starting index back from
     * "section_number".
     */
    public static FirstInfoPageFragment newInstance(int index) {
        FirstInfoPageFragment fragment = new FirstInfoPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the URIs and inputs written by onSaveInstanceState; with no saved state, the
        // field defaults stay.
        if (savedInstanceState != null) {
            // A string of three characters or fewer, like an empty one, is not parsed and leaves
            // the URI null.
            if (savedInstanceState.getString("fileUri") != null && savedInstanceState.getString("fileUri").length() > 3)
                tempFileUri = Uri.parse(savedInstanceState.getString("fileUri"));
            if (savedInstanceState.getString("image_uri") != null && savedInstanceState.getString("image_uri").length() > 3)
                imageUri = Uri.parse(savedInstanceState.getString("image_uri"));
            companyName = savedInstanceState.getString("mInputName");
            logoPath = savedInstanceState.getString("mInputLogo");
            email = savedInstanceState.getString("mInputEmail");
            phone = savedInstanceState.getString("mInputPhone");
            address1 = savedInstanceState.getString("mInputAddress1");
            address2 = savedInstanceState.getString("mInputAddress2");
            address3 = savedInstanceState.getString("mInputAddress3");
        }

        // Scoped to this fragment, so each fragment instance has its own view model and index.
        viewModel = new ViewModelProvider(this).get(FirstInfoPageViewModel.class);
        // Falls back to page 1 when the fragment has no arguments.
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt("section_number");
        }
        viewModel.setIndex(index);
    }

    private void onLoginClicked(View view) {

        // Ignore repeated taps within 600 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 600 && SystemClock.elapsedRealtime() > lastClickTime) {
            return;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
            setPageIndex(4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_first_info, container, false);
        // Observed with the view lifecycle, so the observer stops when the view is destroyed and
        // each new root gets a fresh one, to which LiveData redelivers the current index.
        viewModel.getIndex().observe(getViewLifecycleOwner(), new ResultListener() {
            public void handleIndex(Integer index) {
                setupPage(root, index);
            }

            @Override
            public void onChanged(Object o) {
                handleIndex((Integer) o);
            }
        });
        return root;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.v("ContentValues", "onRequestPermissionsResult");
        // Request code 1 is the one sent by requestStoragePermission.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                // Guards against a grant array shorter than the permission array, which can be
                // empty when the request is interrupted.
                if (grantResults.length > i) {
                    if (permissions[i].contains("WRITE_EXTERNAL_STORAGE") && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // Resumes the pending action; pickImage chooses camera or gallery from
                        // useCamera.
                        pickImage();
                        Log.v("ContentValues", "onRequestPermissionsResult WRITE_EXTERNAL_STORAGE");
                    } else if (permissions[i].contains("WRITE_EXTERNAL_STORAGE") && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // A denial shows the permission message and leaves the logo as it is.
                        Toast.makeText(requireContext(), requireContext().getString(R.string.permission), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // URIs are written only when set, which matches the null checks in onCreate; the inputs go
        // in under the same keys onCreate reads.
        if (tempFileUri != null) savedInstanceState.putString("fileUri", tempFileUri.toString());
        if (imageUri != null) savedInstanceState.putString("image_uri", imageUri.toString());
        savedInstanceState.putString("mInputName", companyName);
        savedInstanceState.putString("mInputLogo", logoPath);
        savedInstanceState.putString("mInputEmail", email);
        savedInstanceState.putString("mInputPhone", phone);
        savedInstanceState.putString("mInputAddress1", address1);
        savedInstanceState.putString("mInputAddress2", address2);
        savedInstanceState.putString("mInputAddress3", address3);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Records the chosen source first so that a later grant can resume it. It returns true when
     * the caller may go on at once, and false when a request with code 1 is pending.
     */
    public boolean requestStoragePermission(boolean camera) {
        useCamera = camera;
        // From API 33 (TIRAMISU) up, the permission is neither checked nor requested and the
        // method returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                Log.v("ContentValues", "Permission is granted");
                return true;
            } else {
                Log.v("ContentValues", "Permission is revoked");
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return false;
            }
        } else {
            Log.v("ContentValues", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Handles only the gallery pick started by pickImage; the camera result arrives through
        // imageCaptureLauncher.
        if (requestCode == 1002) {
            try {

                // Converts the chosen picture to a scaled PNG through ImageFileUtils; its path
                // then goes through the same steps as a camera capture.
                Uri imgUri = ImageFileUtils.scaleImageUriToPng(intent.getData(), getActivity());
                if (imgUri != null) ((FirstInfoActivity) getActivity()).setCompanyLogo(imgUri.getPath());
                logoPath = imgUri.getPath();
                String pathExt = ImageFileUtils.getExternalFilesPath(requireContext());
                AppPreferences.setImageWasChanged(requireContext(), logoPath.replace(pathExt, ""), true);
                loadLogo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
