/*
 * Gson fills a profile response into public fields by the JSON keys in each SerializedName; keys
 * absent from the JSON leave Java defaults (0 or null).
 */
package zalvovo.xmpp.api;

import com.google.gson.annotations.SerializedName;

public class NewUserModel {
    @SerializedName("status")
    public int status;

    @SerializedName("Msg")
    public String statusMsg;

    @SerializedName("session_id")
    public String sessionId;

    @SerializedName("username")
    public int username;

    @SerializedName("email")
    public String email;

    @SerializedName("fullname")
    public String fullName;

    @SerializedName("avatar")
    public String avatar;
}
