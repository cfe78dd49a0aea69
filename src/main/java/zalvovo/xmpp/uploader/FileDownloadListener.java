package zalvovo.xmpp.uploader;

/**
 * Receives the outcome of a FileDownloader run.
 */
public interface FileDownloadListener {
    void downloadSuccess(String url, String fileLocation);

    void downloadFailed(String url, String error);
}
