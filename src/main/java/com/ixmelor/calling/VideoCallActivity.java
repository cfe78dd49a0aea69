/*
 * Runs one audio or video call screen on top of the IceLink App wrapper. It reads the call details
 * from the launching intent, notifies the peer through the backend API for outgoing calls, and
 * rings and vibrates. It starts media when the video fragment reports ready, and for incoming
 * calls only once the user accepts. Peer callbacks become call_action_broadcast intents through
 * sendCallAction, and mCallActionReceiver turns them into setCallingStatus updates, the
 * elapsed-time ticker and the no-answer timer. On API 26 and later, back and leave-hint gestures
 * shrink a running call to picture-in-picture, and onDestroy skips teardown while in that mode.
 */
package com.ixmelor.calling;

import android.annotation.SuppressLint;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Rational;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.activities.BaseActivity;
import com.ixmelor.api.APIHandler;
import com.ixmelor.api.APIListener;
import com.ixmelor.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.icelink.License;
import fm.icelink.Log;
import fm.icelink.VideoConfig;
import fm.icelink.chat.websync4.App;

import java.io.IOException;
import java.util.Calendar;

import layout.TextChatFragment;
import layout.VideoChatFragment;

import org.json.JSONException;
import org.json.JSONObject;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.core.Globals;
import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.database.entities.ScrambleMessage;
import zalvovo.xmpp.utils.StringHelper;

public class VideoCallActivity extends BaseActivity implements VideoChatFragment.OnVideoReadyListener, TextChatFragment.OnTextReadyListener, App.OnReceivedTextListener {

    /**
     * Hosts the IceLink views; created in onCreate and passed to every App media and conference
     * call.
     */
    VideoChatFragment videoChatFragment;

    /**
     * Shared IceLink wrapper obtained in initIcelink; it must be set before switchVideoCallScreen,
     * which configures it.
     */
    private App app;

    @BindView(R.id.videoContainer) FrameLayout videoContainer;
    @BindView(R.id.main_layout) RelativeLayout mainLayout;

    /**
     * These flags are static, so they keep their values across instances of the activity for the
     * life of the process, not per call screen.
     */
    private static boolean mIsTimerStarted = false;
    private static boolean localMediaStarted;
    private static boolean conferenceStarted;


    /**
     * Static guard so the receiver is registered at most once while the flag is set; it is cleared
     * in unregisterCallActionReceiver.
     */
    private static boolean mCallActionReceiverRegistered = false;
    /**
     * Fetched once in initializeCallVibrator and reused by later instances because the field is
     * static.
     */
    private static Vibrator mVibrator;

    String userId, sessionId, fromName, fromUserId;
    String members;
    String name;
    String profilePicUrl;
    String toProfilePicUrl;
    /**
     * 2 means a video call; any other value is treated as audio (see saveCallMessage and
     * visibleBottomInCallView).
     */
    long callType;
    /**
     * 10 marks an outgoing call and 20 an incoming one; the intent default is 20.
     */
    int callAction;
    boolean isGroup = false;

    @BindView(R.id.user_profile) CircleImageView userProfilePic;
    @BindView(R.id.username) TextView username;
    @BindView(R.id.call_status) TextView callStatus;
    @BindView(R.id.call_time) TextView callTime;
    @BindView(R.id.accept_call) ImageView acceptCall;

    private MediaPlayer mMediaPlayer;
    @BindView(R.id.micOn) ImageView mMicOn;
    @BindView(R.id.speakerOn) ImageView mSpeakerOn;
    @BindView(R.id.videoOn) ImageView mVideoOn;

    @BindView(R.id.pipLayout) RelativeLayout pipLayout;
    @BindView(R.id.usernamePip) TextView usernamePip;
    @BindView(R.id.callStatusPip) TextView callStatusPip;
    @BindView(R.id.rejectCallPip) ImageView rejectCallPip;
    @BindView(R.id.bottomBar) LinearLayout bottomBar;

    @BindView(R.id.changePreview) ImageView changePreview;

    @BindView(R.id.callingLayout) RelativeLayout callingLayout;

    @BindView(R.id.incoming_view) LinearLayout incomingView;
    @BindView(R.id.call_bar_media) RelativeLayout callBarMedia;
    @BindView(R.id.reject_call) ImageView rejectCall;
    private int currentApiVersion;

    private boolean videoReady = false, textReady = false;
    private boolean isInPictureInPictureMode = false;

    /**
     * -1 means the call has not connected yet; setUpCallTimer replaces it with the wall-clock
     * start once and keeps it afterwards.
     */
    private long mStartTime = -1;
    private PictureInPictureParams.Builder mPictureInPictureParamsBuilder;

    private final static int MSG_DISMISS_TOOLTIP = 100;

    // value of Context.RECEIVER_NOT_EXPORTED (API 33)
    private final static int RECEIVER_NOT_EXPORTED_FLAG = 0x4;

    /**
     * Static so startCallEndTimer can cancel a timer started by an earlier instance before
     * replacing it.
     */
    private static CallEndTimer mCallEndTimer;

