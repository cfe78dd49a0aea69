package zalvovo.xmpp.core;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smackx.muclight.MUCLightAffiliation;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zalvovo.xmpp.api.ApiClient;
import zalvovo.xmpp.api.ApiInterface;
import zalvovo.xmpp.api.NewUserModel;
import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.database.ScrambleDatabase;
import zalvovo.xmpp.database.entities.ScrambleGroup;
import zalvovo.xmpp.database.entities.ScrambleGroupMember;
import zalvovo.xmpp.utils.AppExecutors;
import zalvovo.xmpp.utils.StringHelper;

public class ScrambleGroupManager {
    ScrambleDatabase database;
    AppExecutors appExecutors;
    private Context appContext;
    static final String TAG = ScrambleGroupManager.class.getSimpleName();


    public ScrambleGroupManager(Context applicationContext) {
        database = ScrambleApplication.getInstance().getDatabase();
        appExecutors = AppExecutors.getInstance();
        appContext = applicationContext;
    }

    public void findNewGroups(final List<Jid> rooms, final IJidCallBack jidCallBack) {
        // all the rooms which are not in the database
        final List<Jid> newlyAddedGroups = new ArrayList<>();

        // build a list of room bare jids for a database query
        final List<String> roomStrings = new ArrayList<String>();
        for (Jid room : rooms) {
            roomStrings.add(room.asBareJid().toString());
        }

        // look for any group not yet in our database (or changed)
        final LiveData<List<ScrambleGroup>> liveData = database.scrambleGroupDao().findByJids(roomStrings);
        liveData.observeForever(new Observer<List<ScrambleGroup>>() {
            @Override
            public void onChanged(@Nullable List<ScrambleGroup> scrambleGroups) {
                liveData.removeObserver(this);

                for (ScrambleGroup chatRoom : scrambleGroups) {
                    for (Jid pair : rooms) {
                        if (pair.asBareJid().toString().equals(chatRoom.getJid())) {
                            rooms.remove(pair);
                            break;
                        }
                    }
                }

                newlyAddedGroups.addAll(rooms);
                jidCallBack.onSuccess(newlyAddedGroups);
            }
        });
    }

