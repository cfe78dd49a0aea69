/*
 * Processes MUC Light group message stanzas. Affiliation and configuration notices update the
 * local group tables and stop there. Chat messages from other members are classified by their
 * media extension, OMEMO-decrypted when a handler is set, de-duplicated by stanza id and stored.
 * processMessage parses the stanza synchronously, then saveMessageInDatabase chains one-shot
 * LiveData queries before building the row, starting downloads and passing it to ChatsRepository.
 * Download results are written back on the disk executor and announced with a media-update
 * broadcast, while notifications or an open-chat broadcast follow each stored message.
 */
package zalvovo.xmpp.stanzaListeners;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.muclight.MUCLightAffiliation;
import org.jivesoftware.smackx.muclight.element.MUCLightElements;
import org.jivesoftware.smackx.omemo.internal.ClearTextMessage;
import org.jxmpp.jid.Jid;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.core.ChatMarkerType;
import zalvovo.xmpp.core.MediaStatus;
import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.core.MessageNotifier;
import zalvovo.xmpp.core.NotificationsSingleton;
import zalvovo.xmpp.core.OmemoEncryptionHandler;
import zalvovo.xmpp.core.ScrambleGroupManager;
import zalvovo.xmpp.core.SmackHelper;
import zalvovo.xmpp.core.XmppConnection;
import zalvovo.xmpp.database.ScrambleDatabase;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.database.entities.ScrambleGroup;
import zalvovo.xmpp.database.entities.ScrambleGroupMember;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;
import zalvovo.xmpp.database.repositories.ChatsRepository;
import zalvovo.xmpp.extensions.AudioExtension;
import zalvovo.xmpp.extensions.ContactExtension;
import zalvovo.xmpp.extensions.DocumentExtension;
import zalvovo.xmpp.extensions.GboardExtension;
import zalvovo.xmpp.extensions.ImageExtension;
import zalvovo.xmpp.extensions.LocationExtension;
import zalvovo.xmpp.extensions.QuoteExtension;
import zalvovo.xmpp.extensions.VideoExtension;
import zalvovo.xmpp.helper.CacheHelper;
import zalvovo.xmpp.models.ChatNotification;
import zalvovo.xmpp.uploader.FileDownloadListener;
import zalvovo.xmpp.uploader.FileDownloader;
import zalvovo.xmpp.utils.AppExecutors;
import zalvovo.xmpp.utils.StringHelper;

/**
 * Registered as a Smack MessageListener, so processMessage runs once per incoming group stanza,
 * and the instance's executor and notifier are shared across all of those calls.
 */
public class ScrambleIncomingGroupChatMessageListener implements MessageListener {
    private static final String TAG = ScrambleIncomingChatMessageListener.class.getSimpleName();
    /**
     * May be null, in which case every message, encrypted or not, is stored with its raw body and
     * no decryption is attempted.
     */
    private OmemoEncryptionHandler encryptionHandler;
    /**
     * Taken from the application singleton at construction, so the application instance must
     * already exist when this listener is created.
     */
    private ScrambleDatabase database = ScrambleApplication.getInstance().getDatabase();
    private MessageNotifier messageNotifier;
    private Context context;
    private AppExecutors appExecutors = AppExecutors.getInstance();
    /**
     * Dedicated pool for media and thumbnail downloads, kept separate from appExecutors so long
     * transfers do not occupy the disk executor that writes their results.
     */
    private ThreadPoolExecutor mWorkExecutor;

    /**
     * Each listener instance builds its own notifier and download pool, so creating several
     * listeners multiplies the download threads.
     */
    public ScrambleIncomingGroupChatMessageListener(Context context, OmemoEncryptionHandler omemoEncryptionHandler) {
        this.context = context;
        messageNotifier = new MessageNotifier(context);
        this.encryptionHandler = omemoEncryptionHandler;
        LinkedBlockingQueue<Runnable> mDecodeWorkQueue = new LinkedBlockingQueue<Runnable>();
        // Idle threads above the core size are released after 90 seconds, the keep-alive given in
        // the argument below the pool sizes.
        mWorkExecutor = new ThreadPoolExecutor(
                20,       // Initial pool size
                40,       // Max pool size
                90,
                TimeUnit.SECONDS,
                mDecodeWorkQueue);
    }

