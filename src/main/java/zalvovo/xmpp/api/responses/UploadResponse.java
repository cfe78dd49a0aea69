package zalvovo.xmpp.api.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of upload_chat_media: status "1" on success, and the URL the file is served at.
 */
public class UploadResponse {
    @SerializedName("status")
    private String status;

    @SerializedName("media_url")
    private String media_url;

    public String getStatus() {
        return status;
    }

    public String getMedia_url() {
        return media_url;
    }
}
