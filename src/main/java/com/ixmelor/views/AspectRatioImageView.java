/*
 * Extends the compat image view in two ways: when sizing is enabled, onMeasure lets the base class
 * measure first and then rewrites one side from the other using aspectRatio. Separately, the
 * drawable is always drawn through a matrix that scales it to cover the view, centres it
 * horizontally and pins it to the top. The ratio, the enabled flag and which side drives the other
 * come from XML attributes or the setters. The matrix is built only once setFrame has given the
 * view a size, and is rebuilt on every frame change and every new image.
 */
package com.ixmelor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ixmelor.R;

public class AspectRatioImageView extends AppCompatImageView {
    /**
     * Values for dominantMeasurement; the same ints arrive from the XML attribute at index 2, and
     * any other value makes onMeasure throw.
     */
    public static final int MEASUREMENT_WIDTH = 0;
    public static final int MEASUREMENT_HEIGHT = 1;
    public static final int CUSTOM_MEASUREMENT = 2;
    private static final boolean DEFAULT_ASPECT_RATIO_ENABLED = false;
    private static final float DEFAULT_ASPECT_RATIO = 1f;
    private static final int DEFAULT_DOMINANT_MEASUREMENT = CUSTOM_MEASUREMENT;
    private boolean aspectRatioEnabled;
    private int dominantMeasurement;
    private float aspectRatio;
    private Matrix mMatrix;
    /**
     * False until setFrame reports a change, so setupScaleMatrix does nothing while the view has
     * no size yet.
     */
    private boolean mHasFrame;


    public AspectRatioImageView(Context context){
        this(context, null);
        this.setScaleType(ScaleType.MATRIX);
        mHasFrame = false;
        mMatrix = new Matrix();
    }

    /**
     * Enables sizing in code with CUSTOM_MEASUREMENT, so height becomes width divided by
     * aspectRatio.
     */
    public AspectRatioImageView(Context context, float aspectRatio){
        this(context);
        this.aspectRatio = aspectRatio;
        this.aspectRatioEnabled = true;
        this.dominantMeasurement = CUSTOM_MEASUREMENT;
        this.setScaleType(ScaleType.MATRIX);
        mHasFrame = false;
        mMatrix = new Matrix();
    }


    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setScaleType(ScaleType.MATRIX);
        mHasFrame = false;
        mMatrix = new Matrix();
        // Styling: indices 0 = aspect ratio, 1 = enabled flag, 2 = dominant measurement
        TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.AspectRatioImageView);

        aspectRatio = a.getFloat( 0, DEFAULT_ASPECT_RATIO);
        aspectRatioEnabled = a.getBoolean(1,
                DEFAULT_ASPECT_RATIO_ENABLED);
        dominantMeasurement = a.getInt(2,
                DEFAULT_DOMINANT_MEASUREMENT);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!aspectRatioEnabled){
            return;
        }

        int newWidth;
        int newHeight;

        // Example at measured width 300 and ratio 1.5: MEASUREMENT_WIDTH gives height 450 and
        // CUSTOM_MEASUREMENT gives height 200, while MEASUREMENT_HEIGHT multiplies the height to
        // get the width; the int cast truncates toward zero.
        switch (dominantMeasurement) {
            case MEASUREMENT_WIDTH:
                newWidth = getMeasuredWidth();
                newHeight = (int) (newWidth * aspectRatio);
                break;
            case MEASUREMENT_HEIGHT:
                newHeight = getMeasuredHeight();
                newWidth = (int) (newHeight * aspectRatio);
                break;
            case CUSTOM_MEASUREMENT:
                newWidth = getMeasuredWidth();
                newHeight = (int) (newWidth / aspectRatio);
                break;
            default:
                throw new IllegalStateException(
                        "Unknown measurement with ID " + dominantMeasurement);
        }

        setMeasuredDimension(newWidth, newHeight);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Relayout is requested only when the ratio is in use; otherwise the new value just waits
     * until sizing is enabled.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;

        if (aspectRatioEnabled) {
            requestLayout();
        }
    }

    public boolean getAspectRatioEnabled() {
        return aspectRatioEnabled;
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    public int getDominantMeasurement() {
        return dominantMeasurement;
    }

    public void setDominantMeasurement(int measurement) {
        if (measurement != MEASUREMENT_HEIGHT && measurement != MEASUREMENT_WIDTH
                && measurement != CUSTOM_MEASUREMENT) {
            throw new IllegalArgumentException("Invalid measurement type.");
        }

        this.dominantMeasurement = measurement;
        requestLayout();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        final boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            mHasFrame = true;
            setupScaleMatrix(r - l, b - t);
        }
        return changed;
    }

    /**
     * Cover-scales and top-aligns: scale is the larger of the two fit ratios, so the image fills
     * both axes and overflows one. Example: a 200x100 view with a 100x100 drawable gives scales 2
     * and 1, so scale 2; the translate to -50 becomes -100 after scaling and +100 recentres it, so
     * the image spans 0..200 across and 0..200 down, cropping its lower half.
     */
    private void setupScaleMatrix(int viewWidth, int viewHeight) {
        if (!mHasFrame) return;

        final Drawable drawable = getDrawable();
        if (drawable == null) return;

        final Matrix m = mMatrix;
        final int tileWidth = drawable.getIntrinsicWidth();
        final int tileHeight = drawable.getIntrinsicHeight();
        final float widthScale, heightScale;
        widthScale = (float) viewWidth / tileWidth;
        heightScale = (float) viewHeight / tileHeight;
        final float scale = Math.max(heightScale, widthScale);
        final float translateX, translateY;
        translateX = -tileWidth / 2f;
        translateY = 0f;
        m.setTranslate(translateX, translateY);
        m.postScale(scale, scale, 0f, 0f);
        m.postTranslate(viewWidth / 2f, 0f);
        setImageMatrix(m);
    }


    /**
     * Re-runs the matrix with the current size; before the first frame the mHasFrame check makes
     * this a no-op, and setFrame does it later.
     */
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setupScaleMatrix(getWidth(), getHeight());
    }


    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setupScaleMatrix(getWidth(), getHeight());
    }


    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        setupScaleMatrix(getWidth(), getHeight());
    }
}
