/*
 * Turns incoming chat-marker messages into delivery-state updates in the local database.
 * processStanza reads a received or displayed marker, then routes it by message type: chat or
 * untyped messages update the one-to-one message, and groupchat messages update a per-sender
 * status row. Every database write runs as a runnable on the disk IO executor, so processStanza
 * returns without waiting. The group handlers promote the whole group message only when the status
 * count for that level comes back as zero.
 */
package zalvovo.xmpp.stanzaListeners;

import android.util.Log;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.database.ScrambleDatabase;
import zalvovo.xmpp.utils.AppExecutors;

/**
 * This class listens to incoming chat markers and updates the delivery state of messages.
 * <p>
 */

public class ChatMarkersStanzaListener implements StanzaListener {

    private static final String TAG = ChatMarkersStanzaListener.class.getSimpleName();
    /**
     * Taken from the application singleton at construction, so the application and its database
     * must exist before this listener is built.
     */
    private ScrambleDatabase database;
    /**
     * Shared executor whose disk IO queue runs every update made here.
     */
    private AppExecutors appExecutors;

    public ChatMarkersStanzaListener() {
        this.database = ScrambleApplication.getInstance().getDatabase();
        this.appExecutors = AppExecutors.getInstance();
    }

    @Override
    public void processStanza(Stanza packet) {
        // Cast without a check, so the listener must be registered only for message stanzas or a
        // ClassCastException follows.
        Message message = (Message) packet;

        // check for received, displayed, etc.
        if (message.hasExtension("received", "urn:xmpp:chat-markers:0")) {
            ChatMarkersElements.ReceivedExtension received = (ChatMarkersElements.ReceivedExtension) message.getExtension
                    ("received", "urn:xmpp:chat-markers:0");
            String receivedMessageId = received.getId();
            Log.d(TAG, "received chat marker " + receivedMessageId + " " + message.getType());

            // A marker without an id names no message, so it is dropped.
            if (receivedMessageId != null) {
                // p2p
                if (Message.Type.chat.equals(message.getType()) || message.getType() == null) {
                    processDelivered(receivedMessageId);

                } else if (Message.Type.groupchat.equals(message.getType())) {
                    // group chat
                    // find the sender of this stanza
                    String sender = message.getFrom().asBareJid().toString();
                    processDeliveredGroup(receivedMessageId, sender);
                }
            }
        } else if (message.hasExtension("displayed", "urn:xmpp:chat-markers:0")) {
            ChatMarkersElements.DisplayedExtension displayed = (ChatMarkersElements.DisplayedExtension) message.getExtension(
                    "displayed", "urn:xmpp:chat-markers:0");
            String receivedMessageId = displayed.getId();

            if (receivedMessageId != null) {
                // p2p
                if (Message.Type.chat.equals(message.getType()) || message.getType() == null) {
                    processDisplayed(receivedMessageId);

                } else if (Message.Type.groupchat.equals(message.getType())) {
                    // group chat
                    // find the sender of this stanza
                    String sender = message.getFrom().asBareJid().toString();
                    processDisplayedGroup(receivedMessageId, sender);
                }
            }
        }
    }


    /**
     * Passes the marker id and state 2 to the message DAO on the disk executor. The returned row
     * count is only logged, so an update that matches zero rows goes unnoticed.
     */
    private void processDelivered(final String deliveryAckPacketId) {
        Runnable runnable = () -> {
            int rowsUpdated = database
                    .scrambleMessageDao()
                    .updateDelivery(deliveryAckPacketId, 2);

            Log.d(TAG, "Process DELIVERED ack " + deliveryAckPacketId + " updated rows: " + rowsUpdated);
        };
        this.appExecutors.diskIO().execute(runnable);
    }

    /**
     * Passes the marker id with state 3 instead of 2, the level written for displayed markers.
     */
    private void processDisplayed(final String deliveryAckPacketId) {
        Runnable runnable = () -> {
            int rowsUpdated = database
                    .scrambleMessageDao()
                    .updateDelivery(deliveryAckPacketId, 3);

            Log.d(TAG, "Process DISPLAYED ack " + deliveryAckPacketId + " updated rows: " + rowsUpdated);
        };
        this.appExecutors.diskIO().execute(runnable);
    }

    /**
     * First sets this sender's status row to 2, then counts status rows for the message with
     * countDeliveryStatusNotReachedSync. For example, if the count comes back as 1, the group
     * message keeps its state until a later marker brings the count to 0.
     */
    private void processDeliveredGroup(final String deliveryAckPacketId, final String sender) {
        Runnable runnable = () -> {
            int rowsUpdated = database
                    .scrambleGroupMessageStatusDao()
                    .updateDelivery(deliveryAckPacketId, sender, 2);

            Log.d(TAG, "Process group DELIVERED ack " + deliveryAckPacketId + " " + sender + " updated rows: " + rowsUpdated);

            int items = database
                    .scrambleGroupMessageStatusDao()
                    .countDeliveryStatusNotReachedSync(deliveryAckPacketId, 2);
            Log.v(TAG, "found " + items + " not yet DELIVERED");
            // Only a count of exactly zero sets the group message itself to 2; its status rows are
            // kept, unlike in the displayed case.
            if (items == 0) {
                rowsUpdated = database
                        .scrambleGroupMessageDao()
                        .updateDelivery(deliveryAckPacketId, 2);

                Log.v(TAG, "Process group DELIVERED ALL ack " + deliveryAckPacketId + " updated rows: " + rowsUpdated);
            }
        };
        this.appExecutors.diskIO().execute(runnable);
    }

    /**
     * Same sequence as the delivered case at level 3. A zero count also deletes the message's
     * status rows.
     */
    private void processDisplayedGroup(final String deliveryAckPacketId, final String sender) {
        Runnable runnable = () -> {
            int rowsUpdated = database
                    .scrambleGroupMessageStatusDao()
                    .updateDelivery(deliveryAckPacketId, sender, 3);

            Log.d(TAG, "Process DISPLAYED group ack " + deliveryAckPacketId + " " + sender + " updated rows: " + rowsUpdated);

            int items = database
                    .scrambleGroupMessageStatusDao()
                    .countDeliveryStatusNotReachedSync(deliveryAckPacketId, 3);
            Log.v(TAG, "found " + items + " not yet DISPLAYED");
            if (items == 0) {
                // all group members have displayed the message: mark it and delete its status rows
                database.runInTransaction(() -> {
                    int rows = database
                            .scrambleGroupMessageDao()
                            .updateDelivery(deliveryAckPacketId, 3);

                    Log.v(TAG, "Process group DISPLAYED group ALL ack " + deliveryAckPacketId + " updated rows: " + rows);

                    database
                            .scrambleGroupMessageStatusDao()
                            .delete(deliveryAckPacketId);
                });
            }
        };
        this.appExecutors.diskIO().execute(runnable);
    }

}
