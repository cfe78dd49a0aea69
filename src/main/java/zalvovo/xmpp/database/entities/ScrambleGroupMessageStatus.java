package zalvovo.xmpp.database.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

@Entity(indices = {
        @Index(name = "index_ScrambleGroupMessageStatus_message_id",value = "message_id"),
        @Index(name = "index_ScrambleGroupMessageStatus_delivered",value = "delivered")})
public class ScrambleGroupMessageStatus {
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private long id;
    @ColumnInfo(name = "message_id")
    private String messageId;
    @ColumnInfo(name = "group_jid")
    private String groupJid;
    @ColumnInfo(name = "message_to_jid")
    private String messageToJid;
    @ColumnInfo(name = "delivered")
    private int delivered;

    // Room builds rows through this no-argument constructor and then fills the fields through the
    // setters.
    public ScrambleGroupMessageStatus() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getGroupJid() {
        return groupJid;
    }

    public void setGroupJid(String groupJid) {
        this.groupJid = groupJid;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageToJid() {
        return messageToJid;
    }

    public void setMessageToJid(String messageToJid) {
        this.messageToJid = messageToJid;
    }

    public int getDelivered() {
        return delivered;
    }

    public void setDelivered(int delivered) {
        this.delivered = delivered;
    }
}
