/*
 * Captures a hand-drawn signature from a brush view and returns it to the calling activity as a
 * file path in the "image_path_uri" result extra. onCreate sizes the drawing area and wires the
 * buttons. Unless the user cleared the canvas earlier, it also preloads a signature from a path
 * received in that same extra. Saving renders the view into a bitmap and writes it as a PNG, then
 * writes a byte-altered copy with an ".enc" suffix; the copy's path is returned only when it was
 * fully written. Screen rotation is locked once the brush view reports input and released again by
 * the clear button.
 */
package com.cyvitia.zintego;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.cyvitia.zintego.helpers.BrushView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import androidx.core.content.ContextCompat;
import unnamed.ImageFileUtils;
import unnamed.LayoutRes;
import androidx.core.app.ActivityCompat;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.StringResourceIds;

public class ActivityAddSignature extends BaseActivityRotation implements android.view.View.OnClickListener {

    /**
     * Drawing surface, assigned in onCreate and read by the click handler, the sizing runnable and
     * saveSignature.
     */
    BrushView brushView;

    /**
     * Set by the clear button and kept across recreation through onSaveInstanceState, so a
     * recreated activity does not reload the signature passed in by the intent.
     */
    private boolean mWasClear = false;
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds, used by onClick to drop
     * repeated taps.
     */
    private long mLastClickTime = 0;
    /**
     * True while no fixed orientation is requested; lockOrientation and unlockOrientation flip it
     * so each acts only once per change.
     */
    private boolean orientationUnlocked = true;

