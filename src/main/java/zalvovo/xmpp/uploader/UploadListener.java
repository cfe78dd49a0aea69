package zalvovo.xmpp.uploader;

/**
 * Receives the outcome of a FileUploader run.
 */
public interface UploadListener {
    void uploadSuccess(String url, String contentType);

    void uploadFailed(String filePath, String error);

    void uploadProgress(long converted, long totalSize);
}
