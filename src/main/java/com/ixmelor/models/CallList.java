package com.ixmelor.models;

import android.graphics.drawable.Drawable;

/**
 * One row of the call history: the call message's ids, contact name and picture, the direction
 * icon, the call type (a MediaTypes ordinal) and the time as "yyyy-MM-dd HH:mm:ss".
 */
public class CallList {
    private String fromId;
    private String toId;
    private String name;
    private Drawable lastCallStatus;
    private String imgUrl;
    private int callType;
    private String timestamp;

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getLastCallStatus() {
        return lastCallStatus;
    }

    public void setLastCallStatus(Drawable lastCallStatus) {
        this.lastCallStatus = lastCallStatus;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