    @Override
    public void onClick(View v) {

        // A click within 600 ms of the previous accepted one is ignored. For example, with
        // mLastClickTime 1000 and a click at 1400 the gap is 400, so it returns. The second check
        // lets a click through when the clock reads no later than the stored time.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 600) {
            if (SystemClock.elapsedRealtime() > mLastClickTime) {
                return;
            }
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        int id = v.getId();
        if (id == ResourceIds.btn_cancel) {
            finish();

        } else if (id == ResourceIds.btn_clear) {
            // The flag is recorded before clearing, so a later recreation skips reloading the
            // original signature, and the rotation lock is released.
            mWasClear = true;
            brushView.clear();
            unlockOrientation();

        } else if (id == ResourceIds.btn_save) {

            // With strokes present, saving waits for the storage permission; when
            // checkStoragePermission has to request it, saving resumes from
            // onRequestPermissionsResult instead of here.
            if (brushView.hasData()) {
                boolean response = checkStoragePermission(true);
                if (response) {
                    saveSignature();
                }

            } else {
                // An empty canvas still finishes with RESULT_OK, but with an empty string as the
                // path.
                Intent intent = new Intent();
                intent.putExtra("image_path_uri", "");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Pins the requested orientation to the display's current rotation, mapping 0, 90, 180 and 270
     * to portrait, landscape, reverse portrait and reverse landscape, so the drawing area keeps
     * its orientation while the user signs.
     */
    private void lockOrientation() {
        if (orientationUnlocked) {
            orientationUnlocked = false;
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_90:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_180:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_270:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                case Surface.ROTATION_0:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
            }
        }
    }

    /**
     * Returns the requested orientation to unspecified so the system may rotate again; only the
     * clear button calls it.
     */
    private void unlockOrientation() {
        if (!orientationUnlocked) {
            orientationUnlocked = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    private void saveSignature() {

        View view = brushView;

        //create bitmap screen capture
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            // Bitmap.createBitmap rejects a zero width or height, so a view that has not been laid
            // out ends the activity with an error toast and no result.
            Toast.makeText(this, getString(StringResourceIds.error_something_signature), Toast.LENGTH_SHORT).show();
            finish();

        } else {

            Bitmap bitmap = createBitmapFromView(view);
            // path and encrypted start as empty and false so the catch block and the result step
            // can tell how far writing got.
            String path = "";
            boolean encrypted = false;

            try {
                // The PNG is written at full quality and closed before it is read back for the
                // copy.
                path = ImageFileUtils.createImageFile(true, this).getPath();
                FileOutputStream fOut = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.close();

                //write a copy with the fourth byte of every 8-byte block inverted
                FileInputStream fis = new FileInputStream(path);
                FileOutputStream fos = new FileOutputStream(path + ".enc");
                byte[] buf = new byte[8];
                // Each read fills up to eight bytes, and any chunk longer than three bytes has
                // index 3 inverted. A 20-byte file read as 8, 8 and 4 bytes gets offsets 3, 11 and
                // 19 flipped. Inversion is its own inverse, so running the same loop on the copy
                // gives back the PNG bytes.
                int l = fis.read(buf);
                while (l != -1) {
                    if (3 < l) {
                        buf[3] = (byte) ~buf[3];
                    }
                    fos.write(buf, 0, l);
                    l = fis.read(buf);
                }
                fis.close();
                fos.close();
                // Set only after the whole copy is written. On an IOException after the file is
                // created the caller gets the plain PNG path instead.
                encrypted = true;

            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("!!! Encrypted error 4 " + e.toString());
                // If the PNG was never created the activity finishes with no result; if it exists,
                // control falls through and the plain PNG path is returned.
                if (!new File(path).exists()) {
                    Toast.makeText(this, getString(StringResourceIds.error_something_signature), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }

            //return resulting image path
            Intent intent = new Intent();
            // The caller receives the altered copy's path only when the copy loop completed;
            // otherwise it receives the PNG path.
            if (encrypted) {
                intent.putExtra("image_path_uri", path + ".enc");
            } else {
                intent.putExtra("image_path_uri", path);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_add_signature);
        setupEdgeToEdge(findViewById(ResourceIds.container));

        //apply custom title bar
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_common);

        View view = getSupportActionBar().getCustomView();
        // The custom view's parent is the Toolbar; zeroing its insets and padding lets the custom
        // bar span the full width.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);
        getSupportActionBar().setElevation(0.0F);

        TextView actionBarTitleTxt = view.findViewById(ResourceIds.txt_action_title);
        actionBarTitleTxt.setText(StringResourceIds.add_signature_title);

        // The back arrow closes without setting a result, like the cancel button.
        view.findViewById(ResourceIds.btn_back).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //prepare brush view
        brushView = findViewById(ResourceIds.brush);
        // Posted so it runs after layout, when getWidth returns the measured width. The height
        // becomes width*70/180 in integer math, so a 540 px wide view gets 37800/180 = 210 px.
        brushView.post(new Runnable() {
            @Override
            public void run() {
                //resize brush view to a 180:70 aspect ratio
                ViewGroup.LayoutParams params = brushView.getLayoutParams();
                params.height = brushView.getWidth() * 70/180;
                brushView.setLayoutParams(params);
            }
        });

        findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
        findViewById(ResourceIds.btn_clear).setOnClickListener(this);
        findViewById(ResourceIds.btn_save).setOnClickListener(this);

        //restore saved instance state
        if (savedInstanceState != null) {
            // Restored before the preload check below, so a signature cleared before recreation is
            // not brought back.
            mWasClear = savedInstanceState.getBoolean("mWasClear");
        }

        //restore signature if it present
        if (!mWasClear && getIntent().hasExtra("image_path_uri")) {
            String path = getIntent().getExtras().getString("image_path_uri");
            if (path != null) {
                // A path ending in ".enc" loses that suffix and the image is loaded from the PNG
                // written beside it, so "sig.png.enc" loads "sig.png".
                if (path.endsWith(".enc")) {
                    brushView.setImage(path.substring(0, path.length() - 4));
                } else {
                    brushView.setImage(path);
                }
            }
        }

        // The brush view calls this when it reports input; from then on the orientation stays
        // locked until clear.
        brushView.setCallback(new ResultCallback2() {
            @Override
            public boolean onResult(String data) {
                lockOrientation();
                return false;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only mWasClear is stored here.
        outState.putBoolean("mWasClear", mWasClear);
        super.onSaveInstanceState(outState);
    }



//------------------------------------------------------------------------------------------------
//------------------------------------------------------------------------------------------------
//------------------------------------------------------------------------------------------------

    public Bitmap createBitmapFromView(View v) {
        // Draws the view at its current size into a new ARGB_8888 bitmap; width and height must be
        // positive, which saveSignature checks first.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        v.draw(c);
        return bitmap;
    }

    public boolean checkStoragePermission(boolean req) {

        // From API level 33 (TIRAMISU) this reports true without checking. Below that,
        // WRITE_EXTERNAL_STORAGE is checked; if it is missing, the permission is requested with
        // code 1 and false is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;

            } else {
                Log.v(TAG, "Permission is revoked");
                String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, permission, 1);
                return false;
            }
        }

        Log.v(TAG, "Permission is granted");
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v("ContentValues", "onRequestPermissionsResult");
        // Handles only request code 1 from checkStoragePermission. Each granted
        // WRITE_EXTERNAL_STORAGE entry triggers the save and a denied one shows a toast; entries
        // without a matching grant result are skipped.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults.length > i) {
                    if (permissions[i].contains("WRITE_EXTERNAL_STORAGE") && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        saveSignature();
                        Log.v("ContentValues", "onRequestPermissionsResult WRITE_EXTERNAL_STORAGE");
                    } else if (permissions[i].contains("WRITE_EXTERNAL_STORAGE") && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, getString(StringResourceIds.permission), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
