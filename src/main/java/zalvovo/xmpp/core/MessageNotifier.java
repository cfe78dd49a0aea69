/*
 * Builds and posts Android notifications for incoming chat messages, and cancels them by id.
 * notify waits one second on a main-looper Handler before calling the private showNotification, so
 * a burst of calls collapses into one single-message notification. showNotifications reads the
 * per-chat state held by NotificationsSingleton. On Android O and later it posts either one inbox
 * notification for a single chat, or one notification per chat, plus a group summary in both
 * cases. Older versions get one combined inbox notification. Tapping opens the app's launch
 * activity with chat extras, and the pre-O reply action sends typed text to
 * NotificationReplyReceiver.
 */
package zalvovo.xmpp.core;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Queue;

import zalvovo.xmpp.R;
import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.models.ChatNotification;
import zalvovo.xmpp.utils.NotificationsHelper;

public class MessageNotifier {

    private static final String TAG = "MessageNotifier";

    /**
     * Used as the notification id of the single-message notification, so each new one replaces the
     * last. Also used as the request code of that notification's PendingIntent and of the reply
     * broadcast built in getReplyAction.
     */
    private static final int NOTIFY_MESSAGE_RECEIVED = 101;
    /**
     * Id of the single-chat inbox notification and of the pre-O combined notification. It is also
     * put in reply intents as notification_id.
     */
    private static final int CHAT_NOTIFICATION_ID = 2461;
    /**
     * Id of the group summary posted after the per-chat notifications on Android O and later.
     */
    private static final int SUMMARY_ID = 5323;
    /**
     * Bound to the main looper, so the delayed showNotification runs on the UI thread. notify is
     * the only method here that posts to it, so clearing all its callbacks only drops earlier
     * pending notify calls.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Context context;


    public MessageNotifier(Context context) {
        this.context = context;
    }

    public void notify(String jabberId, String contactNumber, String contactName, String lastMessageBody, boolean isGroupChat) {
        // Only the last call within one second ends up showing a notification
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> showNotification(jabberId, contactNumber, contactName, lastMessageBody, isGroupChat), 1000);
    }

    private void showNotification(String jabberId, String contactNumber, String contactName, String lastMessageBody, boolean isGroupChat) {

        // The extras below are added only when a chat is known. With a null jabberId, the tap just
        // opens the launch activity.
        Intent intent = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        if (jabberId != null) {
            intent.putExtra("JabberIdString", jabberId);
            intent.putExtra("ContactNumberString", contactNumber);
            intent.putExtra("ContactNameString", contactName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        Log.d(TAG, "Show notification " + contactName + " " + lastMessageBody);

        // FLAG_CANCEL_CURRENT drops an earlier matching PendingIntent with request code
        // NOTIFY_MESSAGE_RECEIVED, so the extras set above are used rather than older ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, NOTIFY_MESSAGE_RECEIVED, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // From O on, building is left to NotificationsHelper; before O, the compat builder with
        // the default notification sound is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationsHelper notificationsHelper = new NotificationsHelper(this.context);
            Notification.Builder nb = notificationsHelper.getNotification1(contactName, lastMessageBody);
            nb.setContentIntent(pendingIntent);
            notificationsHelper.notify(NOTIFY_MESSAGE_RECEIVED, nb);

        } else {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this.context, "scrambleChannelId")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(contactName)
                            .setContentText(lastMessageBody)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(lastMessageBody));

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFY_MESSAGE_RECEIVED, builder.build());
        }
    }

    /**
     * Builds the tap intent for one chat in the multi-chat branch. The request code is
     * jabberId.hashCode(), so each chat gets its own PendingIntent. The caller's bundle is
     * modified in place, and the same bundle is shared across every chat in the loop.
     */
    private PendingIntent getChatIntent(boolean isGroupChat, String jabberId, Bundle bundle) {

        final String[] contactName = {null};
        final String[] contactNumber = {null};

        // Takes the user part before '@' as the contact lookup key, e.g. "alice@host" gives
        // "alice". jabberId must contain '@': with indexOf returning -1, substring throws.
        String from = jabberId.substring(0, jabberId.indexOf('@'));
        Intent launchIntent = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());

