/*
 * Cuts one rounded corner into a bitmap: the source is painted through a clamped BitmapShader into
 * a pooled bitmap of the same size. The painted area is a rect inset by margin, with a radius only
 * on the chosen corner. Equality, hash and cache key combine radius, margin and corner.
 */
package com.ixmelor.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/**
 * Rounds one corner of the image with the given radius, inset by margin; the other corners stay
 * square. Several of these in a row round several corners.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private static final int VERSION = 1;
    private static final String ID = "com.ixmelor.transformations.RoundedCornersTransformation." + VERSION;

    /**
     * Each value carries its corner's index in Path.addRoundRect's radii order.
     */
    public enum CornerType {
        /**
         * Path.addRoundRect takes eight floats as x,y radius pairs for top-left, top-right,
         * bottom-right and bottom-left, so index 3 fills positions 6 and 7.
         */
        TOP_LEFT(0), TOP_RIGHT(1), BOTTOM_LEFT(3);

        private final int index;

        CornerType(int index) {
            this.index = index;
        }
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool,
                               @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // The rounded corner and the margin are not painted, so the output needs an alpha channel
        // for everything outside the path.
        bitmap.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float[] radii = new float[8];
        radii[cornerType.index * 2] = radius;
        radii[cornerType.index * 2 + 1] = radius;
        Path path = new Path();
        // For a 200x100 image and margin 10 the path covers 10,10 to 190,90. The shader is not
        // offset, so each pixel stays where it was and the margin strip stays unpainted.
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii, Path.Direction.CW);
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }

    @Override
    public String toString() {
        return "RoundedTransformation(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType.name() + ")";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).radius == radius
                && ((RoundedCornersTransformation) o).margin == margin
                && ((RoundedCornersTransformation) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Radius 20, margin 0 and TOP_RIGHT (ordinal 1) give ID.hashCode() + 200000 + 10.
        return ID.hashCode() + radius * 10000 + margin * 1000 + cornerType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // cornerType is appended through its toString, which for an enum is its name.
        messageDigest.update((ID + "," + radius + "," + margin + "," + cornerType).getBytes(CHARSET));
    }
}