    /**
     * Upper bound for startCall and startGroupCall attempts: the first try plus four retries,
     * since the counter stops the chain when it reaches 5.
     */
    private final int API_FAILED_THRESHOLD = 5;
    /**
     * Shared by both one-to-one and group start paths; reset to zero only when the limit is hit.
     */
    int mStartCallRetryCount;
    /**
     * Last status code stored by setCallingStatus; CallEndTimer reads it to tell whether the call
     * ever reached connected (6).
     */
    private int mCallConnectionStatus;

    /**
     * Desired speakerphone state; reapplied to app when the call connects in startVideoCalling.
     */
    private boolean mSpeaker = false;
    /**
     * Set by the first endCall that runs, so the Disconnect notification goes out at most once per
     * instance.
     */
    private boolean mDisconnectSent = false;

    /**
     * Formats elapsed time as minutes and zero-padded seconds, for example 3 and 7 give "3:07";
     * minutes are not wrapped at an hour, so 75 minutes shows "75:00".
     */
    private void setCallTime(final int minutes, final int seconds) {
        if (callTime != null) {
            // The update is posted to the UI thread, so it stays safe if this is ever called from
            // a background callback.
            runOnUiThread(new Runnable() {
                @SuppressLint("DefaultLocale")
                @Override
                public void run() {
                    callTime.setVisibility(View.VISIBLE);

                    String time = String.format("%d:%02d", minutes,
                            seconds);
                    callTime.setText(time);
                    callTime.setText(callTime.getText().toString());
                }
            });
        }
    }

    private Handler mTimerHandler;
    private Runnable mTimerRunnable;

    /**
     * Starts a self-rescheduling ticker that refreshes callTime once a second; the null checks
     * make repeated calls (from the receiver and from setCallingStatus on status 6) start only one
     * ticker.
     */
    private void setUpCallTimer() {
        if (mTimerHandler == null && mTimerRunnable == null) {

            mTimerHandler = new Handler();
            mTimerRunnable = new Runnable() {
                @Override
                public void run() {

                    // Example: 125000 ms since mStartTime gives 125 s, which becomes 2 minutes and
                    // 5 seconds and shows "2:05".
                    final long millis = System.currentTimeMillis() - mStartTime;
                    int seconds = ((int) (millis / 1000));
                    final int minutes = seconds / 60;
                    seconds = seconds % 60;

                    setCallTime(minutes, seconds);

                    // Re-posting itself keeps the loop going until removeCallbacks runs on status
                    // 7 or in onDestroy.
                    mTimerHandler.postDelayed(this, 1000);
                }
            };
            // Keeping an existing start time means a ticker rebuilt after a stop continues from
            // the original connect time instead of restarting at 0:00.
            mStartTime = (mStartTime != -1 ? mStartTime : System.currentTimeMillis());
            mTimerHandler.postDelayed(mTimerRunnable, 0);
        }
    }

    /**
     * Handles delayed UI messages on the main thread; the only message hides the calling overlay.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS_TOOLTIP: {
                    callingLayout.setVisibility(View.GONE);
                    break;
                }
            }
        }
    };

    /**
     * Immersive-sticky full-screen flags reused by hideSystemUI and onWindowFocusChanged to hide
     * the status and navigation bars.
     */
    @SuppressLint("InlinedApi")
    final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;


    /**
     * Records a call entry in local chat history. If a key is missing, only its own field stays
     * null. Outgoing (10) runs from me to the user, incoming (20)
     * from the caller to me. The peer's id must be non-null, since it is dereferenced below.
     */
    final void saveCallMessage(JSONObject data) {
        String uName = null, fromUserName = null, toPic = null, pp = null;
        String myJid = null, userJid = null;

        try {
            uName = data.isNull("participantName") ? null : data.getString("participantName");
            fromUserName = data.isNull("fromUserName") ? null : data.getString("fromUserName");
            toPic = data.isNull("toProfilePic") ? null : data.getString("toProfilePic");
            pp = data.isNull("profilePic") ? null : data.getString("profilePic");
        } catch (JSONException e) {
        }

        myJid = ScrambleApplication.getInstance().getScrambleUser().getUid() + Globals.getDomain();
        // The peer is the callee (userId) when outgoing and the caller (fromUserId) when incoming.
        // A bare id gets "@localhost" appended. An id that already holds "@" is used as is.
        String peerId = callAction == 20 ? fromUserId : userId;
        userJid = peerId.contains("@") ? peerId : peerId + "@localhost";

        // The message id is the current time in milliseconds, and the body keeps the whole call
        // JSON so the history entry can be rebuilt from it.
        ScrambleMessage scrambleMessage = new ScrambleMessage();
        scrambleMessage.setMessageId(String.valueOf(System.currentTimeMillis()));
        scrambleMessage.setMessageBody(data.toString());
        scrambleMessage.setMessageFrom(callAction == 10 ? myJid : userJid);
        scrambleMessage.setMessageTo(callAction == 20 ? myJid : userJid);
        String contactId = StringHelper.removeDomain(userJid);
        scrambleMessage.setContactName(callAction == 10 ? uName : fromUserName);
        scrambleMessage.setScrambleMessageType(5);
        scrambleMessage.setIsDelivered(1);
        scrambleMessage.setMine(callAction == 10);
        scrambleMessage.setMedia(false);
        scrambleMessage.setMessageDate(Calendar.getInstance().getTime());
        // Video calls (type 2) are stored with the VIDEO_CALL media type, and every other type
        // with AUDIO_CALL.
        scrambleMessage.setMediaType((callType == 2L ? MediaTypes.VIDEO_CALL : MediaTypes.AUDIO_CALL).ordinal());
        // Outgoing entries keep the callee's picture (toProfilePic) and incoming entries keep the
        // caller's (profilePic).
        scrambleMessage.setMediaPath((callAction == 10) ? toPic : pp);
        AppController.getInstance().saveCallMessage(scrambleMessage);
        // Updates the contact's last-message preview to "Call", keyed by the peer id with its
        // domain removed.
        AppController.getInstance().updateLastMessage(contactId, "Call", scrambleMessage.getMessageDate().getTime());
    }

