/*
 * Gson model of the upload reply: status is kept as a string, so callers compare it with "1", and
 * media_url holds the URL the caller passes on.
 */
package com.ixmelor.api.responses;

import com.google.gson.annotations.SerializedName;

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
