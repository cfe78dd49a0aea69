/*
 * Replays one user's locally stored outgoing messages that have not yet been sent, once per call.
 * Each public method reads a snapshot of pending rows from a database LiveData and detaches its
 * observer on the first delivery. It then sends every row whose scramble message type is 0 through
 * the shared XmppConnection, choosing the call by media type: image or video with a thumbnail,
 * audio or document with the file alone, quote and GIF as flags on a plain message, and anything
 * else as a contact or location payload. Direct messages use sendMessage and
 * uploadAndSendMediaMessage, and group messages use the MUC variants.
 */
package zalvovo.xmpp.core;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.database.ScrambleDatabase;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;
import zalvovo.xmpp.database.entities.ScrambleMessage;
import zalvovo.xmpp.utils.AppExecutors;

public class UnsentMessageHandler {
    /**
     * Taken from the application singleton when the handler is built, so the application instance
     * must already exist at that point.
     */
    private ScrambleDatabase database = ScrambleApplication.getInstance().getDatabase();
    protected AppExecutors appExecutors;
    private String from;
    private Context context;
    public static final String TAG = "UnsentMessageHandler";

    public UnsentMessageHandler(Context c, String user_id) {
        appExecutors = AppExecutors.getInstance();
        this.context = c;
        // The user id becomes the first query argument for both the direct and the group lookup of
        // unsent rows.
        this.from = user_id;
    }

