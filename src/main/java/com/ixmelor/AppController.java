/*
 * Serves as the app's Application subclass: it starts crash reporting, exposes itself as a
 * process-wide singleton, owns a lazily built Volley queue for HTTP requests, and keeps a
 * call-in-progress flag in the default shared preferences. Almost every other method forwards
 * unchanged to the same-named method of ScrambleApplication, so callers reach messaging, contacts,
 * groups, observers and backups through this class. A few wrappers rename the call or reorder its
 * arguments. The singleton is set in onCreate, so getInstance returns null for any code that runs
 * before the framework has called it.
 */
package com.ixmelor;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.core.ComposingListener;
import zalvovo.xmpp.core.IPGroupCallBack;
import zalvovo.xmpp.core.IPresenceCallBack;
import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.database.entities.LinksMetadata;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.database.entities.ScrambleGroup;
import zalvovo.xmpp.database.entities.ScrambleGroupMember;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;
import zalvovo.xmpp.database.entities.ScrambleMessage;
import zalvovo.xmpp.database.entities.ScrambleUser;
import zalvovo.xmpp.interfaces.AuthenticatedListener;
import zalvovo.xmpp.interfaces.IRemoveRosterCallBack;
import zalvovo.xmpp.interfaces.RestoreListener;
import zalvovo.xmpp.view_models.ChatsViewModel;

public class AppController extends ScrambleApplication {

    /**
     * Built on first use by getRequestQueue and reused for every later request; it stays null
     * until then, which cancelPendingRequests checks.
     */
    private RequestQueue mRequestQueue;
    /**
     * Assigned in onCreate; since the Application object lives as long as the process, this one
     * reference is shared by all callers of getInstance.
     */
    private static AppController sInstance;
    /**
     * Reached only through its getter and setter, so a player set by one screen can be fetched and
     * stopped from another; this class neither creates nor releases it.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Updated by setCallRunning together with the preference; isCallRunning reads the preference,
     * not this field.
     */
    private boolean isCallingRunning = false;

    /**
     * Key in the default shared preferences under which the call-running flag is persisted, so the
     * value outlives this object and the process.
     */
    public static final String PREF_CALL_RUNNING="call_running";


    @Override
    public void onCreate() {
        // Lets ScrambleApplication run its own startup before crash reporting and the singleton
        // are set up here.
        super.onCreate();
        // Initialises Crashlytics through Fabric so crashes from this point on are reported.
        Fabric.with(this, new Crashlytics());
        sInstance = this;
        // Must follow the assignment above, because getInstance returns null before it. Clearing
        // the flag at every process start stops a value persisted by an earlier run, for example
        // one killed mid-call, from making isCallRunning report a call that no longer exists.
        AppController.getInstance().setCallRunning(false);
    }

    public static AppController getInstance() {
        return sInstance;
    }