        if (isGroupChat) {
            bundle.putString("JabberIdString", jabberId);

        } else {
            bundle.putString("JabberIdString", jabberId);
            // The contact is loaded through LiveData, so its name and number may arrive only after
            // this method has returned the PendingIntent.
            LiveData<ScrambleContact> liveContact = ScrambleApplication.getInstance().getDatabase().scrambleContactDao().findByUid(from);
            liveContact.observeForever(new Observer<ScrambleContact>() {
                @Override
                public void onChanged(@Nullable ScrambleContact contact) {
                    // Removing the observer first makes this a one-shot read, so later database
                    // changes do not rewrite the intent.
                    liveContact.removeObserver(this);

                    // If the contact is null, the exception is swallowed, and the name and number
                    // stay null or partly set before being stored.
                    try {
                        contactName[0] =  contact.getNickName();
                        contactNumber[0] =  contact.getPhoneNumber();
                        // An empty nickname falls back to the contact's full name.
                        if (TextUtils.isEmpty(contactName[0])) {
                            contactName[0] = contact.getName();
                        }

                    } catch (Exception e) {
                    }


                    bundle.putString("ContactNumberString", contactNumber[0]);
                    bundle.putString("ContactNameString", contactName[0]);
                    launchIntent.putExtra("ContactNumberString", contactNumber[0]);
                    launchIntent.putExtra("ContactNameString", contactName[0]);
                    // The return value is discarded. FLAG_UPDATE_CURRENT with the same request
                    // code and matching intent updates the extras of the PendingIntent already
                    // returned, so the late name and number still reach the tap.
                    PendingIntent.getActivity(context, jabberId.hashCode(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            });

        }


        // Runs before any delayed callback, so the callback's update carries the bundle extras and
        // the NEW_TASK and CLEAR_TASK flags as well.
        launchIntent.putExtras(bundle);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentPi = PendingIntent.getActivity(context, jabberId.hashCode(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        return contentPi;
    }

    /**
     * The queue must not be empty for the O branch, which calls peek() on it. In the multi-chat
     * branch, every id in chatIds needs a non-empty list in the singleton's map, since the last
     * element of each list is read.
     */
    public void showNotifications(Queue<ChatNotification> list, Bundle bundle, String contactName, String contactNumber) {

        Queue<ChatNotification> queue = list;
        HashMap<String, ArrayList<ChatNotification>> hashMap = NotificationsSingleton.getInstance(this.context).getChatMessages();
        HashSet<String> chatIds = NotificationsSingleton.getInstance(this.context).getChatIds();
        int totalNotification = queue.size();
        boolean isGroupChat = false;

        Intent chatIntent = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        chatIntent.putExtras(bundle);
        chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // All notifications from this method share request code 4001 with FLAG_UPDATE_CURRENT, so
        // the latest bundle's extras replace the earlier ones.
        PendingIntent contentPi = PendingIntent.getActivity(this.context, 4001, chatIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationsHelper notificationsHelper = new NotificationsHelper(this.context);

            Log.d(TAG, "Show notification " + contactName + " " + contactNumber);

            // Exactly one map entry selects the single-chat layout. Any other size, including
            // zero, takes the per-chat branch below.
            if (hashMap.size() == 1) {

                Notification.InboxStyle style = new Notification.InboxStyle();
                // With three queued messages the summary reads "3 messages"; with one it shows
                // contactNumber instead.
                style.setBigContentTitle(contactName).setSummaryText(totalNotification > 1 ? totalNotification + " messages" : contactNumber);
                isGroupChat = queue.peek().isGroup();

                for (ChatNotification notification : queue) {
                    style.addLine(notification.getText());
                }

                Notification.Builder nb = notificationsHelper.getNotification1(contactName, queue.peek().getText());

                String lastMessage;

                // getLastElement throws on an empty queue, so the fallback uses the head of the
                // queue.
                try {
                    lastMessage = ((ChatNotification) getLastElement(queue)).getText();
                } catch (Exception e) {
                    lastMessage = queue.peek().getText();
                }
                nb.setContentTitle(contactName).setContentText(lastMessage).setStyle(style).setContentIntent(contentPi).addAction(notificationsHelper.getReplyAction(contactName, CHAT_NOTIFICATION_ID, queue.peek().getChatId(), isGroupChat)).setGroup("scrambleapp.xmpp.MESSAGES");

                notificationsHelper.notify(CHAT_NOTIFICATION_ID, nb);
            } else {
                // The single-chat notification is removed so it does not stay beside the per-chat
                // ones.
                cancelChatNotification(this.context);
                int i = 0;
                // Ids are 100 plus the position in HashSet iteration order, so the id a chat gets
                // can change between calls.
                for (String chatId : chatIds) {

                    ArrayList<ChatNotification> messages = hashMap.get(chatId);
                    int totalMessagesInChat = messages.size();
                    Notification.InboxStyle style = new Notification.InboxStyle();
                    // Name, preview text and group flag come from the chat's newest message, the
                    // last element of its list.
                    contactName = messages.get(totalMessagesInChat - 1).getName();
                    String lastMessageBody = messages.get(totalMessagesInChat - 1).getText();
                    isGroupChat = messages.get(totalMessagesInChat - 1).isGroup();

                    style.setBigContentTitle(contactName);

                    for (ChatNotification cn : messages) {
                        style.addLine(cn.getText());
                    }

                    Notification.Builder nb = notificationsHelper.getNotification2(contactName, contactNumber);
                    String title = contactName;
                    if (totalMessagesInChat > 1) {
                        // Two messages from "Bob" give the title "Bob(2 messages)".
                        title += "(" + totalMessagesInChat + " messages)";
                    }
                    nb.setContentTitle(title).setContentText(lastMessageBody).setStyle(style).setContentIntent(getChatIntent(isGroupChat, chatId, bundle)).setGroup("scrambleapp.xmpp.MESSAGES").build();

                    notificationsHelper.notify(100 + i, nb);
                    i++;
                }

            }

            // Posted in both O branches as the group summary. With 5 queued messages in 2 chats
            // the text is "5 messages from 2 chats".
            Notification.Builder nb2 = notificationsHelper.getNotification2("Scramble", "");
            nb2.setContentText(totalNotification + " messages from " + chatIds.size() + " chats").setShowWhen(true).setGroup("scrambleapp.xmpp.MESSAGES").setStyle(new Notification.InboxStyle().setBigContentTitle("Scramble").setSummaryText(totalNotification + " messages from " + chatIds.size() + " chats"))
                    .setGroupSummary(true);

            notificationsHelper.notify(SUMMARY_ID, nb2);

        } else {
            // The summary text counts the singleton's queue and chat set, not the list passed in.
            String summary = NotificationsSingleton.getInstance(this.context).getSummary();
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle("Scramble");
            for (ChatNotification notification : queue) {
                inboxStyle.addLine(notification.getName() + ": " + notification.getText());
            }
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this.context, "scrambleChannelId")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(),
                                    R.mipmap.ic_launcher))
                            .setContentTitle(contactName)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(contentPi);

            // With more than one message the content text is the summary. With exactly one, it is
            // "Name: text" plus a reply action on API 20 and later. An empty queue sets no content
            // text.
            if (queue.size() > 1) {
                builder.setContentText(summary);
                inboxStyle.setSummaryText(summary);

            } else if (queue.size() == 1) {
                builder.setContentText(queue.peek().getName() + ": " + queue.peek().getText());
                if (android.os.Build.VERSION.SDK_INT >= 20) {
                    builder.addAction(getReplyAction(contactName, CHAT_NOTIFICATION_ID, queue.peek().getChatId(), queue.peek().isGroup()));
                }
            }

            builder.setStyle(inboxStyle);
            builder.setVibrate(new long[]{1000});
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify("Scramble", CHAT_NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * The typed reply reaches NotificationReplyReceiver under the key "NotificationReply", with the
     * notification, the chat and whether it is a group chat. The broadcast uses request code
     * NOTIFY_MESSAGE_RECEIVED with FLAG_UPDATE_CURRENT.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    private NotificationCompat.Action getReplyAction(String jabberIdFromDatabase, int notificationId, String chatId, boolean isGroupMsg) {
        // Built on the application context rather than this.context.
        Intent replyIntent = new Intent(ScrambleApplication.getInstance(), NotificationReplyReceiver.class)
                .putExtra("notification_id", notificationId)
                .putExtra("chat_id", chatId)
                .putExtra("is_group", isGroupMsg);
        // The request code is shared by every reply action, so FLAG_UPDATE_CURRENT gives the
        // extras from the most recent call to any older reply PendingIntent still shown.
        PendingIntent replyPendingIntent =
                PendingIntent.getBroadcast(ScrambleApplication.getInstance(),
                        NOTIFY_MESSAGE_RECEIVED,
                        replyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        // The same "Reply to" text is used as the input hint and, below, as the action title.
        RemoteInput remoteInput = new RemoteInput.Builder("NotificationReply")
                .setLabel("Reply to " + jabberIdFromDatabase).build();

        return new NotificationCompat.Action.Builder(0,
                "Reply to " + jabberIdFromDatabase, replyPendingIntent)
                .addRemoteInput(remoteInput).build();
    }

    /**
     * Overload of the private debounced showNotification. It logs and delegates straight to
     * showNotifications, with no delay.
     */
    public void showNotification(Queue<ChatNotification> list, Bundle bundle, String contactName, String contactNumber) {

        Log.d(TAG, "Show notification " + contactName + " " + contactNumber);
        showNotifications(list, bundle, contactName, contactNumber);
    }

    /**
     * Removes only the notification with CHAT_NOTIFICATION_ID; per-chat notifications use other
     * ids.
     */
    public static void cancelChatNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(CHAT_NOTIFICATION_ID);
    }

    /**
     * Cancels any single id, for example one of the per-chat ids of 100 and up.
     */
    public static void cancelChatNotificationById(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    public static void cancelChatSummaryNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(SUMMARY_ID);
    }

    /**
     * Walks the whole collection to reach its final element, so it is linear in size. For a queue
     * [a, b, c] it returns c. On an empty collection, the first next() throws
     * NoSuchElementException.
     */
    public Object getLastElement(final Collection c) {
        final Iterator itr = c.iterator();
        Object lastElement = itr.next();
        while (itr.hasNext()) {
            lastElement = itr.next();
        }
        return lastElement;
    }

}
