package com.ixmelor.listeners;

import android.arch.lifecycle.LiveData;

import java.util.List;

import zalvovo.xmpp.database.entities.ScrambleGroup;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;
import zalvovo.xmpp.database.entities.ScrambleMessage;

public interface GroupMediaListener {

    /**
     * A {@code context} implementing this interface can be send the list of media messages.
     */
    void getGroupMediaMessages(LiveData<List<ScrambleGroupMessage>> groupMessagesLive);

    /**
     * One-to-one chats deliver ScrambleMessage lists instead of ScrambleGroupMessage; LiveData
     * lets the receiver observe later changes.
     */
    void get1to1MediaMessages(LiveData<List<ScrambleMessage>> messagesLive);

    void setGroupDetails(ScrambleGroup group);
}
