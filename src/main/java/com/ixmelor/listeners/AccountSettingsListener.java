package com.ixmelor.listeners;

/**
 * A {@code context} implementing this interface can be notified of updates in my profile
 */
public interface AccountSettingsListener {
    /**
     * Carries the name, jid and accountFinger of the own profile in one call.
     */
    void setMyProfile(String name, String jid, String accountFinger);
}