    /**
     * Handles one group stanza. Membership and configuration notices return early. Then the sender
     * is checked against the stored members, our own echoed messages are dropped, the media fields
     * are filled from the first matching extension, and the message is decrypted if needed and
     * saved. A received chat marker is sent last, only for markable stanzas.
     */
    @Override
    public void processMessage(final Message stanza) {
        // the sender's real jid arrives as the resource of the room jid
        Log.d(TAG, "Incoming Group Chat message");
        Log.d(TAG, "message.getBody() :" + stanza.getBody());
        Log.d(TAG, "message.getFrom() :" + stanza.getFrom());
        Log.d(TAG, "message.hasResource() :" + stanza.getFrom().getResourceOrEmpty());

        // For a stanza from room@server/user@server, the bare jid room@server identifies the group
        // and the resource user@server identifies the sender.
        final String fromJidGroupString = stanza.getFrom().asBareJid().toString();
        // getResourceOrEmpty keeps this non-null, so the equals check below cannot throw even for
        // a stanza sent by the room itself.
        final String fromJidUserString = stanza.getFrom().getResourceOrEmpty().toString();
        final String toJid = stanza.getTo().asBareJid().toString();
        final String messageBody = stanza.getBody();
        // This id is the key used for duplicate detection, for the stored row and for the chat
        // marker sent back.
        final String stanzaId = SmackHelper.assignMessageId(stanza);

        String scrambleMessageTypeString = null;
        // The type travels as a Jive property and is kept as text here; it is parsed to an int
        // only when the row is built.
        final Object property = JivePropertiesManager.getProperty(stanza, "ScrambleMessageType");
        if (property != null) {
            scrambleMessageTypeString = String.valueOf(property);
        }
        // A delayed-delivery stamp gives the original send time for messages replayed from history
        // or offline storage. Without it, the receive time is used.
        Date messageDate = hasDelayInformation(stanza)?((DelayInformation) stanza.getExtension("delay", "urn:xmpp:delay")).getStamp():new Date();
        // Runs before the early returns, so membership and configuration stanzas also advance the
        // last-received time.
        ScrambleApplication.getInstance().getUserSettings().setLastMessageReceivedTime(messageDate);
        // Affiliation changes replace nothing in this method; the group manager applies the whole
        // affiliation map to the stored membership and no chat row is created.
        if (stanza.hasExtension("x", "urn:xmpp:muclight:0#affiliations")) {
            HashMap<Jid, MUCLightAffiliation> list = MUCLightElements.AffiliationsChangeExtension.from(stanza).getAffiliations();
            ScrambleGroupManager groupManager = new ScrambleGroupManager(context);
            groupManager.updateGroupMembership(fromJidGroupString, list);
            return;
        }

        // Configuration changes only update the fields that arrive non-empty, so a rename without
        // a new avatar leaves the stored avatar untouched and vice versa.
        if (stanza.hasExtension("x", "urn:xmpp:muclight:0#configuration")) {
            MUCLightElements.ConfigurationsChangeExtension extension = MUCLightElements.ConfigurationsChangeExtension.from(stanza);
            String newRoomName = extension.getRoomName();
            if (!TextUtils.isEmpty(newRoomName)) {
                database.scrambleGroupDao().updateGroupName(fromJidGroupString, newRoomName);
            }

            // Custom configs may be absent entirely, hence the null check before reading the
            // avatar key.
            HashMap<String, String> customConfigs = extension.getCustomConfigs();
            if (customConfigs != null) {
                // "image_url" -> get new image url
                String newGroupAvatarUrl = customConfigs.get("image_url");
                if (!TextUtils.isEmpty(newGroupAvatarUrl)) {
                    database.scrambleGroupDao().updateGroupAvatarUrl(fromJidGroupString, newGroupAvatarUrl);
                }
            }
            return;
        }

        // Runs before the own-message check, so messages echoed back from our own jid still
        // trigger a membership lookup.
        if (!TextUtils.isEmpty(fromJidUserString)) {
            validateGroupMember(fromJidGroupString, fromJidUserString);
        }
        // The room reflects our own messages back with our jid as the resource, which equals the
        // bare "to" jid; these are already stored locally.
        if (fromJidUserString.equals(toJid)) {
            //message sent by us
            return;
        }

        // All media fields default to empty strings rather than null, so saveMessageInDatabase
        // always receives non-null values for fields that no extension sets.
        String mediaCaption = "";
        String mediaThumbPath = "";
        String mediaUrl = "";

        String lat = "";
        String lng = "";
        String locAddress = "";

        String contactName = "";
        String contactPhone = "";

        String repliedStanzaId = "";
        String repliedTrimmedText = "";

        String mediaFileSize = "";
        String docType = "";
        MediaTypes mediaType = MediaTypes.TEXT;

        // Only the first matching extension in this chain is used; a stanza carrying, for example,
        // both image and quote extensions is treated as an image.
        if (stanza.hasExtension("image", "jabber:image")) {
            ImageExtension extension = (ImageExtension) stanza.getExtension("image", "jabber:image");
            // A thumbnail URL is kept only when StringHelper accepts it as a valid URL; otherwise
            // no thumbnail download is started later because the path stays empty.
            mediaThumbPath = TextUtils.isEmpty(extension.getThumbUrl()) ?
                    "" : (StringHelper.isValidUrl(extension.getThumbUrl()) ? extension.getThumbUrl() : "");
            mediaCaption = extension.getCaption();
            mediaUrl = extension.getUrl();
            mediaType = MediaTypes.IMAGE_MEDIA;
            // Media messages get a placeholder caption so the chat list and notification have text
            // when the sender added none.
            if (TextUtils.isEmpty(mediaCaption)) mediaCaption = "Sent an image";
        } else if (stanza.hasExtension("gboard", "jabber:gboard")) {
            GboardExtension extension = (GboardExtension) stanza.getExtension("gboard", "jabber:gboard");
            mediaUrl = extension.getUrl();
            mediaCaption = "";
            mediaType = MediaTypes.GBOARD_GIF_MEDIA;
            if (TextUtils.isEmpty(mediaCaption)) mediaCaption = "Sent a gif";
        } else if (stanza.hasExtension("video", "jabber:video")) {
            VideoExtension extension = (VideoExtension) stanza.getExtension("video", "jabber:video");
            mediaThumbPath = TextUtils.isEmpty(extension.getThumbUrl()) ?
                    "" : (StringHelper.isValidUrl(extension.getThumbUrl()) ? extension.getThumbUrl() : "");
            mediaCaption = extension.getCaption();
            mediaUrl = extension.getUrl();
            mediaType = MediaTypes.VIDEO_MEDIA;
            if (TextUtils.isEmpty(mediaCaption)) mediaCaption = "Sent a video";
        } else if (stanza.hasExtension("document", "jabber:document")) {
            DocumentExtension extension = (DocumentExtension) stanza.getExtension("document", "jabber:document");
            docType = extension.getMimeType();
            mediaFileSize = extension.getSize();
            mediaUrl = extension.getUrl();
            mediaType = MediaTypes.DOCUMENT_MEDIA;
            // For documents, audio, contacts and locations the body doubles as the caption, and
            // falls back to a fixed label when empty.
            mediaCaption = TextUtils.isEmpty(messageBody) ? "Sent a document" : messageBody;
        } else if (stanza.hasExtension("audio", "jabber:audio")) {
            AudioExtension extension = (AudioExtension) stanza.getExtension("audio", "jabber:audio");
            mediaFileSize = extension.getSize();
            mediaUrl = extension.getUrl();
            mediaType = MediaTypes.AUDIO_MEDIA;
            mediaCaption = TextUtils.isEmpty(messageBody) ? "Sent an audio" : messageBody;
        } else if (stanza.hasExtension("contact", "jabber:contact")) {
            ContactExtension extension = (ContactExtension) stanza.getExtension("contact", "jabber:contact");
            contactName = extension.getName();
            contactPhone = extension.getPhone();
            mediaType = MediaTypes.CONTACT_MEDIA;
            mediaCaption = TextUtils.isEmpty(messageBody) ? "Sent a contact" : messageBody;
        } else if (stanza.hasExtension("location", "jabber:location")) {
            LocationExtension extension = (LocationExtension) stanza.getExtension("location", "jabber:location");
            lat = extension.getLat();
            lng = extension.getLng();
            locAddress = extension.getAddress();
            mediaType = MediaTypes.LOCATION_MEDIA;
            mediaCaption = TextUtils.isEmpty(messageBody) ? "Sent a location" : messageBody;
        } else if (stanza.hasExtension("quote", "jabber:quote")) {
            QuoteExtension extension = (QuoteExtension) stanza.getExtension("quote", "jabber:quote");
            repliedStanzaId = extension.getQuotedMessageId();
            repliedTrimmedText = extension.getQuotedMessage();
            mediaType = MediaTypes.QUOTE_MEDIA;
            // A quote keeps the reply text as its caption, and the quoted id and excerpt are
            // carried separately so the row can link to the original.
            mediaCaption = messageBody;
        }
        else {
            //it is simple text message
            mediaCaption = messageBody;
        }

        //skip text messages without a body
        if (TextUtils.isEmpty(messageBody) && mediaType == MediaTypes.TEXT)
            return;

        // The empty-body check above runs before decryption, so an encrypted text message without
        // a body is dropped without being decrypted.
        if (encryptionHandler != null) {
            if (stanza.hasExtension("encrypted", "eu.siacs.conversations.axolotl")) {
                Log.d(TAG, "received group message is encrypted");
                // The room jid's resource is passed as the sender, so decryption uses the member's
                // own jid rather than the room's.
                ClearTextMessage clearTextMessage = encryptionHandler.decrypt(fromJidUserString, stanza);
                if (clearTextMessage != null) {
                    // Decrypted text replaces the caption only for plain text messages, because
                    // media messages keep the caption or label chosen from their extension.
                    mediaCaption = mediaType == MediaTypes.TEXT ? clearTextMessage.getBody() : mediaCaption;
                    saveMessageInDatabase(fromJidGroupString, fromJidUserString, toJid, clearTextMessage.getBody(), stanzaId, scrambleMessageTypeString, messageDate,
                            mediaUrl, mediaThumbPath, mediaType, mediaFileSize, docType, lat, lng, locAddress, contactName, contactPhone, mediaCaption, repliedStanzaId, repliedTrimmedText);
                }
                else {
                    // If decryption yields nothing, the message is still stored, using the body as
                    // it arrived in the stanza.
                    saveMessageInDatabase(fromJidGroupString, fromJidUserString, toJid, messageBody, stanzaId, scrambleMessageTypeString, messageDate,
                            mediaUrl, mediaThumbPath, mediaType, mediaFileSize, docType, lat, lng, locAddress, contactName, contactPhone, mediaCaption, repliedStanzaId, repliedTrimmedText);
                }
            } else {
                saveMessageInDatabase(fromJidGroupString, fromJidUserString, toJid, messageBody, stanzaId, scrambleMessageTypeString, messageDate,
                        mediaUrl, mediaThumbPath, mediaType, mediaFileSize, docType, lat, lng, locAddress, contactName, contactPhone, mediaCaption, repliedStanzaId, repliedTrimmedText);
            }
        } else {
            saveMessageInDatabase(fromJidGroupString, fromJidUserString, toJid, messageBody, stanzaId, scrambleMessageTypeString, messageDate,
                    mediaUrl, mediaThumbPath, mediaType, mediaFileSize, docType, lat, lng, locAddress, contactName, contactPhone, mediaCaption, repliedStanzaId, repliedTrimmedText);
        }

        if (stanza.hasExtension("markable", "urn:xmpp:chat-markers:0")) {
            // Sent right after the save is requested, while saving is still pending in LiveData
            // callbacks, so the receipt does not depend on the row being written.
            XmppConnection.getInstance().sendChatMarkerMessage(fromJidUserString, 2, ChatMarkerType.RECEIVED, stanzaId, null);
        }
    }