    public MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }

    public void setmMediaPlayer(MediaPlayer mMediaPlayer) {
        this.mMediaPlayer = mMediaPlayer;
    }

    public RequestQueue getRequestQueue() {
        // The application context is used so the queue holds no reference to any activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // TextUtils.isEmpty is true for both null and "", so either falls back to TAG; for example
        // addToRequestQueue(req, "") gets the same tag as the one-argument overload and is
        // cancelled with it by cancelPendingRequests(TAG).
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        // Volley's response cache is turned off for every request queued here, so each one goes to
        // the network.
        req.setShouldCache(false);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setShouldCache(false);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If nothing was ever queued the queue does not exist yet and there is nothing to cancel;
        // cancelAll drops every queued or in-flight request whose tag is the same object as the
        // one given.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }




    @Override
    public void createUser(String username, String password, String name, String email) {
        super.createUser(username, password, name, email);
    }

    @Override
    public void deleteAllUsers() {
        super.deleteAllUsers();
    }

    public void sendMessage(boolean e2ee, boolean isLocal, String to, String timStamp, String msgId, String body) {
        // Moves the timestamp from fourth to first position to match the base method's parameter
        // order; the other arguments keep their order.
        super.sendMessage(timStamp, e2ee, isLocal, to, msgId, body);
    }

    @Override
    public void sendMediaMessage(File actualReference, File referenceThumb, String messgaeId, MediaTypes mediaType, String to, String timeStamp, String caption, String filename, String locLoc, String selfURl, String selfThumb, String avatar_id, String contactBuffer) {
        super.sendMediaMessage(actualReference, referenceThumb, messgaeId, mediaType,
                to, timeStamp, caption, filename, locLoc, selfURl, selfThumb, avatar_id, contactBuffer);
    }

    @Override
    public void sendMUCMediaMessage(File actualReference, File referenceThumb, String messgaeId, MediaTypes mediaType, String to, String timeStamp, String caption, String filename, String locLoc, String selfURl, String selfThumb, String contactAvatar, String contactBuffer) {
        super.sendMUCMediaMessage(actualReference, referenceThumb, messgaeId, mediaType, to, timeStamp,
                caption, filename, locLoc, selfURl, selfThumb, contactAvatar, contactBuffer);
    }

    @Override
    public void sendTypingStatus(String toJid, int status) {
        super.sendTypingStatus(toJid, status);
    }


    public void sendMucMessage(boolean e2ee, boolean isLocal, String to, String timStamp, String msgId, String body) {
        // Forwards the arguments in the same order; only the capitalisation of the base method's
        // name differs.
        super.sendMUCMessage(e2ee, isLocal, to, timStamp, msgId, body);
    }

    @Override
    public ChatsViewModel registerChatObserver(Fragment fragment, String jid, String s) {
        return super.registerChatObserver(fragment, jid, s);
    }

    @Override
    public void registerContactObserver(Fragment context, Observer<List<ScrambleContact>> observer) {
        super.registerContactObserver(context, observer);
    }

    @Override
    public void registerAllContactsNotInGroupObserver(Fragment context, List<String> jidList, Observer<List<ScrambleContact>> observer) {
        super.registerAllContactsNotInGroupObserver(context, jidList, observer);
    }

    @Override
    public void registerGroupAddedContactObserver(Fragment context, List<String> jidList, Observer<List<ScrambleContact>> observer) {
        super.registerGroupAddedContactObserver(context, jidList, observer);
    }

    @Override
    public void registerContactObserver(Observer<List<ScrambleContact>> observer) {
        super.registerContactObserver(observer);
    }

    @Override
    public void registerAllChattedScrambleUsers(Fragment context, Observer<List<ScrambleContact>> observer) {
        super.registerAllChattedScrambleUsers(context, observer);
    }

    @Override
    public void registerAllCallsMessages(Fragment context, Observer<List<ScrambleMessage>> observer) {
        super.registerAllCallsMessages(context, observer);
    }

    @Override
    public void registerGroupObserver(Fragment context, Observer<List<ScrambleGroup>> observer) {
        super.registerGroupObserver(context, observer);
    }

    @Override
    public void registerGroupChatObserver(Fragment context, String jid, String type,
                                          Observer<List<ScrambleGroupMessage>> observer) {
        super.registerGroupChatObserver(context, jid, type, observer);
    }

    public void registerGroupMemberObserver(Fragment context, String jid, Observer<List<ScrambleGroupMember>> membersListObserver) {
        super.registerGroupMembersObserver(context, jid, membersListObserver);
    }

    @Override
    public ScrambleUser getScrambleUser() {
        return super.getScrambleUser();
    }

    @Override
    public void addContact(String name, String contact, String number, String id) {
        super.addContact(name, contact, number, id);
    }

    @Override
    public void updateUserAvatar(String jid, String url) {
        super.updateUserAvatar(jid, url);
    }

    @Override
    public void updateUserName(String jid, String updatedName) {
        super.updateUserName(jid, updatedName);
    }

    @Override
    public void updateUserEmail(String jid, String email) {
        super.updateUserEmail(jid, email);
    }

    @Override
    public void resetUnreadCount(String recipientJid) {
        super.resetUnreadCount(recipientJid);
    }

    @Override
    public void queryRoster(String jid, IPresenceCallBack iPresenceCallBack) {
        super.queryRoster(jid, iPresenceCallBack);
    }

    @Override
    public void createGroup(String name, List<ScrambleContact> members, String groupAdmin, IPGroupCallBack callBack) {
        super.createGroup(name, members, groupAdmin, callBack);
    }

    @Override
    public void leaveGroup(String groupJid, IPGroupCallBack callBack) {
        super.leaveGroup(groupJid, callBack);
    }

    @Override
    public void changeGroupName(String newGroupName, String groupJid) {
        super.changeGroupName(newGroupName, groupJid);
    }

    @Override
    public void addMUCOccupants(String roomUid, long[] membersArray, IPGroupCallBack callBack) {
        super.addMUCOccupants(roomUid, membersArray, callBack);
    }

    @Override
    public void linkInsert(LinksMetadata linksMetadata) {
        super.linkInsert(linksMetadata);
    }

    public LinksMetadata findMetaDatByLink(String r) {
        // Returns whatever the base lookup finds for the link, under a public name.
        return findByLink(r);
    }

    @Override
    public void deleteMessage(String id, boolean everyone) {
        super.deleteMessage(id, everyone);
    }

    @Override
    public void deleteMessages(String jid, String type, String mediaCategory, long deleteLimit, boolean mediaDelete) {
        super.deleteMessages(jid, type, mediaCategory, deleteLimit, mediaDelete);
    }

    @Override
    public void clearLastMessage(String jid, boolean mediaDelete) {
        super.clearLastMessage(jid, mediaDelete);
    }

    public boolean isUserBlocked(String jid) {
        return getUserBlocked(jid);
    }

    @Override
    public void setUserBlockedStatus(String jid, boolean status) {
        super.setUserBlockedStatus(jid, status);
    }

    @Override
    public void removeMUCOccupant(String groupJid, String ocupantJid) {
        super.removeMUCOccupant(groupJid, ocupantJid);
    }

    @Override
    public LiveData<List<ScrambleGroupMember>> getGroupMembers(String roomJid) {
        return super.getGroupMembers(roomJid);
    }

    @Override
    public List<ScrambleGroupMember> getGroupMembersSync(String groupJid) {
        return super.getGroupMembersSync(groupJid);
    }

    public LiveData<ScrambleGroup> getGroupDetailByJid(String contactJid) {
        return getGroupDetails(contactJid);
    }

    public LiveData<ScrambleContact> getNameByJid(String jid) {
        return getContactNameByJid(jid);
    }

    @Override
    public ScrambleGroupMember findByGroupAndMemberJidSync(String groupJid, String contactId) {
        return super.findByGroupAndMemberJidSync(groupJid, contactId);
    }

    public boolean isCallRunning() {

        // Reads the persisted value rather than the field, so the answer holds even before
        // setCallRunning has been called in this process; a missing key gives false.
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(PREF_CALL_RUNNING,false);
    }

    public String getFcmToken() {
        // Returns null when no token has been stored under "fcm_token"; this class only reads the
        // key.
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString("fcm_token",null);
    }

    @Override
    public void updateGroupAvatarUrl(String s, String s1) {
        super.updateGroupAvatarUrl(s,s1);
    }

    @Override
    public void sendAvatarUpdateMessage(String s) {
        super.sendAvatarUpdateMessage(s);
    }

    @Override
    public void deleteUser() {
        super.deleteUser();
    }

    /**
     * The overloads differ by arity: this one returns group media messages, while the two-argument
     * form below returns one-to-one media messages filtered by type and is visible only to
     * subclasses and the package.
     */
    public LiveData<List<ScrambleGroupMessage>> getAllMediaMessages(String gid) {
        return getGroupMediaMessages(gid);
    }

    protected LiveData<List<ScrambleMessage>> getAllMediaMessages(String gid, String type) {
        return getMediaMessages(gid,type);
    }

    public ScrambleContact getContactDetails(String contactId) {
        return getContactDetail(contactId);
    }

    @Override
    public void deleteRoster(String jid, IRemoveRosterCallBack iRemoveRosterCallBack) {
        super.deleteRoster(jid, iRemoveRosterCallBack);
    }

    @Override
    public void deleteContact(String jid) {
        super.deleteContact(jid);
    }

    public void setCallRunning(boolean isCallRunning){
        this.isCallingRunning = isCallRunning;
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following isCallRunning call already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean(PREF_CALL_RUNNING,isCallingRunning)
                .apply();
    }

    @Override
    public void parseFcmMessage(Map<String, String> messageBody) {
        super.parseFcmMessage(messageBody);
    }

    @Override
    public void notifyDisplayed(ScrambleMessage notifyMessage) {
        super.notifyDisplayed(notifyMessage);
    }

    @Override
    public void notifyDisplayed(ScrambleGroupMessage notifyMessage) {
        super.notifyDisplayed(notifyMessage);
    }

    @Override
    public void addTypingObserver(ComposingListener composingListener) {
        super.addTypingObserver(composingListener);
    }

    @Override
    public void typingDispose() {
        super.typingDispose();
    }

    @Override
    public void restoreBackup(Date lastModified, RestoreListener restoreListener) {
        super.restoreBackup(lastModified, restoreListener);
    }

    @Override
    public void setAuthenticatedListener(AuthenticatedListener authenticatedListener) {
        super.setAuthenticatedListener(authenticatedListener);
    }

    @Override
    public void saveCallMessage(ScrambleMessage scrambleMessage) {
        super.saveCallMessage(scrambleMessage);
    }

    @Override
    public void updateLastMessage(String recipient, String groupType, long lastMessageId) {
        super.updateLastMessage(recipient, groupType, lastMessageId);
    }


}
