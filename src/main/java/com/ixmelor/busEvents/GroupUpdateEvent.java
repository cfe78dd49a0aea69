/*
 * An immutable message that carries a group's name and URL.
 */
package com.ixmelor.busEvents;

public class GroupUpdateEvent {
     private final String groupUrl;
     private final String groupName;

    /**
     * The name comes first and the URL second. Swapped arguments still compile, because both are
     * Strings.
     */
    public GroupUpdateEvent(String groupName, String groupUrl) {
         this.groupName = groupName;
         this.groupUrl = groupUrl;
    }

    public String getGroupUrl() {
        return groupUrl;
    }

    public String getGroupName() {
        return groupName;
    }
}
