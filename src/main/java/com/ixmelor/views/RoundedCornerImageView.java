/*
 * Draws the image clipped to a rounded rectangle that covers the whole view. The corner radius is
 * read from resources on every draw.
 */
package com.ixmelor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.ixmelor.R;

public class RoundedCornerImageView extends AppCompatImageView {
    /**
     * Both objects are reused across draws so onDraw does not allocate a new Path or TypedValue
     * each frame.
     */
    private TypedValue typedValue = new TypedValue();
    private Path clipPath = new Path();

    public RoundedCornerImageView(Context context) {
        super(context);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        getResources().getValue(R.integer.rounded_corner, typedValue, true);

        float radius = typedValue.getFloat();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        // Without reset, each draw would add another rectangle to the same path.
        clipPath.reset();
        // For a 200×100 view with a radius of 16, the clip covers the whole view with 16 px
        // rounded corners.
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip is set before super.onDraw so the image is drawn only inside the rounded shape.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