    /**
     * One-shot no-answer timer: onTick does nothing, and only onFinish acts.
     */
    private class CallEndTimer extends CountDownTimer {

        private CallEndTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // outgoing call that never got connected
            if (mCallConnectionStatus != 6 && callAction == 10) {
                destroyMediaPlayer();
                setCallingStatus(7, R.string.no_answer);
            }
        }
    }

    /**
     * Syncs the mic and speaker icons with the app's current state and copies the speaker state
     * into mSpeaker, so a later connect reapplies the same choice.
     */
    final void setUpBottomButtons() {
        if (app.getAudioMuted()) {
            mMicOn.setImageDrawable(getResources().getDrawable(R.drawable.mick_muted));
        } else {
            mMicOn.setImageDrawable(getResources().getDrawable(R.drawable.mick_purple));
        }
        mSpeaker = app.isSpeakerOn();
        if (mSpeaker) {
            mSpeakerOn.setImageDrawable(getResources().getDrawable(R.drawable.speaker));
        } else {
            mSpeakerOn.setImageDrawable(getResources().getDrawable(R.drawable.speaker_muted));
        }
    }

    /**
     * Stores the speaker choice in app, forces speakerphone off while a wired headset is plugged
     * in, refreshes the icon, and routes the volume keys to the voice-call stream.
     */
    private void setAudioMode(int streamType, boolean speaker) {
        app.setSpeakerOn(speaker);
        if (app.isWiredHeadsetPlugged()) {
            app.setSpeakerPhoneOnForcefully(false);
        }
        changeSpeakerUI();
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Chooses the icon from app's reported speaker state rather than from mSpeaker, so it shows
     * what actually took effect.
     */
    private void changeSpeakerUI() {
        if (app != null) {
            if (app.isSpeakerOn()) {
                mSpeakerOn.setImageDrawable(getResources().getDrawable(R.drawable.speaker));
            } else {
                mSpeakerOn.setImageDrawable(getResources().getDrawable(R.drawable.speaker_muted));
            }
        }
    }

    /**
     * Called when the peer joins; it marks the static timer flag once and pushes mSpeaker into app
     * so the connected call uses the chosen output.
     */
    public void startVideoCalling() {
        if (!mIsTimerStarted) {
            startTimer();
        }
        if (app != null) {
            app.setSpeakerOn(mSpeaker);
        }
    }

    private void startTimer() {
        mIsTimerStarted = true;
    }

    /**
     * Handles the statuses sent by sendCallAction; receivers registered this way run on the main
     * thread, so the view updates here are on the UI thread.
     */
    private BroadcastReceiver mCallActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int action = bundle.getInt("callAction");
                switch (action) {
                    // Peer joining: show connecting and stop the ringing tone.
                    case 4:
                        setCallingStatus(4, R.string.connecting);
                        destroyMediaPlayer();
                        break;
                    case 6:
                        // For video calls the status overlay hides itself 5 seconds after connect;
                        // audio calls keep it visible.
                        if (callType == 2L) {
                            handler.sendEmptyMessageDelayed(MSG_DISMISS_TOOLTIP, 5 * 1000);
                        }
                        setCallingStatus(6, R.string.connected);
                        visibleBottomInCallView(true);
                        startVideoCalling();
                        // Starts the elapsed-time ticker and cancels the 60-second no-answer
                        // timer, so a connected outgoing call is never marked unanswered.
                        setUpCallTimer();
                        stopCallEndTimer();
                        break;
                    case 7:
                        isVideoCallRunning = false;
                        AppController.getInstance().setCallRunning(false);
                        setCallingStatus(7, -1);
                        // Stops the ticker and drops both references, so a later setUpCallTimer
                        // can build a fresh one that still counts from the same mStartTime.
                        if (mTimerHandler != null && mTimerRunnable != null) {
                            mTimerHandler.removeCallbacks(mTimerRunnable);
                            mTimerRunnable = null;
                            mTimerHandler = null;
                        }
                        break;
                    // The running flag is cleared before onBackPressed, so it takes the stop path
                    // that ends the call instead of entering picture-in-picture.
                    case 8:
                        isVideoCallRunning = false;
                        isInPictureInPictureMode = false;
                        AppController.getInstance().setCallRunning(false);
                        setCallingStatus(7, R.string.disconnected);
                        destroyMediaPlayer();

                        onBackPressed();
                        break;
                    case 53: {
                        setCallingStatus(53, R.string.initializing);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Registers with the not-exported flag on API 33 and later, so only broadcasts from inside the
     * app reach it; sendCallAction also pins its intents to this package.
     */
    private void registerCallActionReceiver() {
        if (!mCallActionReceiverRegistered) {
            mCallActionReceiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("call_action_broadcast");
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(mCallActionReceiver, filter, RECEIVER_NOT_EXPORTED_FLAG);
            } else {
                registerReceiver(mCallActionReceiver, filter);
            }
        }
    }

    /**
     * Any IllegalArgumentException is caught and logged, and the flag is cleared first, so a
     * failed unregister still lets a later register proceed.
     */
    private void unregisterCallActionReceiver() {
        if (mCallActionReceiver != null && mCallActionReceiverRegistered) {
            mCallActionReceiverRegistered = false;

            try {
                unregisterReceiver(mCallActionReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the call details from the intent and configures app for this session, then rings and
     * applies speaker mode, then notifies or records the call, and finally fills the screen
     * through setUpCallData.
     */
    private void switchVideoCallScreen() {

        isVideoCallRunning = true;
        AppController.getInstance().setCallRunning(true);

        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        sessionId = intent.getStringExtra("sessionId");
        fromName = intent.getStringExtra("fromUserName");
        fromUserId = intent.getStringExtra("fromUserID");
        members = intent.getStringExtra("members");
        name = intent.getStringExtra("participantName");
        profilePicUrl = intent.getStringExtra("profilePic");
        toProfilePicUrl = intent.getStringExtra("toProfilePic");
        isGroup = intent.getBooleanExtra("isGroup", false);
        // Missing extras default to a video call (2) and an incoming action (20).
        callType = intent.getLongExtra("callType", 2L);
        callAction = intent.getIntExtra("callAction", 20);
        String callStatus = intent.getStringExtra("callStatus");

        // Sessions shorter than 6 characters skip the whole media and notification setup, but
        // setUpCallData still fills the screen.
        if (sessionId.length() >= 6) {

            app.setSessionId(sessionId);
            app.setName(name);
            app.setEnableScreenShare(false);
            // Sending and receiving video are both enabled only for video calls; screen sharing is
            // always off here, which onPreviewChangeClick relies on.
            app.setEnableVideoSend(callType == 2L);
            app.setEnableVideoReceive(callType == 2L);

            initializeCallVibrator();
            playTone();
            // Passes true, so every call starts on speakerphone until the user toggles it.
            setAudioMode(AudioManager.STREAM_MUSIC, true);

            // outgoing call
            if (callAction == 10) {

                // The outgoing payload is marked "Create"; the history entry for it is saved only
                // after the notification API succeeds.
                JSONObject data = new JSONObject();
                try {
                    data.accumulate("userId", userId);
                    data.accumulate("sessionId", sessionId);
                    data.accumulate("participantName", name);
                    data.accumulate("fromUserID", fromUserId);
                    data.accumulate("fromUserName", fromName);
                    data.accumulate("isGroup", isGroup);
                    data.accumulate("profilePic", profilePicUrl);
                    data.accumulate("toProfilePic", toProfilePicUrl);
                    data.accumulate("callType", callType);
                    data.accumulate("callAction", callAction);
                    data.accumulate("callStatus", "Create");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (isGroup) {
                    startGroupCall(userId, data);
                } else {
                    startCall(userId, data);
                }
            }

            // incoming call
            if (callAction == 20) {

                // For incoming calls the displayed name is replaced with the caller's name.
                name = intent.getStringExtra("fromUserName");

                JSONObject data = new JSONObject();
                try {
                    data.accumulate("userId", userId);
                    data.accumulate("sessionId", sessionId);
                    data.accumulate("participantName", name);
                    data.accumulate("fromUserName", fromName);
                    data.accumulate("fromUserID", fromUserId);
                    data.accumulate("isGroup", isGroup);
                    data.accumulate("profilePic", profilePicUrl);
                    data.accumulate("toProfilePic", toProfilePicUrl);
                    data.accumulate("callType", callType);
                    data.accumulate("callAction", callAction);
                    data.accumulate("callStatus", callStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Incoming calls are written to history at once, with the status that came in the
                // intent.
                saveCallMessage(data);
            }
        }

        setUpCallData();
    }

    /**
     * Audio calls (type 1) show the media bar; the accept button appears only for incoming calls,
     * with a video or audio accept icon.
     */
    private void switchScreen() {
        callBarMedia.setVisibility(callType == 1L ? View.VISIBLE : View.GONE);
        callingLayout.setVisibility(View.VISIBLE);
        acceptCall.setVisibility(callAction == 20 ? View.VISIBLE : View.GONE);
        acceptCall.setImageResource(callType == 2L ? R.drawable.video_incoming : R.drawable.ic_accept_call);
    }

    /**
     * The video toggle and camera-switch buttons are shown only for video calls.
     */
    private void visibleBottomInCallView(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);

        mVideoOn.setVisibility(callType == 2L ? View.VISIBLE : View.GONE);
        changePreview.setVisibility(callType == 2L ? View.VISIBLE : View.GONE);
    }

    /**
     * Outgoing calls show the callee's picture (toProfilePic) and incoming calls show the caller's
     * (profilePic); an empty URL leaves the default image.
     */
    private void setUpCallData() {
        if (callAction == 10) {
            if (!TextUtils.isEmpty(toProfilePicUrl)) {
                Utils.getUtils().loadFullImage(this, toProfilePicUrl, userProfilePic);
            }
        } else {
            if (!TextUtils.isEmpty(profilePicUrl)) {
                Utils.getUtils().loadFullImage(this, profilePicUrl, userProfilePic);
            }
        }
        username.setText(name);
        usernamePip.setText(name);

        switchScreen();
    }

    /**
     * The call is marked running before the network check, so offline returns with the flag
     * already set and no request sent. Failures retry through startGroupCall with the same data.
     */
    private void startGroupCall(final String toUserId, final JSONObject data) {
        isVideoCallRunning = true;
        AppController.getInstance().setCallRunning(true);
        if (!isNetworkAvailable()) {
            return;
        }
        String myUserId = AppController.getInstance().getScrambleUser().getUid();

        APIHandler.shared().groupCallNotificationApi(this, myUserId, toUserId, members, data.toString(), new APIListener() {

            @Override
            public void success(Object response) {
                // On success the 60-second no-answer timer starts and the outgoing entry is saved,
                // both on the UI thread.
                VideoCallActivity.this.runOnUiThread(() -> {
                    VideoCallActivity.this.startCallEndTimer(60000);
                    VideoCallActivity.this.saveCallMessage(data);
                    VideoCallActivity.this.setUpBottomButtons();
                });
            }

            @Override
            public void failure(Object response) {
                // Each failure calls startGroupCall again with the same payload until the shared
                // counter reaches API_FAILED_THRESHOLD.
                mStartCallRetryCount++;
                if (mStartCallRetryCount < API_FAILED_THRESHOLD) {
                    VideoCallActivity.this.startGroupCall(toUserId, data);
                } else {
                    mStartCallRetryCount = 0;
                }
            }
        });
    }

    /**
     * Sends the one-to-one call notification with the "Create" payload; the call is marked running
     * even when there is no network and nothing is sent.
     */
    final void startCall(final String toUserId, final JSONObject data) {
        isVideoCallRunning = true;
        AppController.getInstance().setCallRunning(true);
        if (!isNetworkAvailable()) {
            return;
        }
        String myUserId = AppController.getInstance().getScrambleUser().getUid();

        APIHandler.shared().CallNotificationApi(this, myUserId, toUserId, data.toString(), new APIListener() {

            @Override
            public void success(Object response) {
                // Success starts the 60-second no-answer timer, writes the outgoing history entry
                // and syncs the buttons, all on the UI thread.
                VideoCallActivity.this.runOnUiThread(() -> {
                    VideoCallActivity.this.startCallEndTimer(60000);
                    VideoCallActivity.this.saveCallMessage(data);
                    VideoCallActivity.this.setUpBottomButtons();
                });
            }

            @Override
            public void failure(Object response) {
                // Failure retries with the same payload; with a limit of 5 that is at most five
                // attempts, after which the counter goes back to zero.
                mStartCallRetryCount++;
                if (mStartCallRetryCount < API_FAILED_THRESHOLD) {
                    VideoCallActivity.this.startCall(toUserId, data);
                } else {
                    mStartCallRetryCount = 0;
                }
            }
        });
    }

    /**
     * Sends the Disconnect payload through the same notification API and closes the activity when
     * it either succeeds or fails; offline or already sent, it returns without finishing.
     */
    private void endCall(String toUserId, final JSONObject data) {

        if (!isNetworkAvailable()) {
            return;
        }
        if (mDisconnectSent) {
            return;
        }
        // Set before the request, so a second call from onDestroy after onReject is ignored even
        // while the first is still in flight.
        mDisconnectSent = true;
        AppController.getInstance().setCallRunning(false);
        APIHandler.shared().CallNotificationApi(this, AppController.getInstance().getScrambleUser().getUid(), toUserId, data.toString(), new APIListener() {

            @Override
            public void success(Object response) {
                VideoCallActivity.this.finish();
            }

            @Override
            public void failure(Object response) {
                VideoCallActivity.this.finish();
            }
        });
    }

    /**
     * The four peer callbacks map to broadcast status codes: init to 53, joining to 4, joined to 6
     * and left to 7, which mCallActionReceiver then handles.
     */
    @Override
    public void onPeerInit(String peerId) {
        sendCallAction(53);
    }

    @Override
    public void onPeerJoined(String peerId) {
        // For video calls the bottom controls appear as soon as the peer joins, posted to the UI
        // thread.
        if (callType == 2L) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            });
        }
        sendCallAction(6);
    }

    @Override
    public void onPeerLeft(String peerId) {
        sendCallAction(7);
    }

    @Override
    public void onPeerJoining(String peerId) {
        sendCallAction(4);
    }

    /**
     * Cancels any earlier timer so only one deadline is active; the interval equals the duration,
     * so the timer acts only at the end.
     */
    final void startCallEndTimer(int timeInMillis) {
        if (mCallEndTimer != null) {
            mCallEndTimer.cancel();
        }
        mCallEndTimer = new CallEndTimer(timeInMillis, timeInMillis);
        mCallEndTimer.start();
    }

    private void stopCallEndTimer() {
        if (mCallEndTimer != null) {
            mCallEndTimer.cancel();
        }
    }

    /**
     * Arguments for the video fragment: the session id goes under the "userId" key, and the type
     * and action are always 2 and 20, whatever the real call is.
     */
    private Bundle getBundleData() {
        Bundle bundle = new Bundle();
        bundle.putString("userId", sessionId);
        bundle.putString("participantName", name);
        bundle.putString("profilePic", profilePicUrl);
        bundle.putLong("callType", 2L);
        bundle.putBoolean("isGroup", isGroup);
        bundle.putInt("callAction", 20);

        return bundle;
    }

    /**
     * Sets the IceLink license from a string resource and shows an alert if that throws, then gets
     * the App singleton, registers this activity for text callbacks and applies the screen-sized
     * video config.
     */
    private void initIcelink() {
        try {
            License.setKey(getString(R.string.ice_link_key));
        } catch (Exception e) {
            alert("Expired IceLink trial license key.");
        }

        app = App.getInstance(this);
        app.setTextListener(this);
        setVideoConfig();
    }

    // status: 4 connecting, 6 connected, 7 ended, 35 on hold, 53 initializing
    private void setCallingStatus(int status, int statusId) {
        mCallConnectionStatus = status;
        switch (status) {
            case 6:
                statusId = statusId != -1 ? statusId : R.string.connected;
                // Reaching 6 through this method also starts the elapsed-time ticker.
                setUpCallTimer();
                break;
            case 35:
                statusId = R.string.on_hold;
                break;
            case 4:
                statusId = statusId != -1 ? statusId : R.string.connecting;
                break;
            case 53:
                statusId = statusId != -1 ? statusId : R.string.initializing;
                break;
            case 7:
                statusId = statusId != -1 ? statusId : R.string.disconnected;
                break;
            default:
                statusId = callAction == 20 ? R.string.calling : R.string.connecting;
                mCallConnectionStatus = 4;
                break;
        }
        // Both the full-screen and picture-in-picture labels are updated together on the UI
        // thread.
        if (callStatus != null) {
            final String statusValue = getString(statusId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callStatus.setText(statusValue);
                    callStatusPip.setText(statusValue);
                }
            });
        }
    }

    /**
     * Full screen, and the window keeps the screen on, turns it on, dismisses the keyguard and
     * shows over the lock screen, so a call can appear on a locked device.
     */
    private void addFlags() {
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    /**
     * Stores the API level used later by onWindowFocusChanged and reapplies the immersive flags
     * whenever the system clears the full-screen bit.
     */
    private void hideSystemUI() {

        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(flags);
                    }
                }
            });
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // currentApiVersion is 0 until hideSystemUI runs, so before that this branch never
        // reapplies the flags.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Keeps the layout flags but drops the hide and full-screen bits, so the system bars come back
     * while content stays laid out behind them.
     */
    private void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // app must exist before anything below touches it, and switchVideoCallScreen configures it
        // right after the views are bound.
        initIcelink();
        super.onCreate(savedInstanceState);
        addFlags();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The picture-in-picture builder is created only on API 26 and later, matching the guard
        // in minimize.
        if (Build.VERSION.SDK_INT >= 26) {
            mPictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
        }

        setContentView(R.layout.activity_video_call);
        // Views must be bound before switchVideoCallScreen, which sets text, icons and visibility
        // on them.
        ButterKnife.bind(this);
        StatusBarCustomizations.setTranslucent(this, 0);
        switchVideoCallScreen();
        registerCallActionReceiver();

        // The fragment reports back through onVideoReady and onScreenTouch, which start media or
        // toggle the overlay.
        videoChatFragment = new VideoChatFragment();
        videoChatFragment.setArguments(getBundleData());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.videoContainer, videoChatFragment, "VideoChatFragment");
        transaction.commit();

    }

    /**
     * Outgoing calls start media as soon as the video view is ready; incoming calls only record
     * readiness and wait for onAccept.
     */
    @Override
    public void onVideoReady() {
        videoReady = true;
        if (callAction == 10)
            start();
    }

    /**
     * A tap re-shows the hidden status overlay, and video calls schedule it to hide again after 5
     * seconds.
     */
    @Override
    public void onScreenTouch() {
        if (callingLayout.getVisibility() == View.GONE) {
            callingLayout.setVisibility(View.VISIBLE);
            if (callType == 2L)
                handler.sendEmptyMessageDelayed(MSG_DISMISS_TOOLTIP, 5 * 1000);
        }
    }

    @Override
    public void onTextReady() {
        textReady = true;
    }

    /**
     * On API 26 and later a running call shrinks to picture-in-picture and keeps going; otherwise
     * the call is stopped and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= 26 && isVideoCallRunning) {
            isInPictureInPictureMode = true;
            minimize();
        } else {
            stop();
        }
    }

    /**
     * The ratio is built as container width over height. For example, 1080 by 1920 gives
     * 1080/1920. The platform rejects ratios outside 1:2.39 to 2.39:1.
     */
    void minimize() {
        // The builder exists only on these API levels, so the guard keeps it from being used while
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Rational aspectRatio = new Rational(videoContainer.getWidth(), videoContainer.getHeight());
            mPictureInPictureParamsBuilder.setAspectRatio(aspectRatio).build();
            enterPictureInPictureMode(mPictureInPictureParamsBuilder.build());
        }
    }

    private void startLocalMedia() {
        if (!localMediaStarted) {
            app.startLocalMedia(videoChatFragment);
            try {
                startConference();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chains the steps in order: connect to WebSync, then start local media, then join
     * conferences; a failure at any step shows an alert and the later steps do not run.
     */
    private void startConference() {
        if (!localMediaStarted) {
            app.connectToWebsync()
                    .then(p1 -> {
                        app.startLocalMedia(videoChatFragment)
                            .then(p -> {
                                        localMediaStarted = true;
                                        Log.debug("===========c LocaL Media Started ");

                                        conferenceStarted = true;
                                        return app.joinConferences(videoChatFragment);
                                    }
                                    , ex -> VideoCallActivity.this.alert(ex.getMessage()))
                            .fail(ex -> {
                                alert(ex.getMessage());
                            });
                    })
                    .fail(ex -> {
                        alert(ex.getMessage());
                    });
        }
    }

    /**
     * Starts local media and then joins the session, setting localMediaStarted and
     * conferenceStarted as each step completes; errors are logged and shown as a snackbar.
     */
    private void start() {
        if (!localMediaStarted) {
            app.startLocalMedia(videoChatFragment)
                    .then(p -> {
                        localMediaStarted = true;
                        return app.joinAsync(videoChatFragment).then(q -> {
                            conferenceStarted = true;
                        });
                    }, ex -> {
                        Log.error("Could not start local media", ex);
                        alert(ex.getMessage());
                    }).fail(ex -> {
                Log.error("Could not join conference.", ex);
                alert(ex.getMessage());
            });
        }
    }

    /**
     * Chooses the teardown by progress: leave the conference and stop media, stop media only, or
     * finish at once when nothing has started.
     */
    private void stop() {
        if (conferenceStarted && localMediaStarted) {
            app.leaveAsync()
                    .then(p -> {
                        conferenceStarted = false;
                    }, ex -> {
                        Log.error("Could not leave conference", ex);
                        alert(ex.getMessage());
                    });
            stopLocalMediaAndFinish();
        } else if (localMediaStarted) {
            stopLocalMediaAndFinish();
        } else {
            finish();
        }
    }

    /**
     * The activity finishes only after local media stops; if stopping fails, an alert is shown and
     * the screen stays open.
     */
    private void stopLocalMediaAndFinish() {
        app.stopLocalMedia().then(p -> {
            localMediaStarted = false;
            finish();
        }, ex -> {
            Log.error("Could not stop local media", ex);
            alert(ex.getMessage());
        });
    }

    /**
     * Formats only when arguments are given, so text such as an exception message containing "%"
     * is shown as is; a null message shows as "null".
     */
    public void alert(String format, Object... args) {
        final String message = args.length == 0 ? String.valueOf(format) : String.format(format, args);
        handler.post(() -> {
            final Snackbar alert = Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG);
            alert.setAction("OK", v -> alert.dismiss()).show();
        });
    }

    /**
     * Requests video at the display's pixel size with a frame rate of 30; for example a 1080 by
     * 1920 screen gives VideoConfig(1080, 1920, 30).
     */
    private void setVideoConfig() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        VideoConfig videoConfig = new VideoConfig(width, height, 30);
        app.setVideoConfig(videoConfig);
    }

    /**
     * Stops the ringing tone and vibration, and starts media only if the fragment already reported
     * ready.
     */
    public void onAccept(View view) {
        isVideoCallRunning = true;
        AppController.getInstance().setCallRunning(true);
        destroyMediaPlayer();
        stopVibration();
        if (videoReady) {
            start();
        }
        acceptCall.setVisibility(View.GONE);
        setCallingStatus(4, R.string.connecting);
    }

    /**
     * Shows ended and stops the tone, then leaves through onBackPressed; a one-to-one call also
     * sends Disconnect to the peer (the callee when outgoing, the caller when incoming).
     */
    public void onReject(View view) {
        isVideoCallRunning = false;
        AppController.getInstance().setCallRunning(false);
        setCallingStatus(7, -1);
        destroyMediaPlayer();

        onBackPressed();

        JSONObject data = new JSONObject();

        try {
            data.accumulate("userId", userId);
            data.accumulate("sessionId", sessionId);
            data.accumulate("name", name);
            data.accumulate("isGroup", isGroup);
            data.accumulate("profilePicUrl", profilePicUrl);
            data.accumulate("callType", callType);
            data.accumulate("callAction", callAction);
            data.accumulate("callStatus", "Disconnect");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Group calls send no Disconnect here and only go through onBackPressed again.
        if (isGroup) {
            onBackPressed();
        } else {
            endCall(callAction == 10 ? userId : fromUserId, data);
        }
    }

    /**
     * Flips the tag between "0" and "1" and switches to the next camera; screen sharing is
     * disabled in switchVideoCallScreen, so the switch normally happens.
     */
    public void onPreviewChangeClick(View view) {
        if (changePreview.getTag().equals("0")) {
            changePreview.setTag("1");
        } else {
            changePreview.setTag("0");
        }
        if (!app.getEnableScreenShare()) {
            app.useNextVideoDevice();
        }
    }

    /**
     * Uses app's current video-muted state to pick the argument and the icon: when video is muted
     * it passes false and shows video on, otherwise it passes true and shows video off.
     */
    public void onVideoPauseClick(View view) {
        if (app.getVideoMuted()) {
            app.clearLocalVideoControl(false);
            mVideoOn.setImageDrawable(getResources().getDrawable(R.drawable.video_on));
        } else {
            mVideoOn.setImageDrawable(getResources().getDrawable(R.drawable.video_off));
            app.clearLocalVideoControl(true);
        }
    }

    /**
     * Reads the mute state before toggling, so the icon shows the new state: unmuted (false)
     * switches to the muted icon, and then toggleMic flips app.
     */
    public void onMuteClick(View view) {
        boolean mute = app.getAudioMuted();

        videoChatFragment.muteAudio(mute);

        if (!mute) {
            mMicOn.setImageDrawable(getResources().getDrawable(R.drawable.mick_muted));
        } else {
            mMicOn.setImageDrawable(getResources().getDrawable(R.drawable.mick_purple));
        }
        app.toggleMic();
    }

    /**
     * Tag "0" means the speaker is on; a tap turns it off and sets "1", and the other way round.
     */
    public void onSpeakerClick(View view) {
        if (mSpeakerOn.getTag().equals("0")) {
            mSpeakerOn.setTag("1");
            mSpeaker = false;
        } else {
            mSpeakerOn.setTag("0");
            mSpeaker = true;
        }
        setAudioMode(AudioManager.STREAM_MUSIC, mSpeaker);
    }

    /**
     * Goes through onBackPressed, so on API 26 and later a running call is minimized rather than
     * ended.
     */
    public void onLeaveClick(View view) {
        destroyMediaPlayer();
        onBackPressed();
    }

    /**
     * Stops playback and releases the player.
     */
    private void destroyMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Releases any earlier player, then loads the raw outgoing tone on the voice-call stream at
     * 10% volume, looping; if reading fails, the player is left without a data source and the
     * error is ignored.
     */
    private void initializeMediaPlayer() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        try {
            mMediaPlayer = new MediaPlayer();
            AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.outgoing);
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            afd.close();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mMediaPlayer.setVolume(0.1f, 0.1f);
            mMediaPlayer.setLooping(true);
        } catch (IOException e) {

        }
    }

    /**
     * Both directions play the same looping tone, and incoming calls also vibrate; playback starts
     * in the prepared callback, and any error from prepareAsync is caught and logged.
     */
    private void playTone() {
        initializeMediaPlayer();

        if (callAction == 20)
            vibratePhone();
        try {
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (!mp.isPlaying())
                        mp.start();
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initializeCallVibrator() {
        if (mVibrator == null)
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void vibratePhone() {
        if (mVibrator != null) {


            // With the platform pattern format this waits 0 ms, then vibrates 500 ms and pauses
            // 1000 ms four times; repeat index 0 loops it until stopVibration cancels it.
            long[] pattern = {0, 500, 1000, 500, 1000, 500, 1000, 500, 1000};
            mVibrator.vibrate(pattern, 0);
        }
    }

    private void stopVibration() {
        if (mVibrator != null)
            mVibrator.cancel();
    }

    /**
     * While in picture-in-picture the teardown is skipped, so the call, receiver and notifications
     * stay as they are; only the ticker callbacks are always removed.
     */
    @Override
    protected void onDestroy() {

        if (!isInPictureInPictureMode) {

            isVideoCallRunning = false;
            AppController.getInstance().setCallRunning(false);
            stopVibration();
            destroyMediaPlayer();

            JSONObject data = new JSONObject();

            try {
                data.accumulate("userId", userId);
                data.accumulate("sessionId", sessionId);
                data.accumulate("name", name);
                data.accumulate("isGroup", isGroup);
                data.accumulate("profilePicUrl", profilePicUrl);
                data.accumulate("callType", callType);
                data.accumulate("callAction", callAction);
                data.accumulate("callStatus", "Disconnect");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Group calls just finish; one-to-one calls send Disconnect through endCall, which
            // does nothing if onReject already sent it.
            if (isGroup) {
                finish();
            } else {
                endCall(callAction == 10 ? userId : fromUserId, data);
            }

            unregisterCallActionReceiver();
        }
        if (mTimerHandler != null && mTimerRunnable != null) {
            mTimerHandler.removeCallbacks(mTimerRunnable);
        }
        super.onDestroy();

    }

    @Override
    public void onNewMessage() {

    }

    @Override
    public void onReceivedText(String s, String s1) {

    }

    /**
     * Delivers the status only inside this app's package under the action the receiver listens
     * for, so peer callbacks reach the UI through mCallActionReceiver.
     */
    public void sendCallAction(int callAction) {
        Intent intent = new Intent();
        intent.setAction("call_action_broadcast");
        intent.setPackage(getPackageName());
        Bundle bundle = new Bundle();
        bundle.putInt("callAction", callAction);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * Leaving the app (for example the home button) during a running call on API 26 and later
     * enters picture-in-picture; the flag is set first so onDestroy will not tear the call down.
     */
    @Override
    public void onUserLeaveHint() {
        if (android.os.Build.VERSION.SDK_INT >= 26 && isVideoCallRunning) {
            isInPictureInPictureMode = true;
            minimize();
        }
    }

    /**
     * Swaps the full video container for the compact pip layout while minimized, and back again
     * when it is restored.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration configuration) {
        this.isInPictureInPictureMode = isInPictureInPictureMode;

        if (isInPictureInPictureMode) {
            pipLayout.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
            callingLayout.setVisibility(View.GONE);

        } else {
            videoContainer.setVisibility(View.VISIBLE);
            pipLayout.setVisibility(View.GONE);

        }
    }
}
