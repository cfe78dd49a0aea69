/*
 * Result holder for a joined query, not a Room entity, so it has no table or key. It is built
 * through its no-argument constructor and filled by setters, and its getters serve whatever
 * displays the member list.
 */
package zalvovo.xmpp.database.entities;

/**
 * One row of ScrambleGroupMemberDao.findGroupMemberCompositeContacts: a group member joined with
 * its contact. Field names follow the query's column aliases.
 */
public class GroupCompositeContact {
    private String jid;
    /**
     * A primitive int, so a row with no value for this column reads as 0, not null.
     */
    private int memberType;
    private String name;
    private String phoneNumber;
    private String avatarUrl;
    /**
     * nickname and name are kept separately, and nothing in this class picks one over the other.
     */
    private String nickname;

    public GroupCompositeContact() {
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getJid() {
        return jid;
    }

    public int getMemberType() {
        return memberType;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }
}
