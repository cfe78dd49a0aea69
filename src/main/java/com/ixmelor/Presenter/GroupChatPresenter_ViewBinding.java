/*
 * Connects the chat toolbar and its message-editing controls from an inflated view to fields of a
 * GroupChatPresenter, and releases them again. The constructor fills the fields at once and unbind
 * clears the same seven fields, so a field added to one must also be added to the other.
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

public class GroupChatPresenter_ViewBinding implements Unbinder {
  private GroupChatPresenter target;

  @UiThread
  public GroupChatPresenter_ViewBinding(GroupChatPresenter target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if the id is absent from
    // source, so the layout must contain all seven ids.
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
    GroupChatPresenter target = this.target;
    // Clearing target first makes a second unbind call fail here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
