/*
 * Handles each incoming one-to-one chat stanza delivered by Smack, either as a profile avatar
 * update or as a chat message to store. newIncomingMessage passes the stanza to processMessage. An
 * avatar update goes to updateContactData and ends there. Any other message has its first known
 * media extension read into local fields, gets a timestamp and is decrypted with OMEMO when
 * possible. It is then saved through MessageUtil, and a received chat marker is sent back if the
 * stanza asks for one. The MessageUtil instance and the optional encryption handler are fixed at
 * construction and shared by every call.
 */
package zalvovo.xmpp.stanzaListeners;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Date;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.omemo.internal.ClearTextMessage;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.EntityBareJid;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.core.ChatMarkerType;
import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.core.OmemoEncryptionHandler;
import zalvovo.xmpp.core.ScrambleMessageType;
import zalvovo.xmpp.core.SmackHelper;
import zalvovo.xmpp.core.XmppConnection;
import zalvovo.xmpp.extensions.AudioExtension;
import zalvovo.xmpp.extensions.ContactExtension;
import zalvovo.xmpp.extensions.DocumentExtension;
import zalvovo.xmpp.extensions.GboardExtension;
import zalvovo.xmpp.extensions.ImageExtension;
import zalvovo.xmpp.extensions.LocationExtension;
import zalvovo.xmpp.extensions.QuoteExtension;
import zalvovo.xmpp.extensions.VideoExtension;
import zalvovo.xmpp.utils.MessageUtil;
import zalvovo.xmpp.utils.StringHelper;

public class ScrambleIncomingChatMessageListener implements IncomingChatMessageListener {

    private Context context;
    private static final String TAG = ScrambleIncomingChatMessageListener.class.getSimpleName();
    /**
     * May be null; then encrypted stanzas are never decrypted, and their outer body and fields are
     * stored unchanged.
     */
    private OmemoEncryptionHandler encryptionHandler;
    /**
     * Built once from the context in the constructor and used for every save made by this
     * listener.
     */
    private MessageUtil messageUtil;

    public ScrambleIncomingChatMessageListener(Context context, OmemoEncryptionHandler encryptionHandler) {
        this.context = context;
        this.messageUtil = new MessageUtil(context);
        this.encryptionHandler = encryptionHandler;
    }

