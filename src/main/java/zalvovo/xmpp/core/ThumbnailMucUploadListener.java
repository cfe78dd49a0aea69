/*
 * First stage of a two-step group media send. The thumbnail is uploaded first; on success its
 * returned name is written into the shared one-element array, and a FileUploader for the original
 * file is queued on the work executor with a MucMediaUploadListener that wraps this object. That
 * second listener reads all of its message fields from here, so they must be fully set by the
 * constructor.
 */
package zalvovo.xmpp.core;

import java.io.File;

import org.jxmpp.jid.EntityBareJid;

import zalvovo.xmpp.uploader.FileUploader;
import zalvovo.xmpp.uploader.UploadListener;

class ThumbnailMucUploadListener implements UploadListener {

    final XmppConnection xmppConnection;
    final String stanzaId;
    /**
     * A one-element array, so the name written in uploadSuccess is seen by the
     * MucMediaUploadListener and by the caller that passed the array in.
     */
    final String[] imageThumbName;
    final File originalFile;
    final EntityBareJid mucJid;
    final String body;
    final MediaTypes mediaType;
    final String fileSize;
    final String mimeType;
    final String lat;
    final String lng;
    final String locAddress;
    final String contactName;
    final String contactPhone;

    ThumbnailMucUploadListener(XmppConnection xmppConnection, String stanzaId, String[] imageThumbName, File originalFile, EntityBareJid mucJid, String body, MediaTypes mediaType, String fileSize, String mimeType, String lat, String lng, String locAddress, String contactName, String contactPhone) {
        this.xmppConnection = xmppConnection;
        this.stanzaId = stanzaId;
        this.imageThumbName = imageThumbName;
        this.originalFile = originalFile;
        this.mucJid = mucJid;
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
        // If the thumbnail fails, the original file upload never starts; the first callback
        // argument goes into the thumbnail slot and the message waits in RETRY.
        xmppConnection.updateMediaStatus(stanzaId, MediaStatus.RETRY, "", s, true);
    }

    @Override
    public void uploadProgress(long converted, long totalSize) {

    }

    @Override
    public void uploadSuccess(String thumbName, String contentType) {
        // This must be written before the second upload is queued, because MucMediaUploadListener
        // reads index 0 when that upload finishes.
        imageThumbName[0] = thumbName;
        // Both stages use the same stanza id, so the status updates from either stage land on one
        // message; the room is given to the uploader as its bare JID string.
        FileUploader fileUploader = new FileUploader(originalFile, mucJid.asEntityBareJidString(), stanzaId, new MucMediaUploadListener(this));
        xmppConnection.mWorkExecutor.execute(fileUploader);
    }

}
