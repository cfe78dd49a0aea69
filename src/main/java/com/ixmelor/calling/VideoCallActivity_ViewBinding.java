/*
 * Binds VideoCallActivity's view fields to the views of its layout with Butter Knife, and releases
 * them again. Construction looks up each view by resource id, casts it to the field's type and
 * writes it straight into the activity's fields. unbind reverses this by clearing every field and
 * its own reference to the activity. So the binding must be created after the activity's content
 * view is set, and unbind may be called at most once.
 */
package com.ixmelor.calling;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmelor.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideoCallActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private VideoCallActivity target;

  @UiThread
  public VideoCallActivity_ViewBinding(VideoCallActivity target) {
    // Searching from the window's decor view covers the whole content layout, so views nested deep
    // inside included layouts are found too.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoCallActivity_ViewBinding(VideoCallActivity target, View source) {
    this.target = target;

    // Each lookup is required: if an id is absent or its view is not of the given class, Butter
    // Knife throws with the quoted field name in the message, so a layout change that drops or
    // retypes one of these views fails here at bind time.
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.videoContainer, "field 'videoContainer'", FrameLayout.class);
    target.callingLayout = Utils.findRequiredViewAsType(source, R.id.callingLayout, "field 'callingLayout'", RelativeLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
    target.pipLayout = Utils.findRequiredViewAsType(source, R.id.pipLayout, "field 'pipLayout'", RelativeLayout.class);
    target.incomingView = Utils.findRequiredViewAsType(source, R.id.incoming_view, "field 'incomingView'", LinearLayout.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", LinearLayout.class);
    target.userProfilePic = Utils.findRequiredViewAsType(source, R.id.user_profile, "field 'userProfilePic'", CircleImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.usernamePip = Utils.findRequiredViewAsType(source, R.id.usernamePip, "field 'usernamePip'", TextView.class);
    target.callStatus = Utils.findRequiredViewAsType(source, R.id.call_status, "field 'callStatus'", TextView.class);
    target.callStatusPip = Utils.findRequiredViewAsType(source, R.id.callStatusPip, "field 'callStatusPip'", TextView.class);
    target.callTime = Utils.findRequiredViewAsType(source, R.id.call_time, "field 'callTime'", TextView.class);
    target.rejectCall = Utils.findRequiredViewAsType(source, R.id.reject_call, "field 'rejectCall'", ImageView.class);
    target.rejectCallPip = Utils.findRequiredViewAsType(source, R.id.rejectCallPip, "field 'rejectCallPip'", ImageView.class);
    target.acceptCall = Utils.findRequiredViewAsType(source, R.id.accept_call, "field 'acceptCall'", ImageView.class);
    target.mSpeakerOn = Utils.findRequiredViewAsType(source, R.id.speakerOn, "field 'mSpeakerOn'", ImageView.class);
    target.mMicOn = Utils.findRequiredViewAsType(source, R.id.micOn, "field 'mMicOn'", ImageView.class);
    target.mVideoOn = Utils.findRequiredViewAsType(source, R.id.videoOn, "field 'mVideoOn'", ImageView.class);
    target.changePreview = Utils.findRequiredViewAsType(source, R.id.changePreview, "field 'changePreview'", ImageView.class);
    target.callBarMedia = Utils.findRequiredViewAsType(source, R.id.call_bar_media, "field 'callBarMedia'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copying to a local and clearing the field first makes a second unbind hit the null check and
    // throw, rather than running twice.
    VideoCallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views, so they are no longer
    // reachable through it once unbound.
    target.videoContainer = null;
    target.callingLayout = null;
    target.mainLayout = null;
    target.pipLayout = null;
    target.incomingView = null;
    target.bottomBar = null;
    target.userProfilePic = null;
    target.username = null;
    target.usernamePip = null;
    target.callStatus = null;
    target.callStatusPip = null;
    target.callTime = null;
    target.rejectCall = null;
    target.rejectCallPip = null;
    target.acceptCall = null;
    target.mSpeakerOn = null;
    target.mMicOn = null;
    target.mVideoOn = null;
    target.changePreview = null;
    target.callBarMedia = null;
  }
}
