/*
 * Center-crops a bitmap to a square whose side is the larger of the requested width and height,
 * for use as a Glide transformation.
 */
package com.ixmelor.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class CropSquareTransformation extends BitmapTransformation {

    private static final int VERSION = 1;
    private static final String ID =
            "com.ixmelor.transformations.CropSquareTransformation" + "." + VERSION;

    private int size;

    @Override
    protected Bitmap transform(
            @NonNull Context context,
            @NonNull BitmapPool pool,
            @NonNull Bitmap toTransform,
            int outWidth,
            int outHeight) {
        // For a 300x200 target, size is 300, so the image is scaled to cover 300x300 and the
        // overflow is cropped away.
        size = Math.max(outWidth, outHeight);
        return TransformationUtils.centerCrop(pool, toTransform, size, size);
    }

    @Override
    public String toString() {
        return "CropSquareTransformation(size=" + size + ")";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropSquareTransformation &&
                ((CropSquareTransformation) o).size == size;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + size * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // ID carries VERSION, so changing VERSION changes every disk cache key; size is appended
        // so that crops of different sizes are cached apart.
        messageDigest.update((ID + size).getBytes(CHARSET));
    }
}
