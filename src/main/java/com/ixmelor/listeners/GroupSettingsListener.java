package com.ixmelor.listeners;

import android.arch.lifecycle.LiveData;

import java.util.List;

import zalvovo.xmpp.database.entities.ScrambleGroup;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;

/**
 * getGroupMediaMessages and setGroupDetails match GroupMediaListener's signatures, so a class
 * implementing both needs each method only once.
 */
public interface GroupSettingsListener {

    /**
     * A {@code context} implementing this interface can set the admin status
     */
    void setAdmin(boolean status, String myJid);

    /**
     * A {@code context} implementing this interface can be send the list of group attachments.
     */
    void getGroupMediaMessages(LiveData<List<ScrambleGroupMessage>> groupMessagesLive);

    void setGroupDetails(ScrambleGroup group);

    void setMemberCount(int count);
}
