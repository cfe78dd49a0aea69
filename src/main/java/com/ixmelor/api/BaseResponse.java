/*
 * Gson model whose only field, message, is read from the JSON key Msg.
 */
package com.ixmelor.api;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("Msg")
    private String message;

    public String getMessage() {
        return message;
    }
}
