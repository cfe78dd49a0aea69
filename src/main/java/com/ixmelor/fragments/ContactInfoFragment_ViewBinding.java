/*
 * Connects ContactInfoFragment's annotated fields and click handlers to views in its layout, and
 * disconnects them again. The constructor finds each required view in the source view and stores
 * three of them in the fragment's fields. It attaches a debouncing click listener to each
 * clickable view, which forwards to the matching fragment method. Those views are kept in fields
 * so unbind can remove the listeners, and unbind may run only once per binding.
 */
package com.ixmelor.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContactInfoFragment_ViewBinding implements Unbinder {
  private ContactInfoFragment target;

  /**
   * Kept only so unbind can detach its listener; the view fields below serve the same purpose.
   */
  private View view2131230984;

  private View view2131231248;

  private View view2131231251;

  private View view2131231250;

  private View view2131231247;

  private View view2131231249;

  @UiThread
  public ContactInfoFragment_ViewBinding(final ContactInfoFragment target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of the wrong type, makes the lookup fail with an exception naming the
    // field, so the layout and the fragment must stay in step.
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.ivProfileImage = Utils.findRequiredViewAsType(source, R.id.iv_profile_image, "field 'ivProfileImage'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back_home, "method 'onBackBtnClick'");
    view2131230984 = view;
    // Debouncing drops rapid repeat clicks, so a double tap does not, for example, open the same
    // dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ClearChat, "method 'onClearChatClick'");
    view2131231248 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearChatClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_MuteNotifications, "method 'onMuteNotificationsClick'");
    view2131231251 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMuteNotificationsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_Media, "method 'onMediaClick'");
    view2131231250 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_BlockUser, "method 'onBlockUserClick'");
    view2131231247 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlockUserClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_DeleteContact, "method 'onDeleteContactClick'");
    view2131231249 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteContactClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactInfoFragment target = this.target;
    // A second call fails at once instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is released first, marking the binding as used up before its fields are cleared.
    this.target = null;

    target.tvUserName = null;
    target.tvEmail = null;
    target.ivProfileImage = null;

    // Removing the listeners drops the references to the fragment that the anonymous listeners
    // hold.
    view2131230984.setOnClickListener(null);
    view2131230984 = null;
    view2131231248.setOnClickListener(null);
    view2131231248 = null;
    view2131231251.setOnClickListener(null);
    view2131231251 = null;
    view2131231250.setOnClickListener(null);
    view2131231250 = null;
    view2131231247.setOnClickListener(null);
    view2131231247 = null;
    view2131231249.setOnClickListener(null);
    view2131231249 = null;
  }
}
