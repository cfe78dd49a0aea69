package zalvovo.xmpp.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;

/**
 * Gets the reply typed in a message notification (the "NotificationReply" result of the reply
 * actions that NotificationsHelper and MessageNotifier build), sends it to the chat named by
 * "chat_id" and removes the notification.
 */
public class NotificationReplyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle results = RemoteInput.getResultsFromIntent(intent);
        CharSequence reply = results != null ? results.getCharSequence("NotificationReply") : null;
        if (reply == null || reply.length() == 0)
            return;

        String chatId = intent.getStringExtra("chat_id");
        if (intent.getBooleanExtra("is_group", false)) {
            XmppConnection.getInstance().sendMUCMessage(false, false, reply.toString(), chatId, null, null, null);
        } else {
            XmppConnection.getInstance().sendMessage(false, false, reply.toString(), chatId, null, null);
        }
        MessageNotifier.cancelChatNotificationById(context, intent.getIntExtra("notification_id", 0));
    }
}
