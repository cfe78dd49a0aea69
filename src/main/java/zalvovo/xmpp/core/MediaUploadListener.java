/*
 * Second stage of a one-to-one media send, which handles the upload of the original file that
 * starts after the thumbnail upload succeeds. It adds no state of its own and reads every message
 * detail from the wrapped thumbnail listener, including the thumbnail name in that listener's
 * shared one-element array.
 */
package zalvovo.xmpp.core;

import zalvovo.xmpp.uploader.UploadListener;

class MediaUploadListener implements UploadListener {

    final ThumbnailUploadListener thumbnailListener;

    MediaUploadListener(ThumbnailUploadListener thumbnailListener) {
        this.thumbnailListener = thumbnailListener;
    }

    @Override
    public void uploadFailed(String s, String s2) {
        // A failure marks the message RETRY with an empty URL but keeps the thumbnail name already
        // uploaded; false is the flag the one-to-one listeners pass, where group listeners pass
        // true.
        thumbnailListener.xmppConnection.updateMediaStatus(thumbnailListener.stanzaId, MediaStatus.RETRY, "", thumbnailListener.imageThumbName[0], false);
    }

    @Override
    public void uploadProgress(long converted, long totalSize) {

    }

    @Override
    public void uploadSuccess(String url, String contentType) {
        thumbnailListener.xmppConnection.updateMediaStatus(thumbnailListener.stanzaId, MediaStatus.UPLOADED, url, thumbnailListener.imageThumbName[0], false);
        // The send is queued on the work executor after the UPLOADED status call, so it runs off
        // the uploader's callback thread.
        thumbnailListener.xmppConnection.mWorkExecutor.execute(() -> thumbnailListener.xmppConnection.sendMediaMessageInternal(thumbnailListener.body, thumbnailListener.toJid, url, thumbnailListener.mediaType, thumbnailListener.imageThumbName[0], thumbnailListener.fileSize, thumbnailListener.mimeType, thumbnailListener.lat, thumbnailListener.lng, thumbnailListener.locAddress, thumbnailListener.contactName, thumbnailListener.contactPhone, thumbnailListener.stanzaId));
    }
}
