package zalvovo.xmpp.database.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import java.util.List;

@Entity(indices = {@Index(name = "index_ScrambleGroupMember_group_jid",
        value = "group_jid")})
public class ScrambleGroupMember {
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private long id;
    @ColumnInfo(name = "group_jid")
    private String groupJid;
    @ColumnInfo(name = "member_jid")
    private String memberJid;
    @ColumnInfo(name = "member_type")
    private int memberType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGroupJid() {
        return groupJid;
    }

    public void setGroupJid(String groupJid) {
        this.groupJid = groupJid;
    }

    public String getMemberJid() {
        return memberJid;
    }

    public void setMemberJid(String memberJid) {
        this.memberJid = memberJid;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    // Linear scan that returns the first entry whose memberJid equals the argument, or null when
    // nothing matches or the list is empty. An entry with a null memberJid throws
    // NullPointerException because equals is called on it.
    @Ignore
    public static ScrambleGroupMember findByMemberJid(List<ScrambleGroupMember> scrambleGroupMemberList, String memberJid) {
        for (ScrambleGroupMember scrambleGroupMember : scrambleGroupMemberList) {
            if (scrambleGroupMember.getMemberJid().equals(memberJid)) {
                return scrambleGroupMember;
            }

        }
        return null;
    }
}
