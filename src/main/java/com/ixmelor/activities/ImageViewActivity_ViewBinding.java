/*
 * Binds ImageViewActivity's annotated view fields to views found under a root view, wires five
 * click targets to its handler methods, and undoes both in unbind. Each required lookup throws if
 * the id is missing or has the wrong type, so the layout must contain all of them. backArrow and
 * cancelBtn both route to onBackArrowClick. The clickable views are kept in fields so unbind can
 * detach their listeners, and a second unbind throws.
 */
package com.ixmelor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.R;
import com.ixmelor.views.FullScreenVideoView;
import com.ixmelor.views.TouchImageView;

public class ImageViewActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind clears it first and uses it to detect a repeated call.
     */
    private ImageViewActivity target;

    private View view2131230813;
    private View view2131230765;
    private View view2131230862;
    private View view2131230864;
    private View view2131231103;

    @UiThread
    public ImageViewActivity_ViewBinding(ImageViewActivity target) {
        // Uses the window's decor view as the root, so it only finds views once the content view
        // has been set; the activity binds right after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImageViewActivity_ViewBinding(final ImageViewActivity target, View source) {
        this.target = target;

        View view;
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", TouchImageView.class);
        target.myVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'myVideoView'", FullScreenVideoView.class);
        // playBtn is both a bound field and a click target, so a single lookup serves both.
        view = Utils.findRequiredView(source, R.id.playBtn, "field 'playBtn' and method 'onPlayBtnClick'");
        target.playBtn = Utils.castView(view, R.id.playBtn, "field 'playBtn'", ImageView.class);
        view2131231103 = view;
        // Each listener is debounced, which collapses rapid repeated taps into one handler call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayBtnClick();
            }
        });
        target.videoLayout = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", FrameLayout.class);
        target.groupIconLayout = Utils.findRequiredViewAsType(source, R.id.groupIconLayout, "field 'groupIconLayout'", RelativeLayout.class);
        target.doneLayout = Utils.findRequiredViewAsType(source, R.id.doneLayout, "field 'doneLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.backArrow, "method 'onBackArrowClick'");
        view2131230765 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackArrowClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'onBackArrowClick'");
        view2131230813 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackArrowClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.doneBtn, "method 'onDoneBtnClick'");
        view2131230862 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDoneBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.editIcon, "method 'onEditIconClick'");
        view2131230864 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditIconClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageViewActivity target = this.target;
        // Clearing target before the views means a second call fails fast instead of nulling
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.myVideoView = null;
        target.playBtn = null;
        target.videoLayout = null;
        target.groupIconLayout = null;
        target.doneLayout = null;

        // Detaching the listeners drops the views' references to the activity through the click
        // handlers.
        view2131231103.setOnClickListener(null);
        view2131231103 = null;
        view2131230765.setOnClickListener(null);
        view2131230765 = null;
        view2131230813.setOnClickListener(null);
        view2131230813 = null;
        view2131230862.setOnClickListener(null);
        view2131230862 = null;
        view2131230864.setOnClickListener(null);
        view2131230864 = null;
    }
}
