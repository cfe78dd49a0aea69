/*
 * Gson maps each JSON key named in @SerializedName onto its public field, so key spellings such as
 * the capitalised "Msg" must match the reply exactly. The username field decodes as an int.
 */
package com.ixmelor.api;

import com.google.gson.annotations.SerializedName;

public class NewUserModel {

    @SerializedName("status")
    public int status;

    @SerializedName("username")
    public int username;

    @SerializedName("session_id")
    public String sessionId;

    @SerializedName("email")
    public String email;

    @SerializedName("fullname")
    public String fullName;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("Msg")
    public String statusMsg;

    @SerializedName("is_verified")
    public String isVerified;
}