    /**
     * Resolves the group's name and avatar with a one-shot query, then queues the notification and
     * shows it. If no group row exists, the title and avatar stay null.
     */
    private void showNewMessageNotification(ScrambleGroupMessage scrambleMessage, String contactJidString) {
        final String fromJidGroupString = scrambleMessage.getMessageFromGroup();
        String toJidString = scrambleMessage.getMessageTo();
        String messageText = scrambleMessage.getMessageBody();
        Intent conversationIntent = null;
        // One-element arrays let the anonymous observer assign values that the rest of the
        // callback reads.
        final String[] contactNickName = {null};
        final String[] groupAvatarUrl = {null};
        final String text = messageText;
        LiveData<ScrambleGroup> groupQueryLiveData = database.scrambleGroupDao().findByJid(fromJidGroupString);
        groupQueryLiveData.observeForever(new Observer<ScrambleGroup>() {
            @Override
            public void onChanged(@Nullable ScrambleGroup scrambleGroup) {
                // Removing the observer on the first emission makes this a single lookup rather
                // than a permanent subscription.
                groupQueryLiveData.removeObserver(this);
                if (scrambleGroup != null) {
                    try {
                        contactNickName[0] = scrambleGroup.getName();
                        groupAvatarUrl[0] = scrambleGroup.getAvatarUrl();
                    } catch (Exception e) {
                    }
                }
                ChatNotification chatNotification = new ChatNotification(fromJidGroupString, contactNickName[0], text, true);
                // The notification is added both to the global queue and to the per-group message
                // list, and the queue is what the notifier renders.
                NotificationsSingleton.getInstance(context).add(chatNotification);
                NotificationsSingleton.getInstance(context).addMessages(fromJidGroupString, chatNotification);
                Bundle bundle = new Bundle();
                // Conversation extras are filled only when exactly one chat has pending
                // notifications. With two or more, the bundle stays empty and the notification
                // carries no target chat.
                if (NotificationsSingleton.getInstance(context).getNumChats() == 1) {
                    bundle.putString("JabberIdString", fromJidGroupString);
                    bundle.putString("ContactNameString", contactNickName[0]);
                    bundle.putString("GroupName", contactNickName[0]);
                    bundle.putString("JabberIdToString", StringHelper.removeDomain(fromJidGroupString));
                    bundle.putString("JabberIdFromString", contactJidString);
                    bundle.putString("ContactAvatar", groupAvatarUrl[0]);
                    bundle.putBoolean("chat_msg", false);
                    bundle.putBoolean("group_chat_msg", true);
                } //else, bundle stays empty
                messageNotifier.showNotifications(NotificationsSingleton.getInstance(context).getQueue(), bundle, contactNickName[0], text);
                // Checked again inside the callback because the group query completes later, and
                // by then the user may have opened this group's chat.
                if (ScrambleApplication.isCurrentChatIdMatching(StringHelper.removeDomain(fromJidGroupString))) {
                    Intent intent = new Intent("scrambleapp.newmucmessage");
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Stores one group message. A one-shot query first checks whether the group already holds a
     * row with this stanza id. If not, the row is built from the parameters, media downloads
     * start, and the row is handed to ChatsRepository. The notification or open-chat broadcast
     * comes last. Nothing is written synchronously, so callers see no result.
     */
    private void saveMessageInDatabase(final String fromJidGroupString,
                                       final String fromJidUserString,
                                       final String toJidString,
                                       final String messageBody,
                                       final String stanzaId,
                                       final String scrambleMessageTypeString,
                                       final Date messageDate,
                                       final String mediaUrl,
                                       final String mediaThumbUrl,
                                       final MediaTypes mediaType,
                                       final String fileSize,
                                       final String docType,
                                       final String lat,
                                       final String lng,
                                       final String locAddress,
                                       final String contactName,
                                       final String contactPhone,
                                       final String mediaCaption,
                                       final String repliedStanzaId,
                                       final String repliedTrimmedText

    ) {
        //Before storing into database, check if the stanzaID was received previously
        LiveData<ScrambleGroupMessage> checkIfDuplicateLiveData = database.scrambleGroupMessageDao().findByMessageGroupAndMessageId(fromJidGroupString, stanzaId);
        // observeForever needs no lifecycle owner, and each observer removes itself on its first
        // value, so every query here runs exactly once.
        checkIfDuplicateLiveData.observeForever(new Observer<ScrambleGroupMessage>() {
            @Override
            public void onChanged(@Nullable ScrambleGroupMessage scrambleGroupMessage) {
                checkIfDuplicateLiveData.removeObserver(this);
                // Duplicates are matched by group and stanza id together, so the same id arriving
                // in two different groups is stored twice.
                if (scrambleGroupMessage != null) { //a message with this id already exists, don't save this new message
                    Log.d(TAG, "message " + stanzaId + " was received previously, ignoring");
                    return;
                }
                // The contact lookup uses the sender's jid with the domain removed, matching how
                // contacts are keyed by uid.
                String contactJidString = StringHelper.removeDomain(fromJidUserString);
                //query the contact
                LiveData<ScrambleContact> checkIfContactIsInDatabaseLiveData = database.scrambleContactDao().findByUid(contactJidString);
                checkIfContactIsInDatabaseLiveData.observeForever(new Observer<ScrambleContact>() {
                    @Override
                    public void onChanged(@Nullable ScrambleContact scrambleContact) {
                        checkIfContactIsInDatabaseLiveData.removeObserver(this);
                        // This lookup runs in parallel with building the row and does not stop or
                        // delay the save.
                        if (scrambleContact == null) {
                            handleUnknownContactMessage(fromJidUserString, messageBody, Calendar.getInstance().getTime());
                        }
                    }
                });

                final ScrambleGroupMessage scrambleMessage = new ScrambleGroupMessage();
                scrambleMessage.setMessageId(stanzaId);
                // A media message without a body stores its caption or placeholder as the body;
                // for example, an image with no caption is saved with body "Sent an image".
                scrambleMessage.setMessageBody( TextUtils.isEmpty(messageBody) ? mediaCaption : messageBody );
                scrambleMessage.setMessageFromGroup(fromJidGroupString);
                scrambleMessage.setMessageFromUser(fromJidUserString);
                scrambleMessage.setMessageTo(toJidString);
                scrambleMessage.setDelivered(2);
                scrambleMessage.setMine(false);
                // The media flag and media type are both derived from mediaType, and the type is
                // stored as its enum ordinal, so reordering MediaTypes changes how existing rows
                // are read.
                scrambleMessage.setMedia(!mediaType.equals(MediaTypes.TEXT));
                scrambleMessage.setMediaType(mediaType.ordinal());

                //  extras
                scrambleMessage.setMessageDate(messageDate);
                // DOWNLOADED is the default for rows that start no download; downloadMedia below
                // overwrites it with DOWNLOADING for documents, audio, images and videos.
                scrambleMessage.setMediaStatus(MediaStatus.DOWNLOADED.ordinal());
                // Until a download succeeds, the media path holds the remote URL and the local
                // path is set separately on success.
                scrambleMessage.setMediaPath(mediaUrl);
                scrambleMessage.setMediaThumbPath(mediaThumbUrl);
                scrambleMessage.setMediaFileSize(fileSize);
                scrambleMessage.setMediaDocType(docType);

                //  location
                scrambleMessage.setLat(lat);
                scrambleMessage.setLng(lng);
                scrambleMessage.setLocAddress(locAddress);

                //  contact
                scrambleMessage.setContactName(contactName);
                scrambleMessage.setContactPhone(contactPhone);

                // Left unset when the message is not a reply, so only quote messages carry a
                // replied id.
                if (!TextUtils.isEmpty(repliedStanzaId)) scrambleMessage.setRepliedStanzaId(repliedStanzaId);

                //  download media
                switch (mediaType) {
                    case IMAGE_MEDIA:
                        // Images and videos fetch their thumbnail and full file concurrently on
                        // the download pool, each into its own cache directory.
                        downloadMediaThumb(scrambleMessage, mediaThumbUrl, CacheHelper.getImageThumbsDir());
                        downloadMedia(scrambleMessage, mediaUrl, CacheHelper.getImagesDir());
                        break;
                    case VIDEO_MEDIA:
                        downloadMediaThumb(scrambleMessage, mediaThumbUrl, CacheHelper.getVideoThumbsDir());
                        downloadMedia(scrambleMessage, mediaUrl, CacheHelper.getVideosDir());
                        break;
                    case DOCUMENT_MEDIA:
                        downloadMedia(scrambleMessage, mediaUrl, CacheHelper.getDocumentsDir());
                        break;
                    case AUDIO_MEDIA:
                        downloadMedia(scrambleMessage, mediaUrl, CacheHelper.getAudioDir());
                        break;
                }


                //fall back to the default message type when none is set or it is not a number
                if (scrambleMessageTypeString != null) {
                    int scrambleMessageType;
                    try {
                        // Surrounding whitespace is trimmed before parsing, so " 3 " gives 3,
                        // "abc" falls back to 0, and a missing property also gives 0.
                        scrambleMessageType = Integer.valueOf(scrambleMessageTypeString.trim());
                    } catch (NumberFormatException e) {
                        Log.d(TAG, "unparseable ScrambleMessageType, using default");
                        scrambleMessageType = 0;
                    }
                    scrambleMessage.setScrambleMessageType(scrambleMessageType);
                } else {
                    scrambleMessage.setScrambleMessageType(0);
                }
                ChatsRepository chatsRepository = ChatsRepository.getInstance(database, appExecutors);
                // Runs after the downloads are queued. Because download callbacks change the same
                // object, the row can be stored with DOWNLOADING or, if a download already
                // finished, its final status and local path.
                chatsRepository.storeGroupMessage(scrambleMessage, fromJidGroupString);

                // With group notifications disabled, no notification and no open-chat broadcast is
                // sent, even for the chat currently on screen.
                if (ScrambleApplication.getInstance().getUserSettings().isEnableGroupNotifications()) {
                    if (ScrambleApplication.isCurrentChatIdMatching(StringHelper.removeDomain(fromJidGroupString))) {
                        //don't show notification if message from current chat
                        Intent intent = new Intent("scrambleapp.newmucmessage");
                        context.sendBroadcast(intent);
                    } else {
                        showNewMessageNotification(scrambleMessage, contactJidString);
                    }
                }
            }
        });

    }

    /**
     * If the sender has no membership row for this group, the room's occupants are queried from
     * the server so the member list can catch up.
     */
    private void validateGroupMember(final String groupJid, final String memberJid) {
        LiveData<ScrambleGroupMember> liveData = database.scrambleGroupMemberDao().findByGroupAndMemberJid(groupJid, memberJid);
        // Posted to the main looper because LiveData.observeForever must be called on the main
        // thread, and processMessage runs on the connection's thread.
        new Handler(Looper.getMainLooper()).post(() -> liveData.observeForever(new Observer<ScrambleGroupMember>() {
            @Override
            public void onChanged(@Nullable ScrambleGroupMember scrambleGroupMember) {
                liveData.removeObserver(this);
                if (scrambleGroupMember == null) { //there is no member for this group
                    //if a message from a user not belonging in a group, request occupants update
                    Log.d(TAG, "message from user not in group - check room occupants");
                    XmppConnection.getInstance().queryMUCOccupants(groupJid);
                }
            }
        }));
    }

    /**
     * Called from the contact lookup in saveMessageInDatabase when the sender has no stored
     * contact.
     */
    private void handleUnknownContactMessage(String fromJidUserString, String messageBody, Date messageDate) {
    }

    /**
     * Uses the same element and namespace that processMessage casts to DelayInformation, so the
     * cast there only runs when this returns true.
     */
    private boolean hasDelayInformation(Message stanza) {
        return stanza.hasExtension("delay", "urn:xmpp:delay");
    }

    /**
     * A successful thumbnail download records the local path on the in-memory row and in the
     * database; a failure leaves the thumbnail path unset and changes no status.
     */
    private void downloadMediaThumb(final ScrambleGroupMessage scrambleMessage, final String path, final String dest) {
        FileDownloader fileDownloader = new FileDownloader(dest, path, new FileDownloadListener() {
            @Override
            public void downloadSuccess(String path, String localPath) {
                scrambleMessage.setMediaLocalThumbPath(localPath);
                updateMediaThumbPath(scrambleMessage.getMessageId(), localPath);
            }

            @Override
            public void downloadFailed(String path, String error) {

            }
        });
        mWorkExecutor.execute(fileDownloader);
    }

    /**
     * The database write and the following broadcast run together on the disk executor, so
     * listeners of the media-update broadcast see the new status when they query.
     */
    private void updateMediaStatus(final String messageId, final MediaStatus mediaStatus, final String path) {
        Runnable runnable = () -> {
            database.scrambleGroupMessageDao().updateMediaStatus(messageId, mediaStatus.ordinal(), path);
            ScrambleApplication.getInstance().sendBroadcast(new Intent("zalvovo.xmpp.media.update"));
        };
        appExecutors.diskIO().execute(runnable);
    }

    /**
     * Same pattern as updateMediaStatus but only replaces the local thumbnail path.
     */
    private void updateMediaThumbPath(final String messageId, final String path) {
        Runnable runnable = () -> {
            database.scrambleGroupMessageDao().updateMediaThumbPath(messageId, path);
            ScrambleApplication.getInstance().sendBroadcast(new Intent("zalvovo.xmpp.media.update"));
        };
        appExecutors.diskIO().execute(runnable);
    }

    /**
     * Moves the row through DOWNLOADING, then DOWNLOADED or RETRY. Each step is set on the
     * in-memory object and persisted by id, so the stored row and the object handed to the
     * repository agree on the latest status.
     */
    private void downloadMedia(final ScrambleGroupMessage scrambleMessage, final String path, final String dest) {
        scrambleMessage.setMediaStatus(MediaStatus.DOWNLOADING.ordinal());
        updateMediaStatus(scrambleMessage.getMessageId(), MediaStatus.DOWNLOADING, path);
        FileDownloader fileDownloader = new FileDownloader(dest, path, new FileDownloadListener() {
            @Override
            public void downloadSuccess(String url, String path) {
                scrambleMessage.setMediaStatus(MediaStatus.DOWNLOADED.ordinal());
                scrambleMessage.setMediaLocalPath(path);
                updateMediaStatus(scrambleMessage.getMessageId(), MediaStatus.DOWNLOADED, path);
            }

            @Override
            public void downloadFailed(String url, String error) {
                // In this callback path still refers to the remote URL, so the RETRY update stores
                // the remote URL the download can be restarted from.
                scrambleMessage.setMediaStatus(MediaStatus.RETRY.ordinal());
                updateMediaStatus(scrambleMessage.getMessageId(), MediaStatus.RETRY, path);
            }
        });
        // The download runs on the pool, so this method returns right after marking the row
        // DOWNLOADING.
        mWorkExecutor.execute(fileDownloader);
    }
}
