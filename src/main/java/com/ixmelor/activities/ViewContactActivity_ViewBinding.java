/*
 * Connects ViewContactActivity's annotated fields and click handlers to the views in its layout,
 * and undoes that in unbind. The constructor looks up each required view by id, writes it into the
 * activity's fields, and keeps the back and call button views so their listeners can be removed
 * later. unbind may run once; a second call throws.
 */
package com.ixmelor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.R;

public class ViewContactActivity_ViewBinding implements Unbinder {
  private ViewContactActivity target;

  private View view2131230766;

  private View view2131230804;

  @UiThread
  public ViewContactActivity_ViewBinding(ViewContactActivity target) {
    // Uses the window's decor view as the search root, so every view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewContactActivity_ViewBinding(final ViewContactActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field or method in the error raised when a required view is
    // missing or of the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.contactNameText = Utils.findRequiredViewAsType(source, R.id.contactName, "field 'contactNameText'", TextView.class);
    target.contactNumberText = Utils.findRequiredViewAsType(source, R.id.contactNumber, "field 'contactNumberText'", TextView.class);
    target.contactImageView = Utils.findRequiredViewAsType(source, R.id.contactImage, "field 'contactImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'onBackBtnClick'");
    view2131230766 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap does not go back or open the dialer twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.callBtn, "method 'onCallBtnClick'");
    view2131230804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallBtnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewContactActivity target = this.target;
    // Clearing target before anything else makes a repeated unbind fail at once instead of running
    // the teardown again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.contactNameText = null;
    target.contactNumberText = null;
    target.contactImageView = null;

    // Removing the listeners drops the anonymous classes' reference to the activity along with the
    // stored views.
    view2131230766.setOnClickListener(null);
    view2131230766 = null;
    view2131230804.setOnClickListener(null);
    view2131230804 = null;
  }
}
