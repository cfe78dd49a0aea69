/*
 * Keeps one shared XMPP client session for the app. It builds and authenticates a TCP connection
 * with stream management, automatic reconnection and server pings, then sends one-to-one, group
 * (MUC Light), media, presence, chat-marker and typing stanzas, and feeds archived messages to the
 * incoming listeners. Most public send methods store a local row first, then hand the network work
 * to a worker pool; the stanza id ties that row to the server's stream-management ack, which sets
 * its delivery flag. Connection state is published as strings through a behavior subject, driven
 * by the ConnectionListener callbacks this class implements. connect must succeed before most
 * calls can reach the server, and disconnectInternal removes listeners and nulls mConnection so
 * the next connect builds a new connection.
 */
package zalvovo.xmpp.core;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.sm.StreamManagementException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.jivesoftware.smackx.forward.packet.Forwarded;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.mam.MamManager;
import org.jivesoftware.smackx.muclight.MUCLightAffiliation;
import org.jivesoftware.smackx.muclight.MUCLightRoomConfiguration;
import org.jivesoftware.smackx.muclight.MultiUserChatLight;
import org.jivesoftware.smackx.muclight.MultiUserChatLightManager;
import org.jivesoftware.smackx.muclight.element.MUCLightCreateIQ;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.push_notifications.PushNotificationsManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

import zalvovo.xmpp.R;
import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.database.ScrambleDatabase;
import zalvovo.xmpp.database.dao.ScrambleGroupMessageDao;
import zalvovo.xmpp.database.dao.ScrambleMessageDao;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;
import zalvovo.xmpp.database.entities.ScrambleMessage;
import zalvovo.xmpp.database.entities.ScrambleUser;
import zalvovo.xmpp.database.repositories.ChatsRepository;
import zalvovo.xmpp.extensions.AudioExtension;
import zalvovo.xmpp.extensions.ContactExtension;
import zalvovo.xmpp.extensions.DocumentExtension;
import zalvovo.xmpp.extensions.ExtensionManager;
import zalvovo.xmpp.extensions.GboardExtension;
import zalvovo.xmpp.extensions.ImageExtension;
import zalvovo.xmpp.extensions.LocationExtension;
import zalvovo.xmpp.extensions.QuoteExtension;
import zalvovo.xmpp.extensions.VideoExtension;
import zalvovo.xmpp.interfaces.AuthenticatedListener;
import zalvovo.xmpp.interfaces.IRemoveRosterCallBack;
import zalvovo.xmpp.interfaces.RestoreListener;
import zalvovo.xmpp.packet.EndStream;
import zalvovo.xmpp.stanzaListeners.ChatMarkersStanzaListener;
import zalvovo.xmpp.stanzaListeners.ChatStatesStanzaListener;
import zalvovo.xmpp.stanzaListeners.PresenceStanzaListener;
import zalvovo.xmpp.stanzaListeners.ScrambleIncomingChatMessageListener;
import zalvovo.xmpp.stanzaListeners.ScrambleIncomingGroupChatMessageListener;
import zalvovo.xmpp.stanzaListeners.ScrambleRosterListener;
import zalvovo.xmpp.uploader.FileUploader;
import zalvovo.xmpp.utils.AppExecutors;
import zalvovo.xmpp.utils.DateFormatter;
import zalvovo.xmpp.utils.SoundPoolPlayer;
import zalvovo.xmpp.utils.StringHelper;

/**
 * Singleton that owns the XMPPTCPConnection and receives its lifecycle events through the
 * ConnectionListener methods it implements.
 */
public class XmppConnection implements ConnectionListener {

    /**
     * Chat-type codes taken by sendTypingStatus and sendChatMarkerMessage: 1 selects a "chat"
     * message to a user and 2 a "groupchat" message to a room.
     */
    public static final int CHAT_TYPE_1_T0_1 = 1;
    public static final int CHAT_TYPE_GROUP = 2;
    private static final String TAG = "ScrambleConnection";
    /**
     * Passed to PingManager.setPingInterval, which takes seconds, so the server is pinged about
     * once a minute while the connection is idle.
     */
    private static final int SERVER_PING_INTERVAL = 60; //seconds
    /**
     * Subtracted from the last received message time when the archive is queried after login. A
     * saved time of T ms gives a query window that starts at T - 60000.
     */
    private static final long MAM_LAST_MESSAGE_OVERLAP_INTERVAL = 60000; //milliseconds
    /**
     * Connect timeout in milliseconds handed to the configuration builder; 40000 allows 40 seconds
     * for the socket to open.
     */
    private static final int CONN_TIMEOUT = 40000;
    /**
     * Default reply timeout in milliseconds for blocking Smack requests such as vCard loads, room
     * configuration fetches and archive queries.
     */
    private static final int REPLY_TIMEOUT = 60000;
    /**
     * Used as the XMPP domain of the connection; the host to dial is resolved separately from a
     * string resource.
     */
    private static final String SERVICE_NAME = "localhost";
    /**
     * Created only by registerSounds and null until then; the ack listener checks for null before
     * playing the send sound.
     */
    public SoundPoolPlayer sound;
    /**
     * Compile-time switches. Contact sync controls roster loading at login, stream resumption, the
     * subscription mode and the roster dump after login; the Smack logs switch sets the debug
     * flags in connect.
     */
    private static final boolean ENABLE_DELIVERY_RECEIPTS = false;
    private static final boolean ENABLE_CONTACT_SYNC = true;
    private static final boolean ENABLE_ENCRYPTION = false;
    private static final boolean ENABLE_SMACK_LOGS = true;
    /**
     * Worker pool for all network calls started by the public methods. Because its queue is
     * unbounded, the pool keeps its 20 core threads and extra tasks wait in the queue.
     */
    ThreadPoolExecutor mWorkExecutor;
    /**
     * Application context, set by the constructor and used to read resources and to build
     * listeners and group managers.
     */
    private static Context mApplicationContext;
    private static XmppConnection scrambleConnectionInstance;
    /**
     * True only while connect() runs, reset in its finally block; isConnecting() exposes it to
     * callers.
     */
    private boolean isConnecting = false;
    /**
     * Rooms that already have incomingGroupChatListener attached. Checking this set stops
     * queryMUCRooms from adding the listener twice, and disconnectInternal clears it after
     * detaching.
     */
    private Set<MultiUserChatLight> multiUserChats = new HashSet<>();
    private PingManager pingManager;
    /**
     * Kept so disconnectInternal can unregister the exact listener object registered in connect.
     */
    private PingFailedListener pingFailedListener;
    /**
     * Set per connection in connect; disconnectInternal disables automatic reconnection through it
     * so a deliberate disconnect is not undone.
     */
    private ReconnectionManager mReconnectionManager;
    /**
     * Created once by setupStreamManagementServerAcks and reused for every one-to-one stanza id;
     * ackStanzaGroupListener plays the same role for group messages.
     */
    private StanzaListener ackStanzaListener;
    /**
     * These three listener objects live as long as the singleton and are attached again to each
     * new connection in connect.
     */
    private StanzaListener chatStatesStanzaListener = new ChatStatesStanzaListener();
    private StanzaListener chatMarkersStanzaListener = new ChatMarkersStanzaListener();
    private StanzaListener presenceStanzaListener = new PresenceStanzaListener();
    private XMPPTCPConnection mConnection;
    private ScrambleIncomingChatMessageListener incomingChatListener;
    private ScrambleIncomingGroupChatMessageListener incomingGroupChatListener;
    /**
     * Starts at "disconnected" and later emits "connecting", "connected", "authenticated" or
     * "disconnected". A new subscriber first receives the latest value, because a behavior subject
     * replays it.
     */
    private BehaviorSubject<String> connectionState = BehaviorSubject.createDefault("disconnected");
    /**
     * Set to null at the start of each connect and passed to the incoming listeners;
     * extractMamResult reads it when decrypting archive pages.
     */
    private OmemoEncryptionHandler mEncryptionHandler;
    private DeliveryReceiptManager deliveryReceiptManager;

    /**
     * Cleared on authentication, connection loss, reconnect attempts and reconnect failure, so no
     * typing state carries over from an earlier session.
     */
    private ChatStates chatStates = new ChatStates();
    /**
     * Watchdog for unacknowledged sends, created after login in connect; it may be null before the
     * first connect, so every use checks for null.
     */
    private CheckConnectionOnSend checkConnectionOnSend;
    private StanzaListener ackStanzaGroupListener;

