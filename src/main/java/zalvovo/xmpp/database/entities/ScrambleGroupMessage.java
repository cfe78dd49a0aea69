/*
 * Room entity for a message posted to a group chat, one row per message, keyed by a
 * caller-supplied string id. It stores the group and the sending user in separate columns, plus
 * optional media, location, shared-contact and reply fields, all flattened into one table.
 * Delivery state is stored as a raw int and becomes a DeliveryStatus only when read through
 * getDeliveryStatus.
 */
package zalvovo.xmpp.database.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;
import android.support.annotation.NonNull;

import java.util.Date;

import zalvovo.xmpp.database.converters.DateConverter;
import zalvovo.xmpp.utils.DeliveryStatus;

/**
 * These indexes back the common lookups: all messages of a group, messages from one user, ordering
 * by date and filtering by delivery state. Each index adds write cost on every insert and update.
 */
@Entity(indices = {
        @Index(name = "index_ScrambleGroupMessage_message_from_group",value = "message_from_group"),
        @Index(name = "index_ScrambleGroupMessage_message_from_user",value = "message_from_user"),
        @Index(name = "index_ScrambleGroupMessage_message_date",value = "message_date"),
        @Index(name = "index_ScrambleMessage_delivered",value = "delivered"),

})
public class ScrambleGroupMessage {
    @ColumnInfo(name = "message_id")
    @PrimaryKey(autoGenerate = false)@NonNull
    private String messageId;
    @ColumnInfo(name = "message_body")
    private String messageBody;
    // The group and the sending user are separate columns, so a message can be found both by
    // conversation and by author.
    @ColumnInfo(name = "message_from_group")
    private String messageFromGroup;
    @ColumnInfo(name = "message_from_user")
    private String messageFromUser;
    @ColumnInfo(name = "message_to")
    private String messageTo;
    @ColumnInfo(name = "media_path")
    private String mediaPath;
    // Raw int delivery code. Queries filter on this indexed int directly, while getDeliveryStatus
    // converts it for callers.
    @ColumnInfo(name = "delivered")
    private int delivered;
    // Room stores booleans as the integers 0 and 1.
    @ColumnInfo(name = "is_media")
    private boolean isMedia;
    @ColumnInfo(name = "is_mine")
    private boolean isMine;
    // Room cannot persist java.util.Date itself, so DateConverter maps it to a storable value and
    // back. The index on this column supports ordering by date.
    @ColumnInfo(name = "message_date")
    @TypeConverters({DateConverter.class})
    private Date messageDate;
    @ColumnInfo(name = "tracking_id")
    private String trackingId;
    @ColumnInfo(name = "scramble_message_type")
    private int scrambleMessageType;
    @ColumnInfo(name = "media_type")
    private int mediaType;
    @ColumnInfo(name = "media_thumb_path")
    private String mediaThumbPath;
    // Remote paths (media_path, media_thumb_path) and local paths are independent columns, so one
    // set can be filled while the other is still null.
    @ColumnInfo(name = "media_local_path")
    private String mediaLocalPath;
    @ColumnInfo(name = "media_local_thumb_path")
    private String mediaLocalThumbPath;
    @ColumnInfo(name = "media_status")
    private int mediaStatus;
    // File size and document type are kept as text and are not parsed or checked here.
    @ColumnInfo(name = "media_file_size")
    private String mediaFileSize;
    @ColumnInfo(name = "media_doc_type")
    private String mediaDocType;
    // Coordinates are strings, so any numeric conversion or range check happens outside this
    // entity.
    @ColumnInfo(name = "lat")
    private String lat;
    @ColumnInfo(name = "lng")
    private String lng;
    @ColumnInfo(name = "loc_address")
    private String locAddress;
    @ColumnInfo(name = "contact_name")
    private String contactName;
    @ColumnInfo(name = "contact_phone")
    private String contactPhone;
    // This holds the id of the message being replied to. Unlike ScrambleMessage, this table
    // declares no foreign key on the column, so deleting the referenced message leaves the value
    // unchanged.
    @ColumnInfo(name = "replied_stanza_id")
    private String repliedStanzaId;

    // Every column field is private, so Room reads and writes each one through these getters and
    // setters. Each persisted field needs both.
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public String getMessageFromGroup() {
        return messageFromGroup;
    }

    public void setMessageFromGroup(String messageFromGroup) {
        this.messageFromGroup = messageFromGroup;
    }

    public String getMessageFromUser() {
        return messageFromUser;
    }

    public void setMessageFromUser(String messageFromUser) {
        this.messageFromUser = messageFromUser;
    }

    public String getMessageTo() {
        return messageTo;
    }

    public void setMessageTo(String messageTo) {
        this.messageTo = messageTo;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public int getDelivered() {
        return delivered;
    }

    public void setDelivered(int delivered) {
        this.delivered = delivered;
    }

    public boolean isMedia() {
        return isMedia;
    }

    public void setMedia(boolean media) {
        isMedia = media;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public Date getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(Date messageDate) {
        this.messageDate = messageDate;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public int getScrambleMessageType() {
        return scrambleMessageType;
    }

    public void setScrambleMessageType(int scrambleMessageType) {
        this.scrambleMessageType = scrambleMessageType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaThumbPath() {
        return mediaThumbPath;
    }

    public void setMediaThumbPath(String mediaThumbPath) {
        this.mediaThumbPath = mediaThumbPath;
    }

    public String getMediaLocalPath() {
        return mediaLocalPath;
    }

    public void setMediaLocalPath(String mediaLocalPath) {
        this.mediaLocalPath = mediaLocalPath;
    }

    public String getMediaLocalThumbPath() {
        return mediaLocalThumbPath;
    }

    public void setMediaLocalThumbPath(String mediaLocalThumbPath) {
        this.mediaLocalThumbPath = mediaLocalThumbPath;
    }

    // The status is derived from the stored int on each call rather than cached, so it follows the
    // latest setDelivered value. Room does not map it because it has no backing field.
    public DeliveryStatus getDeliveryStatus() {

        return DeliveryStatus.fromCode(delivered);
    }

    public String getMediaFileSize() {
        return mediaFileSize;
    }

    public void setMediaFileSize(String mediaFileSize) {
        this.mediaFileSize = mediaFileSize;
    }

    public String getMediaDocType() {
        return mediaDocType;
    }

    public void setMediaDocType(String mediaDocType) {
        this.mediaDocType = mediaDocType;
    }

    public int getMediaStatus() {
        return mediaStatus;
    }

    public void setMediaStatus(int mediaStatus) {
        this.mediaStatus = mediaStatus;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLocAddress() {
        return locAddress;
    }

    public void setLocAddress(String locAddress) {
        this.locAddress = locAddress;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getRepliedStanzaId() {
        return repliedStanzaId;
    }

    public void setRepliedStanzaId(String repliedStanzaId) {
        this.repliedStanzaId = repliedStanzaId;
    }
}