    /**
     * The from and chat arguments are not used, because processMessage reads the sender and
     * receiver from the stanza itself.
     */
    @Override
    public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
        processMessage(message);
    }

    /**
     * Public, so any Message can be passed in directly; getFrom and getTo are read without a null
     * check, so both must be set.
     */
    public void processMessage(Message message) {

        Log.d(TAG, "Incoming Chat message");
        Log.d(TAG, "message.getBody() :" + message.getBody());
        Log.d(TAG, "message.getFrom() :" + message.getFrom().toString());
        Log.d(TAG, "message.getStanzaId() :" + message.getStanzaId());


        /* Fetching the sender's jid */
        String fromJid = message.getFrom().asBareJid().toString();

        /* Fetching receiver's jid */
        String toJid = message.getTo().asBareJid().toString();

        /* Parsing the message-body, i.e., the chat message */
        String messageText = message.getBody();

        /* Fetching the messageId */
        String messageId = SmackHelper.assignMessageId(message);

        /* Fetching message-type */
        Object localMessageType = JivePropertiesManager.getProperty(message, "ScrambleMessageType");
        // The ScrambleMessageType jive property is optional; when it is absent, null rather than a
        // default type is passed to the database save.
        ScrambleMessageType scrambleMessageType = localMessageType != null ?
                ScrambleMessageType.fromString(localMessageType.toString()) : null;

        // A stanza whose bare sender equals its bare receiver is dropped before any avatar
        // handling, timestamp update or save.
        if (fromJid.equals(toJid))
            return;

        // Avatar updates are recognised only by a non-null body and a stanza id starting with
        // CAU_; they are never saved as chat messages and never answered with a received marker.
        if (checkIfUserAvatarUpdate(message)) {
            // Decryption is tried only when a handler exists and the stanza carries the OMEMO
            // encrypted element in the axolotl namespace.
            if (encryptionHandler != null && message.hasExtension("encrypted", "eu.siacs.conversations.axolotl")) {
                Log.d(TAG, "received message is encrypted");

                ClearTextMessage clearTextMessage = encryptionHandler.decrypt(fromJid, message);
                // If decryption returns null, the avatar update is dropped without a log entry.
                if (clearTextMessage != null)
                    updateContactData(fromJid, clearTextMessage.getBody());
            } else {
                // The unencrypted body must itself be the JSON text that updateContactData parses.
                updateContactData(fromJid, message.getBody());
            }
            return;
        } else {
            // A delayed stanza, such as one delivered from offline storage, keeps its delay stamp
            // as the message time; otherwise the local time of arrival is used.
            Date timestamp = hasDelayInformation(message) ?
                    ((DelayInformation) message.getExtension("delay", "urn:xmpp:delay")).getStamp() : new Date(); // if messageTimestampIsNotSet use new date

            // This runs for every non-avatar message before the empty-text check below, so even a
            // stanza that is then discarded moves this time forward.
            ScrambleApplication.getInstance().getUserSettings().setLastMessageReceivedTime(timestamp);

            // Every field starts as an empty string rather than null, so fields that the matched
            // extension does not set reach the database empty; the type stays TEXT unless a known
            // extension is found.
            MediaTypes mediaTypes = MediaTypes.TEXT;
            String thumbUrl = "";
            String url = "";
            String caption = "";
            String size = "";
            String mimeType = "";

            String contactName = "";
            String contactNumber = "";
            String latitude = "";
            String longitude = "";
            String address = "";

            String quotedMessageId = "";
            String quotedMessage = "";

            // Extensions are checked in a fixed order and only the first match is read, so a
            // stanza with both an image and a quote extension is stored as an image and its quote
            // fields stay empty.
            if (message.hasExtension("image", "jabber:image")) {

                ImageExtension imageExtension = (ImageExtension) message.getExtension("image", "jabber:image");
                // The thumbnail URL is kept only when it is non-empty and StringHelper accepts it
                // as a valid URL; otherwise it is left empty.
                thumbUrl = TextUtils.isEmpty(imageExtension.getThumbUrl()) ? "" : StringHelper.isValidUrl(imageExtension.getThumbUrl()) ? imageExtension.getThumbUrl() : "";
                // Image and video captions come from the extension, not from the body, and an
                // empty caption is replaced by a fixed label.
                caption = imageExtension.getCaption();
                url = imageExtension.getUrl();

                mediaTypes = MediaTypes.IMAGE_MEDIA;
                if (TextUtils.isEmpty(caption))
                    caption = "Sent an image";

            } else if (message.hasExtension("gboard", "jabber:gboard")) {

                GboardExtension gboardExtension = (GboardExtension) message.getExtension("gboard", "jabber:gboard");
                url = gboardExtension.getUrl();

                mediaTypes = MediaTypes.GBOARD_GIF_MEDIA;
                // Caption is still the empty initial value in this branch, so this check always
                // holds and a gif is always labelled Sent a gif.
                if (TextUtils.isEmpty(caption))
                    caption = "Sent a gif";


            } else if (message.hasExtension("video", "jabber:video")) {

                VideoExtension videoExtension = (VideoExtension) message.getExtension("video", "jabber:video");
                thumbUrl = TextUtils.isEmpty(videoExtension.getThumbUrl()) ? "" : StringHelper.isValidUrl(videoExtension.getThumbUrl()) ? videoExtension.getThumbUrl() : "";
                caption = videoExtension.getCaption();
                url = videoExtension.getUrl();

                mediaTypes = MediaTypes.VIDEO_MEDIA;
                if (TextUtils.isEmpty(caption))
                    caption = "Sent a video";

            } else if (message.hasExtension("document", "jabber:document")) {

                DocumentExtension documentExtension = (DocumentExtension) message.getExtension("document", "jabber:document");
                // Mime type and size are taken as the extension gives them, as strings, with no
                // parsing.
                mimeType = documentExtension.getMimeType();
                size = documentExtension.getSize();
                url = documentExtension.getUrl();

                mediaTypes = MediaTypes.DOCUMENT_MEDIA;
                // For documents, audio, contacts and locations the body serves as the caption,
                // with a fixed label when the body is empty.
                caption = messageText;
                if (TextUtils.isEmpty(caption))
                    caption = "Sent a document";

            } else if (message.hasExtension("audio", "jabber:audio")) {

                AudioExtension audioExtension = (AudioExtension) message.getExtension("audio", "jabber:audio");
                size = audioExtension.getSize();
                url = audioExtension.getUrl();

                mediaTypes = MediaTypes.AUDIO_MEDIA;
                caption = messageText;
                if (TextUtils.isEmpty(caption))
                    caption = "Sent an audio";
            } else if (message.hasExtension("contact", "jabber:contact")) {

                ContactExtension contactExtension = (ContactExtension) message.getExtension("contact", "jabber:contact");
                contactName = contactExtension.getName();
                contactNumber = contactExtension.getPhone();

                mediaTypes = MediaTypes.CONTACT_MEDIA;
                caption = messageText;
                if (TextUtils.isEmpty(caption))
                    caption = "Sent a contact";
            } else if (message.hasExtension("location", "jabber:location")) {

                LocationExtension locationExtension = (LocationExtension) message.getExtension("location", "jabber:location");
                latitude = locationExtension.getLat();
                longitude = locationExtension.getLng();
                address = locationExtension.getAddress();

                mediaTypes = MediaTypes.LOCATION_MEDIA;
                caption = messageText;
                if (TextUtils.isEmpty(caption))
                    caption = "Sent a location";
            } else if (message.hasExtension("quote", "jabber:quote")) {
                QuoteExtension quoteExtension = (QuoteExtension) message.getExtension("quote", "jabber:quote");
                quotedMessageId = quoteExtension.getQuotedMessageId();
                quotedMessage = quoteExtension.getQuotedMessage();
                // A quote uses the body as its caption with no fallback label, so an empty body
                // leaves the caption empty, yet the message is still saved as QUOTE_MEDIA.
                caption = messageText;
                mediaTypes = MediaTypes.QUOTE_MEDIA;
            } else {
                // Plain text keeps the body as its caption.
                caption = messageText;
            }

            // Only plain text with a null or empty body is discarded; a media or quote message is
            // saved even without a body.
            if (TextUtils.isEmpty(messageText) &&
                    mediaTypes == MediaTypes.TEXT)
                return;

            /* Saving the message in database */
            if (encryptionHandler != null && message.hasExtension("encrypted", "eu.siacs.conversations.axolotl")) {
                Log.d(TAG, "received message is encrypted");

                // Decryption happens after the extensions were read from the outer stanza, so the
                // media fields stored below come from the unencrypted wrapper.
                ClearTextMessage clearTextMessage = encryptionHandler.decrypt(fromJid, message);
                if (clearTextMessage != null) {
                    // For text, the decrypted body becomes the display text; for media the caption
                    // chosen above is kept, so an encrypted image without a caption stores Sent an
                    // image.
                    messageText = mediaTypes == MediaTypes.TEXT ? clearTextMessage.getBody() : caption;
                    // The decrypted body is saved as the message body, and messageText fills the
                    // slot where the other two saves pass caption.
                    messageUtil.saveMessageInDatabase(
                            fromJid,
                            toJid,
                            clearTextMessage.getBody(),
                            messageId,
                            scrambleMessageType,
                            timestamp,
                            url,
                            thumbUrl,
                            mediaTypes,
                            size,
                            mimeType,
                            latitude,
                            longitude,
                            address,
                            contactName,
                            contactNumber,
                            messageText,
                            quotedMessageId,
                            quotedMessage);
                } else {
                    // When decryption returns null the stanza is still saved, with its outer body
                    // and the caption derived from it.
                    messageUtil.saveMessageInDatabase(
                            fromJid,
                            toJid,
                            messageText,
                            messageId,
                            scrambleMessageType,
                            timestamp,
                            url,
                            thumbUrl,
                            mediaTypes,
                            size,
                            mimeType,
                            latitude,
                            longitude,
                            address,
                            contactName,
                            contactNumber,
                            caption,
                            quotedMessageId,
                            quotedMessage);
                }
            } else {
                // Unencrypted path: the raw body and the caption go into the same slots as in the
                // fallback save above.
                messageUtil.saveMessageInDatabase(
                        fromJid,
                        toJid,
                        messageText,
                        messageId,
                        scrambleMessageType,
                        timestamp,
                        url,
                        thumbUrl,
                        mediaTypes,
                        size,
                        mimeType,
                        latitude,
                        longitude,
                        address,
                        contactName,
                        contactNumber,
                        caption,
                        quotedMessageId,
                        quotedMessage);
            }


            /* Sending the Markable message back to the sender */
            /* This part communicates the 'received' marker back to the sender, i.e., the message was received by the receiver */
            if (message.hasExtension("markable", "urn:xmpp:chat-markers:0"))
                XmppConnection.getInstance().sendChatMarkerMessage(fromJid, 1, ChatMarkerType.RECEIVED, messageId, null);

        }
    }

    private boolean hasDelayInformation(Message message) {
        return message.hasExtension("delay", "urn:xmpp:delay");
    }

    /**
     * A null message gives false, and a null body also gives false before the stanza id is
     * checked.
     */
    private boolean checkIfUserAvatarUpdate(Message message) {
        return message != null &&
                message.getBody() != null &&
                message.getStanzaId().startsWith("CAU_");
    }

    /**
     * Expects a JSON object with string keys uId and url; a missing key or text that is not JSON
     * raises JSONException, which is caught below.
     */
    private void updateContactData(String fromJid, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // getString throws on a missing key instead of returning a default, so a payload
            // without uId or url updates nothing.
            String uId = jsonObject.getString("uId");
            String avatarUrl = jsonObject.getString("url");
            // Only the sender's own avatar is taken, and only a web address.
            if (uId.equals(StringHelper.removeDomain(fromJid)) && StringHelper.isValidUrl(avatarUrl))
                ScrambleApplication.getInstance().getDatabase().scrambleContactDao().updateAvatarUrl(uId, avatarUrl);
        } catch (JSONException e) {
            // A parse failure is only logged; nothing is retried or reported to the caller, and
            // the stored avatar stays as it was.
            Log.e(TAG, "Failed to parse avatar update", e);
        }
    }
}
