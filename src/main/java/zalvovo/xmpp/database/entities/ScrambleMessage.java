/*
 * Room entity for a chat message with a single sender and recipient, keyed by a caller-supplied
 * string id. One table holds the delivery code, the date and optional media, location,
 * shared-contact and reply fields. A reply points at another row of the same table through
 * replied_stanza_id, and a self-referencing foreign key clears that pointer when the original is
 * deleted. The indexes cover lookup by sender or recipient, date ordering, delivery and
 * media-status filtering, and finding the replies to a message.
 */
package zalvovo.xmpp.database.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;
import android.support.annotation.NonNull;

import java.util.Date;

import zalvovo.xmpp.database.converters.DateConverter;

/**
 * The foreign key keeps replied_stanza_id either null or equal to an existing message_id. Because
 * of SET_NULL, deleting a message nulls the field in its replies instead of deleting them or
 * blocking the delete. A reply inserted before its original fails the constraint, so the original
 * must be stored first. If a DAO re-inserts an existing message using REPLACE, the implied delete
 * also clears its replies' pointers. The replied_stanza_id index keeps the child-side lookup cheap
 * on each parent delete.
 */
@Entity(
        indices = {
                @Index(name = "index_ScrambleMessage_message_from", value = "message_from"),
                @Index(name = "index_ScrambleMessage_message_to", value = "message_to"),
                @Index(name = "index_ScrambleMessage_message_date", value = "message_date"),
                @Index(name = "index_ScrambleMessage_is_delivered", value = "is_delivered"),
                @Index(name = "index_ScrambleMessage_media_status", value = "media_status"),
                @Index(name = "index_ScrambleMessage_replied_stanza_id", value = "replied_stanza_id")
        },
        foreignKeys = {
                @ForeignKey(
                        entity = ScrambleMessage.class,
                        parentColumns = "message_id",
                        childColumns = "replied_stanza_id",
                        onDelete = ForeignKey.SET_NULL)
        }
)
public class ScrambleMessage {
    // Callers must supply a unique, non-null id. Replies reference this value as a foreign-key
    // parent, so it must stay fixed once any replies exist.
    @ColumnInfo(name = "message_id")
    @PrimaryKey(autoGenerate = false)@NonNull
    private String messageId;
    @ColumnInfo(name = "message_body")
    private String messageBody;
    @ColumnInfo(name = "message_from")
    private String messageFrom;
    @ColumnInfo(name = "message_to")
    private String messageTo;
    @ColumnInfo(name = "media_path")
    private String mediaPath;
    // Int delivery code, despite the is- prefix. It is indexed for filtering by state, and this
    // class offers no conversion to DeliveryStatus.
    @ColumnInfo(name = "is_delivered")
    private int isDelivered;
    @ColumnInfo(name = "is_media")
    private boolean isMedia;
    // Room stores these booleans as 0 and 1 and reaches them through isMedia()/setMedia() and
    // isMine()/setMine().
    @ColumnInfo(name = "is_mine")
    private boolean isMine;
    // Room cannot persist Date directly, so DateConverter maps it to a storable value and back.
    // The column is indexed for ordering by date.
    @ColumnInfo(name = "message_date")
    @TypeConverters({DateConverter.class})
    private Date messageDate;
    // The column is spelled tracking_Id here but tracking_id in the group table. SQLite treats
    // column names case-insensitively, so both resolve the same way in queries.
    @ColumnInfo(name = "tracking_Id")
    private String trackingId;
    @ColumnInfo(name = "scramble_message_type")
    private int scrambleMessageType;
    @ColumnInfo(name = "media_type")
    private int mediaType;
    @ColumnInfo(name = "media_thumb_path")
    private String mediaThumbPath;
    // Int media status, indexed so that rows in a given state can be found without a full scan.
    @ColumnInfo(name = "media_status")
    private int mediaStatus;
    // The local paths are independent of media_path and media_thumb_path, so a row may hold remote
    // paths while the local ones are still null, or the reverse.
    @ColumnInfo(name = "media_local_path")
    private String mediaLocalPath;
    @ColumnInfo(name = "media_local_thumb_path")
    private String mediaLocalThumbPath;
    @ColumnInfo(name = "media_file_size")
    private String mediaFileSize;
    @ColumnInfo(name = "media_doc_type")
    private String mediaDocType;
    // Location and contact values are plain strings, with no parsing or validation in this entity.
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
    // Because of the foreign key, this must be null or an existing message_id, and it becomes null
    // automatically when that message is deleted.
    @ColumnInfo(name = "replied_stanza_id")
    private String repliedStanzaId;

    // The fields are private, so Room reads and writes each column through these accessors. An
    // entity whose private field lacks a matching getter or setter fails Room's compile-time
    // processing.
    public int getScrambleMessageType() {
        return scrambleMessageType;
    }

    public void setScrambleMessageType(int scrambleMessageType) {
        this.scrambleMessageType = scrambleMessageType;
    }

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

    public String getMessageFrom() {
        return messageFrom;
    }

    public void setMessageFrom(String messageFrom) {
        this.messageFrom = messageFrom;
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

    public int getIsDelivered() {
        return isDelivered;
    }

    public void setIsDelivered(int isDelivered) {
        this.isDelivered = isDelivered;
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

    public int getMediaStatus() {
        return mediaStatus;
    }

    public void setMediaStatus(int mediaStatus) {
        this.mediaStatus = mediaStatus;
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