    /**
     * This returns at once, and the sending happens later in the observer callback. LiveData
     * requires observeForever to be called on the main thread.
     */
    public void sendUnsentMessages() {
        final LiveData<List<ScrambleMessage>> unsentMessages = database.scrambleMessageDao().findByUnsentMessages(from, 0, 0);
        unsentMessages.observeForever(new Observer<List<ScrambleMessage>>() {
            @Override
            public void onChanged(@Nullable List<ScrambleMessage> scrambleMessages) {
                // The observer removes itself on the first delivery, so each call sends one
                // snapshot and later database changes do not resend rows. If no connection exists
                // at that moment, this call sends nothing and will not retry; the caller has to
                // call again.
                unsentMessages.removeObserver(this);
                Log.d(TAG, "Found "+scrambleMessages.size()+" unsent messages");
                final XmppConnection localXmppConnection = XmppConnection.getInstance();

                if (localXmppConnection != null) {
                    for (ScrambleMessage scrambleMessage : scrambleMessages) {
                        String messageBody = scrambleMessage.getMessageBody();
                        String messageTo = scrambleMessage.getMessageTo();
                        int ismedia = scrambleMessage.isMedia() ? 1 : 0;
                        String messagePriPath = scrambleMessage.getMediaLocalPath();
                        String messageThumbPath = scrambleMessage.getMediaLocalThumbPath();
                        int messageMediaType = scrambleMessage.getMediaType();
                        String messageMediaLatitude = scrambleMessage.getLat();
                        String messageMediaLongitude = scrambleMessage.getLng();
                        String messageMediaAddress = scrambleMessage.getLocAddress();
                        String messageMediaContact = scrambleMessage.getContactName();
                        String messageMediaPhone = scrambleMessage.getContactPhone();
                        String messageMediaSize = scrambleMessage.getMediaFileSize();
                        String messageMediaDocType = scrambleMessage.getMediaDocType();
                        String messageRepliedStanzaId = scrambleMessage.getRepliedStanzaId();

                        String indexId = scrambleMessage.getMessageId();

                        // Only rows of scramble message type 0 are sent. Rows of any other type
                        // are passed over without being logged.
                        if (scrambleMessage.getScrambleMessageType() == 0) {
                            if (ismedia != 0) {//down or upload pending
                                // The stored int is compared with enum ordinals, so reordering the
                                // MediaTypes constants would send stored rows down the wrong
                                // branch.
                                if (messageMediaType == MediaTypes.IMAGE_MEDIA.ordinal() || messageMediaType == MediaTypes.VIDEO_MEDIA.ordinal()) {
                                    if (!TextUtils.isEmpty(messagePriPath) && !TextUtils.isEmpty(messageThumbPath)) {
                                        File privateFile = new File(messagePriPath);
                                        File thumbFile = new File(messageThumbPath);

                                        // An image or video is sent only when both path strings
                                        // are non-empty and both files exist on disk. Otherwise
                                        // the row is silently skipped and stays unsent.
                                        if (privateFile.exists() && thumbFile.exists()) {
                                            localXmppConnection.uploadAndSendMediaMessage(thumbFile, privateFile,
                                                    messageBody,
                                                    messageMediaType == MediaTypes.IMAGE_MEDIA.ordinal() ? MediaTypes.IMAGE_MEDIA : MediaTypes.VIDEO_MEDIA,
                                                    messageTo, messageMediaLatitude, messageMediaLongitude,
                                                    messageMediaAddress, messageMediaContact, messageMediaPhone,
                                                    messageMediaSize, messageMediaDocType, indexId);
                                        }
                                    }
                                } else if (messageMediaType == MediaTypes.AUDIO_MEDIA.ordinal() || messageMediaType == MediaTypes.DOCUMENT_MEDIA.ordinal()) {
                                    messagePriPath = scrambleMessage.getMediaLocalPath();
                                    // For audio and documents, only an empty path is rejected. The
                                    // file's existence is not checked here, and a null thumbnail
                                    // is passed in.
                                    if (!TextUtils.isEmpty(messagePriPath)) {
                                        File privateFile = new File(messagePriPath);

                                        localXmppConnection.uploadAndSendMediaMessage(null, privateFile,
                                                messageBody,
                                                messageMediaType == MediaTypes.AUDIO_MEDIA.ordinal() ? MediaTypes.AUDIO_MEDIA : MediaTypes.DOCUMENT_MEDIA,
                                                messageTo, messageMediaLatitude, messageMediaLongitude,
                                                messageMediaAddress, messageMediaContact, messageMediaPhone,
                                                messageMediaSize, messageMediaDocType, indexId);
                                    }
                                } else if (messageMediaType == MediaTypes.QUOTE_MEDIA.ordinal()) {
                                    // Quote and GIF rows are sent as text messages: the first flag
                                    // marks a quote and the second marks a GIF. The reply stanza
                                    // id is the last argument.
                                    localXmppConnection.sendMessage(true, false, messageBody, messageTo, "", indexId, messageRepliedStanzaId);
                                } else if (messageMediaType == MediaTypes.GBOARD_GIF_MEDIA.ordinal()) {
                                    localXmppConnection.sendMessage(false, true, messageBody, messageTo, "", indexId, messageRepliedStanzaId);
                                } else {
                                    // Every media type not handled above is treated as a contact
                                    // or a location. For example, any ordinal other than
                                    // CONTACT_MEDIA is sent as LOCATION_MEDIA, carrying the stored
                                    // coordinates, address, contact name and phone.
                                    localXmppConnection.uploadAndSendMediaMessage(null, null,
                                            messageBody,
                                            messageMediaType == MediaTypes.CONTACT_MEDIA.ordinal() ? MediaTypes.CONTACT_MEDIA : MediaTypes.LOCATION_MEDIA,
                                            messageTo, messageMediaLatitude, messageMediaLongitude,
                                            messageMediaAddress, messageMediaContact, messageMediaPhone,
                                            messageMediaSize, messageMediaDocType, indexId);
                                }
                            } else {

                                // Plain text is sent only when a recipient is set, with an empty
                                // reply id.
                                if (!TextUtils.isEmpty(messageTo)) {
                                    localXmppConnection.sendMessage(false, false, messageBody, messageTo, "", indexId, "");
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * This mirrors sendUnsentMessages for group rows and follows the same one-shot snapshot and
     * the same media routing.
     */
    public void sendUnsentGroupMessages()
    {
        final LiveData<List<ScrambleGroupMessage>> unsentMessages = database.scrambleGroupMessageDao().findByUnsentMessages(from, 0, 0);
        unsentMessages.observeForever(new Observer<List<ScrambleGroupMessage>>() {
            @Override
            public void onChanged(@Nullable List<ScrambleGroupMessage> scrambleGroupMessages) {
                Log.d(TAG, "Found "+scrambleGroupMessages.size()+" unsent group messages");
                // Here the observer is removed after the log line rather than before it, but it is
                // still removed on the first delivery.
                unsentMessages.removeObserver(this);
                final XmppConnection localXmppConnection = XmppConnection.getInstance();

                if (localXmppConnection != null) {
                    for (ScrambleGroupMessage scrambleGroupMessage : scrambleGroupMessages) {
                        String messageBody = scrambleGroupMessage.getMessageBody();
                        String messageTo = scrambleGroupMessage.getMessageTo();
                        int ismedia = scrambleGroupMessage.isMedia() ? 1 : 0;
                        String messagePriPath = scrambleGroupMessage.getMediaLocalPath();
                        String messageThumbPath = scrambleGroupMessage.getMediaLocalThumbPath();
                        int messageMediaType = scrambleGroupMessage.getMediaType();
                        String messageMediaLatitude = scrambleGroupMessage.getLat();
                        String messageMediaLongitude = scrambleGroupMessage.getLng();
                        String messageMediaAddress = scrambleGroupMessage.getLocAddress();
                        String messageMediaContact = scrambleGroupMessage.getContactName();
                        String messageMediaPhone = scrambleGroupMessage.getContactPhone();
                        String messageMediaSize = scrambleGroupMessage.getMediaFileSize();
                        String messageMediaDocType = scrambleGroupMessage.getMediaDocType();
                        String messageRepliedStanzaId = scrambleGroupMessage.getRepliedStanzaId();

                        String indexId = scrambleGroupMessage.getMessageId();

                        if (scrambleGroupMessage.getScrambleMessageType() == 0) {
                            if (ismedia != 0) {//down or upload pending
                                if (messageMediaType == MediaTypes.IMAGE_MEDIA.ordinal() || messageMediaType == MediaTypes.VIDEO_MEDIA.ordinal()) {
                                    if (!TextUtils.isEmpty(messagePriPath) && !TextUtils.isEmpty(messageThumbPath)) {
                                        File privateFile = new File(messagePriPath);
                                        File thumbFile = new File(messageThumbPath);

                                        if (privateFile.exists() && thumbFile.exists()) {
                                            localXmppConnection.uploadAndSendMUCMediaMessage(thumbFile, privateFile,
                                                    messageBody,
                                                    messageMediaType == MediaTypes.IMAGE_MEDIA.ordinal() ? MediaTypes.IMAGE_MEDIA : MediaTypes.VIDEO_MEDIA,
                                                    messageTo, messageMediaLatitude, messageMediaLongitude,
                                                    messageMediaAddress, messageMediaContact, messageMediaPhone,
                                                    messageMediaSize, messageMediaDocType, indexId);
                                        }
                                    }
                                } else if (messageMediaType == MediaTypes.AUDIO_MEDIA.ordinal() || messageMediaType == MediaTypes.DOCUMENT_MEDIA.ordinal()) {
                                    // As in the direct version, only the path string is checked
                                    // and the file's existence is not.
                                    if (!TextUtils.isEmpty(messagePriPath)) {
                                        File privateFile = new File(messagePriPath);

                                        localXmppConnection.uploadAndSendMUCMediaMessage(null, privateFile,
                                                messageBody,
                                                messageMediaType == MediaTypes.AUDIO_MEDIA.ordinal() ? MediaTypes.AUDIO_MEDIA : MediaTypes.DOCUMENT_MEDIA,
                                                messageTo, messageMediaLatitude, messageMediaLongitude,
                                                messageMediaAddress, messageMediaContact, messageMediaPhone,
                                                messageMediaSize, messageMediaDocType, indexId);
                                    }
                                } else if (messageMediaType == MediaTypes.QUOTE_MEDIA.ordinal()) {
                                    // sendMUCMessage takes the reply stanza id before the message
                                    // index id, which is the opposite order from sendMessage
                                    // above. It also passes null where the direct call passes an
                                    // empty string.
                                    localXmppConnection.sendMUCMessage(true, false, messageBody, messageTo, null, messageRepliedStanzaId, indexId);
                                } else if (messageMediaType == MediaTypes.GBOARD_GIF_MEDIA.ordinal()) {
                                    // GIF group messages carry no reply stanza id.
                                    localXmppConnection.sendMUCMessage(false, true, messageBody, messageTo, null, null, indexId);
                                } else {
                                    localXmppConnection.uploadAndSendMUCMediaMessage(null, null, messageBody,
                                            messageMediaType == MediaTypes.CONTACT_MEDIA.ordinal() ? MediaTypes.CONTACT_MEDIA : MediaTypes.LOCATION_MEDIA,
                                            messageTo, messageMediaLatitude, messageMediaLongitude,
                                            messageMediaAddress, messageMediaContact, messageMediaPhone,
                                            messageMediaSize, messageMediaDocType, indexId);
                                }
                            } else {
                                // Unlike direct text messages, group text is sent without checking
                                // that the recipient is non-empty.
                                localXmppConnection.sendMUCMessage(false, false, messageBody, messageTo, null, null, indexId);
                            }
                        }
                    }
                }
            }
        });
    }

}
