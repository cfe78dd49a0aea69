/*
 * Decodes an image from a content Uri or takes an in-memory Bitmap, shrinks it so its shorter side
 * is at most imageMaxSize, and writes it to a file as JPEG at quality 50. Each public method runs
 * this work on a new thread and posts the callback's onComplete or onFailed back to the activity's
 * UI thread. One Uri variant first rotates the image according to the EXIF orientation read from a
 * separate file path. Any exception during decoding, rotating, scaling or writing is logged and
 * reported as onFailed.
 */
package com.ixmelor.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import zalvovo.xmpp.core.ISimpleCallBack;

/**
 *  Downscales images and saves them as JPEG files
 */
public class ImageDownscaler {
    private static final String TAG = "ImageDownscaler";
    /**
     * Target size in pixels for the shorter side of the output image.
     */
    private int imageMaxSize;
    private Activity activity;

    public ImageDownscaler(Activity activity, int maxSize) {
        this.activity = activity;
        this.imageMaxSize = maxSize;
    }

    //region public methods
    /**
     * Process an image from File Intent
     *
     * @param inputUri   uri of the image intent
     * @param outputFile file to write the downscaled image to
     */
    public void processBitmapUri(final Uri inputUri, final File outputFile, final ISimpleCallBack callBack) {
        Runnable runnable = () -> {
            // If the activity is gone or finishing, the task ends without calling either callback.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            try (InputStream inputStream = activity.getContentResolver().openInputStream(inputUri)) {
                // decodeStream returns null for data it cannot decode. downscale then throws, and
                // the catch below reports onFailed.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                Bitmap scaledBitmap = downscale(bitmap);
                save(scaledBitmap, outputFile);
                bitmap.recycle();
            } catch (Exception e) {
                Log.w(TAG, e + "failed to save downscaled file from " + inputUri);
                // Returning after onFailed means onComplete is posted only on success.
                activity.runOnUiThread(callBack::onFailed);
                return;
            }
            activity.runOnUiThread(callBack::onComplete);
        };
        new Thread(runnable).start();
    }

    /**
     * The EXIF orientation comes from photoPath, a file path, while the pixels come from inputUri.
     * If photoPath cannot be read, ExifInterface throws and the task reports onFailed.
     */
    public void processBitmapUri(final Uri inputUri, final File outputFile, final String photoPath, final ISimpleCallBack callBack) {
        Runnable runnable = () -> {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            try (InputStream inputStream = activity.getContentResolver().openInputStream(inputUri)) {

                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                Bitmap rotatedBitmap = rotateImageIfRequired(bitmap, photoPath);
                // When the orientation is normal, rotatedBitmap is the same object as bitmap.
                if (rotatedBitmap != null) {
                    Bitmap scaledBitmap = downscale(rotatedBitmap);
                    save(scaledBitmap, outputFile);
                    rotatedBitmap.recycle();
                    bitmap.recycle();
                } else {
                    Bitmap scaledBitmap = downscale(bitmap);
                    save(scaledBitmap, outputFile);
                    bitmap.recycle();
                }
            } catch (Exception e) {
                Log.e(TAG, e + "failed to save downscaled file from " + inputUri);
                activity.runOnUiThread(callBack::onFailed);
                return;
            }
            activity.runOnUiThread(callBack::onComplete);
        };
        new Thread(runnable).start();

    }

    /**
     * The caller's bitmap is recycled after saving, so the caller must not draw it afterwards.
     * This method does not check the activity's state; it only uses the activity to post the
     * callback.
     */
    public void processBitmap(final Bitmap bitmap, final File outputFile, final ISimpleCallBack callBack) {
        Runnable runnable = () -> {
            try {
                Bitmap scaledBitmap = downscale(bitmap);
                save(scaledBitmap, outputFile);
                bitmap.recycle();
            } catch (Exception e) {
                Log.w(TAG, e + "failed to save downscaled file");
                activity.runOnUiThread(callBack::onFailed);
                return;
            }
            activity.runOnUiThread(callBack::onComplete);
        };
        new Thread(runnable).start();
    }
    //endregion

    //region private methods
    private Bitmap downscale(Bitmap bitmap) {
        float widthRatio = (float) imageMaxSize / bitmap.getWidth();
        float heightRatio = (float) imageMaxSize / bitmap.getHeight();
        // Taking the larger ratio brings the shorter side to imageMaxSize. With a max of 1000 and
        // a 4000x3000 image, the ratios are 0.25 and 0.333, so the factor is 0.333 and the result
        // is 1333x1000.
        float scaleFactor = Math.max(widthRatio, heightRatio);
        int newWidth;
        int newHeight;
        // A factor of 1 or more means one side is already at or below the limit, so the size is
        // kept unchanged and the image is never enlarged.
        if (scaleFactor < 1) {
            newWidth = (int) (bitmap.getWidth() * scaleFactor);
            newHeight = (int) (bitmap.getHeight() * scaleFactor);
        } else {
            newWidth = bitmap.getWidth();
            newHeight = bitmap.getHeight();
        }
        Log.d("scaling image factor=", scaleFactor + " new size=" + newWidth + "x" + newHeight);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    private void save(Bitmap bitmap, File outputFile) throws IOException {
        try (FileOutputStream stream = new FileOutputStream(outputFile)) {
            // Fixed quality of 50, whatever the input size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            stream.flush();
        }
    }

    public static Bitmap rotateImage(@NonNull Bitmap bitmap, int orientationDegrees) {
        // Zero degrees returns the input as it is. If building the rotated bitmap fails, the error
        // is logged only when ERROR logging is enabled for the tag, and the unrotated input is
        // returned.
        if (orientationDegrees != 0) {
            try {
                Matrix matrix = new Matrix();
                matrix.setRotate(orientationDegrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (Exception e) {
                if (Log.isLoggable(TAG, Log.ERROR)) {
                    Log.e(TAG, "Exception when trying to orient image", e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Only ROTATE_90, ROTATE_180 and ROTATE_270 cause a rotation. A missing tag is read as NORMAL,
     * and all other values, including mirrored ones, return img unchanged.
     */
    private Bitmap rotateImageIfRequired(Bitmap img, String mCurrentPhotoPath) throws IOException {
        ExifInterface ei = new ExifInterface(mCurrentPhotoPath);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }
    //endregion
}
