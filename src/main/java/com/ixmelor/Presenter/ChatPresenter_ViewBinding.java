/*
 * A Butter Knife binder for ChatPresenter. The constructor looks up each bound id in the source
 * view and assigns it to the matching field, failing when a required view is missing. unbind sets
 * those same fields back to null.
 */
package com.ixmelor.Presenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmelor.R;

public class ChatPresenter_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a second unbind is detected.
   */
  private ChatPresenter target;

  @UiThread
  public ChatPresenter_ViewBinding(ChatPresenter target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.chat_toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarContentDefault = Utils.findRequiredView(source, R.id.toolbarContentDefault, "field 'toolbarContentDefault'");
    target.toolbarContentEditMessages = Utils.findRequiredView(source, R.id.toolbarContentEditMessages, "field 'toolbarContentEditMessages'");
    target.txtNumSelected = Utils.findRequiredViewAsType(source, R.id.txtNumSelectedMessages, "field 'txtNumSelected'", TextView.class);
    target.actionCopy = Utils.findRequiredView(source, R.id.actionCopy, "field 'actionCopy'");
    target.actionQuote = Utils.findRequiredView(source, R.id.actionQuote, "field 'actionQuote'");
    target.actionDelete = Utils.findRequiredView(source, R.id.actionDelete, "field 'actionDelete'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatPresenter target = this.target;
    // A second unbind throws, because the first has already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind fails at the check above.
    this.target = null;

    target.toolbar = null;
    target.toolbarContentDefault = null;
    target.toolbarContentEditMessages = null;
    target.txtNumSelected = null;
    target.actionCopy = null;
    target.actionQuote = null;
    target.actionDelete = null;
  }
}
