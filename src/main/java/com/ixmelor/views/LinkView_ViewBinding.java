/*
 * Binds LinkView's four annotated fields to views found by id, and clears them again on unbind.
 */
package com.ixmelor.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmelor.R;

public class LinkView_ViewBinding implements Unbinder {
  private LinkView target;

  @UiThread
  public LinkView_ViewBinding(LinkView target) {
    // Uses the view itself as the root searched for the ids.
    this(target, target);
  }

  @UiThread
  public LinkView_ViewBinding(LinkView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type, so the
    // layout must contain all four views.
    target.linkContainer = Utils.findRequiredViewAsType(source, R.id.linkContainer, "field 'linkContainer'", ViewGroup.class);
    target.imgPreview = Utils.findRequiredViewAsType(source, R.id.imgPreview, "field 'imgPreview'", AspectRatioImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtSource = Utils.findRequiredViewAsType(source, R.id.txtSource, "field 'txtSource'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LinkView target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linkContainer = null;
    target.imgPreview = null;
    target.txtTitle = null;
    target.txtSource = null;
  }
}
