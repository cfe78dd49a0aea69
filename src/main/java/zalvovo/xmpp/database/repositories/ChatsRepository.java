package zalvovo.xmpp.database.repositories;

import android.arch.lifecycle.LiveData;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.core.Globals;
import zalvovo.xmpp.core.MediaStatus;
import zalvovo.xmpp.database.ScrambleDatabase;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.database.entities.ScrambleGroupMember;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;
import zalvovo.xmpp.database.entities.ScrambleGroupMessageStatus;
import zalvovo.xmpp.database.entities.ScrambleMessage;
import zalvovo.xmpp.database.entities.ScrambleUser;
import zalvovo.xmpp.utils.AppExecutors;

/**
 * Repository for one-to-one and group messages. Each write runs on the disk-IO executor inside one
 * database transaction, so the message insert and the summary updates for the contact or group are
 * stored together.
 */
public class ChatsRepository {

    // For Singleton instantiation
    private static final Object LOCK = new Object();

    private static ChatsRepository sInstance;

    private final ScrambleDatabase mScrambleDatabase;
    private final AppExecutors mExecutors;

    ChatsRepository(final ScrambleDatabase scrambleDatabase, final AppExecutors executors) {
        mScrambleDatabase = scrambleDatabase;
        mExecutors = executors;
    }

    /**
     * Arguments only matter on the first call. Later calls return the existing instance and ignore
     * the database and executors they pass.
     */
    public static synchronized ChatsRepository getInstance(ScrambleDatabase scrambleDatabase, AppExecutors executors) {
        if (sInstance == null) {
            synchronized (LOCK) {
                sInstance = new ChatsRepository(scrambleDatabase, executors);
            }
        }
        return sInstance;
    }

    /**
     * Returns a live query that is observed, not a result read on the spot.
     */
    public LiveData<List<ScrambleMessage>> getMessages(final String from, final String to) {
        return mScrambleDatabase.scrambleMessageDao().findChats(from, to);
    }

    /**
     * Runs asynchronously and returns before anything is written. Inserts the message, sets the
     * contact's last-message preview and time, and raises the unread count by one when the chat is
     * not open and the message came from someone else.
     */
    public void storeMessage(final ScrambleMessage message, final String jid, final String messageBody, final boolean isCall) {
        mExecutors.diskIO().execute(() -> {
            mScrambleDatabase.runInTransaction(() -> {
                try {
                    mScrambleDatabase.scrambleMessageDao().insert(message);

                    String lastMessage = messageBody;
                    // For calls the preview text is "Call" rather than the body.
                    boolean isFileOrCall = isCall;
                    if (isFileOrCall) lastMessage = "Call";

                    // The preview time is the message's own date, not the time it was stored.
                    mScrambleDatabase.scrambleContactDao().updateLastMessage(jid, lastMessage, message.getMessageDate().getTime());

                    // The open chat ID is compared with "@localhost" appended, so jid is expected
                    // without a domain: "u1" is compared as "u1@localhost".
                    boolean isInChat = ScrambleApplication.isCurrentChatIdMatching(jid + "@localhost");
                    // Returning here skips only the unread bump. The insert and the preview update
                    // are already done in the same transaction.
                    if (isInChat) return;
                    try {
                        ScrambleUser currentUser = ScrambleApplication.getInstance().getScrambleUser();
                        if (currentUser != null) {
                            // Messages sent by the current user never raise the unread count.
                            if (!message.getMessageFrom().equals(currentUser.getUid() + "@localhost"))
                                mScrambleDatabase.scrambleContactDao().updateUnreadCount(jid, 1);
                        }
                    } catch (Exception ignored) {
                    }
                } catch (Exception e) {
                    Log.d("storeMessage", e.getMessage());
                }
            });
        });
    }

    /**
     * Runs asynchronously. Sets the media status and both media path columns of a one-to-one
     * message.
     */
    public void updateStatus(final String messageId, final MediaStatus status, final String mediaUrl, final String mediaThumbUrl) {
        mExecutors.diskIO().execute(() -> mScrambleDatabase.scrambleMessageDao().updateStatus(messageId, status.ordinal(), mediaUrl, mediaThumbUrl));
    }

    /**
     * The group counterpart of updateStatus.
     */
    public void updateGroupStatus(final String messageId, final MediaStatus status, final String mediaUrl, final String mediaThumbUrl) {
        mExecutors.diskIO().execute(() -> mScrambleDatabase.scrambleGroupMessageDao().updateStatus(messageId, status.ordinal(), mediaUrl, mediaThumbUrl));
    }

    public ScrambleContact getScrambleContact(final String jid) {
        return mScrambleDatabase.scrambleContactDao().findByUid(jid).getValue();
    }


    // Group Messages Datasource
    public void storeGroupMessage(final ScrambleGroupMessage scrambleGroupMessage, final String chatId) {
        mExecutors.diskIO().execute(() -> {
            mScrambleDatabase.runInTransaction(() -> {
                try {
                    mScrambleDatabase.scrambleGroupMessageDao().insert(scrambleGroupMessage);

                    // The group preview time is the device's current time, unlike the one-to-one
                    // path, which uses the message date.
                    mScrambleDatabase.scrambleGroupDao().updateLastMessage(scrambleGroupMessage.getMessageFromGroup(), scrambleGroupMessage.getMessageBody() , new Date().getTime());

                    if (!ScrambleApplication.isCurrentChatIdMatching(chatId)) {
                        ScrambleUser currentUser = ScrambleApplication.getInstance().getScrambleUser();
                        if (currentUser != null) {
                            if (!scrambleGroupMessage.getMessageFromUser().equals(currentUser.getUid() + "@localhost"))
                                mScrambleDatabase.scrambleGroupDao().updateUnreadCount(scrambleGroupMessage.getMessageFromGroup(), 1);
                        }
                    }
                } catch (Exception ignored) {
                }
                // Status rows are created only when the message is addressed to the group itself.
                // This sits outside the try, so it runs even if the insert block threw.
                if (scrambleGroupMessage.getMessageFromGroup().equals(scrambleGroupMessage.getMessageTo())){
                    insertGroupMessageStatuses(scrambleGroupMessage.getMessageFromGroup(), scrambleGroupMessage.getMessageId());
                }
            });
        });
    }


    /**
     * Creates one status row for each group member except the current user. The current user's JID
     * is built with Globals.getDomain(), and a current user must be set.
     */
    private void insertGroupMessageStatuses(String groupJid, String messageId) {
        String myJid = ScrambleApplication.getInstance().getScrambleUser().getUid() + Globals.getDomain();
        List<ScrambleGroupMember> scrambleGroupMembers = mScrambleDatabase.scrambleGroupMemberDao().findByGroupJidSync(groupJid);

        List<ScrambleGroupMessageStatus> scrambleGroupMessageStatuses = new ArrayList<>();
        for (ScrambleGroupMember groupMember : scrambleGroupMembers) {
            String groupMemberJid = groupMember.getMemberJid();
            if (!myJid.equals(groupMemberJid)) {
                ScrambleGroupMessageStatus scrambleGroupMessageStatus = new ScrambleGroupMessageStatus();
                scrambleGroupMessageStatus.setMessageId(messageId);
                scrambleGroupMessageStatus.setGroupJid(groupJid);
                scrambleGroupMessageStatus.setMessageToJid(groupMemberJid);

                scrambleGroupMessageStatuses.add(scrambleGroupMessageStatus);
            }
        }
        // An empty member list still results in one call with an empty list.
        mScrambleDatabase.scrambleGroupMessageStatusDao().insertList(scrambleGroupMessageStatuses);
    }
}
