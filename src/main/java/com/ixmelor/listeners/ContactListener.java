package com.ixmelor.listeners;

/**
 * The callback carries no arguments, so the receiver must already know what was deleted.
 */
public interface ContactListener {
    /**
     * A {@code context} implementing this interface can be notified of a deletion
     */
    void onDelete();
}
