/*
 * Second stage of a group media send, which handles the upload of the original file that starts
 * after the thumbnail upload succeeds. It holds no state of its own and reads the room JID, the
 * body and the thumbnail name from the wrapped thumbnail listener.
 */
package zalvovo.xmpp.core;

import zalvovo.xmpp.uploader.UploadListener;

class MucMediaUploadListener implements UploadListener {

    final ThumbnailMucUploadListener thumbnailListener;

    MucMediaUploadListener(ThumbnailMucUploadListener l) {
        this.thumbnailListener = l;
    }

    @Override
    public void uploadFailed(String s, String s2) {
        // A failure marks the message RETRY with an empty URL and keeps the thumbnail name; true
        // is the flag every group listener passes to updateMediaStatus.
        thumbnailListener.xmppConnection.updateMediaStatus(thumbnailListener.stanzaId, MediaStatus.RETRY, "", thumbnailListener.imageThumbName[0], true);
    }

    @Override
    public void uploadProgress(long converted, long totalSize) {

    }

    @Override
    public void uploadSuccess(String url, String contentType) {
        thumbnailListener.xmppConnection.updateMediaStatus(thumbnailListener.stanzaId, MediaStatus.UPLOADED, url, thumbnailListener.imageThumbName[0], true);
        // This runs after the UPLOADED status call and is queued on the work executor, so the room
        // send runs off the uploader's callback thread.
        thumbnailListener.xmppConnection.mWorkExecutor.execute(() -> thumbnailListener.xmppConnection.sendMUCMediaMessageInternal(thumbnailListener.body, thumbnailListener.mucJid, url, thumbnailListener.mediaType, thumbnailListener.imageThumbName[0], thumbnailListener.fileSize, thumbnailListener.mimeType, thumbnailListener.lat, thumbnailListener.lng, thumbnailListener.locAddress, thumbnailListener.contactName, thumbnailListener.contactPhone, thumbnailListener.stanzaId));
    }
}
