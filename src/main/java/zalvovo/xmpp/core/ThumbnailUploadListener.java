/*
 * First stage of a two-step one-to-one media send. After the thumbnail uploads, the returned name
 * is stored in slot 0 of the shared array, and the original file is then uploaded by a
 * FileUploader on the work executor, reporting to a MediaUploadListener that wraps this object.
 * That listener pulls the recipient, body and media details from these fields to build the final
 * message.
 */
package zalvovo.xmpp.core;

import java.io.File;

import zalvovo.xmpp.uploader.FileUploader;
import zalvovo.xmpp.uploader.UploadListener;

class ThumbnailUploadListener implements UploadListener {

    final XmppConnection xmppConnection;
    final String stanzaId;
    /**
     * The array is shared by reference with the caller and the later MediaUploadListener, so a
     * name set here is visible to both.
     */
    final String[] imageThumbName;
    final File originalFile;
    final String toJid;
    final String body;
    final MediaTypes mediaType;
    final String fileSize;
    final String mimeType;
    final String lat;
    final String lng;
    final String locAddress;
    final String contactName;
    final String contactPhone;

    ThumbnailUploadListener(XmppConnection xmppConnection, String stanzaId, String[] imageThumbName, File originalFile, String to, String body, MediaTypes mediaType, String fileSize, String mimeType, String lat, String lng, String locAddress, String contactName, String contactPhone) {
        this.xmppConnection = xmppConnection;
        this.stanzaId = stanzaId;
        this.imageThumbName = imageThumbName;
        this.originalFile = originalFile;
        this.toJid = to;
        this.body = body;
        this.mediaType = mediaType;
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
        // A thumbnail failure stops the chain before the main file is uploaded, and the message is
        // marked RETRY with the first callback argument in the thumbnail slot.
        xmppConnection.updateMediaStatus(this.stanzaId, MediaStatus.RETRY, "", s, false);
    }

    @Override
    public void uploadProgress(long converted, long totalSize) {

    }

    @Override
    public void uploadSuccess(String thumbName, String contentType) {
        // The name is stored before the FileUploader is created, so MediaUploadListener finds it
        // when the main upload completes.
        imageThumbName[0] = thumbName;
        // The same stanza id and recipient are passed to the second upload, so both stages report
        // against one message.
        FileUploader fileUploader = new FileUploader(originalFile, this.toJid, this.stanzaId, new MediaUploadListener(this));
        xmppConnection.mWorkExecutor.execute(fileUploader);
    }
}
