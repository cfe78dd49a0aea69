/*
 * Room entity for an account row keyed by u_id, with name, phone_number, fb_token and avatar_url
 * stored as plain nullable text. One composite index spans all five columns and starts with the
 * key.
 */
package zalvovo.xmpp.database.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * The signed-in account. updateEmail writes phone_number, so that column holds the email shown in
 * the account settings.
 */
@Entity(indices = {@Index(name = "index_ScrambleUser_u_id_name_phone_number_fb_token_avatar_url",
        value = {"u_id", "name", "phone_number", "fb_token", "avatar_url"})})
public class ScrambleUser {
    // The primary key must not be null; @NonNull makes Room declare the column NOT NULL, so a new
    // row needs setUid before it is inserted.
    @ColumnInfo(name = "u_id")
    @PrimaryKey@NonNull
    private String uid;
    @ColumnInfo(name = "name")
    private String name;
    @ColumnInfo(name = "phone_number")
    private String phoneNumber;
    // Kept exactly as set; this class never reads or refreshes it on its own.
    @ColumnInfo(name = "fb_token")
    private String fbToken;
    @ColumnInfo(name = "avatar_url")
    private String avatarUrl;

    public ScrambleUser() {
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    public void setUid(@NonNull String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getFbToken() {
        return fbToken;
    }

    public void setFbToken(String fbToken) {
        this.fbToken = fbToken;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