    public void saveGroup(EntityBareJid roomJid, String roomName, String roomSubject, String roomAvatar, Date roomCreated) {
        // create a group object for this
        final ScrambleGroup scrambleGroup = new ScrambleGroup();
        scrambleGroup.setJid(roomJid.toString());
        scrambleGroup.setName(roomName);
        scrambleGroup.setSubject(roomSubject);
        scrambleGroup.setAvatarUrl(roomAvatar);
        scrambleGroup.setCreatedDate(roomCreated);
        scrambleGroup.setMessageDate(roomCreated);

        try {
            appExecutors.diskIO().execute(() ->
            {
                try {
                    database.scrambleGroupDao().insert(scrambleGroup);
                    Log.d(TAG, "added group to DB " + roomJid);
                } catch (Exception e) {
                    Log.w(TAG, "failed to add group " + roomJid, e);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "failed to add group " + roomJid);
        }
    }

    public void deleteRemovedGroups(final List<Jid> rooms) {
        // build a list of room bare jids for a database query
        final List<String> roomStrings = new ArrayList<String>();
        for (Jid room : rooms) {
            roomStrings.add(room.toString());
        }

        // look for any group in our database that is not in the given rooms
        final LiveData<List<ScrambleGroup>> data = database.scrambleGroupDao().findNotByJids(roomStrings);
        data.observeForever(new Observer<List<ScrambleGroup>>() {
            @Override
            public void onChanged(List<ScrambleGroup> scrambleGroups) {
                data.removeObserver(this);

                // build a list of the jids of the groups we left (from the database)
                final List<String> jidsToDelete = new ArrayList<>();

                for (ScrambleGroup chatRoom : scrambleGroups) {
                    Log.d(TAG, "delete group from DB " + chatRoom.getJid() + " " + chatRoom.getName());
                    jidsToDelete.add(chatRoom.getJid());
                }

                // delete the groups we are no longer in
                appExecutors.diskIO().execute(() -> database.scrambleGroupDao().deleteByJids(jidsToDelete));
            }
        });
    }

    /**
     * Update the membership for a specific group, this is only for groups
     * we are an owner/member of. We do not know who is in groups we are
     * not in ..
     *
     * @param groupJid     Jid for the group we need to update membership for
     * @param affiliations A hash map with per member the affiliation
     */
    public void updateGroupMembership(final String groupJid, final HashMap<Jid, MUCLightAffiliation> affiliations) {

        Log.d(TAG, "updateGroupMembership: " + groupJid);

        // callers make their own managers, so the lock is the class: one check-and-insert at a time
        synchronized (ScrambleGroupManager.class) {
            // for each member in the group
            for (Map.Entry<Jid, MUCLightAffiliation> pair : affiliations.entrySet()) {
                MUCLightAffiliation affiliation = pair.getValue();
                Jid memberJid = pair.getKey();
                final String memberJidString = memberJid.asBareJid().toString();

                // do we have this member in our scramble member object?
                final ScrambleGroupMember member = database.scrambleGroupMemberDao().findByGroupAndMemberJidSync(groupJid, memberJidString);

                // new member
                if (member == null && (affiliation == MUCLightAffiliation.member || affiliation == MUCLightAffiliation.owner)) {
                    final ScrambleGroupMember groupMember = new ScrambleGroupMember();
                    groupMember.setGroupJid(groupJid);
                    groupMember.setMemberJid(memberJidString);
                    groupMember.setMemberType(affiliation.ordinal());
                    database.scrambleGroupMemberDao().insert(groupMember);
                    Log.d(TAG, "  added user " + memberJid + " " + affiliation);

                    // user left the group
                } else if (member != null && affiliation == MUCLightAffiliation.none) {
                    appExecutors.diskIO().execute(() -> database.scrambleGroupMemberDao().delete(member));
                    Log.d(TAG, "  removed user " + memberJid + " " + affiliation);

                    // user still in group
                } else if (member != null) {
                    member.setMemberType(affiliation.ordinal());
                    appExecutors.diskIO().execute(() -> database.scrambleGroupMemberDao().update(member));
                    Log.d(TAG, "  updated user " + memberJid + " " + affiliation);
                }

                // we should add this member to our contacts list if he/she is not there yet
                String memberUid = StringHelper.removeDomain(memberJidString);
                if (database.scrambleContactDao().findByUidSync(memberUid) == null) {
                    addContactApiCall(memberUid);
                }
            }
        }
    }

    public void clearGroupMembership(final String groupId, final ISimpleCallBack callback) {
        appExecutors.diskIO().execute(() -> {
            int rowcount = database.scrambleGroupMemberDao().deleteByGroupId(groupId);
            Log.d(TAG, "cleared membership of group: " + groupId + " #" + rowcount);

            callback.onComplete();
        });
    }

    private void addContactApiCall(String uid) {
        ApiInterface apiInterface = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        Call<NewUserModel> callEmailCheck = apiInterface.getUserProfile(uid);
        callEmailCheck.enqueue(new Callback<NewUserModel>() {
            @Override
            public void onResponse(@NonNull Call<NewUserModel> call, @NonNull Response<NewUserModel> response) {
                NewUserModel user = response.body();
                if (user != null) {
                    String emailID = user.email;
                    String name = user.fullName;

                    String avatar = user.avatar;
                    int sid = user.username;
                    if (sid != 0) {
                        // add new contact without invitation
                        ScrambleApplication.getInstance().addContact(emailID, String.valueOf(sid), name, avatar, false);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<NewUserModel> call, @NonNull Throwable t) {
                call.cancel();
            }
        });
    }
}
