/*
 * Room entity for one contact row that also carries chat-list fields: last message, its date,
 * unread count and a blocked flag. It implements Contactable, which ScrambleGroup also implements.
 * Indexes serve lookups by u_id, which is unique, by phone number and by name, and message_date is
 * indexed too. The full jid is not stored; getJid builds it from u_id on every call.
 */
package zalvovo.xmpp.database.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;

import java.util.Date;

import zalvovo.xmpp.core.Contactable;
import zalvovo.xmpp.core.Globals;
import zalvovo.xmpp.database.converters.DateConverter;

/**
 * A phone contact, and for scramble users also the one-to-one chat summary. u_id is the jid
 * without its domain.
 */
@Entity(indices = {
        @Index(name = "index_ScrambleContact_uid", value = "u_id", unique = true),
        @Index(name = "index_ScrambleContact_phone_number", value = "phone_number"),
        @Index(name = "index_ScrambleContact_name", value = "name"),
        @Index(name = "index_ScrambleContact_message_date", value = "message_date")})
public class ScrambleContact implements Contactable {
    // Room-assigned row key; leave it 0 on a new object so the insert generates one.
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private long id;
    // A second long identifier, stored exactly as set; unlike id, Room never generates it.
    @ColumnInfo(name = "contact_id")
    private long contactId;
    // Stored as text, unlike the long version column in ContactVersion.
    @ColumnInfo(name = "contact_version")
    private String contactVersion;
    @ColumnInfo(name = "name")
    private String name;
    @ColumnInfo(name = "account_name")
    private String accountName;
    @ColumnInfo(name = "phone_number")
    private String phoneNumber;
    // Read through getIsScrambleUser, whose name Room matches to this field; renaming either one
    // can break the column mapping.
    @ColumnInfo(name = "is_scramble_user")
    private boolean isScrambleUser;
    // The unique index stops two rows from sharing a u_id, while SQLite still lets several rows
    // hold null here.
    @ColumnInfo(name = "u_id")
    private String uid;
    @ColumnInfo(name = "avatar_url")
    private String avatarUrl;
    @ColumnInfo(name = "last_message")
    private String lastMessage;
    // Room cannot store a Date as it is, so DateConverter maps it to and from a column value in
    // both directions.
    @ColumnInfo(name = "message_date")
    @TypeConverters({DateConverter.class})
    private Date messageDate;
    @ColumnInfo(name = "nick_name")
    private String nickName;
    // Starts at 0 on a new object and changes only through setUnreadCount.
    @ColumnInfo(name = "unread_count")
    private int unreadCount;
    @ColumnInfo(name = "blocked")
    private boolean blocked;

    public ScrambleContact() {
    }

    // The full jid, e.g. "42" gives "42@localhost".
    @Override
    public String getJid() {
        // With a null uid the concatenation gives the text "null" followed by the domain, not a
        // null result.
        return uid + Globals.getDomain();
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getContactVersion() {
        return contactVersion;
    }

    public void setContactVersion(String contactVersion) {
        this.contactVersion = contactVersion;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean getIsScrambleUser() {
        return isScrambleUser;
    }

    public void setIsScrambleUser(boolean isScrambleUser) {
        this.isScrambleUser = isScrambleUser;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public Date getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(Date messageDate) {
        this.messageDate = messageDate;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
