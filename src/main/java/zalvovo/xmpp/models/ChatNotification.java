package zalvovo.xmpp.models;

/**
 * One message waiting in a notification: the chat it belongs to, the sender's name and the text.
 */
public class ChatNotification {

    private final String chatId;
    private final String name;
    private final String text;
    private final boolean isGroup;

    public ChatNotification(String chatId, String name, String text, boolean isGroup) {
        this.chatId = chatId;
        this.name = name;
        this.text = text;
        this.isGroup = isGroup;
    }

    public String getChatId() {
        return chatId;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public boolean isGroup() {
        return isGroup;
    }
}
