/*
 * Handles a one-to-one media upload that has no thumbnail stage. It carries every field the final
 * message needs, records the outcome against the stanza id, and on success sends the media message
 * with the returned URL. Progress events are ignored.
 */
package zalvovo.xmpp.core;

import zalvovo.xmpp.uploader.UploadListener;

class SimpleMediaUploadListener implements UploadListener {

    final XmppConnection xmppConnection;
    final String stanzaId;
    final MediaTypes mediaType;
    final String body;
    final String toJid;
    final String fileSize;
    final String mimeType;
    final String lat;
    final String lng;
    final String locAddress;
    final String contactName;
    final String contactPhone;

    SimpleMediaUploadListener(XmppConnection xmppConnection, String stanzaId, MediaTypes mediaType, String body, String toJid, String fileSize, String mimeType, String lat, String lng, String locAddress, String contactName, String contactPhone) {
        this.xmppConnection = xmppConnection;
        this.stanzaId = stanzaId;
        this.mediaType = mediaType;
        this.body = body;
        this.toJid = toJid;
        this.fileSize = fileSize;
        this.mimeType = mimeType;
        this.lat = lat;
        this.lng = lng;
        this.locAddress = locAddress;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
    }

    @Override
    public void uploadProgress(long l, long l3) {

    }

    @Override
    public void uploadSuccess(String url, String thumb) {
        // The result of this comparison is not used, so GIF media follow the same path as any
        // other type.
        mediaType.equals(MediaTypes.GBOARD_GIF_MEDIA);
        // An empty thumbnail name goes into both the status update and the send, where the
        // thumbnail listeners pass the name they uploaded.
        xmppConnection.updateMediaStatus(this.stanzaId, MediaStatus.UPLOADED, url, "", false);
        // The send is queued on the work executor after the status call returns, so it stays off
        // the uploader's callback thread; url comes from the upload and is not the stored value.
        xmppConnection.mWorkExecutor.execute(() -> xmppConnection.sendMediaMessageInternal(body, toJid, url, mediaType, "", fileSize, mimeType, lat, lng, locAddress, contactName, contactPhone, stanzaId));
    }

    @Override
    public void uploadFailed(String s, String s2) {
        // A failure returns the message to RETRY with an empty URL and thumbnail; false selects
        // the one-to-one variant of updateMediaStatus.
        xmppConnection.updateMediaStatus(this.stanzaId, MediaStatus.RETRY, "", "", false);
    }
}
