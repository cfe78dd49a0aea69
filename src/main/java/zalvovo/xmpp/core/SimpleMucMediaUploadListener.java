/*
 * Group counterpart of the thumbnail-free media listener. It holds the room's EntityBareJid and
 * all message fields, marks the stanza UPLOADED or RETRY depending on the upload result, and on
 * success queues a room media send that uses the returned URL. Progress callbacks do nothing.
 */
package zalvovo.xmpp.core;

import org.jxmpp.jid.EntityBareJid;

import zalvovo.xmpp.uploader.UploadListener;

class SimpleMucMediaUploadListener implements UploadListener {

    final XmppConnection xmppConnection;
    final String stanzaId;
    final MediaTypes mediaType;
    final String body;
    /**
     * A typed bare JID, where the one-to-one listener holds a plain string, is handed unchanged to
     * sendMUCMediaMessageInternal.
     */
    final EntityBareJid mucJid;
    final String fileSize;
    final String mimeType;
    final String lat;
    final String lng;
    final String locAddress;
    final String contactName;
    final String contactPhone;

    SimpleMucMediaUploadListener(XmppConnection xmppConnection, String stanzaId, MediaTypes mediaType, String body, EntityBareJid mucJid, String fileSize, String mimeType, String lat, String lng, String locAddress, String contactName, String contactPhone) {
        this.xmppConnection = xmppConnection;
        this.stanzaId = stanzaId;
        this.mediaType = mediaType;
        this.body = body;
        this.mucJid = mucJid;
        this.fileSize = fileSize;
        this.mimeType = mimeType;
        this.lat = lat;
        this.lng = lng;
        this.locAddress = locAddress;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
    }

    @Override
    public void uploadFailed(String s, String s2) {
        // A failure sets RETRY with an empty URL and thumbnail; true marks this as a group message
        // for updateMediaStatus.
        xmppConnection.updateMediaStatus(this.stanzaId, MediaStatus.RETRY, "", "", true);
    }

    @Override
    public void uploadProgress(long l, long l2) {

    }

    @Override
    public void uploadSuccess(String url, String thumb) {
        // The comparison result is discarded, so the media type does not change the flow.
        mediaType.equals(MediaTypes.GBOARD_GIF_MEDIA);
        xmppConnection.updateMediaStatus(this.stanzaId, MediaStatus.UPLOADED, url, "", true);
        // The room send is queued on the work executor once the UPLOADED status call has returned,
        // and it passes an empty thumbnail name because this path uploads no thumbnail.
        xmppConnection.mWorkExecutor.execute(() -> xmppConnection.sendMUCMediaMessageInternal(body, mucJid, url, mediaType, "", fileSize, mimeType, lat, lng, locAddress, contactName, contactPhone, stanzaId));
    }
}
