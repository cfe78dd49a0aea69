/*
 * Declares the ScrambleGroupMember queries and writes as a Room DAO, with rows keyed by group_jid
 * and member_jid. One query joins members to ScrambleContact to build GroupCompositeContact rows
 * for display. Inserts and updates use REPLACE, so a group's member list can be written again over
 * existing rows. Deletes remove a single member, every member of one group, or every row in the
 * table.
 */
package zalvovo.xmpp.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

import zalvovo.xmpp.database.entities.GroupCompositeContact;
import zalvovo.xmpp.database.entities.ScrambleGroupMember;

@Dao
public interface ScrambleGroupMemberDao {

    @Query("SELECT * FROM ScrambleGroupMember")
    LiveData<List<ScrambleGroupMember>> getAll();

    @Query("SELECT * FROM ScrambleGroupMember WHERE group_jid = :groupJid" )
    LiveData<List<ScrambleGroupMember>> findByGroupJid(String groupJid);

    @Query("SELECT ScrambleGroupMember.member_jid as jid, ScrambleGroupMember.member_type as memberType, ScrambleContact.name as name, ScrambleContact.phone_number as phoneNumber, ScrambleContact.avatar_url as avatarUrl, ScrambleContact.nick_name as nickname FROM ScrambleGroupMember LEFT JOIN ScrambleContact ON ScrambleGroupMember.member_jid = ScrambleContact.u_id || \"@localhost\" WHERE ScrambleGroupMember.group_jid = :groupJid")
    LiveData<List<GroupCompositeContact>> findGroupMemberCompositeContacts(String groupJid);

    @Query("SELECT * FROM ScrambleGroupMember WHERE group_jid = :groupJid AND member_jid = :memberJid LIMIT 1" )
    LiveData<ScrambleGroupMember> findByGroupAndMemberJid(String groupJid, String memberJid);

    @Query("SELECT * FROM ScrambleGroupMember WHERE group_jid = :groupJid AND member_jid = :memberJid LIMIT 1" )
    ScrambleGroupMember findByGroupAndMemberJidSync(String groupJid, String memberJid);

    /**
     * Returns every member of the group, or an empty list if the group has none.
     */
    @Query("SELECT * FROM ScrambleGroupMember WHERE group_jid = :groupJid" )
    List<ScrambleGroupMember> findByGroupJidSync(String groupJid);

    /**
     * A member with the same key as a stored row replaces that row, so writing a group's member
     * list again does not fail on duplicates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ScrambleGroupMember> groupMembers);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(ScrambleGroupMember groupMember);

    @Delete
    void delete(ScrambleGroupMember groupMember);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ScrambleGroupMember groupMember);

    /**
     * Takes the group's jid despite the method name, and returns the number of member rows
     * removed.
     */
    @Query("DELETE FROM ScrambleGroupMember WHERE group_jid = :groupJid" )
    int deleteByGroupId(String groupJid);

    /**
     * SQLite ignores case in table names, so "scrambleGroupMember" names the same table as the
     * other queries.
     */
    @Query("DELETE FROM scrambleGroupMember")
    void deleteAll();
}
