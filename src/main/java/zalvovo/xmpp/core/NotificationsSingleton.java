/*
 * Holds, for the whole process, the chat notifications not yet dismissed. It keeps a set of chat
 * ids, a FIFO queue of every notification, and a map from user id to that user's message list.
 * MessageNotifier reads these to choose and fill its layouts. add and addMessages fill separate
 * structures, so callers must call both for one message to show in every layout. getInstance and
 * the mutators take no lock.
 */
package zalvovo.xmpp.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import zalvovo.xmpp.models.ChatNotification;

public class NotificationsSingleton {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static NotificationsSingleton instance;
    private static int QUEUE_SIZE = 6;
    private Context context;
    private HashSet<String> chatIds;
    private HashMap<String, ArrayList<ChatNotification>> chatMessages;
    /**
     * Raw Queue holding ChatNotification objects in arrival order. Its size is the message count
     * in getSummary.
     */
    private Queue queue;

    private NotificationsSingleton(Context context) {
        this.context = context;
        queue = new LinkedList<>();
        chatIds = new HashSet<>();
        chatMessages = new HashMap<>();
    }

    /**
     * The context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static NotificationsSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationsSingleton(context);
        }

        return instance;
    }


    /**
     * Adds the notification only to the id set and the queue, not to chatMessages. A set ignores
     * duplicate ids, so a chat is counted once however many messages it has.
     */
    public void add(ChatNotification chatNotification) {
        if (chatIds.contains(chatNotification.getChatId()) == false) {
            chatIds.add(chatNotification.getChatId());
        }
        queue.add(chatNotification);
    }

    /**
     * Appends to the user's list, creating and storing a new list on that user's first message.
     */
    public void addMessages(String userId, ChatNotification chatNotification) {
        if (chatMessages.containsKey(userId)) {
            ArrayList<ChatNotification> chatNotifications = chatMessages.get(userId);
            if (chatNotifications != null) {
                chatNotifications.add(chatNotification);
            } else {
                ArrayList<ChatNotification> list = new ArrayList<ChatNotification>();
                list.add(chatNotification);
            }
        } else {
            ArrayList<ChatNotification> list = new ArrayList<ChatNotification>();
            list.add(chatNotification);
            chatMessages.put(userId, list);
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect the shared state.
     */
    public HashMap<String, ArrayList<ChatNotification>> getChatMessages() {
        return chatMessages;
    }

    /**
     * Removes one chat from all three structures: its id, all its queued notifications and its map
     * entry.
     */
    public void removeChatId(String jabberId) {
        if (chatIds.contains(jabberId)) {
            chatIds.remove(jabberId);
        }
        if (queue != null && queue.size() > 0) {
            // Matches are gathered first and removed afterwards, so the queue is not changed while
            // it is being iterated.
            List<ChatNotification> list = new ArrayList<ChatNotification>();
            for (Object object :
                    queue) {
                if(object != null && object instanceof ChatNotification) {
                    ChatNotification chatNotification = (ChatNotification) object;
                    if (chatNotification.getChatId().equals(jabberId)) {
                        list.add(chatNotification);
                    }
                }
            }
            if (list.size() > 0) {
                queue.removeAll(list);
            }
        }
        if (chatMessages != null && chatMessages.size() > 0) {
            if (chatMessages.containsKey(jabberId)) {
                chatMessages.remove(jabberId);
            }
        }
    }

    /**
     * Pluralises each count on its own. A queue of 1 and 1 chat gives "1 message from 1 chat"; 4
     * and 2 give "4 messages from 2 chats".
     */
    public String getSummary() {
        String notificationSuffix = queue.size() == 1 ? "message" : "messages";
        String chatSuffix = chatIds.size() == 1 ? "chat" : "chats";
        return String.valueOf(queue.size()) + " " + notificationSuffix + " from " + String.valueOf(chatIds.size()) + " " + chatSuffix;
    }

    /**
     * Empties the id set and the queue but leaves chatMessages as it is; only removeChatId removes
     * map entries.
     */
    public void clear() {
        this.chatIds.clear();
        this.queue.clear();
    }

    public HashSet<String> getChatIds() {
        return chatIds;
    }

    /**
     * Returns the live raw queue that the other methods read and change.
     */
    public Queue getQueue() {
        return queue;
    }

    public int getNumChats() {
        return chatIds.size();
    }
}
