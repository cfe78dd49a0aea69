/*
 * Acts as the process-wide hub for an XMPP chat client: on start it sets up debugging and
 * networking helpers, loads the stored account, and, only when an account row exists, starts the
 * connection service and a periodic reconnect worker. It also registers boot and device-idle
 * receivers and an idle timer that switches presence between away and available. Most remaining
 * methods append the plain or MUC domain from Globals to bare ids and forward to the
 * XmppConnection singleton or to Room DAOs, or attach Fragment observers to DAO LiveData. Shared
 * state is the static instance, the cached user and database, and two static chat-visibility
 * fields. Most DAO calls run on the caller's thread; only createUser, deleteAllUsers and the
 * blocking tasks use the disk executor.
 */
package zalvovo.xmpp.application;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.androidnetworking.AndroidNetworking;
import com.facebook.stetho.Stetho;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.json.JSONObject;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import zalvovo.xmpp.cache.ContactCache;
import zalvovo.xmpp.core.BlockUser;
import zalvovo.xmpp.core.BroadcastBootOnly;
import zalvovo.xmpp.core.ChatMarkerType;
import zalvovo.xmpp.core.ComposingListener;
import zalvovo.xmpp.core.ConnectionWorker;
import zalvovo.xmpp.core.Globals;
import zalvovo.xmpp.core.IPGroupCallBack;
import zalvovo.xmpp.core.IPresenceCallBack;
import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.core.UnBlockUser;
import zalvovo.xmpp.core.XmppConnection;
import zalvovo.xmpp.core.XmppConnectionService;
import zalvovo.xmpp.database.ScrambleDatabase;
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
import zalvovo.xmpp.stanzaListeners.ScrambleIncomingChatMessageListener;
import zalvovo.xmpp.utils.AppExecutors;
import zalvovo.xmpp.utils.InjectorUtils;
import zalvovo.xmpp.utils.StringHelper;
import zalvovo.xmpp.view_models.ChatsViewModel;

public class ScrambleApplication extends MultiDexApplication {

    public static final String TAG = "ScrambleApplication";
    /**
     * Assigned at the start of onCreate; the static helpers such as getInstance, bindService and
     * the doze receiver's fallback return or use null before that.
     */
    private static ScrambleApplication sInstance;

    /**
     * Keyed by the contact's uid, the same string addContact stores as the uid. It is public and
     * can be swapped through setContactCache, so holders of an old reference can see a different
     * map than this field.
     */
    public ContactCache contactCache = new ContactCache();
    /**
     * Filled lazily by getDatabase. createUser, deleteAllUsers, refreshContactInDB and
     * setUserBlockedStatus read this field directly, so they rely on getDatabase having run first,
     * which onCreate does through refreshUser.
     */
    private ScrambleDatabase database;
    /**
     * Static, so it holds one flag for the process; chatActivityResumed and chatActivityPaused are
     * the only writers.
     */
    private static boolean chatActivityVisible;
    /**
     * Always stored without its domain by setCurrentChatId, so isCurrentChatIdMatching can compare
     * it with a domain-stripped id.
     */
    private static String currentChatId;

    /*
     * create shared executors instance
     * */
    private AppExecutors executors = AppExecutors.getInstance();
    /**
     * Cached account row; null means not loaded or no account stored, and getScrambleUser
     * re-queries on every call while it stays null.
     */
    private ScrambleUser user;
    private UserSettings userSettings;
    /**
     * Stays null until setupIdleCountdownTimer runs at the end of onCreate, which is why
     * notifyActive and notifyInactive check for null.
     */
    private IdleCountdownTimer idleCountdownTimer;

