/*
 * Video view whose onMeasure discards VideoView's own sizing and takes the space the parent
 * offers.
 */
package com.ixmelor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {
    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The raw specs are passed on unchanged; their mode bits sit above the measured-size mask,
        // so getMeasuredWidth and getMeasuredHeight return the specs' size parts.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }


}
