/*
 * Fetches a group's details and media messages, or the media exchanged with one user, and hands
 * them to a GroupMediaListener. getGroupDetails observes the group record and, on each non-null
 * emission, passes the group on and then requests that group's media. The media LiveData is handed
 * to the listener without being observed here. The listener must be set before any of these calls,
 * since each one dereferences it.
 */
package com.ixmelor.Presenter;

import android.arch.lifecycle.LiveData;

import com.ixmelor.AppController;
import com.ixmelor.fragments.BaseFragment;
import com.ixmelor.listeners.GroupMediaListener;

import java.util.List;

import zalvovo.xmpp.core.Globals;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;
import zalvovo.xmpp.database.entities.ScrambleMessage;

public class GroupMediaPresenter extends BaseFragment {

    private GroupMediaListener groupMediaListener;

    private LiveData<?> groupDetailLiveData;

    public GroupMediaListener getGroupMediaListener() {
        return groupMediaListener;
    }

    public void setGroupMediaListener(GroupMediaListener groupMediaListener) {
        this.groupMediaListener = groupMediaListener;
    }

    protected void getGroupDetails(String toUsername) {
        // The callback is bound to the fragment lifecycle and replaces any earlier one. Each
        // non-null group emission reports details and queries media again.
        trackGroupDetail(AppController.getInstance().getGroupDetailByJid(toUsername)).observe(this, group -> {
            if (group != null) {
                // show detail
                getGroupMediaListener().setGroupDetails(group);
                getGroupMediaMessages(group.getJid());
            }
        });

    }

    /**
     * Holds one group-detail source at a time and drops this fragment's observers from the
     * previous one, so repeated lookups leave a single active callback.
     */
    private <T> LiveData<T> trackGroupDetail(LiveData<T> data) {
        if (groupDetailLiveData != null) {
            groupDetailLiveData.removeObservers(this);
        }
        groupDetailLiveData = data;
        return data;
    }

    protected void getGroupMediaMessages(String toUsername) {
        LiveData<List<ScrambleGroupMessage>> mediaMsgs = AppController.getInstance().getAllMediaMessages
                (toUsername);
        getGroupMediaListener().getGroupMediaMessages(mediaMsgs);
    }

    protected void getAllMediaMessages(String toUsername) {
        String userId = AppController.getInstance().getScrambleUser().getUid();
        // Each id becomes a full address only when it lacks an '@': a bare uid such as 42 becomes
        // 42 followed by the domain, while an already qualified id is left unchanged.
        if (!toUsername.contains("@")) {
            toUsername = toUsername + Globals.getDomain();
        }
        if (!userId.contains("@")) {
            userId = userId + Globals.getDomain();
        }
        LiveData<List<ScrambleMessage>> mediaMsgs = AppController.getInstance().getMediaMessages
                (toUsername, userId);
        getGroupMediaListener().get1to1MediaMessages(mediaMsgs);
    }
}