    private AuthenticatedListener authenticatedListener;
    ScrambleDatabase database = ScrambleApplication.getInstance().getDatabase();
    AppExecutors appExecutors = AppExecutors.getInstance();
    /**
     * Private so that getInstance is the single way to obtain the object. It builds a pool of 20
     * core and 40 maximum threads, with a 90 second keep-alive for idle threads above the core
     * size.
     */
    private XmppConnection() {
        Log.d(TAG, "ScrambleConnection()");
        mApplicationContext = ScrambleApplication.getInstance().getApplicationContext();
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        mWorkExecutor = new ThreadPoolExecutor(20, 40, 90, TimeUnit.SECONDS, queue);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static XmppConnection getInstance() {
        if (scrambleConnectionInstance == null) {
            scrambleConnectionInstance = new XmppConnection();
        }
        return scrambleConnectionInstance;
    }

    public AuthenticatedListener getAuthenticatedListener() {
        return authenticatedListener;
    }

    public void setAuthenticatedListener(AuthenticatedListener authenticatedListener) {
        this.authenticatedListener = authenticatedListener;
    }

    /**
     * Loads the incoming and send-message sound resources into one player; until this runs, sends
     * make no sound.
     */
    public void registerSounds(Context context) {
        int[] soundIds = {R.raw.incoming, R.raw.send_message};
        sound = new SoundPoolPlayer(context, soundIds);
    }

    /**
     * Returns the privacy-list manager for whichever connection is current at the time of the
     * call, so call it again after a reconnect.
     */
    public PrivacyListManager getPrivacyListManager() {
        return PrivacyListManager.getInstanceFor(mConnection);
    }

    /**
     * Builds, connects and logs in a new connection, then wires pings, stanza listeners and the
     * roster. Returns true if a connection already exists or setup completes; returns false, with
     * state "disconnected", if any step throws. Synchronized with login() so the two can't
     * overlap.
     */
    synchronized boolean connect() {
        // An existing live connection short-circuits everything, so calling this again on a
        // connected session does no work.
        if (mConnection != null && mConnection.isConnected()) {
            Log.d(TAG, "connect ignored, already connected");
            return true;
        }
        Log.d(TAG, "Connect to server");
        try {
            isConnecting = true;
            // Emitted before any network work, so observers see "connecting" even when setup fails
            // at once and then flips to "disconnected".
            connectionState.onNext("connecting");
            // Resolves the server host from a string resource; a lookup failure throws and is
            // handled by the outer catch.
            InetAddress address = InetAddress.getByName(mApplicationContext.getString(R.string.server_address));
            // Turns on Smack's global debug flag, which affects every connection in the process.
            if (ENABLE_SMACK_LOGS) SmackConfiguration.DEBUG = true;
            // Reset before the incoming listeners are built, so the listeners created below
            // receive a null handler.
            mEncryptionHandler = null;
            ScrambleUser scrambleUser = ScrambleApplication.getInstance().getScrambleUser();
            // Registers the custom extension providers before the connection exists, so stanzas
            // carrying those extensions can be parsed from the first one received.
            ExtensionManager.addExtensionProviders();
            // Set globally before building the connection so this reply timeout applies to its
            // blocking requests.
            SmackConfiguration.setDefaultReplyTimeout(REPLY_TIMEOUT);
            // TLS is required. The resource passed here is empty, but login below supplies the
            // user's phone number as the resource, and the user id with its token serves as the
            // credentials.
            XMPPTCPConnectionConfiguration.Builder configBuilder = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(SERVICE_NAME)
                    .setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                    .setResource(Resourcepart.EMPTY)
                    .setHostAddress(address)
                    .setConnectTimeout(CONN_TIMEOUT)
                    .setDebuggerEnabled(ENABLE_SMACK_LOGS)
                    .setUsernameAndPassword(scrambleUser.getUid(), scrambleUser.getFbToken())
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .setCompressionEnabled(true);
            // Uses the app's own CA-backed SSL context when it can be built; on null the
            // configuration keeps the default context.
            SSLContext sslContext = saslAuthentication();
            if (sslContext != null) {
                configBuilder.setCustomSSLContext(sslContext);
            }
            if (ENABLE_CONTACT_SYNC) {
                // The roster isn't fetched during login; queryRosterInternal and dumpRoster load
                // it on demand with reloadAndWait.
                Roster.setRosterLoadedAtLoginDefault(false);
            }
            // Ensures both ack listeners exist before any message can be sent on the new
            // connection.
            setupStreamManagementServerAcks();

            // Defaults enabling stream management and resumption are set before the connection is
            // created, and the instance flags below are set on the new connection as well.
            XMPPTCPConnection.setUseStreamManagementResumptionDefault(true);
            XMPPTCPConnection.setUseStreamManagementDefault(true);
            XMPPTCPConnectionConfiguration conf = configBuilder.build();
            mConnection = new XMPPTCPConnection(conf);
            mConnection.setUseStreamManagement(true);
            if (ENABLE_CONTACT_SYNC){
                mConnection.setUseStreamManagementResumption(true);
            }

            // Registered before connect() so the connected and authenticated callbacks fire for
            // this connection and push their states to connectionState.
            mConnection.addConnectionListener(this);
            // Both incoming listeners are rebuilt for each connection; only the one-to-one
            // listener is attached here, while the group listener is attached per room by
            // queryMUCRooms and createMUCRoom.
            incomingChatListener = new ScrambleIncomingChatMessageListener(mApplicationContext, mEncryptionHandler);
            ChatManager.getInstanceFor(mConnection).addIncomingListener(incomingChatListener);
            incomingGroupChatListener = new ScrambleIncomingGroupChatMessageListener(mApplicationContext, mEncryptionHandler);
            // Automatic reconnection retries every 3 seconds at a fixed delay until
            // disconnectInternal disables it.
            mReconnectionManager = ReconnectionManager.getInstanceFor(mConnection);
            ReconnectionManager.setEnabledPerDefault(true);
            mReconnectionManager.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.FIXED_DELAY);
            mReconnectionManager.setFixedDelay(3);
            mReconnectionManager.enableAutomaticReconnection();
            try {
                Log.d(TAG, "Calling connect() ");
                // Opens the socket and negotiates TLS, then authenticates with the user's phone
                // number as resource. An interrupt is only logged, and setup continues with the
                // pings and listeners below.
                mConnection.connect();
                Log.d(TAG, "Calling login()");
                mConnection.login(scrambleUser.getUid(), scrambleUser.getFbToken(), Resourcepart.from(scrambleUser.getPhoneNumber()));

            } catch (InterruptedException e) {
                Log.w(TAG, e);
            }

            // Pinging starts only after login, so a ping failure comes from an established
            // session.
            Log.d(TAG, "create ping manager");
            pingManager = PingManager.getInstanceFor(mConnection);
            XmppConnection self = this;
            // On a failed ping the connection is fully torn down through disconnect, and only when
            // that completes is a one-time connection worker queued to build a fresh connection.
            pingFailedListener = () -> {
                try {
                    Log.d(TAG, "ping failed, attempt to reconnect");
                    self.disconnect(new ISimpleCallBack() {
                        @Override
                        public void onComplete() {
                            ScrambleApplication.getInstance().enqueueOnetimeConnectionWorker();
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "failure trying to re-connect", e);
                }
            };
            pingManager.registerPingFailedListener(pingFailedListener);
            // Schedules a ping every SERVER_PING_INTERVAL seconds of inactivity.
            pingManager.setPingInterval(SERVER_PING_INTERVAL);

            // A new watchdog per connection; disconnectInternal cancels the previous one's pending
            // check.
            checkConnectionOnSend = new CheckConnectionOnSend();

            // Stanzas are routed by namespace: chat-state extensions, any presence, and the
            // markable, received and displayed chat-marker elements each go to their own listener.
            StanzaFilter chatStatesFilter = stanza -> stanza.hasExtension("http://jabber.org/protocol/chatstates");
            StanzaFilter presenceFilter = stanza -> stanza instanceof Presence;
            StanzaFilter chatMarkersFilter = stanza -> stanza.hasExtension("markable", "urn:xmpp:chat-markers:0")
                    || stanza.hasExtension("received", "urn:xmpp:chat-markers:0")
                    || stanza.hasExtension("displayed", "urn:xmpp:chat-markers:0");

            // Removes any earlier registration of the shared listener objects before adding them;
            // failures from the removal are ignored.
            try {
                mConnection.removeAsyncStanzaListener(chatStatesStanzaListener);
            } catch (Exception ignore) {
            }
            try {
                mConnection.removeAsyncStanzaListener(presenceStanzaListener);
            } catch (Exception ignore) {
            }
            try {
                mConnection.removeAsyncStanzaListener(chatMarkersStanzaListener);
            } catch (Exception ignore) {
            }

            mConnection.addAsyncStanzaListener(chatStatesStanzaListener, chatStatesFilter);
            mConnection.addAsyncStanzaListener(presenceStanzaListener, presenceFilter);
            mConnection.addAsyncStanzaListener(chatMarkersStanzaListener, chatMarkersFilter);
            // Any stanza carrying a MUC Light affiliations extension triggers a full room refresh,
            // which picks up rooms the user was added to or removed from.
            StanzaFilter affiliationFilter = stanza ->  stanza.hasExtension("x", "urn:xmpp:muclight:0#affiliations");
            mConnection.addAsyncStanzaListener(stanza -> self.queryMUCRooms(), affiliationFilter);


            if (ENABLE_CONTACT_SYNC) {
                // roster code
                Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
                // Besides the default set above, this instance's mode is forced to accept_all, so
                // incoming subscription requests are approved without prompting.
                Roster roster = Roster.getInstanceFor(mConnection);
                if (roster.getSubscriptionMode() != Roster.SubscriptionMode.accept_all) {
                    Log.d(TAG, "force roster subscription mode to accept_all");
                    roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
                }
                roster.addRosterListener(new ScrambleRosterListener(mApplicationContext));
            }
            // Reached after login and listener wiring; the authenticated callback has already run
            // its post-login work by this point.
            return true;
        } catch (Exception e) {
            // Any setup failure resets the published state, so observers don't stay on
            // "connecting".
            connectionState.onNext("disconnected");
            Log.w(TAG, "connect error", e);
            return false;
        } finally {
            isConnecting = false;
        }
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    /**
     * Builds a TLS context that trusts exactly one CA, read from the ca.pem asset: the trust store
     * is created empty and holds only that certificate. The same certificate is also put into the
     * Android key store for the key manager. Returns null on any failure, and connect then falls
     * back to the default context.
     */
    public static SSLContext saslAuthentication() {
        SSLContext context = null;
        KeyStore tks;
        try {
            Context appContext = ScrambleApplication.getInstance().getApplicationContext();
            // The stream is closed in a finally block whether or not parsing succeeds.
            InputStream caInput = appContext.getAssets().open("ca.pem");
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate ca;
            try {
                ca = (X509Certificate) certificateFactory.generateCertificate(caInput);
            } finally {
                caInput.close();
            }

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty in-memory key store, so root_ca is its only
            // entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("root_ca", ca);

            TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmFactory.init(keyStore);

            // The platform key store is loaded and root_ca is written into it; the key manager
            // factory is then initialised from it without a password.
            tks = KeyStore.getInstance("AndroidKeyStore");
            tks.load(null);
            tks.setCertificateEntry("root_ca", ca);

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
            keyManagerFactory.init(tks, null);

            TrustManager[] trustManagers = tmFactory.getTrustManagers();
            KeyManager[] mgr = keyManagerFactory.getKeyManagers();
            context = SSLContext.getInstance("TLS");
            // Null SecureRandom lets the provider choose its default source.
            context.init(mgr, trustManagers, null);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return context;
    }

    public boolean isConnected() {
        return mConnection != null && mConnection.isConnected();
    }

    public boolean isAuthenticated() {
        return mConnection != null && mConnection.isAuthenticated();
    }

    /**
     * Logs in on the existing connection without reconnecting. Returns true when already
     * authenticated or when login returns; returns false when there is no live connection or login
     * throws. When no user is stored, it returns true without attempting a login.
     */
    synchronized boolean login() {
        if (mConnection != null && mConnection.isAuthenticated()) {
            Log.d(TAG, "login ignored, already authenticated");
            return true;
        }
        if (mConnection == null || !mConnection.isConnected()) {
            return false;
        }
        Log.d(TAG, "Login to server");
        try {
            ScrambleUser scrambleUser = ScrambleApplication.getInstance().getScrambleUser();
            if (scrambleUser != null) {
                mConnection.login(scrambleUser.getUid(), scrambleUser.getFbToken(), Resourcepart.from(scrambleUser.getPhoneNumber()));
            }
            return true;
        } catch (Exception e) {
            Log.d(TAG, "login error", e);
            return false;
        }
    }


    /**
     * Exposes the behavior subject only as an Observable, so callers can't push states into it.
     */
    public Observable<String> getConnectionStateObservable() {
        return connectionState;
    }

    public ChatStates getChatStates() {
        return chatStates;
    }

    /**
     * Creates the two ack listeners once and keeps them for reuse. Each one resets the send
     * watchdog, and when the ack carries no error it sets the matching message row's delivery flag
     * to 1 on the disk executor. The one-to-one listener also plays the send sound.
     */
    private void setupStreamManagementServerAcks() {
        if (ackStanzaListener == null) {
            XmppConnection self = this;
            ackStanzaListener = (stanza -> {
                String id = stanza.getStanzaId();
                // Any ack counts as traffic from the server, so the pending no-ack ping is
                // cancelled.
                if (checkConnectionOnSend != null) {
                    checkConnectionOnSend.notifyIncoming();
                }
                if (stanza.getError() == null) {
                    Runnable deliverMessageRunnable = () -> {
                        ScrambleMessageDao scrambleMessageDao = self.database.scrambleMessageDao();
                        // The stanza id is the message id stored when the message was created, so
                        // exactly the row for the acked message is updated; a count of 0 means no
                        // row had that id.
                        int updateCount = scrambleMessageDao.updateDelivery(id, 1);
                        Log.d(TAG,"Process SENT ack "+id+" updated rows: "+updateCount);
                    };
                    self.appExecutors.diskIO().execute(deliverMessageRunnable);
                    if (self.sound != null)
                    self.sound.playShortResource(R.raw.send_message);
                } else {
                    // An ack with an error leaves the delivery flag unchanged and is only logged.
                    Log.d(TAG, "Process SENT ack " + id + " error: " + stanza.getError());
                }
            });

        }
        if (ackStanzaGroupListener == null) {
            XmppConnection self = this;
            ackStanzaGroupListener = (stanza -> {
                String id = stanza.getStanzaId();
                if (checkConnectionOnSend != null) {
                    checkConnectionOnSend.notifyIncoming();
                }
                if (stanza.getError() == null) {
                    Runnable deliverMessageRunnable = () -> {
                        ScrambleGroupMessageDao scrambleGroupMessageDao = self.database.scrambleGroupMessageDao();
                        int updateCount = scrambleGroupMessageDao.updateDelivery(id, 1);
                        Log.d(TAG,"Process group SENT ack "+id+" updated rows: "+updateCount);
                    };
                    self.appExecutors.diskIO().execute(deliverMessageRunnable);
                } else {
                    Log.d(TAG, "Process group SENT ack " + id + " error: " + stanza.getError());
                }
            });
        }
    }


    /**
     * Queued on the worker pool because loading the roster and reading presence can block.
     */
    public void queryRoster(String jid, IPresenceCallBack callBack) {
        Log.d(TAG, "queryRoster() " + jid);
        mWorkExecutor.execute(() -> queryRosterInternal(jid, callBack));
    }

    /**
     * Loads the roster if needed and sends a subscribe request when the user isn't yet subscribed
     * to jid. Then it reports whether that contact's presence is available. The callback runs only
     * when connected and no listed exception occurs. jid must parse to a user@domain bare JID for
     * the cast.
     */
    private void queryRosterInternal(String jid, IPresenceCallBack callBack) {
        try {
            EntityBareJid address = (EntityBareJid) JidCreate.bareFrom(jid);
            if (mConnection != null && mConnection.isConnected()) {
                Roster roster = Roster.getInstanceFor(mConnection);
                if (!roster.isLoaded()) {
                    roster.reloadAndWait();
                }
                // Subscription is checked before presence; for a contact just sent a subscribe
                // request, presence is usually unavailable until the contact approves.
                boolean contained = roster.iAmSubscribedTo(address);
                Log.v(TAG, "roster entry " + jid + ": " + contained);
                if (!contained) {
                    sendPresenceType(address, Presence.Type.subscribe);
                }
                if (callBack != null) {
                    // Reads the cached roster presence, which for an unknown or offline contact
                    // reports unavailable, so the callback receives false.
                    callBack.onPresence(roster.getPresence(address).isAvailable());
                }
            }
        } catch (SmackException.NotLoggedInException | SmackException.NotConnectedException | InterruptedException | XmppStringprepException e) {
            Log.w(TAG, e);
        }
    }

    public void acceptRoster(String jid) {
        Log.d(TAG, "acceptRoster() " + jid);
        mWorkExecutor.execute(() -> acceptRosterInternal(jid));
    }

    /**
     * Approves a subscription request from jid by sending a "subscribed" presence, only while
     * connected.
     */
    private void acceptRosterInternal(String jid) {
        try {
            EntityBareJid address = (EntityBareJid) JidCreate.bareFrom(jid);
            if (mConnection != null && mConnection.isConnected()) {
                sendPresenceType(address, Presence.Type.subscribed);
            }
        } catch (XmppStringprepException e) {
            Log.w(TAG, e);
        }
    }

    public void deleteRoster(String jid, IRemoveRosterCallBack callBack) {
        Log.d(TAG, "deleteRoster() " + jid);
        mWorkExecutor.execute(() -> deleteRosterInternal(jid, callBack));
    }

    /**
     * Removes a contact from the server roster with a roster set IQ whose item type is remove. The
     * jid argument is a bare user id; the domain string is appended here. callBack must not be
     * null: every path ends in onComplete or onFailure.
     */
    private void deleteRosterInternal(String jid, IRemoveRosterCallBack callBack) {
        try {
            EntityBareJid touser = (EntityBareJid) JidCreate.bareFrom(jid + Globals.getDomain());
            if (mConnection != null && mConnection.isAuthenticated()) {
                // The existing entry supplies the display name for the removal item; the lookup
                // happens only after authentication is confirmed.
                RosterEntry entry = Roster.getInstanceFor(mConnection).getEntry(touser);
                // Create a packet
                RosterPacket removeRosterItem = new RosterPacket();
                removeRosterItem.setType(IQ.Type.set);
                RosterPacket.Item item = new RosterPacket.Item(touser, entry.getName());
                item.setItemType(RosterPacket.ItemType.remove);
                removeRosterItem.addRosterItem(item);
                try {
                    // onComplete means the IQ was handed to the connection, not that the server
                    // confirmed the removal.
                    mConnection.sendStanza(removeRosterItem);
                } catch (SmackException.NotConnectedException | InterruptedException e) {
                    callBack.onFailure();
                    return;
                }
                callBack.onComplete();
            } else {
                callBack.onFailure();
            }
        } catch (Exception xmppe) {
            Log.w(TAG, xmppe);
            callBack.onFailure();
        }
    }

    /**
     * Sends a presence of the given type to a contact, with priority 24. A null connection makes
     * this a no-op, and send errors are only logged.
     */
    private void sendPresenceType(BareJid touser, Presence.Type type) {
        Log.d(TAG, "sendPresenceType " + touser + " " + type);
        try {
            Presence presence = new Presence(type);
            presence.setPriority(24);
            EntityBareJid bareTo = (EntityBareJid) JidCreate.bareFrom(touser);
            presence.setTo(bareTo);
            if (mConnection != null) {
                mConnection.sendStanza(presence);
            }
        } catch (SmackException.NotConnectedException | XmppStringprepException | InterruptedException e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Loads the roster and adds every entry to local contacts. For each entry, element 0 of
     * StringHelper.splitDomain on the JID becomes the contact field and the other fields are empty
     * strings. Runs on the worker pool after each login when contact sync is on.
     */
    private void dumpRoster() {
        Roster serverRoster = Roster.getInstanceFor(mConnection);
        try {
            // The roster isn't loaded at login, so it is fetched here and the call blocks until it
            // arrives.
            if (!serverRoster.isLoaded()){
                serverRoster.reloadAndWait();
            }
            Set<RosterEntry> allRoster = serverRoster.getEntries();
            Log.d(TAG, "\n*dump roster*");
            for(RosterEntry rosterEntry : allRoster){
                Log.d(TAG, "  roster-entry: "+rosterEntry);
                String name = rosterEntry.getJid().toString();
                String[] mNameJoinlst = StringHelper.splitDomain(name);
                ScrambleApplication.getInstance().addContact("",mNameJoinlst[0],"","");
            }
        } catch (SmackException.NotLoggedInException | SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /*Chat Markers*/

    public void sendChatMarkerMessage(String jid, int chatType, ChatMarkerType chatMarkerType, String messageId, ISimpleCallBack callBack) {
        // Queued on the worker pool; the callback, if any, runs on a pool thread.
        mWorkExecutor.execute(() -> sendChatMarkerMessageInternal(jid, chatType, chatMarkerType, messageId, callBack));

    }

    /**
     * Sends a received or displayed marker for messageId, only when authenticated. chatType 1
     * sends a "chat" message and 2 a "groupchat" message; other values keep the message's default
     * type. The callback runs only after a successful send, so an unauthenticated session, an
     * error or an unknown marker type never calls it.
     */
    private void sendChatMarkerMessageInternal(String jid, int chatType, ChatMarkerType chatMarkerType, String messageId, ISimpleCallBack callBack) {
        if (isAuthenticated()){
            Message message = new Message();
            try {
                BareJid bareJid = JidCreate.bareFrom(jid);
                message.setTo(bareJid);
                switch (chatType){
                    case 1: message.setType(Message.Type.chat);
                        break;
                    case 2: message.setType(Message.Type.groupchat);
                        break;
                }
                switch (chatMarkerType){
                    case RECEIVED: message.addExtension(new ChatMarkersElements.ReceivedExtension(messageId));
                        break;
                    case DISPLAYED: message.addExtension(new ChatMarkersElements.DisplayedExtension(messageId));
                        break;
                    // An unknown marker type returns before sending, so no callback fires.
                    default: Log.w(TAG, "unknown ChatMarkerType");
                        return;
                }
                mConnection.sendStanza(message);
                if (callBack != null) {
                    callBack.onComplete();
                }
            } catch (XmppStringprepException e) {
                Log.w(TAG, "sendChatMarkerMessage error", e);
            } catch (SmackException.NotConnectedException e) {
                Log.w(TAG, "sendChatMarkerMessage error", e);
            } catch (InterruptedException e) {
                Log.w(TAG, "sendChatMarkerMessage error", e);
            }
        }
    }

    /*VCard*/
    public void setOwnVCard() {
        mWorkExecutor.execute(this::setOwnVCardInternal);
    }

    /**
     * Publishes the current user's vCard and then tells contacts through presence. Nothing happens
     * without a connection or a stored user, and errors are logged rather than thrown.
     */
    private void setOwnVCardInternal() {
        if (mConnection != null) {
            VCardManager vCardManager = VCardManager.getInstanceFor(mConnection);
            ScrambleUser scrambleUser = ScrambleApplication.getInstance().getScrambleUser();
            if (scrambleUser != null) {
                try {
                    VCard vCard = new VCard();
                    // The JID is the user id with the domain string appended, the same form used
                    // as the sender address when messages are stored.
                    vCard.setJabberId(scrambleUser.getUid() + Globals.getDomain());
                    vCard.setNickName(scrambleUser.getName());
                    vCard.setPhoneWork("CELL", scrambleUser.getPhoneNumber());
                    // The picture URL goes into a custom PIC_URL field, written only when an
                    // avatar URL exists.
                    if (!TextUtils.isEmpty(scrambleUser.getAvatarUrl())) {
                        vCard.setField("PIC_URL", scrambleUser.getAvatarUrl(), true);
                    }
                    // saveVCard blocks until the server replies or the reply timeout passes.
                    vCardManager.saveVCard(vCard);
                    // Sent only after the save returns, so contacts that react to this status read
                    // the updated vCard. Its failure is caught separately so it can't hide a
                    // successful save.
                    Presence presence = new Presence(Presence.Type.available);
                    presence.setMode(Presence.Mode.available);
                    presence.setStatus("scrambleapp.vCardUpdated");
                    try {
                        mConnection.sendStanza(presence);
                    } catch (Exception e) {
                        Log.w(TAG, "error sending vCardUpdated", e);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "error in setOwnVCard", e);
                }
            }
        }
    }

    /**
     * Loads the current user's vCard on the caller's thread, blocking until reply or timeout.
     * Returns null when there is no connection or the request fails.
     */
    public VCard getOwnVCard() {
        if (mConnection != null) {
            VCardManager vCardManager = VCardManager.getInstanceFor(mConnection);
            try {
                return vCardManager.loadVCard();
            } catch (SmackException.NoResponseException | SmackException.NotConnectedException | InterruptedException | XMPPException.XMPPErrorException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public void setVCard(String jid, String nickName, String phone, String avatarUrl){
        mWorkExecutor.execute(() -> setVCardInternal(jid, nickName, phone, avatarUrl));
    }

    /**
     * Builds and saves a vCard with the given nickname, phone and optional picture URL. Any
     * exception is swallowed without logging, so the caller gets no failure signal.
     */
    private void setVCardInternal(String jid, String nickName, String phone, String avatarUrl){
        if (mConnection != null){
            VCardManager vCardManager = VCardManager.getInstanceFor(mConnection);
            try {
                VCard vCard = new VCard();
                vCard.setTo(JidCreate.bareFrom(jid));
                vCard.setNickName(nickName);
                vCard.setPhoneWork("CELL", phone);
                if (!TextUtils.isEmpty(avatarUrl)) {
                    vCard.setField("PIC_URL", avatarUrl, true);
                }
                vCardManager.saveVCard(vCard);
            }catch (Exception e){
            }
        }
    }

    /**
     * Loads a contact's vCard on the caller's thread; returns null when there is no connection,
     * jid doesn't parse, or the request fails.
     */
    public VCard getVCard(String jid){
        if (mConnection != null){
            VCardManager vCardManager = VCardManager.getInstanceFor(mConnection);
            try {
                return vCardManager.loadVCard(JidCreate.entityBareFrom(jid));
            } catch (Exception e) {
                Log.i(TAG, "unable to load user "+jid+" vcard", e);
            }
        }
        return null;
    }

    public OmemoEncryptionHandler getEncryptionHandler() {
        return mEncryptionHandler;
    }



    /**
     * Queues a one-time connection worker when the device has a network but the session isn't
     * authenticated. It doesn't connect directly.
     */
    public void ensureConnection() {
        Log.v(TAG, "ensureConnection");
        ScrambleApplication app = ScrambleApplication.getInstance();
        if (app.isConnectedToNetwork() && !isAuthenticated()) {
            ScrambleApplication.getInstance().enqueueOnetimeConnectionWorker();
        }
    }

    public void sendPing() {
        mWorkExecutor.execute(this::sendPingInternal);
    }

    /**
     * Pings the server only when authenticated and a ping manager exists. A ping that fails with
     * not-connected or an interrupt tears the connection down without a callback.
     */
    private void sendPingInternal() {
        if (isAuthenticated()) {
            try {
                if (pingManager != null) {
                    Log.v(TAG, "ping!");
                    pingManager.pingMyServer();
                }
            } catch (SmackException.NotConnectedException | InterruptedException e) {
                Log.d(TAG,"ping error");
                disconnectInternal(null);
            }
        }
    }

    /**
     * Convenience overload for messages that don't reply to another message.
     */
    public void sendMessage(boolean isQuote, boolean isGboard, String messageBody, String from, String quoteBody,
                            String messageId) {
        sendMessage(isQuote, isGboard, messageBody, from, quoteBody, messageId, null);
    }

    /**
     * Sends a text, GIF or quote message to a user JID. A null messageId means a new message: a
     * fresh stanza id is made and the row is stored before sending. A non-null id is a resend of a
     * stored row under the same id, so the ack still matches that row.
     */
    public void sendMessage(boolean isQuote, boolean isGboard, String messageBody, String from, String quoteBody,
                            String messageId, String repliedMessageId) {

        if (messageId == null) {
            Log.d(TAG, "sendMessage() Sending message to: " + from);
        } else {
            Log.d(TAG, "sendMessage() Resending message " + messageId + " to: " + from);
        }
        // The stanza id doubles as the database message id; reusing the caller's id on a resend
        // keeps one row per message.
        String id = TextUtils.isEmpty(messageId) ?StanzaIdUtil.newStanzaId(): messageId;
        // Sender address: the user id followed by the domain string.
        String fromUser = ScrambleApplication.getInstance().getScrambleUser().getUid() + Globals.getDomain();
        if (messageId == null) { //save message for re-sending
            ScrambleMessage message = new ScrambleMessage();
            message.setMessageId(id);
            message.setMessageBody(messageBody);
            message.setMessageFrom(fromUser); //sender jid
            message.setMessageTo(from); //recipient's jid
            message.setScrambleMessageType(0);
            message.setIsDelivered(0);
            message.setMine(true);
            message.setMedia(isGboard);
            message.setMessageDate(Calendar.getInstance().getTime());
            // A quote takes priority over a GIF. For example isQuote=true with isGboard=true
            // stores QUOTE_MEDIA, while the media path still receives the body because isGboard is
            // set.
            message.setMediaType(isQuote ? MediaTypes.QUOTE_MEDIA.ordinal() :
                    isGboard ? MediaTypes.GBOARD_GIF_MEDIA.ordinal() : MediaTypes.TEXT.ordinal());
            message.setMediaPath(isGboard ? messageBody : "");
            if (!TextUtils.isEmpty(repliedMessageId))
                message.setRepliedStanzaId(repliedMessageId);
            // Stored under the recipient address without its domain, with the body as the preview
            // text.
            ChatsRepository.getInstance(database, appExecutors).storeMessage(message,
                    StringHelper.removeDomain(from), message.getMessageBody(), false);
        }
        EntityBareJid to;
        try {
            // The address is parsed after the row is stored, so an unparsable address leaves that
            // row in the table without a send.
            to = JidCreate.entityBareFrom(from);
        } catch (XmppStringprepException e) {
            Log.e(TAG, "sendMessage failed: invalid toJid", e);
            return;
        }

        mWorkExecutor.execute(() -> sendMessageInternal(false, isQuote, isGboard, messageBody, to, quoteBody, id, repliedMessageId));
    }

    public void sendAvatarUpdateMessage(String messageBody, String from) {
        // The CAU_ prefix keeps these ids distinct from chat message ids. No row is stored, so no
        // database update follows an ack.
        String id = "CAU_" + StanzaIdUtil.newStanzaId();

        EntityBareJid to;
        try {
            to = JidCreate.entityBareFrom(from);
        } catch (XmppStringprepException e) {
            Log.e(TAG, "sendMessage failed: invalid toJid", e);
            return;
        }

        // isAvatar=true makes sendMessageInternal skip the markable extension.
        mWorkExecutor.execute(() -> sendMessageInternal(true, false, false, messageBody, to, null, id, null));
    }

    /**
     * Builds the chat message and registers the ack listener for its id before sending, so the
     * server's ack can update the stored row. If stream management isn't enabled, it returns
     * without sending. The watchdog starts after each send.
     */
    private void sendMessageInternal(boolean isAvatar, boolean isQuote, boolean isGboard, String messageBody, EntityBareJid to, String quoteBody,
                                     String id, String repliedMessageId) {
        try {
            Message message = new Message(to, Message.Type.chat);
            message.setBody(messageBody);
            message.setTo(to);
            // Overwrites Smack's generated id so the server ack carries the id of the stored row.
            message.setStanzaId(id);//needed to match actual msg id

            // A custom property with value 0 marks this as an ordinary message; the media path
            // sets the same value.
            JivePropertiesManager.addProperty(message, "ScrambleMessageType", 0);
            
            // Avatar updates aren't markable, so recipients send no received or displayed markers
            // for them.
            if (!isAvatar){
                message.addExtension(new ChatMarkersElements.MarkableExtension());
            }

            if (isGboard) {
                message.addExtension(new GboardExtension(messageBody));
            }

            if (isQuote) {
                message.addExtension(new QuoteExtension(repliedMessageId, quoteBody));
            }

            if (mConnection != null) {
                // Ensures the ack listeners exist even when this runs before connect has set them
                // up.
                setupStreamManagementServerAcks();
                try {
                    // Registering by id before sending means the ack can't arrive before its
                    // listener exists.
                    mConnection.addStanzaIdAcknowledgedListener(id, ackStanzaListener);
                } catch (StreamManagementException.StreamManagementNotEnabledException e) {
                    Log.w(TAG, e);
                    // Without stream management no ack would ever come, so the message isn't sent;
                    // the stored row keeps delivery flag 0.
                    return;
                }
                mConnection.sendStanza(message);
                // Starts the 5 second no-ack timer; an ack or any incoming stanza that calls
                // notifyIncoming cancels it.
                if (checkConnectionOnSend != null) {
                    checkConnectionOnSend.notifyOutgoing();
                }
            }
            // Called whenever no listed exception occurred, including when there was no connection
            // and nothing was sent.
            ScrambleApplication.getInstance().notifyActive();
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            Log.e(TAG, "sendMessage failed", e);
        }
    }

    /**
     * Group counterpart of sendMessage: parses the room JID first, then stores a new row only when
     * stanzaId is null, and sends on the worker pool under that id. The stored sender is the
     * user's address and both the group and recipient fields are the room JID.
     */
    public void sendMUCMessage(boolean isQuote, boolean isGBoard, String messageBody, String mucJid, String quoteBody,
                               String repliedStanzaId, String stanzaId) {
        if (stanzaId == null) {
            Log.d(TAG, "sendMUCMessage() Sending message to: " + mucJid);
        } else {
            Log.d(TAG, "sendMUCMessage() Resending message " + stanzaId + " to: " + mucJid);
        }

        EntityBareJid mucAddress;
        try {
            mucAddress = (EntityBareJid) JidCreate.bareFrom(mucJid);
        } catch (XmppStringprepException e) {
            Log.e(TAG, "sendMUCMessage failed: invalid mucJid", e);
            return;
        }

        // The same id is used for the stored row and the stanza, so a resend under stanzaId
        // updates the existing row on ack.
        String id = stanzaId;
        if (stanzaId == null) {
            id = StanzaIdUtil.newStanzaId();
        }

        if (stanzaId == null) {
            String fromUser = ScrambleApplication.getInstance().getScrambleUser().getUid() + Globals.getDomain();
            ScrambleGroupMessage message = new ScrambleGroupMessage();
            message.setMessageId(id);
            message.setMessageBody(messageBody);
            message.setMessageFromUser(fromUser);//group chat user address
            message.setMessageFromGroup(mucJid); //group address
            message.setMessageTo(mucJid);
            message.setScrambleMessageType(0);
            message.setDelivered(0);
            message.setMine(true);
            message.setMedia(isGBoard);
            message.setMessageDate(Calendar.getInstance().getTime());
            message.setMediaType(isQuote ? MediaTypes.QUOTE_MEDIA.ordinal() :
                    isGBoard ? MediaTypes.GBOARD_GIF_MEDIA.ordinal() : MediaTypes.TEXT.ordinal());
            message.setMediaPath(isGBoard ? messageBody : "");
            if (!TextUtils.isEmpty(repliedStanzaId))
                message.setRepliedStanzaId(repliedStanzaId);
            ChatsRepository.getInstance(database, appExecutors).storeGroupMessage(message, fromUser);
        }

        String stanzaId1 = id;
        // A lambda can only capture a variable that is never reassigned, so the final id is copied
        // into stanzaId1.
        mWorkExecutor.execute(() -> sendMUCMessageInternal(isQuote, isGBoard, messageBody, mucAddress, quoteBody, repliedStanzaId, stanzaId1));
    }

    /**
     * Sends to a MUC Light room, using ackStanzaGroupListener to mark the group row delivered.
     * With a null connection it returns, and if stream management isn't enabled it returns without
     * sending.
     */
    private void sendMUCMessageInternal(boolean isQuote, boolean isGBoard, String messageBody,
                                        EntityBareJid mucAddress, String quoteBody, String rePlyingMsgId,
                                        String stanzaId) {
        if (mConnection == null)
            return;
        try {
            MultiUserChatLightManager multiUserChatLightManager = MultiUserChatLightManager.getInstanceFor(mConnection);
            MultiUserChatLight multiUserChatLight = multiUserChatLightManager.getMultiUserChatLight(mucAddress);
            // createMessage addresses the message to the room with type groupchat.
            Message message = multiUserChatLight.createMessage();
            message.setBody(messageBody);
            message.setStanzaId(stanzaId);
            message.addExtension(new ChatMarkersElements.MarkableExtension());
            if (isGBoard) {
                message.addExtension(new GboardExtension(messageBody));
            }
            if (isQuote) {
                message.addExtension(new QuoteExtension(rePlyingMsgId, quoteBody));
            }

            if (mConnection != null) {
                setupStreamManagementServerAcks();
                try {
                    mConnection.addStanzaIdAcknowledgedListener(stanzaId, ackStanzaGroupListener);
                } catch (StreamManagementException.StreamManagementNotEnabledException e) {
                    Log.w(TAG, e);
                    return;
                }
                // Sent through the room object after the listener is registered under the same id.
                multiUserChatLight.sendMessage(message);
                if (checkConnectionOnSend != null) {
                    checkConnectionOnSend.notifyOutgoing();
                }
            }
            ScrambleApplication.getInstance().notifyActive();
        } catch (SmackException.NotConnectedException e) {
            Log.e(TAG, "sendMUCMessage failed", e);
        } catch (InterruptedException e) {
            Log.e(TAG, "sendMUCMessage failed", e);
        }
    }

    /**
     * Syncs local groups with the rooms the server says the user occupies, and attaches the group
     * message listener to each room that lacks it. New rooms have their configuration fetched and
     * saved, and their members queried. Local groups that no longer appear in the list are deleted
     * through the group manager.
     */
    private void queryMUCRooms() {
        Log.d(TAG, "queryMUCRooms");
        MultiUserChatLightManager multiUserChatLightManager = MultiUserChatLightManager.getInstanceFor(mConnection);
        try {
            // The occupied-room list is the reference for everything below; it is scoped to the
            // MUC domain.
            List<Jid> occupiedRooms = multiUserChatLightManager.getOccupiedRooms(
                    JidCreate.domainBareFrom(Globals.getMucDomain()));
            ScrambleGroupManager scrambleGroupManager = new ScrambleGroupManager(mApplicationContext);
            // find any new
            XmppConnection self = this;
            // For each JID the group manager reports as new, the room configuration is fetched and
            // stored. Any error aborts the remaining new JIDs in this batch and is only printed.
            scrambleGroupManager.findNewGroups(occupiedRooms, newJids -> {
                try {
                    for (Object newJid : newJids) {
                        Jid jid = (Jid) newJid;
                        EntityBareJid mucJid = jid.asEntityBareJidOrThrow();
                        MultiUserChatLight muc = multiUserChatLightManager.getMultiUserChatLight(mucJid);
                        MUCLightRoomConfiguration config = muc.getConfiguration();
                        HashMap<String, String> roomConfigs = config.getCustomConfigs();
                        String roomName = config.getRoomName();
                        String subject = config.getSubject();
                        String avatarUrl = null;
                        String createdDate = null;
                        // image_url and created_at come from the custom configs that
                        // createMUCRoomInternal writes.
                        if (roomConfigs != null) {
                            avatarUrl = roomConfigs.get("image_url");
                            createdDate = roomConfigs.get("created_at");
                        }
                        // Without a created_at value the current date's text form is used; that
                        // text doesn't parse as a long, so the fallback below applies.
                        if (TextUtils.isEmpty(createdDate)) {
                            createdDate = String.valueOf(Calendar.getInstance().getTime());
                        }
                        Log.d(TAG, "found new room: " + mucJid + " " + roomName + " " + avatarUrl + " " + createdDate);
                        long createdLong;
                        // A numeric created_at such as the millisecond string written at room
                        // creation parses directly. Anything else falls back to the current time
                        // in milliseconds.
                        try {
                            createdLong = Long.parseLong(createdDate);
                        } catch (Exception ignored) {
                            createdLong = Calendar.getInstance().getTime().getTime();
                        }
                        scrambleGroupManager.saveGroup(mucJid, roomName, subject, avatarUrl, new Date(createdLong));
                        // Member lists are filled asynchronously on the worker pool after each
                        // room is saved.
                        self.queryMUCOccupants(mucJid.toString());
                    }
                } catch (InterruptedException | SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            });
            //find any deleted
            scrambleGroupManager.deleteRemovedGroups(occupiedRooms);
            //set listeners for all
            for (int i = 0; i < occupiedRooms.size(); i++) {
                // The listener goes only to rooms not already in multiUserChats, so repeated
                // calls, such as one per affiliation stanza, don't duplicate it.
                Jid jid = occupiedRooms.get(i);
                MultiUserChatLight multiUserChatLight = multiUserChatLightManager.getMultiUserChatLight(jid.asEntityBareJidOrThrow());
                if (!multiUserChats.contains(multiUserChatLight)) {
                    multiUserChatLight.addMessageListener(incomingGroupChatListener);
                    multiUserChats.add(multiUserChatLight);
                    Log.d(TAG, "adding listener for occupied room " + jid);
                } else {
                    Log.d(TAG, "found existing listener for occupied room " + jid);
                }
            }
        } catch (XmppStringprepException | SmackException.NoResponseException | SmackException.NotConnectedException | InterruptedException | IllegalArgumentException | XMPPException.XMPPErrorException e) {
            Log.e(TAG, "queryMUCRooms failed", e);
        }
    }

    /**
     * Creation runs on the worker pool; callBack.onResult reports the outcome from the IQ response
     * thread or from the worker.
     */
    public void createMUCRoom(String roomName, String roomSubject, List<ScrambleContact> selectedUsers,
                              String imageUrl, IPGroupCallBack callBack) {
        mWorkExecutor.execute(() -> createMUCRoomInternal(roomName, roomSubject, selectedUsers, imageUrl, callBack));
    }

    /**
     * Creates a MUC Light room named after roomName with the selected contacts as occupants. On a
     * successful response it saves the group locally, attaches the message listener and stores the
     * member list. Contacts whose JID doesn't parse are skipped and logged rather than failing the
     * whole room.
     */
    private void createMUCRoomInternal(String roomName, String roomSubject, List<ScrambleContact> selectedUsers,
                                       String imageUrl, IPGroupCallBack callBack) {
        try {
            List<Jid> occupants = new ArrayList<>();
            for (ScrambleContact user : selectedUsers) {
                String jid = user.getJid();
                try {
                    occupants.add(JidCreate.entityBareFrom(jid));
                } catch (XmppStringprepException e) {
                    Log.w(TAG, "invalid jid " + jid, e);
                }
            }
            //create muc room
            String id = UUID.randomUUID().toString();
            // The room localpart is a random UUID, a hyphen and StringHelper.cleanName(roomName),
            // so two rooms with the same name still get distinct JIDs.
            id = id + "-" + StringHelper.cleanName(roomName);
            Log.d(TAG, "create muc room " + id + " " + roomName + " with " + occupants.size() + " occupants");
            EntityBareJid mucJid = JidCreate.entityBareFrom(id + Globals.getMucDomain());
            if (mucJid != null) {
                MultiUserChatLightManager multiUserChatLightManager = MultiUserChatLightManager.getInstanceFor(mConnection);
                MultiUserChatLight muc = multiUserChatLightManager.getMultiUserChatLight(mucJid);
                HashMap<String, String> customConfigs = new HashMap<>();
                // An empty image URL is stored as "", so the key is always present in the room's
                // custom configs.
                customConfigs.put("image_url", (TextUtils.isEmpty(imageUrl)) ? "" : imageUrl);
                // Stored as milliseconds in text form; queryMUCRooms parses it back with
                // Long.parseLong.
                customConfigs.put("created_at", String.valueOf(new Date().getTime()));

                MUCLightCreateIQ createIQ = new MUCLightCreateIQ(mucJid, roomName, roomSubject, customConfigs, occupants);
                XmppConnection self = this;
                // The response callback runs on Smack's thread, not the worker pool; local saving
                // and listener setup happen only after the server accepts.
                mConnection.sendIqWithResponseCallback(createIQ, stanza -> {
                    if (stanza.getError() == null) {
                        ScrambleGroupManager scrambleGroupManager = new ScrambleGroupManager(mApplicationContext);
                        scrambleGroupManager.saveGroup(mucJid, roomName, roomSubject, imageUrl, new Date());
                        // Attached here as well as in queryMUCRooms, and added to multiUserChats
                        // so a later room refresh doesn't attach it again.
                        muc.addMessageListener(self.incomingGroupChatListener);
                        self.multiUserChats.add(muc);
                        try {
                            // Fetching affiliations blocks on this response thread; if it fails,
                            // queryMUCOccupants retries the membership load on the worker pool.
                            scrambleGroupManager.updateGroupMembership(mucJid.asEntityBareJidString(), muc.getAffiliations());
                        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException e) {
                            Log.w(TAG, "createMUCRoom affiliations query failed", e);
                            self.queryMUCOccupants(mucJid.toString());
                        }
                        callBack.onResult(true);
                    } else {
                        // An error response reports false and leaves nothing saved locally.
                        callBack.onResult(false);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "createMUCRoom failed", e);
            callBack.onResult(false);
        }
    }

    public void leaveMUCRoom(String mucJid, IPGroupCallBack callBack) {
        mWorkExecutor.execute(() -> leaveMUCRoomInternal(mucJid, callBack));
    }

    /**
     * Leaves the room on the server and then refreshes rooms, so the local group is removed and
     * listeners match the new list. Any failure reports false.
     */
    private void leaveMUCRoomInternal(String mucJid, IPGroupCallBack callBack) {
        MultiUserChatLightManager multiUserChatLightManager = MultiUserChatLightManager.getInstanceFor(mConnection);
        try {
            EntityBareJid jid = (EntityBareJid) JidCreate.bareFrom(mucJid);
            MultiUserChatLight multiUserChatLight = multiUserChatLightManager.getMultiUserChatLight(jid);
            Log.d(TAG, "leaveMUCRoom " + jid);
            multiUserChatLight.leave();
            queryMUCRooms();
            callBack.onResult(true);
        } catch (Exception e) {
            callBack.onResult(false);
            Log.e(TAG, "leaveMUCRoom failed", e);
        }
    }

    public void setMucRoomName(String mucJid, String roomName) {
        mWorkExecutor.execute(() -> setMucRoomNameInternal(mucJid, roomName));
    }

    /**
     * Renames the room on the server first; the local name changes only if that call returns
     * without throwing.
     */
    private void setMucRoomNameInternal(String mucJid, String roomName) {
        MultiUserChatLightManager multiUserChatLightManager = MultiUserChatLightManager.getInstanceFor(mConnection);
        try {
            EntityBareJid jid = (EntityBareJid) JidCreate.bareFrom(mucJid);
            MultiUserChatLight multiUserChatLight = multiUserChatLightManager.getMultiUserChatLight(jid);
            multiUserChatLight.changeRoomName(roomName);
            database.scrambleGroupDao().updateGroupName(mucJid, roomName);
            Log.d(TAG, "setMucRoomName " + jid + " " + roomName);
        } catch (Exception e) {
            Log.e(TAG, "setMucRoomName failed", e);
        }
    }

    public void setMucRoomAvatar(String mucJid, String imageUrl) {
        mWorkExecutor.execute(() -> setMucRoomAvatarInternal(mucJid, imageUrl));
    }

    /**
     * Changes only image_url in the room's custom configs. Other keys such as created_at are read
     * back from the current configuration and kept, so resending the map doesn't lose them.
     */
    private void setMucRoomAvatarInternal(String mucJid, String imageUrl) {
        MultiUserChatLightManager multiUserChatLightManager = MultiUserChatLightManager.getInstanceFor(mConnection);
        try {
            EntityBareJid jid = (EntityBareJid) JidCreate.bareFrom(mucJid);
            MultiUserChatLight multiUserChatLight = multiUserChatLightManager.getMultiUserChatLight(jid);
            MUCLightRoomConfiguration config = multiUserChatLight.getConfiguration();
            HashMap<String, String> roomConfigs = config.getCustomConfigs();
            // A room with no custom configs starts from an empty map.
            if (roomConfigs == null) {
                roomConfigs = new HashMap<>();
            }
            roomConfigs.put("image_url", imageUrl);
            multiUserChatLight.setRoomConfigs(roomConfigs);
            Log.d(TAG, "setMucRoomAvatar " + jid + " " + imageUrl);
        } catch (Exception e) {
            Log.e(TAG, "setMucRoomAvatar failed", e);
        }
    }

    public void queryMUCOccupants(String mucJid) {
        mWorkExecutor.execute(()->queryMUCOccupantsInternal(mucJid));
    }
    /**
     * Fetches the room's affiliations, then clears the local membership and writes the fetched
     * list only after the clear completes. The fetch happens first, so a failed fetch leaves the
     * old membership untouched.
     */
    private void queryMUCOccupantsInternal(String mucJid) {
        try {
            MultiUserChatLightManager multiUserChatLightManager = MultiUserChatLightManager.getInstanceFor(mConnection);
            EntityBareJid jid = (EntityBareJid) JidCreate.bareFrom(mucJid);
            MultiUserChatLight multiUserChatLight = multiUserChatLightManager.getMultiUserChatLight(jid);
            MUCLightRoomConfiguration config = multiUserChatLight.getConfiguration();
            Log.d(TAG, "queryMucOccupants " + jid +" "+config.getRoomName());
            HashMap<Jid, MUCLightAffiliation> occupants = multiUserChatLight.getAffiliations();
            ScrambleGroupManager scrambleGroupManager = new ScrambleGroupManager(mApplicationContext);
            scrambleGroupManager.clearGroupMembership(mucJid, new ISimpleCallBack() {
                @Override
                public void onComplete() {
                    // Writing in onComplete keeps the new members from being mixed with rows that
                    // the clear removes.
                    scrambleGroupManager.updateGroupMembership(mucJid, occupants);
                }

                @Override
                public void onFailed() {

                }
            });
        }catch (Exception e){
            Log.e(TAG, "queryMucOccupants failed", e);
        }
    }

    public void addMUCOccupants(String mucJid, long[] userIds, IPGroupCallBack callBack) {
        mWorkExecutor.execute(()-> addMUCOccupantsInternal(mucJid, userIds ,callBack));
    }

    /**
     * Loads the contacts by id through LiveData, then reads the first emitted list once and grants
     * each contact the member affiliation in one request. The result is reported through callBack.
     */
    private void addMUCOccupantsInternal(String mucJid, long[] userIds, IPGroupCallBack callBack) {
        LiveData<List<ScrambleContact>> liveUsers = database.scrambleContactDao().findByIds(userIds);
        liveUsers.observeForever(new Observer<List<ScrambleContact>>() {
            @Override
            public void onChanged(@Nullable List<ScrambleContact> scrambleContacts) {
                // The observer removes itself on the first change, so later database updates don't
                // resend the affiliation change.
                liveUsers.removeObserver(this);
                try {
                    HashMap<Jid, MUCLightAffiliation> map = new HashMap<>();
                    for (ScrambleContact user : scrambleContacts) {
                        // Member JIDs are the contact uid with the domain string appended; invalid
                        // ones are skipped.
                        String jid = user.getUid() + Globals.getDomain();
                        try {
                            map.put(JidCreate.entityBareFrom(jid), MUCLightAffiliation.member);
                        } catch (XmppStringprepException e) {
                            Log.w(TAG, "invalid jid " + jid, e);
                        }
                    }
                    MultiUserChatLightManager multiUserChatLightManager = MultiUserChatLightManager.getInstanceFor(mConnection);
                    MultiUserChatLight multiUserChatLight = multiUserChatLightManager.getMultiUserChatLight((EntityBareJid) JidCreate.bareFrom(mucJid));
                    multiUserChatLight.changeAffiliations(map);
                    Log.d(TAG, "addMucOccupants #" + map.size());
                    callBack.onResult(true);
                } catch (Exception e) {
                    Log.e(TAG, "addMucOccupants failed", e);
                    callBack.onResult(false);
                }
            }
        });
    }

    public void removeMUCOccupant(String mucJid, String occupantsJid) {
        mWorkExecutor.execute(()-> removeMUCOccupantInternal(mucJid, occupantsJid));
    }

    /**
     * Setting a JID's affiliation to none removes that user from the room.
     */
    private void removeMUCOccupantInternal(String mucJid, String occupantsJid) {
        MultiUserChatLightManager multiUserChatLightManager = MultiUserChatLightManager.getInstanceFor(mConnection);
        try {
            EntityBareJid groupJid = (EntityBareJid) JidCreate.bareFrom(mucJid);
            MultiUserChatLight multiUserChatLight = multiUserChatLightManager.getMultiUserChatLight(groupJid);
            HashMap<Jid, MUCLightAffiliation> map = new HashMap<>();
            map.put(JidCreate.entityBareFrom(occupantsJid), MUCLightAffiliation.none);
            multiUserChatLight.changeAffiliations(map);
            Log.d(TAG, "removeMucOccupant " + occupantsJid);
        } catch (Exception e) {
            Log.e(TAG, "removeMucOccupant failed", e);
        }
    }

    /**
     * Stores a media row without a message id and sends the file by direct file transfer. A null
     * path returns before anything is stored.
     */
    public void sendMediaMessage(String to, String mediaFilePath) {
        Log.e(TAG,"Send Media Message "+to+" "+mediaFilePath);
        if (mediaFilePath == null)
            return;
        String user = ScrambleApplication.getInstance().getScrambleUser().getUid() + Globals.getDomain();
        ScrambleMessage message = new ScrambleMessage();
        message.setMessageFrom(user);
        message.setMessageTo(to);
        message.setIsDelivered(0);
        message.setMine(true);
        message.setMedia(true);
        message.setMediaPath(mediaFilePath);
        message.setMessageDate(Calendar.getInstance().getTime());
        message.setScrambleMessageType(0);
        //set in database
        Runnable messageInsertRunnable = () -> database.scrambleMessageDao().insert(message);
        // The insert runs on the disk executor while the transfer runs on the worker pool; neither
        // waits for the other.
        appExecutors.diskIO().execute(messageInsertRunnable);
        mWorkExecutor.execute(() -> sendMediaMessageInternal(to, mediaFilePath));
    }

    /**
     * Sends the file with Smack's file transfer and reports a refused, error or cancelled status
     * as an exception, which is then logged. The to address must parse as a full JID with a
     * resource, unlike the bare JIDs used elsewhere.
     */
    private void sendMediaMessageInternal(String to, String mediaFilePath) {
        try {
            if (mConnection != null){
                EntityFullJid toJid = JidCreate.entityFullFrom(to);
                FileTransferManager transferManager = FileTransferManager.getInstanceFor(mConnection);
                OutgoingFileTransfer transfer = transferManager.createOutgoingFileTransfer(toJid);
                transfer.sendFile(new File(mediaFilePath), "Image File from Scramble");
                // Polls the status until the transfer is done, failing early on a refused, error
                // or cancelled state.
                while (!transfer.isDone()){
                    if (transfer.getStatus().equals(FileTransfer.Status.refused) || transfer.getStatus().equals(FileTransfer.Status.error) || transfer.getStatus().equals(FileTransfer.Status.cancelled)){
                        throw new SmackException("send file error, "+ transfer.getError());
                    }
                }
                Log.d(TAG, "send file status: "+transfer.getStatus());
                // Checked again after completion, because a transfer can end in one of these
                // states.
                if (transfer.getStatus().equals(FileTransfer.Status.refused) || transfer.getStatus().equals(FileTransfer.Status.error) || transfer.getStatus().equals(FileTransfer.Status.cancelled)){
                    throw new SmackException("send file error, "+ transfer.getError());
                }
            }
        } catch (XmppStringprepException e) {
            Log.e(TAG, "Error in sendMediaMessage", e);
        } catch (SmackException e) {
            Log.e(TAG, "Error in sendMediaMessage", e);
        }
    }

    private void createPushNode() {
    }

    public void forceStop(boolean restart) {
        mWorkExecutor.execute(() -> forceStopInternal(restart));
    }

    /**
     * Marks the user unavailable, closes the XML stream, then tears down the connection. restart
     * queues a new connection worker once teardown completes.
     */
    private void forceStopInternal(boolean restart) {
        try {
            // This presence is only queued on the worker pool, so it goes out when a pool thread
            // runs it.
            sendUserPresence(Presence.Type.unavailable, null);
            if (mConnection != null) {
                // Closes the stream from the client side before the socket disconnect.
                mConnection.sendNonza(new EndStream());
            }
            disconnectInternal(new ISimpleCallBack() {
                @Override
                public void onComplete() {
                    if (restart) {
                        ScrambleApplication.getInstance().enqueueOnetimeConnectionWorker();
                    }
                }

                @Override
                public void onFailed() {
                }
            });
        } catch (SmackException.NotConnectedException e) {
            Log.e(TAG, "Error in forceStop", e);
        } catch (InterruptedException e) {
            Log.e(TAG, "Error in forceStop", e);
        } catch (Exception e){
            Log.e(TAG, "Error in forceStop", e);
        }
    }

    /**
     * Queued on the worker pool so the callback runs after any network work already queued.
     */
    void disconnect(ISimpleCallBack callBack) {
        Log.d(TAG, "Disconnect from server");
        mWorkExecutor.execute(() -> disconnectInternal(callBack));
    }

    /**
     * Tears down the session in a set order. Pings stop first, so a failing ping can't start
     * another reconnect. Then the listeners are detached, automatic reconnection is disabled and
     * the watchdog is cancelled. Finally the connection is disconnected and set to null, so
     * connect builds a new one.
     */
    private void disconnectInternal(ISimpleCallBack callBack) {
        if (pingManager != null && pingFailedListener != null) {
            pingManager.unregisterPingFailedListener(pingFailedListener);
            // An interval of 0 stops the periodic pings.
            pingManager.setPingInterval(0);
        }
        if (incomingChatListener != null && mConnection != null) {
            ChatManager.getInstanceFor(mConnection).removeListener(incomingChatListener);
            incomingChatListener = null;
        }
        // Detaches the group listener from each tracked room; the set is then emptied so the next
        // session attaches fresh listeners.
        for (MultiUserChatLight multiUserChatLight : multiUserChats) {
            if (incomingGroupChatListener != null) {
                multiUserChatLight.removeMessageListener(incomingGroupChatListener);
            }
        }
        incomingGroupChatListener = null;
        multiUserChats.clear();
        if (mReconnectionManager != null) {
            // Without this, Smack's reconnection manager would reconnect the connection that is
            // being closed on purpose.
            mReconnectionManager.disableAutomaticReconnection();
        }
        if (checkConnectionOnSend != null) {
            checkConnectionOnSend.cancel();
        }
        if (mConnection != null) {
            Log.d(TAG, "disconnecting connection");
            mConnection.disconnect();
            // Nulling it makes isConnected and isAuthenticated return false and makes connect
            // build a new connection.
            mConnection = null;
        }
        // Runs on the calling thread after teardown; the ping-failure path and forceStop use it to
        // queue a reconnect.
        if (callBack != null) {
            callBack.onComplete();
        }
    }

    // --------------------------------------------------------
    // debug methods
    // --------------------------------------------------------

    public void dumpConnectionInfo() {
        // Logs the connection as null, authenticated, connected or unknown, in that order of
        // checks, followed by the latest published state.
        StringBuilder s = new StringBuilder();
        s.append("Connection Info:\n");
        s.append("Connection: ");
        if (mConnection == null) {
            s.append("null");
        } else if (mConnection.isAuthenticated()) {
            s.append("authenticated");
        } else if (mConnection.isConnected()) {
            s.append("connected");
        } else {
            s.append("unknown");
        }
        s.append("\n");
        // blockingFirst returns at once because the subject was created with a default value.
        s.append("connectionStateObservable: " + getConnectionStateObservable().blockingFirst());
        Log.i(TAG, s.toString());
    }

    @Override
    public void connected(XMPPConnection connection) {
        Log.d(TAG, "Connected Successfully");
        connectionState.onNext("connected");
    }

    /**
     * Post-login work, run for both fresh logins and resumed streams. It publishes the state,
     * notifies the listener and clears typing state. It then refreshes rooms, resends unsent
     * messages, fetches the archive backlog and, with contact sync on, loads the roster.
     */
    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        Log.d(TAG, "Authenticated Successfully");
        connectionState.onNext("authenticated");

        // Listener errors are swallowed inside authenticated() so the rest of this sequence still
        // runs.
        authenticated();
        getChatStates().clear();
        ScrambleApplication.getInstance().notifyInactive();
        createPushNode();


        // Runs synchronously on the connection callback thread and attaches group listeners before
        // the archive fetch is queued.
        queryMUCRooms();

        // The user's address builds the handler that resends rows still waiting to be sent, both
        // one-to-one and group.
        String user = ScrambleApplication.getInstance().getScrambleUser().getUid() + Globals.getDomain();
        UnsentMessageHandler unsentMessageHandler = new UnsentMessageHandler(mApplicationContext, user);
        unsentMessageHandler.sendUnsentMessages();
        unsentMessageHandler.sendUnsentGroupMessages();

        // The overlap moves the archive window back by a minute. For example, a saved time of
        // 120000 ms gives a window starting at 60000 ms, which catches messages stamped just
        // before the saved time.
        Date lastMessage = ScrambleApplication.getInstance().getUserSettings().getLastMessageReceivedTime();
        long backlogTime = lastMessage.getTime();
        Date backLogTimeFrom = new Date(backlogTime - MAM_LAST_MESSAGE_OVERLAP_INTERVAL);

        try {
            // Only queues the fetch on the worker pool; archive errors are logged there.
            getPlainMamMessages(backLogTimeFrom);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ENABLE_CONTACT_SYNC) {
            mWorkExecutor.execute(this::dumpRoster);
        }
    }

    /**
     * Enables push notifications through the pubsub service named pubsub.localhost for the given
     * node. The token is passed as device_id among fixed publish options. It blocks on the
     * caller's thread until reply or timeout, and every exception is only printed.
     */
    public void enablePush(String token, String entity){
        PushNotificationsManager mgr = PushNotificationsManager.getInstanceFor(mConnection);
        try {
            HashMap<String, String> publishOptions = new HashMap<>();
            publishOptions.put("service","fcm");
            publishOptions.put("device_id",token);
            publishOptions.put("silent", "true");
            publishOptions.put("topic", "push");
            publishOptions.put("priority", "high");
            mgr.enable(JidCreate.from("pubsub.localhost"),entity,publishOptions);
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Queues a vCard load for each contact that has no nickname, reading the contact list once.
     */
    private void loadEmptyVCards() {
        LiveData<List<ScrambleContact>> liveUsers = database.scrambleContactDao().findScrambleUsersWithoutNickName();
        liveUsers.observeForever(new Observer<List<ScrambleContact>>() {
            @Override
            public void onChanged(@Nullable List<ScrambleContact> scrambleContacts) {
                // One-shot: the observer removes itself on the first emission so new contacts
                // later don't trigger more loads.
                liveUsers.removeObserver(this);
                if (scrambleContacts != null) {
                    for (ScrambleContact scrambleContact : scrambleContacts) {
                        VCardLoadWorker.enqueue(scrambleContact.getJid());
                    }
                }
            }
        });
    }

    public void sendUserPresence(Presence.Type type, Presence.Mode mode){
        Log.d(TAG, "sendUserPresence "+type+" "+mode);
        mWorkExecutor.execute(()->sendUserPresenceInternal(type, mode));
    }

    /**
     * Sends the user's own presence, adding a mode only when one is given, and only while
     * authenticated.
     */
    private void sendUserPresenceInternal(Presence.Type type, Presence.Mode mode) {
        Presence presence = new Presence(type);
        if (mode != null) {
            presence.setMode(mode);
        }
        try {
            if (mConnection != null && mConnection.isAuthenticated()){
                mConnection.sendStanza(presence);
            }
        } catch (SmackException.NotConnectedException e) {
            Log.w(TAG, "sendUserPresence error", e);
        } catch (InterruptedException e) {
            Log.w(TAG, "sendUserPresence error", e);
        }
    }
    /**
     * isDeviceIdleMode exists from API 23, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isDeviceIdle() {
        PowerManager pMgr = (PowerManager) ScrambleApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        return pMgr.isDeviceIdleMode();
    }

    /**
     * Clean close: publishes "disconnected", clears typing state and marks pending media uploads
     * for retry.
     */
    @Override
    public void connectionClosed() {
        Log.d(TAG, "ConnectionClosed");
        connectionState.onNext("disconnected");
        getChatStates().clear();
        // Posted to the main looper because LiveData.observeForever, used in markUnSentMessages,
        // must be called on the main thread.
        new Handler(Looper.getMainLooper()).post(this::markUnSentMessages);

    }

    /**
     * Same handling as a clean close; automatic reconnection, if enabled, works independently of
     * this callback.
     */
    @Override
    public void connectionClosedOnError(Exception e) {
        Log.d(TAG, "ConnectionClosedOnError, error " + e.toString());
        connectionState.onNext("disconnected");
        getChatStates().clear();
        new Handler(Looper.getMainLooper()).post(this::markUnSentMessages);
    }

    /**
     * No state change is published here; the subject keeps its last value until the reconnect
     * succeeds or fails.
     */
    @Override
    public void reconnectingIn(int seconds) {
        Log.d(TAG, "ReconnectingIn ");
        getChatStates().clear();

    }

    @Override
    public void reconnectionSuccessful() {
        Log.d(TAG, "ReconnectionSuccessful");
    }

    /**
     * Publishes "disconnected" so observers know the automatic retry didn't get through.
     */
    @Override
    public void reconnectionFailed(Exception e) {
        Log.d(TAG, "ReconnectionFailed");
        connectionState.onNext("disconnected");
        getChatStates().clear();
    }

    /**
     * Moves media messages in the UPLOADING, RETRY or FAILED states back to RETRY, one-to-one and
     * group alike, and keeps their local thumbnail and file paths. Each list is read once through
     * a self-removing observer.
     */
    private void markUnSentMessages() {
        LiveData<List<ScrambleMessage>> messagesLiveData = database.scrambleMessageDao()
                .findByUnsentMediaMessages(0, 0,
                        new int[]{MediaStatus.UPLOADING.ordinal(), MediaStatus.RETRY.ordinal(),
                                MediaStatus.FAILED.ordinal()});
        messagesLiveData.observeForever(new Observer<List<ScrambleMessage>>() {
            @Override
            public void onChanged(@Nullable List<ScrambleMessage> scrambleMessages) {
                messagesLiveData.removeObserver(this);

                for (ScrambleMessage scrambleMessage : scrambleMessages) {
                    String messageId = scrambleMessage.getMessageId();
                    // Local paths are carried over so the upload can be retried from the same
                    // files.
                    ChatsRepository.getInstance(database, appExecutors).updateStatus(messageId, MediaStatus.RETRY,
                            scrambleMessage.getMediaLocalThumbPath(), scrambleMessage.getMediaLocalPath());
                }
            }
        });
        LiveData<List<ScrambleGroupMessage>> groupMessagesLiveData = database.scrambleGroupMessageDao()
                .findByUnsentMediaMessages(0, 0,
                        new int[]{MediaStatus.UPLOADING.ordinal(), MediaStatus.RETRY.ordinal(),
                                MediaStatus.FAILED.ordinal()});
        groupMessagesLiveData.observeForever(new Observer<List<ScrambleGroupMessage>>() {
            @Override
            public void onChanged(@Nullable List<ScrambleGroupMessage> scrambleMessages) {
                groupMessagesLiveData.removeObserver(this);

                for (ScrambleGroupMessage scrambleMessage : scrambleMessages) {
                    String messageId = scrambleMessage.getMessageId();
                    ChatsRepository.getInstance(database, appExecutors).updateGroupStatus(messageId, MediaStatus.RETRY,
                            scrambleMessage.getMediaLocalThumbPath(), scrambleMessage.getMediaLocalPath());
                }
            }
        });
    }

    /**
     * Notifies the authenticated listener. A listener that is unset or throws is ignored, so the
     * caller's post-login steps still run.
     */
    private void authenticated(){
        try{
            getAuthenticatedListener().userAuthenticated();
        }catch (Exception ignored){
        }
    }

    private void sendAckForMessage(Message message) {
    }

    public void refreshKeysAndTrust(BareJid... trustedEntities) {
    }

    private static final HostnameVerifier DOES_NOT_VERIFY_VERIFIER = (s, sslSession) -> false;

    // pings the server if a message is sent and nothing comes back within 5 sec
    private class CheckConnectionOnSend {

        /**
         * Allowed silence after a send in milliseconds; with no incoming stanza within 5000 ms,
         * the watchdog pings the server.
         */
        private static final long MAX_ACK_INTERVAL = 5000; //5sec
        /**
         * Bound to the main looper, so the check runs there and the ping itself is moved to the
         * worker pool.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Starts at creation time and is updated by notifyIncoming.
         */
        private long lastIncomingTime = System.currentTimeMillis();
        private Runnable runnable;

        CheckConnectionOnSend() {
            // Checks how long ago something last came in. Example: last incoming at 0 ms and a
            // send at 10000 ms make the check run at 15000 ms; the interval of 15000 is over 5000,
            // so a ping is queued.
            runnable = () -> {
                long now = System.currentTimeMillis();
                long interval = now - lastIncomingTime;
                if (interval > MAX_ACK_INTERVAL) {
                    Log.i(TAG, "CheckConnectionOnSend detected no ack for " + interval + "ms");
                    // The ping blocks on the network, so it runs on the worker pool; the main
                    // looper can't block.
                    mWorkExecutor.execute(() -> {
                    try {
                        if (isAuthenticated() && pingManager != null) {
                            Log.v(TAG, "ping!");
                            pingManager.pingMyServer();
                        }
                    } catch (SmackException.NotConnectedException | InterruptedException e) {
                        Log.w(TAG, "ping error", e);
                    }
                    });
                }
            };
            Log.d(TAG, "Create CheckConnectionOnSend");
        }

        /**
         * Clears any pending check and schedules one MAX_ACK_INTERVAL from now, so a burst of
         * sends yields one check measured from the last send.
         */
        void notifyOutgoing() {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(runnable, MAX_ACK_INTERVAL);
        }

        /**
         * Cancels the pending check and records the time, so an ack within 5 seconds prevents the
         * ping.
         */
        void notifyIncoming() {
            handler.removeCallbacksAndMessages(null);
            lastIncomingTime = System.currentTimeMillis();
        }

        /**
         * Drops any pending check; called during disconnect so a stale check can't ping the closed
         * session.
         */
        void cancel() {
            Log.d(TAG, "Cancel CheckConnectionOnSend");
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Restores archived messages on the worker pool and reports completion or failure to the
     * listener. listener must not be null.
     */
    public void getPlainMamMessages(Date backLogTimeFrom, RestoreListener listener) {
        mWorkExecutor.execute(()->{
            try{
                getPlainMamMessageInternal(backLogTimeFrom);
                listener.backupRestored();
            }catch (Exception e) {
                listener.backupRestoreFailed();
            }
        });
    }
    /**
     * Same fetch without a listener; failures are only logged.
     */
    public void getPlainMamMessages(Date backLogTimeFrom) {
        mWorkExecutor.execute(() -> {
            try{
                getPlainMamMessageInternal(backLogTimeFrom);
            }catch (Exception e){
                Log.w(TAG, "getPlainMamMessages failed", e);
            }
        });
    }

    /**
     * Queries the message archive from backLogTimeFrom to now and hands each plain message to the
     * one-to-one or group listener by type. Messages without an id or a body are skipped, and
     * other message types are dropped. Exceptions propagate to the caller.
     */
    public void getPlainMamMessageInternal(Date backLogTimeFrom) throws Exception {
        Log.d(TAG, "getPlainMamMessages since " + backLogTimeFrom);
        List<Message> messages = new ArrayList<>();
        MamManager mamManager = MamManager.getInstanceFor(mConnection);
        // The window ends at the moment of the call.
        MamManager.MamQueryResult mamQueryResult = mamManager.queryArchive(backLogTimeFrom, new Date());
        List<Forwarded> forwardedList = mamQueryResult.forwardedMessages;
        if (forwardedList.size() > 0) {
            for (Forwarded forwarded : forwardedList) {
                Stanza forwardedPacket = forwarded.getForwardedStanza();
                if (forwardedPacket instanceof Message) {
                    Message message = (Message) forwardedPacket;
                    String stanzaId = message.getStanzaId();
                    // A null body filters out chat-state or marker-only stanzas, which carry no
                    // body.
                    if (stanzaId != null && message.getBody() != null) {
                        // The forwarded delay information is added to the message so listeners can
                        // read the original send time, not the time of retrieval.
                        message.addExtension(forwarded.getDelayInformation());
                        messages.add(message);
                    }
                }
            }
        }
        for (Message message : messages) {
            sendAckForMessage(message);
            // Type decides the target: chat to incomingChatListener, groupchat to
            // incomingGroupChatListener; both must be set, which connect does.
            if (message.getType() == Message.Type.chat) {
                incomingChatListener.processMessage(message);
            } else if (message.getType() == Message.Type.groupchat) {
                incomingGroupChatListener.processMessage(message);
            }
        }
    }

    /**
     * Fetches archived messages for decryption, paging 50 at a time until the result set reports
     * no last id. Any exception ends the fetch and is only logged.
     */
    private void getEncryptedMamMessages(Date fromDate) {
        Log.d(TAG, "getEncryptedMamMessages since " + fromDate);
        try {
            MamManager mamManager = MamManager.getInstanceFor(mConnection);
            Date toDate = new Date(System.currentTimeMillis());
            Date fetchDate = DateFormatter.getMorningDate().getTime();
            // A start date in the future is replaced by DateFormatter.getMorningDate, so the query
            // window never starts after its end.
            MamManager.MamQueryResult mamQueryResult = mamManager.queryArchive(fromDate.after(toDate)? fetchDate      : fromDate,
                                                                               toDate);

            extractMamResult(mamQueryResult);
            // The result set's last id marks the page end; an empty or null value means no more
            // pages.
            String nextPagePin = mamQueryResult.mamFin.getRSMSet().getLast();
            while (!TextUtils.isEmpty(nextPagePin)) {
                // Requests the next page of up to 50 results after the current one; empty pages
                // are skipped but paging continues until the last id is empty.
                mamQueryResult = mamManager.pageNext(mamQueryResult, 50);
                if (mamQueryResult.forwardedMessages.size() > 0) {
                    extractMamResult(mamQueryResult);
                }
                nextPagePin = mamQueryResult.mamFin.getRSMSet().getLast();
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception : " + e.getMessage());
        }
    }

    /**
     * Decrypts one archive page with mEncryptionHandler and routes each message by type like the
     * plain path. Null entries are skipped, and any exception drops the rest of the page with a
     * log line.
     */
    private void extractMamResult(MamManager.MamQueryResult mamQueryResult) {
        try {
            List<Message> stanzaList = mEncryptionHandler.extractMamResult(mamQueryResult);
            if (stanzaList != null && stanzaList.size() > 0) {
                for (Message message : stanzaList) {
                    if (message != null) {
                        sendAckForMessage(message);
                        if (message.getType() == Message.Type.chat) {
                            incomingChatListener.processMessage(message);
                        } else if (message.getType() == Message.Type.groupchat) {
                            incomingGroupChatListener.processMessage(message);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception : " + e.getMessage());
        }
    }

    /**
     * Checks authentication before queuing, so an unauthenticated session sends nothing.
     */
    public void sendTypingStatus(String recipientJid, String messageId, ChatState chatState, int scrambleChatType) {
        if (isAuthenticated()){
            mWorkExecutor.execute(()-> sendTypingStatusInternal(recipientJid, messageId, chatState, scrambleChatType));
        }
    }

    /**
     * Sends a chat-state notification. Type 1 goes straight to a user as a chat message; type 2
     * goes to a room as a groupchat message whose subject carries messageId. Other types send
     * nothing, and a null connection returns at once.
     */
    private void sendTypingStatusInternal(String recipientJid, String messageId, ChatState chatState, int scrambleChatType) {
        if (mConnection == null)
            return;
        try {
            Message typingStateMessage = new Message(JidCreate.from(recipientJid));
            typingStateMessage.addExtension(new ChatStateExtension(chatState));
            if (scrambleChatType == CHAT_TYPE_1_T0_1){
                typingStateMessage.setType(Message.Type.chat);
                mConnection.sendStanza(typingStateMessage);
            } else if (scrambleChatType == CHAT_TYPE_GROUP){
                typingStateMessage.setType(Message.Type.groupchat);
                typingStateMessage.setSubject(messageId);
                MultiUserChatLightManager multiUserChatLightManager = MultiUserChatLightManager.getInstanceFor(mConnection);
                // A room JID containing "@" is rebuilt from StringHelper.removeDomain of it plus
                // the MUC domain; without "@" the string is used as it is.
                MultiUserChatLight multiUserChatLight = multiUserChatLightManager.getMultiUserChatLight(JidCreate.from(recipientJid.contains("@") ? StringHelper.removeDomain(recipientJid) + Globals.getMucDomain(): recipientJid).asEntityBareJidIfPossible());
                multiUserChatLight.sendMessage(typingStateMessage);
            }
        } catch (InterruptedException | SmackException.NotConnectedException | XmppStringprepException e) {
            Log.w(TAG, "sendTypingStatus error", e);
        }
    }

    /**
     * Stores a media message row and starts its upload or send. A null stanzaId gets a fresh id
     * and a given one is reused, and unlike sendMessage the row is stored in both cases.
     */
    public void uploadAndSendMediaMessage(File thumbFile, File file, String message,
                                          MediaTypes type, String to, String lat, String lng, String locAddress,
                                          String contactName, String contactPhone, String fileSize, String docType,
                                          String stanzaId) {
        if (stanzaId == null) {
            Log.d(TAG, "uploadAndSendMediaMessage() Sending message to: " + to);
        } else {
            Log.d(TAG, "uploadAndSendMediaMessage() Resending message " + stanzaId + " to: " + to);
        }

        // The id is made before storing so the row, upload and stanza share it.
        stanzaId = stanzaId == null ? StanzaIdUtil.newStanzaId() : stanzaId;
        String fromUser = ScrambleApplication.getInstance().getScrambleUser().getUid() + Globals.getDomain();

        //save message for re-sending
        ScrambleMessage scrambleMessage = new ScrambleMessage();
        scrambleMessage.setMessageId(stanzaId);
        scrambleMessage.setMessageBody(message);
        scrambleMessage.setMessageFrom(fromUser); //sender jid
        // A recipient without "@" gets the domain string appended, the same rule
        // sendMediaMessageInternal applies.
        scrambleMessage.setMessageTo(to.contains("@") ? to : (to + Globals.getDomain())); //recipient's jid
        scrambleMessage.setScrambleMessageType(0);
        scrambleMessage.setIsDelivered(0);
        scrambleMessage.setMine(true);
        scrambleMessage.setMedia(true);
        scrambleMessage.setMediaLocalThumbPath(thumbFile != null ? thumbFile.getAbsolutePath() : "");
        scrambleMessage.setMediaLocalPath(file != null ? file.getAbsolutePath() : "");
        // The media type is stored as its enum ordinal, so reordering MediaTypes would change the
        // meaning of stored rows.
        scrambleMessage.setMediaType(type.ordinal());
        scrambleMessage.setMediaThumbPath(thumbFile != null ? thumbFile.getName() : "");
        scrambleMessage.setMediaPath(file != null ? file.getName() : "");
        scrambleMessage.setMessageDate(Calendar.getInstance().getTime());
        scrambleMessage.setLat(TextUtils.isEmpty(lat) ? "" : lat);
        scrambleMessage.setLng(TextUtils.isEmpty(lng) ? "" : lng);
        scrambleMessage.setLocAddress(TextUtils.isEmpty(locAddress) ? "" : locAddress);
        scrambleMessage.setContactName(TextUtils.isEmpty(contactName) ? "" : contactName);
        scrambleMessage.setContactPhone(TextUtils.isEmpty(contactPhone) ? "" : contactPhone);
        scrambleMessage.setMediaFileSize(fileSize);
        scrambleMessage.setMediaDocType(docType);
        ChatsRepository.getInstance(database, appExecutors).storeMessage(scrambleMessage, StringHelper.removeDomain(to), message, false);
        // Storage comes first, so an upload status update always finds the row.
        uploadMediaMessage(thumbFile, file, message, type, to, lat, lng,
                locAddress, contactName, contactPhone, fileSize, docType, stanzaId);
    }

    /**
     * Chooses the upload path by media type. Images and videos upload a thumbnail first through
     * ThumbnailUploadListener. Documents, audio and GIFs upload the file, then send the returned
     * key as the URL. All other types, such as location or contact, are sent directly with an
     * empty URL.
     */
    private void uploadMediaMessage(File thumbFile, File file, String message,
                                    MediaTypes type, String to, String lat, String lng, String locAddress,
                                    String contactName, String contactPhone, String fileSize, String docType, String stanzaId) {

        // A one-element array passed to the thumbnail listener; the array reference is shared, not
        // copied.
        String[] users3MediaKey = {null};

        if (type.equals(MediaTypes.IMAGE_MEDIA) || type.equals(MediaTypes.VIDEO_MEDIA)) {

            // The row is set to UPLOADING before the upload is queued, so the status is visible
            // immediately.
            ChatsRepository.getInstance(database, appExecutors).updateStatus(stanzaId, MediaStatus.UPLOADING, "", "");
            FileUploader fileUploader = new FileUploader(thumbFile, to, stanzaId, new ThumbnailUploadListener(this, stanzaId,
                    users3MediaKey, file, to, message, type, fileSize, docType, lat, lng, locAddress, contactName, contactPhone));
            mWorkExecutor.execute(fileUploader);

        } else if (type.equals(MediaTypes.DOCUMENT_MEDIA) || (type.equals(MediaTypes.AUDIO_MEDIA)) || type.equals(MediaTypes.GBOARD_GIF_MEDIA)) {

            // Upload callbacks: onStart marks UPLOADING, onSuccess records the key and sends, and
            // onFailed marks RETRY so markUnSentMessages and retry logic can pick it up.
            IPImageCallBack ipImageCallBack = new IPImageCallBack() {
                @Override
                public void onStart() {
                    ChatsRepository.getInstance(database, appExecutors).updateStatus(stanzaId, MediaStatus.UPLOADING, "", "");
                }

                @Override
                public void onSuccess(String key) {
                    // The upload key is stored in the thumbnail link column of the row, and the
                    // media link stays empty.
                    updateMediaStatus(stanzaId, MediaStatus.UPLOADED, key, "", false);
                    // The send happens on the worker pool with the key as the URL.
                    mWorkExecutor.execute(() -> sendMediaMessageInternal(message, to, key, type, "",
                            fileSize, docType, lat, lng, locAddress, contactName, contactPhone,    stanzaId));
                }

                @Override
                public void onFailed() {
                    updateMediaStatus(stanzaId, MediaStatus.RETRY, "", "", false);
                }
            };

            // Only the main file is uploaded for these types; no thumbnail is sent.
            FileUploader fileUploader = new FileUploader(file, to, stanzaId, ipImageCallBack);
            mWorkExecutor.execute(fileUploader);

        } else {
            // Types with nothing to upload are sent at once with empty URL and local URL.
            mWorkExecutor.execute(() -> sendMediaMessageInternal(message, to, "", type, "", fileSize, docType,
                   lat, lng, locAddress, contactName, contactPhone, stanzaId));
        }
    }

    /**
     * Builds and sends a one-to-one media message with the extension matching its type and a
     * markable marker. Unlike the text path, a missing stream management is only logged and the
     * message is still sent. An invalid JID or any send error marks the row RETRY.
     */
    final void sendMediaMessageInternal(String message, String to, String url, MediaTypes type,
                                        String localUrl, String fileSize, String docType, String lat, String lng,
                                        String locAddress, String contactName, String contactPhone, String stanzaId) {

        EntityBareJid to_jid;
        // A bare user id without "@" gets the domain string appended to form the JID.
        String jid = to.contains("@") ? to : (to + Globals.getDomain());
        try {
            to_jid = JidCreate.entityBareFrom(jid);
        } catch (XmppStringprepException e) {
            Log.e(TAG, "sendMediaMessage failed: invalid toJid", e);
            // A failed parse marks the row for retry with the URLs it had, so it isn't left as
            // UPLOADING.
            updateMediaStatus(stanzaId, MediaStatus.RETRY, url, localUrl, false);
            return;
        }

        try {
            // The stanza id equals the stored row id so the ack updates that row.
            Message msg = new Message(to_jid, Message.Type.chat);
            msg.setBody(message);
            msg.setTo(to_jid);
            msg.setStanzaId(stanzaId);

            JivePropertiesManager.addProperty(msg, "ScrambleMessageType", 0);
            // Each type gets its own extension: images and videos carry URL, local URL and
            // caption; documents carry URL, size and type; audio URL and size; location
            // coordinates and address; contact name and phone. Other types, such as text or GIF,
            // get no media extension.
            if (type.equals(MediaTypes.IMAGE_MEDIA)) {//type image
                msg.addExtension(new ImageExtension(url, localUrl, message));
            } else if (type.equals(MediaTypes.VIDEO_MEDIA)) {//type video
                msg.addExtension(new VideoExtension(url, localUrl, message));
            } else if (type.equals(MediaTypes.DOCUMENT_MEDIA)) {
                msg.addExtension(new DocumentExtension(url, fileSize, docType));
            } else if (type.equals(MediaTypes.AUDIO_MEDIA)) {
                msg.addExtension(new AudioExtension(url, fileSize));
            } else if(type.equals(MediaTypes.LOCATION_MEDIA)) {
                msg.addExtension(new LocationExtension(lat, lng, locAddress));
            } else if(type.equals(MediaTypes.CONTACT_MEDIA)) {
                msg.addExtension(new ContactExtension(contactName, contactPhone));
            }

            msg.addExtension(new ChatMarkersElements.MarkableExtension());

            if (mConnection != null) {
                setupStreamManagementServerAcks();
                try {
                    // Registered before sending so the ack can't outrun its listener.
                    mConnection.addStanzaIdAcknowledgedListener(stanzaId, ackStanzaListener);
                }catch (StreamManagementException.StreamManagementNotEnabledException e){
                    Log.e(TAG, ""+e.getMessage());
                }

                mConnection.sendStanza(msg);
            }

        } catch (Exception e) {
            // Any failure during build or send marks the row RETRY and keeps the URLs, so a retry
            // can reuse an upload already done.
            updateMediaStatus(stanzaId, MediaStatus.RETRY, url, localUrl, false);
            Log.e(TAG, "sendMediaMessage failed", e);
        }
    }

    /**
     * Writes a media status and links to the one-to-one or group table on the disk executor, then
     * announces the change with a broadcast.
     */
    final void updateMediaStatus(String stanzaId, MediaStatus status, String thumbLink, String mediaLink, boolean isGroup) {
        Runnable mediaStatusUpdateRunnable = () -> {
            if(isGroup)
            database.scrambleGroupMessageDao().updateStatus(stanzaId, status.ordinal(), thumbLink, mediaLink);
            else
                database.scrambleMessageDao().updateStatus(stanzaId, status.ordinal(), thumbLink, mediaLink);
            // Broadcast after the write, so a receiver that reloads on this action sees the new
            // status.
            ScrambleApplication.getInstance().sendBroadcast(
                    new Intent("zalvovo.xmpp.media.update"));
        };
        appExecutors.diskIO().execute(mediaStatusUpdateRunnable);
    }

    /**
     * Group counterpart of uploadAndSendMediaMessage. The room address is normalised first and an
     * invalid one returns before anything is stored; a row is stored only for a new message, with
     * a null stanzaId.
     */
    public void uploadAndSendMUCMediaMessage(File thumbFile, File file, String body, MediaTypes types,
                                             String mucJid, String lat, String lng, String locAddress, String contactName,
                                             String contactPhone, String fileSize, String docType, String stanzaId) {

        if (stanzaId == null) {
            Log.d(TAG, "uploadAndSendMUCMediaMessage() Sending message to: " + mucJid);
        } else {
            Log.d(TAG, "uploadAndSendMUCMediaMessage() Resending message " + stanzaId + " to: " + mucJid);
        }

        EntityBareJid to;
        // A room id without "@" gets the MUC domain appended; the same rule is applied to the
        // stored group address below.
        String mucAddress = mucJid.contains("@") ? mucJid : (mucJid + Globals.getMucDomain());
        try {
            to = JidCreate.entityBareFrom(mucAddress);
        } catch (XmppStringprepException e) {
            Log.e(TAG, "sendMUCMessage failed: invalid mucJid", e);
            return;
        }

        // A resend reuses the stored row's id, so the ack updates that row.
        String id = stanzaId == null ? StanzaIdUtil.newStanzaId() : stanzaId;

        if (stanzaId == null) {
            String fromUser = ScrambleApplication.getInstance().getScrambleUser().getUid() + Globals.getDomain();

            ScrambleGroupMessage scrambleMessage = new ScrambleGroupMessage();
            scrambleMessage.setMessageId(id);
            scrambleMessage.setMessageBody(body);
            scrambleMessage.setMessageFromUser(fromUser);//group chat user address
            scrambleMessage.setMessageFromGroup(mucJid.contains("@") ? mucJid : (mucJid + Globals.getMucDomain())); //group address
            scrambleMessage.setMessageTo(mucAddress);
            scrambleMessage.setScrambleMessageType(0);
            scrambleMessage.setDelivered(0);
            scrambleMessage.setMine(true);
            scrambleMessage.setMessageDate(Calendar.getInstance().getTime());
            scrambleMessage.setMedia(true);
            scrambleMessage.setMediaLocalThumbPath(thumbFile != null ? thumbFile.getAbsolutePath() : "");
            scrambleMessage.setMediaLocalPath(file != null ? file.getAbsolutePath() : "");
            scrambleMessage.setMediaType(types.ordinal());
            scrambleMessage.setMediaThumbPath(thumbFile != null ? thumbFile.getName() : "");
            scrambleMessage.setMediaPath(file != null ? file.getName() : "");
            scrambleMessage.setMessageDate(Calendar.getInstance().getTime());
            scrambleMessage.setLat(TextUtils.isEmpty(lat) ? "" : lat);
            scrambleMessage.setLng(TextUtils.isEmpty(lng) ? "" : lng);
            scrambleMessage.setLocAddress(TextUtils.isEmpty(locAddress) ? "" : locAddress);
            scrambleMessage.setContactName(TextUtils.isEmpty(contactName) ? "" : contactName);
            scrambleMessage.setContactPhone(TextUtils.isEmpty(contactPhone) ? "" : contactPhone);
            scrambleMessage.setMediaFileSize(fileSize);
            scrambleMessage.setMediaDocType(docType);
            ChatsRepository.getInstance(database, appExecutors).storeGroupMessage(scrambleMessage, fromUser);
        }
        // The parsed room JID is passed on, so the upload path doesn't parse it again.
        uploadMUCMediaMessage(thumbFile, file, body, types, to, lat, lng, locAddress, contactName, contactPhone, fileSize, docType, id);
    }

    /**
     * Same type split as uploadMediaMessage, with group rows and ThumbnailMucUploadListener. On
     * upload success the group path sends straight away without recording an UPLOADED status, and
     * the direct-send branch passes empty size and document type.
     */
    private void uploadMUCMediaMessage(File thumbFile, File file, String body, MediaTypes types,
                                       EntityBareJid mucJid, String lat, String lng, String locAddress, String contactName,
                                       String contactPhone, String fileSize, String docType, String stanzaId) {

        String[] users3MediaKey = {null};

        if (types.equals(MediaTypes.IMAGE_MEDIA) || types.equals(MediaTypes.VIDEO_MEDIA)) {

            // Group row set to UPLOADING before the thumbnail upload is queued.
            ChatsRepository.getInstance(database, appExecutors).updateGroupStatus(stanzaId, MediaStatus.UPLOADING, "", "");
            // The uploader receives the room address as a string.
            FileUploader fileUploader = new FileUploader(thumbFile, mucJid.asEntityBareJidString(), stanzaId, new ThumbnailMucUploadListener(this, stanzaId,
                    users3MediaKey, file, mucJid, body, types, fileSize, docType, lat, lng, locAddress, contactName, contactPhone));
            mWorkExecutor.execute(fileUploader);

        } else if (types.equals(MediaTypes.DOCUMENT_MEDIA) || types.equals(MediaTypes.AUDIO_MEDIA) || types.equals(MediaTypes.GBOARD_GIF_MEDIA)) {
            IPImageCallBack ipImageCallBack = new IPImageCallBack() {
                @Override
                public void onStart() {
                    ChatsRepository.getInstance(database, appExecutors).updateGroupStatus(stanzaId, MediaStatus.UPLOADING, "", "");
                    // The group start callback also broadcasts, because updateGroupStatus here
                    // doesn't.
                    ScrambleApplication.getInstance().sendBroadcast(
                            new Intent("zalvovo.xmpp.media.update"));
                }

                @Override
                public void onSuccess(String key) {
                    mWorkExecutor.execute(() -> sendMUCMediaMessageInternal(body, mucJid, key, types, "",
                            fileSize, docType, lat, lng, locAddress, contactName, contactPhone, stanzaId));
                }

                @Override
                public void onFailed() {
                    // A failed upload marks the group row RETRY with empty links.
                    updateGroupMediaStatus(stanzaId, MediaStatus.RETRY, "", "");
                }
            };

            FileUploader fileUploader = new FileUploader(file, mucJid.asEntityBareJidString(), stanzaId, ipImageCallBack);
            mWorkExecutor.execute(fileUploader);

        } else {
            mWorkExecutor.execute(() -> sendMUCMediaMessageInternal(body, mucJid, "", types, "", "", "",
                    lat, lng, locAddress, contactName, contactPhone, stanzaId));
        }
    }

    /**
     * Sends a group media message through the room. If stream management isn't enabled, the row is
     * marked RETRY and nothing is sent; any other failure also marks RETRY and keeps the URLs. The
     * watchdog starts after a successful send.
     */
    final void sendMUCMediaMessageInternal(String body, EntityBareJid to, String url, MediaTypes types,
                                           String localUrl, String fileSize, String docType, String lat, String lng,
                                           String locAddress, String contactName, String contactPhone, String stanzaId) {

        // The manager and room are looked up before the try block, so failures here are not caught
        // below.
        MultiUserChatLightManager multiUserChatLightManager = MultiUserChatLightManager.getInstanceFor(mConnection);
        MultiUserChatLight multiUserChatLight = multiUserChatLightManager.getMultiUserChatLight(to);
        try {
            Message message = multiUserChatLight.createMessage();
            message.setBody(body);
            message.setStanzaId(stanzaId);//needed to match actual msg id
            // Markable, so members can return received and displayed markers for this id.
            message.addExtension(new ChatMarkersElements.MarkableExtension());

            if (types.equals(MediaTypes.IMAGE_MEDIA)) {//type image
                message.addExtension(new ImageExtension(url, localUrl, body));
            } else if (types.equals(MediaTypes.VIDEO_MEDIA)) {//type video
                message.addExtension(new VideoExtension(url, localUrl, body));
            } else if (types.equals(MediaTypes.DOCUMENT_MEDIA)) {
                message.addExtension(new DocumentExtension(url, fileSize, docType));
            } else if (types.equals(MediaTypes.AUDIO_MEDIA)) {
                message.addExtension(new AudioExtension(url, fileSize));
            } else if(types.equals(MediaTypes.LOCATION_MEDIA)) {
                message.addExtension(new LocationExtension(lat, lng, locAddress));
            } else if(types.equals(MediaTypes.CONTACT_MEDIA)) {
                message.addExtension(new ContactExtension(contactName, contactPhone));
            }

            if (mConnection != null) {
                setupStreamManagementServerAcks();
                try {
                    // Uses the group ack listener so the ack updates the group message table.
                    mConnection.addStanzaIdAcknowledgedListener(stanzaId, ackStanzaGroupListener);
                } catch (StreamManagementException.StreamManagementNotEnabledException e) {
                    // Without stream management no ack would arrive, so the row is marked for
                    // retry instead of being sent unconfirmed.
                    updateGroupMediaStatus(stanzaId, MediaStatus.RETRY, "", "");
                    Log.w(TAG, e);
                    return;
                }
                // Sent through the room after the listener is registered under the same stanza id.
                multiUserChatLight.sendMessage(message);
                if (checkConnectionOnSend != null) {
                    checkConnectionOnSend.notifyOutgoing();
                }
            }
            ScrambleApplication.getInstance().notifyActive();
        } catch (Exception e) {
            // Keeps url and localUrl on failure so a retry can skip uploads already done.
            updateGroupMediaStatus(stanzaId, MediaStatus.RETRY, url, localUrl);
            Log.w(TAG, "sendMUCMediaMessage failed", e);
        }
    }

    /**
     * Writes a group media status on the disk executor without a broadcast; callers that need the
     * UI told do it themselves.
     */
    private void updateGroupMediaStatus(String stanzaId, MediaStatus status, String thumbLink, String mediaLink) {
        Runnable mediaStatusUpdateRunnable = () -> database.scrambleGroupMessageDao().updateStatus(stanzaId, status.ordinal(),
                thumbLink, mediaLink);
        appExecutors.diskIO().execute(mediaStatusUpdateRunnable);
    }
}
