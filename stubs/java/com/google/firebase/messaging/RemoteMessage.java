// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging); library not
// served by any registry here. Built from a data map so a push can be handed to the service.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * No sender is known to this stand-in.
     */
    public String getFrom() {
        return null;
    }
}
