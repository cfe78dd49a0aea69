/*
 * Runnable that posts one file as multipart form data through Retrofit's synchronous
 * ApiInterface.uploadFile call on the running thread, together with the signed-in user's uid and
 * the stanza id as plain-text parts. A response counts as success only when its body has status
 * "1". The media URL then goes to whichever listener kind the constructor received. Every failure
 * caught in run ends in that same listener's failure method.
 */
package zalvovo.xmpp.uploader;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;
import zalvovo.xmpp.api.ApiClient;
import zalvovo.xmpp.api.ApiInterface;
import zalvovo.xmpp.api.responses.UploadResponse;
import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.core.IPImageCallBack;
import zalvovo.xmpp.helper.FileHelper;

/**
 * Uploads one file through the REST upload_chat_media call, on the thread that runs it, and hands
 * the returned media URL to either an UploadListener or an IPImageCallBack.
 */
public class FileUploader implements Runnable {

    private final File file;
    private final String stanzaId;
    private UploadListener uploadListener;
    /**
     * Each constructor sets only one of uploadListener and callBack, and run uses callBack
     * whenever it is non-null.
     */
    private IPImageCallBack callBack;

    public FileUploader(File file, String toJid, String stanzaId, UploadListener uploadListener) {
        this.file = file;
        this.stanzaId = stanzaId;
        this.uploadListener = uploadListener;
    }

    public FileUploader(File file, String toJid, String stanzaId, IPImageCallBack callBack) {
        this.file = file;
        this.stanzaId = stanzaId;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        if (callBack != null) {
            // Only the IPImageCallBack path gets a start signal.
            callBack.onStart();
        }
        String contentType = FileHelper.getMimeType(file);
        String url = null;
        String error;
        try {
            // Throws when there is no signed-in user; the catch below turns that into an error.
            String uid = ScrambleApplication.getInstance().getScrambleUser().getUid();
            MediaType text = MediaType.parse("text/plain");
            // The server reads the file from the "userfile" form field, sent under the file's own
            // name and its guessed mime type.
            MultipartBody.Part part = MultipartBody.Part.createFormData("userfile", file.getName(),
                    RequestBody.create(MediaType.parse(contentType), file));
            Response<UploadResponse> response = ApiClient.getRetrofitInstance().create(ApiInterface.class)
                    .uploadFile(RequestBody.create(text, uid), RequestBody.create(text, stanzaId), part).execute();
            UploadResponse body = response.body();
            // A 200 reply whose body is missing or has any status other than "1" leaves url null,
            // so it counts as a failure.
            if (body != null && "1".equals(body.getStatus())) {
                url = body.getMedia_url();
            }
            // Set even on success but used only when url is null, so a refused 200 reply reads as
            // "upload failed: HTTP 200".
            error = "upload failed: HTTP " + response.code();
        } catch (Exception e) {
            error = e.toString();
        }
        if (url != null) {
            if (callBack != null) {
                callBack.onSuccess(url);
            } else {
                uploadListener.uploadSuccess(url, contentType);
            }
        } else if (callBack != null) {
            callBack.onFailed();
        } else {
            // Reports the local path, not a URL, so the listener can match the failure to its
            // file.
            uploadListener.uploadFailed(file.getPath(), error);
        }
    }
}
