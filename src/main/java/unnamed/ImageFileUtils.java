/*
 * Builds paths under an "Ardenvale" folder in app-specific external storage and turns images from
 * content URIs into PNG files downsampled by a power-of-two inSampleSize. The sample size keeps
 * the pixel count near a budget scaled by PdfLayout.scale. The path helpers feed the file-name
 * creators, and those feed the URI getters and the two scale-to-file methods. scaleImageUriToPng
 * and scaleImageUriToFile both copy the source into a fixed temp file and decode it by path, but
 * they differ in budget factor and output name. decodeScaledBitmap applies the same budget
 * straight from a file descriptor, writing no files, and rotateBitmapByOrientation applies the
 * provider's stored orientation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageFileUtils {

    /**
     * Returns the folder path with a trailing separator so callers can append a bare file name, or
     * null when the folder is missing and cannot be created.
     */
    public static String getExternalFilesPath(Context context) {
        File mediaStorageDir = new File(context.getExternalFilesDir(null), "Ardenvale");
        mediaStorageDir.exists();
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("MyCameraApp", "failed to create directory");
            return null;
        }
        return mediaStorageDir.getPath() + File.separator;
    }

    /**
     * Same contract as getExternalFilesPath, but under the external cache directory.
     */
    public static String getExternalCachePath(Context context) {
        File mediaStorageDir = new File(context.getExternalCacheDir(), "Ardenvale");
        mediaStorageDir.exists();
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("MyCameraApp", "failed to create directory");
            return null;
        }
        return mediaStorageDir.getPath() + File.separator;
    }

    private static File createLogoFile(Context context, boolean png) {
        // The timestamp has second resolution, so two logo files created within the same second
        // get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = "ardenvale_logo" + timeStamp;
        if (png){
            return new File(ImageFileUtils.getExternalFilesPath(context) + "IMG_"
                    + imageFileName + ".png");
        }
        else{
            return new File(ImageFileUtils.getExternalFilesPath(context) + "IMG_"
                    + imageFileName + ".jpg");
        }
    }

    private static File createDefaultImageFile(Context context) {
        return createImageFile(false, context);
    }

    /**
     * Only a File object is built here and nothing is created on disk; names take the form
     * IMG_ardenvale_<timestamp>, with .png or .jpg chosen by the flag.
     */
    public static File createImageFile(boolean png, Context context) {
        Date ts = new Date(System.currentTimeMillis());
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(ts);
        String imageFileName = "ardenvale_" + timeStamp;
        if (png){
            return new File(ImageFileUtils.getExternalFilesPath(context) + "IMG_"
                    + imageFileName + ".png");
        }
        else{
            return new File(ImageFileUtils.getExternalFilesPath(context) + "IMG_"
                    + imageFileName + ".jpg");
        }
    }

    /**
     * Always a .jpg name, because createDefaultImageFile passes png=false.
     */
    public static Uri getDefaultImageUri(Context context) {
        return Uri.fromFile(createDefaultImageFile(context));
    }

    public static Uri getImageUri(boolean png, Context context) {
        return Uri.fromFile(createImageFile(png, context));
    }

    /**
     * The name is fixed as IMG_zip.zip, so every call points at the same file.
     */
    public static File createZipFile(Context context) {
        Date ts = new Date(System.currentTimeMillis());
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(ts);
        String imageFileName = "IMG_zip.zip";
        return new File(ImageFileUtils.getExternalFilesPath(context)
                + imageFileName);
    }

    /**
     * The temp names are fixed, so each scale call overwrites the previous temp copy with the same
     * extension.
     */
    private static File getTempImageFile(Context context, boolean png){
        if (png){
            return new File(ImageFileUtils.getExternalFilesPath(context)
                    + "IMG_ardenvale_temp.png");
        }
        else{
            return new File(ImageFileUtils.getExternalFilesPath(context)
                    + "IMG_ardenvale_temp.jpg");
        }

    }

    public static Uri scaleImageUriToPng(Uri contentUri, Activity activity) {
        FileOutputStream fos = null;
        // The extension follows whether the URI string ends in .png, and the logo name follows it
        // too, while the bitmap is always compressed as PNG.
        File path = getTempImageFile(activity, (contentUri + "").endsWith(".png"));
        File logoPath = createLogoFile(activity, (contentUri + "").endsWith(".png"));
        Bitmap bitmap;
        try {
            InputStream in = activity.getContentResolver().openInputStream(contentUri);
            OutputStream out = new FileOutputStream(path);

            // Copies the source into the temp file in 1 KB chunks so that BitmapFactory can decode
            // it by path twice.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
            BitmapFactory.Options bmpFact = new BitmapFactory.Options();
            // This first decode only fills outWidth and outHeight, and its returned bitmap is
            // discarded.
            BitmapFactory.decodeFile(path.getPath(), bmpFact);
            int origWidth = bmpFact.outWidth;
            int origHeight = bmpFact.outHeight;
            BitmapFactory.Options options = new BitmapFactory.Options();
            int gcd = PdfLayout.scale;
            int scaleFactor = 1;
            // The pixel budget is 90000 * scale^2 * 3, which is 270000 at scale 1.
            int maxPixel = 90000 * gcd * gcd * 3;
            // Doubles the factor until budget * factor^2 reaches the pixel count, then backs off
            // one step. At scale 1, a 4000x3000 image (12,000,000 px) goes 1, 2, 4, 8 (270000*64 =
            // 17,280,000), becomes 4 and decodes to about 1000x750. If the bounds decode failed,
            // both sizes are -1, the product is 1 and the factor stays 1.
            while (maxPixel * scaleFactor * scaleFactor < origHeight * origWidth) {
                scaleFactor = scaleFactor * 2;
            }
            scaleFactor = scaleFactor > 1 ? scaleFactor / 2 : scaleFactor;
            options.inSampleSize = scaleFactor;
            bitmap = BitmapFactory.decodeFile(path.getPath(), options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // A null decode, such as from non-image data, returns null before the output file is
        // opened.
        if (bitmap == null) {
            return null;
        }
        // A failed write or close closes the stream and returns null.
        try {
            fos = new FileOutputStream(logoPath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }
        return Uri.fromFile(logoPath);
    }

    public static Uri saveBitmapToUri(Bitmap bm, Uri imageUri, Activity activity) {
        Uri returnUri;
        // Only the URI's path component is used, and it is treated as a local file path.
        File target = new File(imageUri.getPath());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(target);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        returnUri = Uri.fromFile(target);
        return returnUri;
    }

    /**
     * This follows the same steps as scaleImageUriToPng, but the budget factor is 2, not 3 (180000
     * pixels at scale 1). The output goes to a createDefaultImageFile name. Any exception returns
     * null.
     */
    public static Uri scaleImageUriToFile(Uri destUri, Context context) {
        FileOutputStream fos = null;
        // Reuses the temp-file step of scaleImageUriToPng; the output name comes from
        // createDefaultImageFile, so it ends in .jpg even though the content is PNG.
        File path = getTempImageFile(context, (destUri + "").endsWith(".png"));
        File target = createDefaultImageFile(context);
        Bitmap bitmap;
        try {
            try {
                InputStream in = context.getContentResolver().openInputStream(destUri);
                OutputStream out = new FileOutputStream(path);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.close();
                in.close();
                BitmapFactory.Options bmpFact = new BitmapFactory.Options();
                BitmapFactory.decodeFile(path.getPath(), bmpFact);
                int origWidth = bmpFact.outWidth;
                int origHeight = bmpFact.outHeight;
                BitmapFactory.Options options = new BitmapFactory.Options();
                int gcd = PdfLayout.scale;
                int scaleFactor = 1;
                // The budget is 90000 * scale^2 * 2, which is 180000 at scale 1.
                int maxPixel = 90000 * gcd * gcd * 2;
                // With the 4000x3000 example, the factor climbs to 16 (180000*256 = 46,080,000)
                // and backs off to 8, giving about 500x375.
                while (maxPixel * scaleFactor * scaleFactor < origHeight * origWidth) {
                    scaleFactor = scaleFactor * 2;
                }
                scaleFactor = scaleFactor > 1 ? scaleFactor / 2 : scaleFactor;
                options.inSampleSize = scaleFactor;
                bitmap = BitmapFactory.decodeFile(path.getPath(), options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            try {
                fos = new FileOutputStream(target);
                // If the decode returned null, compress throws a NullPointerException, and the
                // outer catch turns that into a null return.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (IOException e) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(target);
    }

    /**
     * The angle comes from the provider's "orientation" column. It stays 0 when the query yields
     * no row. The original bitmap is left as is, but with no effective rotation createBitmap may
     * return that same instance.
     */
    public static Bitmap rotateBitmapByOrientation(Bitmap original, Uri contentUri, Context context) {
        Bitmap out_bitmap;
        String[] filePathColumn = {"orientation"};

        Cursor cursor_orientation = context.getContentResolver().query(contentUri, filePathColumn, null, null, null);
        int orientation = 0;
        if (cursor_orientation != null && cursor_orientation.moveToFirst()) {
            // Only the first row is read; later rows are ignored.
            orientation = cursor_orientation.getInt(cursor_orientation.getColumnIndex(filePathColumn[0]));
        }
        if (cursor_orientation != null) {
            cursor_orientation.close();
        }
        Log.d("tryOrientation", orientation + "");
        Matrix matrix = new Matrix();
        // The angle is in degrees, and 0 gives the identity matrix.
        matrix.setRotate(orientation);
        out_bitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
        return out_bitmap;
    }


    public static Bitmap decodeScaledBitmap(Uri imageUri, Context context){
        Bitmap out_bitmap;
        try {
            // Opened read-only; the same descriptor is decoded twice, first with default options
            // to read the bounds, then again with inSampleSize set on that same options object.
            ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(imageUri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            BitmapFactory.Options bmpFact = new BitmapFactory.Options();
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bmpFact);
            int origWidth = bmpFact.outWidth;
            int origHeight = bmpFact.outHeight;
            int gcd = PdfLayout.scale;
            int scaleFactor = 1;
            // Uses the same budget as scaleImageUriToFile (factor 2), so both give the same sample
            // size for a given image size.
            int maxPixel = 90000 * gcd * gcd * 2;
            while (maxPixel * scaleFactor * scaleFactor < origHeight * origWidth) {
                scaleFactor = scaleFactor * 2;
            }
            scaleFactor = scaleFactor > 1 ? scaleFactor / 2 : scaleFactor;
            bmpFact.inSampleSize = scaleFactor;

            out_bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bmpFact);
            parcelFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return out_bitmap;
    }
}
