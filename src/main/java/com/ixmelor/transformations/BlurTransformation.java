/*
 * Makes a blurred, smaller copy of a bitmap: the source is drawn shrunk into a pooled ARGB_8888
 * bitmap, its pixels go through boxBlur in both directions three times, and the result is written
 * back. Equality, hash and disk cache key all depend on radius and sampling together.
 */
package com.ixmelor.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/**
 * Blurs the image: it is scaled down by sampling, then given a horizontal and a vertical box blur
 * of the given radius, three times over (close to a gaussian).
 */
public class BlurTransformation extends BitmapTransformation {

    private static final int VERSION = 1;
    private static final String ID = "com.ixmelor.transformations.BlurTransformation." + VERSION;

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool,
                               @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // sampling must be at least 1, since 0 makes this integer division throw; a 1000x750
        // source with sampling 4 gives 250x187, and a 3-pixel side gives 1, not 0. The result
        // keeps this size whatever outWidth and outHeight ask for.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            // The first call treats each column as a line (lineStep 1, step width) and writes into
            // buffer. The second treats each row as a line and writes back into pixels, so pixels
            // holds the result after every pass.
            boxBlur(pixels, buffer, width, height, 1, width);
            boxBlur(buffer, pixels, height, width, width, 1);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours within radius along lines of length len; step is the
     * distance between neighbours and lineStep the distance between lines.
     */
    private void boxBlur(int[] in, int[] out, int lines, int len, int lineStep, int step) {
        // r is capped at len - 1: radius 25 on a 10-pixel line gives r 9 and a window of 19.
        int r = Math.min(radius, len - 1);
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                // Indices outside the line are clamped to its ends, so an edge pixel is counted
                // several times and no read crosses into the next line.
                int c = in[base + Math.max(0, Math.min(len - 1, i)) * step];
                a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Writes the truncated mean of the current window, then slides it one step by
                // adding the pixel r+1 ahead and dropping the one r behind, both clamped to the
                // line.
                out[base + i * step] = (a / window) << 24 | (red / window) << 16 | (g / window) << 8 | (b / window);
                int add = in[base + Math.min(len - 1, i + r + 1) * step];
                int del = in[base + Math.max(0, i - r) * step];
                a += (add >>> 24) - (del >>> 24);
                red += ((add >> 16) & 0xff) - ((del >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((del >> 8) & 0xff);
                b += (add & 0xff) - (del & 0xff);
            }
        }
    }

    @Override
    public String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // For radius 25 and sampling 3 this is ID.hashCode() + 25000 + 30.
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "," + sampling).getBytes(CHARSET));
    }
}