    @Override
    public void onCreate() {
        // The instance is stored right after the superclass call so that every later step in
        // onCreate, and any receiver it registers, can reach getInstance().
        super.onCreate();
        sInstance = this;

        Stetho.initialize(
                Stetho.newInitializerBuilder(this)
                        .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                        .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this))
                        .build());

        // Settings are created before refreshUser so they exist even when no account is stored and
        // the service steps below are skipped.
        userSettings = new UserSettings(this);
        // Initialize with defaults
        AndroidNetworking.initialize(getApplicationContext());
        refreshUser();
        // With no stored account, neither the service nor the periodic worker starts; createUser
        // later calls bindService once an account is made.
        if (getScrambleUser() != null) {
            bindService();
            enqueuePeriodicConnectionWorker();
        }
        registerBroadcast();
        // manage user idle -> inactive/active
        setupIdleCountdownTimer();
        // An empty builder replaces the VM policy with one that has no checks and no penalties.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    private void enqueuePeriodicConnectionWorker() {

        // Cancelling by tag also stops any pending one-time worker, because both request types
        // share ConnectionWorker.TAG; pruneWork then clears finished and cancelled records.
        WorkManager workManager = WorkManager.getInstance();
        workManager.cancelAllWorkByTag(ConnectionWorker.TAG);
        workManager.pruneWork();
        // Fifteen minutes is the shortest repeat interval WorkManager accepts for periodic work; a
        // failed run retries with a linear backoff that starts at 60 seconds.
        PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(ConnectionWorker.class, 15, TimeUnit.MINUTES)
                .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        60,
                        TimeUnit.SECONDS
                )
                .addTag(ConnectionWorker.TAG)
                .build();
        Log.d(TAG, "enqueue Periodic ConnectionWorker " + periodicWorkRequest.getId());
        // With KEEP, an unfinished periodic request already enqueued under this unique name stays
        // and this new one is dropped; the cancel above marks the earlier one finished, so here
        // the new request takes its place.
        workManager.enqueueUniquePeriodicWork("ConnectionWorker-Periodic",
                ExistingPeriodicWorkPolicy.KEEP,
                periodicWorkRequest
        );
    }

    /**
     * Called from the doze receiver when the device leaves idle mode, and usable by other callers
     * wanting an immediate reconnect attempt.
     */
    public void enqueueOnetimeConnectionWorker() {

        WorkManager workManager = WorkManager.getInstance();
        workManager.pruneWork();
        // Returns after pruning but before enqueuing, so with no active network no one-time worker
        // is queued at all.
        if (!isConnectedToNetwork()) {
            return;
        }

        OneTimeWorkRequest onetimeRequest = new OneTimeWorkRequest.Builder(ConnectionWorker.class)
                .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        6,
                        TimeUnit.SECONDS)
                // add tag so it can be cancelled later
                .addTag(ConnectionWorker.TAG)
                .build();
        Log.d(TAG, "enqueue OneTime ConnectionWorker " + onetimeRequest.getId());
        // KEEP under a fixed unique name means that while a one-time worker is still pending or
        // running, repeated calls add nothing; a new one is queued only after the previous one
        // finishes.
        workManager.beginUniqueWork("ConnectionWorker-OneTime",
                ExistingWorkPolicy.KEEP,
                onetimeRequest
        ).enqueue();
    }

    public ContactCache getContactCache() {
        return contactCache;
    }

    public void setContactCache(ContactCache cache) {
        contactCache = cache;
    }

    /**
     * Unlike getScrambleUser, this always re-reads, and stores null when the table is empty.
     */
    public void refreshUser() {
        user = getDatabase().scrambleUserDao().getFirstSync();
    }

    /**
     * Returns null when the user table is empty; callers such as registerContactObserver
     * dereference the result without a check.
     */
    public ScrambleUser getScrambleUser() {
        if (user == null) {
            user = getDatabase().scrambleUserDao().getFirstSync();
        }
        return user;
    }

    /**
     * Forwards activity to the idle timer; calls made before onCreate has built the timer are
     * ignored.
     */
    public void notifyActive() {
        if (idleCountdownTimer != null) {
            idleCountdownTimer.notifyActive();
        }
    }

    public void notifyInactive() {
        if (idleCountdownTimer != null) {
            idleCountdownTimer.notifyInactive();
        }
    }

    private void setupIdleCountdownTimer() {
        // The callback gets true when the timer decides the user is idle and false when activity
        // resumes: true sends available presence with away mode, false sends available with
        // available mode. Nothing is sent while the connection is not authenticated.
        idleCountdownTimer = new IdleCountdownTimer(idle -> {
            Log.d(TAG, "detected user idle - send 'away' presence");
            XmppConnection xmppConnection = XmppConnection.getInstance();
            if (xmppConnection.isAuthenticated()) {
                if (idle) {
                    xmppConnection.sendUserPresence(Presence.Type.available, Presence.Mode.away);
                } else {
                    xmppConnection.sendUserPresence(Presence.Type.available, Presence.Mode.available);
                }
            }
        });
    }

    /**
     * Lazily caches the database singleton so repeated calls avoid the getINSTANCE lookup; several
     * other methods here call getINSTANCE directly and get the same object.
     */
    public ScrambleDatabase getDatabase() {
        if (database == null) {
            database = ScrambleDatabase.getINSTANCE(this);
        }
        return database;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Receives only the boot action registered in registerBroadcast; since it is registered at
     * runtime it hears broadcasts only while this process is alive.
     */
    private BroadcastBootOnly broadcastReceiver = new BroadcastBootOnly();

    /**
     * On entering device idle mode the XMPP connection is force-stopped; on leaving it a one-time
     * connection worker is requested, which itself does nothing without a network.
     */
    BroadcastReceiver dozeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onReceive(Context context, Intent intent) {
            PowerManager pManager = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);

            Log.d("PowerManager", "IsIdle = " + pManager.isDeviceIdleMode());

            if (pManager.isDeviceIdleMode()) {
                XmppConnection.getInstance().forceStop(false);
            } else {
                getInstance().enqueueOnetimeConnectionWorker();
            }
        }
    };

    /**
     * Unregistering first keeps a repeated call from registering the same receiver twice;
     * unregisterReceiver throws when a receiver is not registered, so each attempt is wrapped and
     * the exception dropped.
     */
    private void registerBroadcast() {

        IntentFilter bootFilter = new IntentFilter();
        bootFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception ignore) {
        }
        try {
            unregisterReceiver(dozeBroadcastReceiver);
        } catch (Exception ignore) {
        }
        registerReceiver(broadcastReceiver, bootFilter);

        IntentFilter dozeFilter = new IntentFilter(
                PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        registerReceiver(dozeBroadcastReceiver, dozeFilter);
    }

    public static ScrambleApplication getInstance() {
        return sInstance;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public static boolean isChatActivityVisible() {
        return chatActivityVisible;
    }

    /**
     * Only a static flag is flipped; there is no count, so two chat screens resuming and one
     * pausing leaves the flag false.
     */
    public static void chatActivityResumed() {
        chatActivityVisible = true;
    }

    public static void chatActivityPaused() {
        chatActivityVisible = false;
    }

    public static boolean isCurrentChatIdMatching(String chatId) {
        // A null chatId never matches, and nothing matches while no chat id is set. Both sides
        // are compared without their domain.
        return currentChatId != null && currentChatId.equals(StringHelper.removeDomain(chatId));
    }

    /**
     * The id is stripped of its domain before storing, so later matches ignore which domain either
     * side carried.
     */
    public static void setCurrentChatId(String chatId) {
        currentChatId = StringHelper.removeDomain(chatId);
    }

    /**
     * Static and reached through getInstance, so it needs onCreate to have run. startService
     * throws IllegalStateException when the platform refuses a background start; in that case the
     * start is handed to tryToStartXmppService, which schedules it through an alarm about five
     * seconds later.
     */
    public static void bindService() {
        // Start service.
        try {
            Context context = getInstance().getApplicationContext();
            Intent service = new Intent(context, XmppConnectionService.class);
            context.startService(service);
        } catch (IllegalStateException ex) {
            tryToStartXmppService(getInstance());
        }
    }

    /**
     * No active network gives false, as does a network that exists but is not yet connected.
     */
    public boolean isConnectedToNetwork() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /*
     * Auth user
     * */
    protected void createUser(String phoneNumber, String name, String uid,
                              String notificationToken) {

        // The uid, notification token, phone number and name are the only fields set here;
        // anything else keeps the entity's defaults.
        ScrambleUser user = new ScrambleUser();
        user.setUid(uid);
        user.setFbToken(notificationToken);
        user.setPhoneNumber(phoneNumber);
        user.setName(name);

        // Insert and refresh run together on the disk executor so the cached user is re-read only
        // after the row exists.
        Runnable insertRunnable = () -> {
            database.scrambleUserDao().insert(user);
            getInstance().refreshUser();
        };
        executors.diskIO().execute(insertRunnable);
        // Called on the caller's thread right after queuing the insert, so the service may start
        // before the insert has finished.
        bindService();
    }

    /*
     * Delete all users
     * */
    protected void deleteAllUsers() {

        // Only the table rows are removed; the cached user field keeps its value until refreshUser
        // or deleteUser resets it.
        Runnable insertRunnable = () -> {
            database.scrambleUserDao().deleteAll();
        };
        executors.diskIO().execute(insertRunnable);
    }

    /*
     * Add contact to scrambleContact db and cache
     * */
    public void addContact(String phoneNumber, String accountName, String name, String imageUrl) {

        // Shortcut that marks the new contact as a user of this app.
        addContact(phoneNumber, accountName, name, imageUrl, true);
    }

    /**
     * The DB write in refreshContactInDB runs synchronously on the caller's thread, and the cache
     * entry is added after it. accountName becomes both the uid and the cache key, so addContact
     * with account name "alice" stores uid "alice" and caches under "alice".
     */
    public void addContact(String phoneNumber, String accountName, String name, String imageUrl, boolean isScrambleUser) {

        ScrambleContact newContact = new ScrambleContact();
        newContact.setName(name);
        newContact.setPhoneNumber(phoneNumber);
        newContact.setUid(accountName);
        newContact.setIsScrambleUser(isScrambleUser);
        // A null or empty URL leaves the avatar unset, and refreshContactInDB then keeps any
        // avatar already stored for that uid.
        if (!TextUtils.isEmpty(imageUrl)) {
            newContact.setAvatarUrl(imageUrl);
        }

        refreshContactInDB(newContact, isScrambleUser);

        contactCache.put(accountName, newContact);
    }

    /**
     * The same id is used twice: as-is for the contact row and with the MUC domain appended for
     * the group row. Usually only one of them matches a row, and the other reset changes nothing.
     */
    protected void resetUnreadCount(String jid) {
        ScrambleDatabase db = ScrambleDatabase.getINSTANCE(this);
        db.scrambleContactDao()
                .resetUnreadCount(jid);
        db.scrambleGroupDao()
                .resetUnreadCount(jid + Globals.getMucDomain());
    }

    /**
     * Looks the contact up by uid. A missing row is inserted with its message date cleared; an
     * existing row is updated in place unless the new name is exactly the empty string, in which
     * case nothing is written. A null name is not equal to "" and still updates.
     */
    private void refreshContactInDB(ScrambleContact contact, boolean isScrambleUser) {
        ScrambleContact existingContact = database.scrambleContactDao().findByUidSync(contact.getUid());

        if (existingContact == null) {
            Log.d("inserting new contact ", contact.getContactId() + " " + contact.getName());
            contact.setMessageDate(null);
            database.scrambleContactDao().insert(contact);
        } else if (!"".equals(contact.getName())) {
            Log.d("updating contact ", contact.getContactId() + " " + contact.getName());
            // Contact id, version and account name are copied as they stand on the passed contact;
            // addContact never sets them, so they carry whatever the new entity holds by default.
            existingContact.setContactId(contact.getContactId());
            existingContact.setContactVersion(contact.getContactVersion());
            existingContact.setAccountName(contact.getAccountName());
            existingContact.setName(contact.getName());
            existingContact.setPhoneNumber(contact.getPhoneNumber());
            existingContact.setIsScrambleUser(isScrambleUser);
            // An empty incoming avatar URL keeps the stored one instead of wiping it.
            if (!TextUtils.isEmpty(contact.getAvatarUrl())) {
                existingContact.setAvatarUrl(contact.getAvatarUrl());
            }

            database.scrambleContactDao().update(existingContact);
        }
    }

    /**
     * state is passed through unchanged together with the composing chat state; the recipient gets
     * the plain domain appended.
     */
    public void sendTypingStatus(String to, int state) {
        XmppConnection xmppConnection = XmppConnection.getInstance();
        if (xmppConnection != null) {
            xmppConnection.sendTypingStatus(to + Globals.getDomain(), null, ChatState.composing, state);
        }
    }

    /*
     * Send media message
     * */
    public void sendMediaMessage(File file, File thumbnail, String to, MediaTypes mediaType, String thumbnailImage, String mimeType, String messageId, String photoMessageId, String type,
                                 String chatMarkerId, String placeholder, String width, String length) {

        // Sounds are registered on the connection before the upload starts; the arguments are
        // passed through unchanged, and to is not given a domain here.
        XmppConnection xmppConnection = XmppConnection.getInstance();
        xmppConnection.registerSounds(this);
        xmppConnection.uploadAndSendMediaMessage(file, thumbnail, to, mediaType, thumbnailImage, mimeType, messageId, photoMessageId, type, chatMarkerId, placeholder, width, length);
    }

    /*
     * Send MUC media message
     * */
    public void sendMUCMediaMessage(File file, File thumbnail, String to, MediaTypes mediaType, String thumbnailImage, String mimeType, String messageId, String photoMessageId, String type,
                                    String chatMarkerId, String placeholder, String width, String length) {

        XmppConnection xmppConnection = XmppConnection.getInstance();
        xmppConnection.registerSounds(this);
        xmppConnection.uploadAndSendMUCMediaMessage(file, thumbnail, to, mediaType, thumbnailImage, mimeType, messageId, photoMessageId, type, chatMarkerId, placeholder, width, length);
    }

    /*
     * Send messages
     * */
    public void sendMessage(String to, boolean markDisplayed, boolean markReceived, String content, String messageId, String type) {

        // An empty body sends nothing, not even the typing stop; a null body throws on length().
        if (content.length() == 0) {
            return;
        }

        XmppConnection xmppConnection = XmppConnection.getInstance();
        xmppConnection.registerSounds(this);
        // stop typing
        xmppConnection.sendTypingStatus(to + Globals.getDomain(), null, ChatState.inactive, 1);
        xmppConnection.sendMessage(markDisplayed, markReceived, content, to + Globals.getDomain(), messageId, null, type);
    }

    /*
     * Send MUC messages
     * */
    protected void sendMUCMessage(boolean markDisplayed, boolean markReceived, String content, String to, String messageId, String type) {

        // Unlike sendMessage, this does not check for empty content and does not register sounds;
        // the room id gets the MUC domain appended for both the typing state and the message.
        XmppConnection xmppConnection = XmppConnection.getInstance();
        // stop typing
        xmppConnection.sendTypingStatus(to + Globals.getMucDomain(), null, ChatState.inactive, 2);
        xmppConnection.sendMUCMessage(markDisplayed, markReceived, content, to + Globals.getMucDomain(), messageId, type, null);
    }

    /*
     * Return the view model for an individual chat
     * */
    public ChatsViewModel registerChatObserver(Fragment fragment, String to, String accountName) {

        // The view model is scoped to the fragment and fetched by class, so within one fragment a
        // second call returns the first instance and its factory, with its account and contact,
        // goes unused.
        return ViewModelProviders.of(fragment, InjectorUtils.provideChatsViewModelFactory(
                ScrambleApplication.this,
                accountName + Globals.getDomain(),
                to + Globals.getDomain())).get(ChatsViewModel.class);
    }

    public void registerGroupChatObserver(Fragment fragment, String to, String groupId, Observer<List<ScrambleGroupMessage>> observer) {
        // The user id gets the plain domain and the group id the MUC domain; the observer is tied
        // to the fragment's lifecycle and stops when the fragment is destroyed.
        getInstance().getDatabase().scrambleGroupMessageDao().findChats(to + Globals.getDomain(), groupId + Globals.getMucDomain()).observe(fragment, observer);
    }

    public void registerGroupMembersObserver(Fragment fragment, String to, Observer<List<ScrambleGroupMember>> observer) {
        getInstance().getDatabase().scrambleGroupMemberDao().findByGroupJid(to + Globals.getMucDomain()).observe(fragment, observer);
    }

    /*
     * Observe live data for contacts
     * */
    public void registerContactObserver(Fragment fragment, Observer<List<ScrambleContact>> observer) {

        // This needs a stored user; getScrambleUser() returning null would throw here.
        getInstance().getDatabase().scrambleContactDao()
                .findByIsScrambleUserSortedByNameOnlyWithoutOwn(true, getInstance().getScrambleUser().getUid())
                .observe(fragment, observer);
    }

    public void registerAllContactsNotInGroupObserver(Fragment fragment, List<String> ids, Observer<List<ScrambleContact>> observer) {

        // Passes true for the scramble-user flag together with the list of ids; the query itself
        // decides how the ids are used.
        getInstance().getDatabase().scrambleContactDao()
                .getAllContactsNotInGroup(true, ids)
                .observe(fragment, observer);
    }

    public void registerGroupObserver(Fragment fragment, Observer<List<ScrambleGroup>> observer) {
        getInstance().getDatabase().scrambleGroupDao().getAllGroupsByDate()
                .observe(fragment, observer);
    }

    /*
     * Observe live data for group added contacts
     * */
    public void registerGroupAddedContactObserver(Fragment fragment, List<String> uids, Observer<List<ScrambleContact>> observer) {

        getInstance().getDatabase().scrambleContactDao().getAllContactsInGroup(uids)
                .observe(fragment, observer);
    }

    /*
     * Observe live data for contacts that are scramble users
     * */
    public void registerContactObserver(Observer<List<ScrambleContact>> observer) {

        // observeForever is not tied to any lifecycle, so the observer keeps receiving updates
        // until the caller removes it. Unlike the fragment overload, no uid is excluded from the
        // list.
        getInstance().getDatabase().scrambleContactDao()
                .findByIsScrambleUserSortedByNameOnly(true)
                .observeForever(observer);
    }

    /*
     * Observe live data for scramble users chatted with
     * */
    public void registerAllChattedScrambleUsers(Fragment fragment, Observer<List<ScrambleContact>> observer) {

        // Passes true and the smallest possible long, Long.MIN_VALUE, as the query's second
        // argument.
        getInstance().getDatabase().scrambleContactDao()
                .getAllChattedScrambleUsers(true, Long.MIN_VALUE)
                .observe(fragment, observer);
    }

    /*
     * Observe live data for call chat messages
     * */
    public void registerAllCallsMessages(Fragment fragment, Observer<List<ScrambleMessage>> observer) {

        getInstance().getDatabase().scrambleMessageDao()
                .findAllCalls(5)
                .observe(fragment, observer);
    }

    /*
     * query roster IQ
     * */
    protected void queryRoster(String to, IPresenceCallBack mCallback) {
        // The id gets the plain domain appended before the roster query; the callback receives the
        // result.
        XmppConnection.getInstance().queryRoster(to + Globals.getDomain(), mCallback);
    }

    /*
     * create MUC group
     * */
    protected void createGroup(String id, List<ScrambleContact> contacts, String admin, IPGroupCallBack mCallback) {
        // The single id fills both the room id and the administrator slot, and admin goes in as
        // the nickname.
        createGroup(id, id, contacts, admin, mCallback);
    }

    /*
     * create MUC group
     * */
    protected void createGroup(String roomId, String administrator, List<ScrambleContact> contacts, String nickname, IPGroupCallBack mCallback) {
        // No domain is appended here, so the room id is passed in whatever form the caller
        // supplies.
        XmppConnection.getInstance().createMUCRoom(roomId, administrator, contacts, nickname, mCallback);
    }

    /*
     * Add member to MUC group
     * */
    protected void addMUCOccupants(String roomId, long[] selectedContacts, IPGroupCallBack mCallback) {
        // Only the room id gets the MUC domain; the selected contact ids go through as raw longs.
        XmppConnection.getInstance().addMUCOccupants(roomId + Globals.getMucDomain(), selectedContacts, mCallback);
    }

    /*
     * Leave this MUC group
     * */
    protected void leaveGroup(String roomId, IPGroupCallBack mCallback) {
        XmppConnection.getInstance().leaveMUCRoom(roomId + Globals.getMucDomain(), mCallback);
    }

    /*
     * change MUC room name
     * */
    protected void changeGroupName(String roomId, String groupName) {
        // Unlike addMUCOccupants and leaveGroup, no MUC domain is appended, so roomId must already
        // be in the form setMucRoomName expects.
        XmppConnection.getInstance().setMucRoomName(roomId, groupName);
    }

    /*
     * Insert links metadata into db
     * */
    protected void linkInsert(LinksMetadata linksMetadata) {
        ScrambleDatabase.getINSTANCE(this).linksMetadataDao().insert(linksMetadata);
    }

    /*
     * Check if user is in black list
     * */
    protected boolean getUserBlocked(String id) {
        // Reads from the database on the caller's thread.
        return ScrambleDatabase.getINSTANCE(this).scrambleContactDao().isUserBlocked(id);
    }

    /*
     * Block or unblock this user
     * */
    protected void setUserBlockedStatus(String id, boolean isBlocked) {
        // A true flag queues an UnBlockUser task and stores the contact as not blocked; false
        // queues BlockUser and stores it as blocked. The server task runs on the disk executor,
        // while the local flag is written at once on the caller's thread, so the stored flag
        // changes before the server call completes.
        if (isBlocked) {
            UnBlockUser task = new UnBlockUser(id + Globals.getDomain());
            executors.diskIO().execute(task);
            database.scrambleContactDao().updateUserBlocked(id, false);
        } else {
            BlockUser task = new BlockUser(id + Globals.getDomain());
            executors.diskIO().execute(task);
            database.scrambleContactDao().updateUserBlocked(id, true);
        }
    }

    /*
     * Update users avatar url
     * */
    protected void updateUserAvatar(String jid, String url) {
        ScrambleDatabase.getINSTANCE(this).scrambleUserDao().updateAvatarUrl(jid, url);
    }

    /*
     * Update users name
     * */
    protected void updateUserName(String jid, String fullName) {
        ScrambleDatabase.getINSTANCE(this).scrambleUserDao().updateName(jid, fullName);
    }

    protected void updateUserEmail(String jid, String email) {
        ScrambleDatabase.getINSTANCE(this).scrambleUserDao().updateEmail(jid, email);
    }

    /*
     * Get contact data
     * */
    protected ScrambleContact getContactDetail(String jid) {
        return ScrambleDatabase.getINSTANCE(this).scrambleContactDao().findByUidSync(jid);
    }

    /**
     * Removes only the contact row; messages and cache entries for that uid are left in place.
     */
    protected void deleteContact(String jid) {
        ScrambleDatabase.getINSTANCE(this).scrambleContactDao().deleteByUid(jid);
    }

    protected LinksMetadata findByLink(String link) {
        return ScrambleDatabase.getINSTANCE(this).linksMetadataDao().findByLink(link);
    }

    protected void deleteRoster(String jid, IRemoveRosterCallBack mCallback) {
        XmppConnection.getInstance().deleteRoster(jid, mCallback);
    }

    protected void deleteUser() {

        // Needs a stored account: when the table is empty, getScrambleUser still returns null and
        // that null is passed to delete.
        ScrambleDatabase db = ScrambleDatabase.getINSTANCE(this);

        // The cached user field is cleared once the row is deleted, so getScrambleUser re-reads the
        // table afterwards.
        if (user != null) {

            db.scrambleUserDao().delete(user);
            deleteAllDataFromDb();
        } else {
            refreshUser();
            user = getScrambleUser();
            db.scrambleUserDao().delete(user);
            deleteAllDataFromDb();
        }
        user = null;
    }

    /**
     * Clears contacts, groups, both message tables and group members along with the user row held
     * in the user field; it runs before deleteUser resets that field to null.
     */
    private void deleteAllDataFromDb() {

        ScrambleDatabase db = ScrambleDatabase.getINSTANCE(this);
        db.scrambleUserDao().delete(user);
        db.scrambleGroupDao().deleteAll();
        db.scrambleContactDao().deleteAll();
        db.scrambleGroupMessageDao().deleteAll();
        db.scrambleMessageDao().deleteAll();
        db.scrambleGroupMemberDao().deleteAll();
    }

    /**
     * isGroup picks which message table the id is deleted from; the other table is not touched.
     */
    protected void deleteMessage(String id, boolean isGroup) {

        ScrambleDatabase db = ScrambleDatabase.getINSTANCE(this);
        if (isGroup) {
            db.scrambleGroupMessageDao().deleteMessage(id);
        } else {
            db.scrambleMessageDao().deleteMessage(id);
        }
    }

    /*
     * Delete messages from this chat
     * */
    protected void deleteMessages(String remoteUid, String userUid, String groupUid, long time, boolean isGroup) {

        ScrambleDatabase db = ScrambleDatabase.getINSTANCE(this);
        // A positive time deletes with the time-bounded query; zero or a negative time deletes the
        // whole conversation, so time 0 for a group removes every message stored for groupUid.
        if (time > 0) {
            if (isGroup) {
                db.scrambleGroupMessageDao().deleteMessages(groupUid, time);
            } else {
                db.scrambleMessageDao().deleteMessages(remoteUid, userUid, time);
            }
        } else {
            if (isGroup) {
                db.scrambleGroupMessageDao().deleteAllMessages(groupUid);
            } else {
                db.scrambleMessageDao().deleteAllMessages(remoteUid, userUid);
            }
        }
    }

    /*
     * Clear last message from this chat
     * */
    protected void clearLastMessage(String id, boolean isGroup) {

        ScrambleDatabase db = ScrambleDatabase.getINSTANCE(this);
        if (isGroup) {
            db.scrambleGroupDao().clearLastMessage(id);
        } else {
            db.scrambleContactDao().clearLastMessage(id);
        }
    }

    /**
     * Runs only when authenticated, for messages not sent by this user and not already at delivery
     * status 3. Status 3 is written to both the database and the object before the displayed
     * marker is sent, so another call with the same object sends nothing.
     */
    protected void notifyDisplayed(ScrambleMessage scrambleMessage) {

        XmppConnection xmpp = XmppConnection.getInstance();
        if (xmpp.isAuthenticated() && !scrambleMessage.isMine() && scrambleMessage.getIsDelivered() != 3) {
            ScrambleDatabase db = ScrambleDatabase.getINSTANCE(this);
            db.scrambleMessageDao().updateDelivery(scrambleMessage.getMessageId(), 3);
            scrambleMessage.setIsDelivered(3);
            xmpp.sendChatMarkerMessage(scrambleMessage.getMessageFrom(), 1, ChatMarkerType.DISPLAYED, scrambleMessage.getMessageId(), null);
        }
    }

    /**
     * Same flow as the one-to-one version, but it uses the group DAO and sends the marker to the
     * individual sender taken from getMessageFromUser.
     */
    protected void notifyDisplayed(ScrambleGroupMessage scrambleGroupMessage) {

        XmppConnection xmpp = XmppConnection.getInstance();
        if (xmpp.isAuthenticated() && !scrambleGroupMessage.isMine() && scrambleGroupMessage.getDelivered() != 3) {
            ScrambleDatabase db = ScrambleDatabase.getINSTANCE(this);
            db.scrambleGroupMessageDao().updateDelivery(scrambleGroupMessage.getMessageId(), 3);
            scrambleGroupMessage.setDelivered(3);
            xmpp.sendChatMarkerMessage(scrambleGroupMessage.getMessageFromUser(), 2, ChatMarkerType.DISPLAYED, scrambleGroupMessage.getMessageId(), null);
        }
    }

    /*
     * Get GroupMember details
     * */
    protected LiveData<List<ScrambleGroupMember>> getGroupMembers(String jid) {
        return ScrambleDatabase.getINSTANCE(this).scrambleGroupMemberDao().findByGroupJid(jid);
    }

    /*
     * Update MUC room avatar url
     * */
    protected void updateGroupAvatarUrl(String roomJid, String imageUrl) {
        // The room JID and URL are passed unchanged, with no domain appended.
        XmppConnection.getInstance().setMucRoomAvatar(roomJid, imageUrl);
    }

    /*
     * Send avatar update to all contacts except myself
     * */
    protected void sendAvatarUpdateMessage(String imageUrl) {

        ScrambleDatabase db = ScrambleDatabase.getINSTANCE(this);
        // When no account is stored, or its uid is empty, the loop runs but sends nothing.
        ScrambleUser mUser = getScrambleUser();
        List<ScrambleContact> contacts = db.scrambleContactDao().getAllSync();
        for (ScrambleContact contact : contacts) {

            if (contact != null && mUser != null && !TextUtils.isEmpty(mUser.getUid())) {

                if (!TextUtils.isEmpty(contact.getUid()) && !mUser.getUid().equals(contact.getUid())) {
                    // The contact's side reads the sender's uid and the address from JSON.
                    XmppConnection.getInstance().sendAvatarUpdateMessage("{\"uId\":" + JSONObject.quote(mUser.getUid())
                            + ",\"url\":" + JSONObject.quote(imageUrl) + "}", contact.getJid());
                }
            }
        }
    }

    /*
     * Remove occupant from MUC room
     * */
    protected void removeMUCOccupant(String roomJid, String jid) {
        XmppConnection.getInstance().removeMUCOccupant(roomJid, jid);
    }

    protected List<ScrambleGroupMember> getGroupMembersSync(String jid) {
        return ScrambleDatabase.getINSTANCE(this).scrambleGroupMemberDao().findByGroupJidSync(jid);
    }

    /*
     * Get group details
     * */
    protected LiveData<ScrambleGroup> getGroupDetails(String jid) {
        return ScrambleDatabase.getINSTANCE(this).scrambleGroupDao().findByJid(jid);
    }

    /*
     * Get group media messages
     * */
    protected LiveData<List<ScrambleGroupMessage>> getGroupMediaMessages(String jid) {
        return ScrambleDatabase.getINSTANCE(this).scrambleGroupMessageDao().findMediaChats(jid);
    }

    /*
     * Get contact media messages
     * */
    public LiveData<List<ScrambleMessage>> getMediaMessages(String from, String to) {
        return ScrambleDatabase.getINSTANCE(this).scrambleMessageDao().findMediaChats(from, to);
    }

    protected ScrambleGroupMember findByGroupAndMemberJidSync(String groupJid, String senderJid) {
        return ScrambleDatabase.getINSTANCE(this).scrambleGroupMemberDao().findByGroupAndMemberJidSync(groupJid, senderJid);
    }

    protected LiveData<ScrambleContact> getContactNameByJid(String full) {
        // The domain is stripped first, because contact rows are looked up by the bare uid.
        return ScrambleDatabase.getINSTANCE(this).scrambleContactDao().findByUid(StringHelper.removeDomain(full));
    }

    /**
     * The chat-states handler holds a single composing listener, so this replaces any earlier one.
     */
    protected void addTypingObserver(ComposingListener composingListener) {
        XmppConnection.getInstance().getChatStates().setComposingListener(composingListener);
    }

    /**
     * Clears the listener by setting null; call it when the screen that added the listener goes
     * away.
     */
    protected void typingDispose() {
        XmppConnection.getInstance().getChatStates().setComposingListener(null);
    }

    /**
     * Both the body and the sender keys must be non-empty. A sender that is not a valid bare JID
     * throws XmppStringprepException and is dropped, leaving message null. When the body parses as
     * a stanza, its from is set to that sender.
     */
    protected void parseFcmMessage(Map<String, String> data) {

        String thisMessageBody = data.get("last-message-body");
        String thisMessageSender = data.get("last-message-sender");
        Message message = null;
        if (!TextUtils.isEmpty(thisMessageBody) && !TextUtils.isEmpty(thisMessageSender)) {
            try {
                BareJid mSender = JidCreate.bareFrom(thisMessageSender);
                message = deserializeMessage(thisMessageBody);
                if (message != null) {
                    message.setFrom(mSender);
                }
            } catch (XmppStringprepException ignore) {
            }
        }
        // A parsed message is handled at once on this thread by a fresh incoming-message listener,
        // after which the connection is pinged and kept up; in any other case only the delayed
        // service start is scheduled.
        if (message != null) {
            ScrambleIncomingChatMessageListener listener = new ScrambleIncomingChatMessageListener(
                    getApplicationContext(), XmppConnection.getInstance().getEncryptionHandler());
            listener.processMessage(message);
            XmppConnection.getInstance().sendPing();
            XmppConnection.getInstance().ensureConnection();
        } else {
            // message could not be processed - reconnect/authenticate
            tryToStartXmppService(this);
        }
    }

    public void startForegroundService() {

        Log.d(TAG, "startForegroundService()");
        Intent intent = new Intent(this, XmppConnectionService.class);
        // On Android O and later the service start goes through the alarm path instead of a direct
        // call; the intent built above is used only on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tryToStartXmppService(this);
        } else {
            startService(intent);
        }
    }

    public static void tryToStartXmppService(Context context) {
        // Request code 0 with no flags returns the same PendingIntent for the same service intent
        // on each call, so a later alarm set with it replaces the earlier one instead of adding a
        // second.
        PendingIntent pendingIntent =
                PendingIntent.getService(
                        context,
                        0,
                        new Intent(context, XmppConnectionService.class),
                        0);
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Log.e("TEST",
                "Attempting to start service again from "
                        + context.getClass().getName()
                        + " manager ="
                        + alarmManager);
        // The trigger is five seconds after elapsed realtime; with elapsedRealtime at 100,000 ms
        // it fires at 105,000 ms, and the WAKEUP type wakes the device for it.
        final long triggerTimeInMillis = SystemClock.elapsedRealtime() + 5_000;
        // Without an AlarmManager the method logs and then returns, so no start is scheduled at
        // all.
        if (alarmManager == null) {
            return;
        }
        alarmManager.set(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerTimeInMillis,
                pendingIntent);
        // From Android M, setExactAndAllowWhileIdle lets the alarm fire during Doze; KitKat to L
        // uses setExact; older releases use plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    triggerTimeInMillis,
                    pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    triggerTimeInMillis,
                    pendingIntent);
        } else {
            alarmManager.set(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    triggerTimeInMillis,
                    pendingIntent);
        }
    }

    /**
     * Any failure returns null, including a valid stanza that is not a Message: its cast throws
     * ClassCastException, which the catch also takes.
     */
    private Message deserializeMessage(String messageSerialized) {
        Message message;
        try {
            message = (Message) PacketParserUtils.parseStanza(messageSerialized);
        } catch (final Exception e) {
            Log.e(TAG, e + "unable to deserialize message");
            message = null;
        }
        return message;
    }

    protected void restoreBackup(Date keyTimestamp, RestoreListener restoreListener) {

        // run() is overridden, so getPlainMamMessages runs on the started thread rather than on
        // the thread that calls restoreBackup.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The key timestamp and listener are passed through unchanged; results reach the
                // caller only through the listener.
                XmppConnection.getInstance().getPlainMamMessages(keyTimestamp, restoreListener);
            }
        };
        thread.start();

    }

    protected void setAuthenticatedListener(AuthenticatedListener listener) {
        // Forwards to the connection, which keeps whatever listener it was last given.
        XmppConnection.getInstance().setAuthenticatedListener(listener);
    }

    protected void saveCallMessage(ScrambleMessage scrambleCallMessage) {
        // Inserts on the caller's thread through the lazily cached database.
        getDatabase().scrambleMessageDao().insert(scrambleCallMessage);
    }

    protected void updateLastMessage(String contactId, String body, long date) {
        // Writes the body and date onto the contact's row on the caller's thread; clearLastMessage
        // resets the same data.
        getDatabase().scrambleContactDao().updateLastMessage(contactId, body, date);
    }
}
