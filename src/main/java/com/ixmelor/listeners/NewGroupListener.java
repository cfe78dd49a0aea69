package com.ixmelor.listeners;

import java.util.List;

import zalvovo.xmpp.database.entities.ScrambleContact;

/**
 * All contacts arrive in one call rather than one at a time.
 */
public interface NewGroupListener {

    /**
     * A {@code context} implementing this interface can populate the members
     */
    void populateRecyclerNewGroup(List<ScrambleContact> contactList);
}
