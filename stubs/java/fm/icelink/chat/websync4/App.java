// Stand-in for fm.icelink.chat.websync4.App, the IceLink SDK's example call controller; SDK not
// served by any registry here. No media and no signalling, and no licence key is ever accepted
// (License.setKey refuses every key), so connecting, starting local media and joining fail at once
// with a licence error; leaving and stopping local media, with nothing started, succeed at once.
// The settings are kept so the getters answer what the setters set. No peer events are raised.
package fm.icelink.chat.websync4;

import android.content.Context;
import android.media.AudioManager;

import fm.icelink.Future;
import fm.icelink.VideoConfig;
import layout.VideoChatFragment;

public class App {

    public interface OnReceivedTextListener {
        void onReceivedText(String name, String message);

        void onPeerInit(String peerId);

        void onPeerJoined(String peerId);

        void onPeerLeft(String peerId);

        void onPeerJoining(String peerId);
    }

    private static App app;

    private final Context context;
    private OnReceivedTextListener textListener;
    private VideoConfig videoConfig;
    private String sessionId;
    private String name;
    private boolean enableScreenShare;
    private boolean enableVideoSend;
    private boolean enableVideoReceive;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean speakerOn;

    private App(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized App getInstance(Context context) {
        if (app == null) {
            app = new App(context);
        }
        return app;
    }

    public void setTextListener(OnReceivedTextListener textListener) {
        this.textListener = textListener;
    }

    public void setVideoConfig(VideoConfig videoConfig) {
        this.videoConfig = videoConfig;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnableScreenShare(boolean enableScreenShare) {
        this.enableScreenShare = enableScreenShare;
    }

    public boolean getEnableScreenShare() {
        return enableScreenShare;
    }

    public void setEnableVideoSend(boolean enableVideoSend) {
        this.enableVideoSend = enableVideoSend;
    }

    public void setEnableVideoReceive(boolean enableVideoReceive) {
        this.enableVideoReceive = enableVideoReceive;
    }

    public boolean getAudioMuted() {
        return audioMuted;
    }

    public boolean getVideoMuted() {
        return videoMuted;
    }

    public void toggleMic() {
        audioMuted = !audioMuted;
    }

    public void clearLocalVideoControl(boolean muted) {
        videoMuted = muted;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public void setSpeakerPhoneOnForcefully(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public boolean isWiredHeadsetPlugged() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }

    /**
     * There is a single (absent) camera, so there is no other device to switch to.
     */
    public void useNextVideoDevice() {
    }

    public Future<Object> startLocalMedia(VideoChatFragment fragment) {
        return unlicensed();
    }

    public Future<Object> stopLocalMedia() {
        return Future.resolved(null);
    }

    public Future<Object> connectToWebsync() {
        return unlicensed();
    }

    public Future<Object> joinConferences(VideoChatFragment fragment) {
        return joinAsync(fragment);
    }

    public Future<Object> joinAsync(VideoChatFragment fragment) {
        return unlicensed();
    }

    public Future<Object> leaveAsync() {
        return Future.resolved(null);
    }

    private static Future<Object> unlicensed() {
        return Future.rejected(new Exception("Licence not valid: no key has been accepted."));
    }
}
