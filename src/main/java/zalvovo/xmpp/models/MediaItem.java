/*
 * Holds the media fields of one group message: remote path, download status, local path, remote
 * and local thumbnail paths and file size. Instances come only from fromBongaMessage, because the
 * constructor is private. Every field stays mutable through its setter afterwards.
 */
package zalvovo.xmpp.models;

import zalvovo.xmpp.core.MediaStatus;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;

public final class MediaItem {

    // the media path.
    private String mediaPath;

    /**
     * Decoded from the message's stored integer media status by MediaStatus.fromInt in
     * fromBongaMessage.
     */
    private MediaStatus status;
    // the local path.
    private String mediaLocalPath;
    // the thumb media path
    private String mediaThumbPath;
    // the thumb local media path.
    private String mediaLocalThumbPath;

    /**
     * Kept as the text stored on the message, not parsed into a number.
     */
    private String fileSize;

    private MediaItem(String mediaPath,
                      MediaStatus status,
                      String mediaLocalPath,
                      String mediaThumbPath,
                      String mediaLocalThumbPath,
                      String fileSize) {
        this.mediaPath = mediaPath;
        this.status = status;
        this.mediaLocalPath = mediaLocalPath;
        this.mediaThumbPath = mediaThumbPath;
        this.mediaLocalThumbPath = mediaLocalThumbPath;
        this.fileSize = fileSize;
    }

    public String getMediaLocalPath() {
        return mediaLocalPath;
    }

    public void setMediaLocalPath(String mediaLocalPath) {
        this.mediaLocalPath = mediaLocalPath;
    }

    public String getMediaThumbPath() {
        return mediaThumbPath;
    }

    public void setMediaThumbPath(String mediaThumbPath) {
        this.mediaThumbPath = mediaThumbPath;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public MediaStatus getStatus() {
        return status;
    }

    public void setStatus(MediaStatus status) {
        this.status = status;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getMediaLocalThumbPath() {
        return mediaLocalThumbPath;
    }

    public void setMediaLocalThumbPath(String mediaLocalThumbPath) {
        this.mediaLocalThumbPath = mediaLocalThumbPath;
    }

    /**
     * Copies each media field of the ScrambleGroupMessage in constructor order, after first
     * converting the status integer. Later setter calls replace fields on this item only, not on
     * the message it was built from.
     */
    public static MediaItem fromBongaMessage(ScrambleGroupMessage message) {
        MediaStatus status = MediaStatus.fromInt(message.getMediaStatus());
        return new MediaItem(message.getMediaPath(),
                status,
                message.getMediaLocalPath(),
                message.getMediaThumbPath(),
                message.getMediaLocalThumbPath(),
                message.getMediaFileSize());
    }

    @Override
    public String toString() {
        // Shows only the local path, path and thumbnail path, so status, local thumbnail path and
        // size are left out. For example, it renders "[localPath: `null`, path: `a.jpg`, thumb:
        // `t.jpg`]" when no local path is set.
        return "[localPath: `" + getMediaLocalPath() + "`, path: `" + getMediaPath() + "`, thumb: `" + getMediaThumbPath() + "`]";
    }
}
