package com.ixmelor.listeners;

/**
 * A {@code context} implementing this interface can be notified of updates in the chat window view.
 */
public interface ChatListener {
    void messageSent();

    void setName(String mNickName);

    /**
     * jid tells whose state changed; false means that user stopped composing.
     */
    void userComposing(String jid, boolean isComposing);

    void scrollToBottom();

    void presenceUpdate(boolean isOnline);

    void scrollToPosition(int position);
}
