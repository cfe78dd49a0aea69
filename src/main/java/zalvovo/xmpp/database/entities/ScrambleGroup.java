/*
 * Room entity for a group chat row. Like ScrambleContact it implements Contactable and carries
 * chat-list fields (last message, its date, unread count), plus a subject and a creation date. It
 * works the other way round from ScrambleContact: the full jid is stored and uid is derived from
 * it on each call. jid is unique and message_date is indexed.
 */
package zalvovo.xmpp.database.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;

import java.util.Date;

import zalvovo.xmpp.core.Contactable;
import zalvovo.xmpp.database.converters.DateConverter;
import zalvovo.xmpp.utils.StringHelper;

/**
 * A group chat and its summary for the chat list. jid is the full room jid, with the MUC domain.
 */
@Entity(indices = {
        @Index(name = "index_ScrambleGroup_jid", value = "jid", unique = true),
        @Index(name = "index_ScrambleGroup_message_date", value = "message_date")})
public class ScrambleGroup implements Contactable {
    // Room assigns this key on insert when it is left 0; it is separate from jid, which is the
    // unique identity of the room.
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private long id;
    // The unique index means no two group rows can hold the same jid, so the same room must be
    // stored with identical jid text every time.
    @ColumnInfo(name = "jid")
    private String jid;
    @ColumnInfo(name = "name")
    private String name;
    @ColumnInfo(name = "avatar_url")
    private String avatarUrl;
    @ColumnInfo(name = "last_message")
    private String lastMessage;
    // DateConverter maps the Date to a storable column value and back.
    @ColumnInfo(name = "message_date")
    @TypeConverters({DateConverter.class})
    private Date messageDate;
    @ColumnInfo(name = "subject")
    private String subject;
    @ColumnInfo(name = "unread_count")
    private int unreadCount;
    // Also stored through DateConverter, and null until setCreatedDate is called.
    @ColumnInfo(name = "created_date")
    @TypeConverters({DateConverter.class})
    private Date createdDate;

    public ScrambleGroup() {
    }

    // The room name without its domain, which callers append Globals.getMucDomain() to again.
    @Override
    public String getUid() {
        // Derived from jid on every call and has no column of its own, so it follows any later
        // setJid.
        return StringHelper.removeDomain(jid);
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
}
