/*
 * Stores incoming one-to-one chat messages and reacts to them. saveMessageInDatabase first runs a
 * one-shot LiveData lookup to drop duplicates, then fills a ScrambleMessage, starts media and
 * thumbnail downloads on a private thread pool, and stores the message through ChatsRepository. It
 * then looks up the peer contact to broadcast, notify or register an unknown contact. Download
 * callbacks update both the in-memory message object and the database row; those writes run on the
 * shared disk executor and end with a "zalvovo.xmpp.media.update" broadcast. Overloads taking
 * ScrambleGroupMessage do the same for group rows, and each LiveData observer removes itself on
 * its first callback.
 */
package zalvovo.xmpp.utils;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.core.Globals;
import zalvovo.xmpp.core.MediaStatus;
import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.core.MessageNotifier;
import zalvovo.xmpp.core.NotificationsSingleton;
import zalvovo.xmpp.core.ScrambleMessageType;
import zalvovo.xmpp.database.ScrambleDatabase;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;
import zalvovo.xmpp.database.entities.ScrambleMessage;
import zalvovo.xmpp.database.entities.ScrambleUser;
import zalvovo.xmpp.database.repositories.ChatsRepository;
import zalvovo.xmpp.helper.CacheHelper;
import zalvovo.xmpp.models.ChatNotification;
import zalvovo.xmpp.uploader.FileDownloadListener;
import zalvovo.xmpp.uploader.FileDownloader;

public class MessageUtil {

    private static final String TAG = MessageUtil.class.getSimpleName();

    /**
     * Taken from the application singleton when the instance is created, so ScrambleApplication
     * must already be initialised before a MessageUtil is built.
     */
    private ScrambleDatabase database = ScrambleApplication.getInstance().getDatabase();
    private AppExecutors appExecutors = AppExecutors.getInstance();

    private Context context;
    private MessageNotifier messageNotifier;
    /**
     * Runs every FileDownloader task started by the download methods of this instance.
     */
    private ThreadPoolExecutor mWorkExecutor;

    public MessageUtil(Context context) {
        this.context = context;

        // Init for FileDownloader
        final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        // 20 core threads, up to 40, and idle threads beyond the core expire after 90 seconds.
        // Because the LinkedBlockingQueue has no bound, extra tasks wait in the queue once 20
        // threads are busy, rather than starting threads past the core size.
        mWorkExecutor = new ThreadPoolExecutor(20, 40,
                90L, TimeUnit.SECONDS, workQueue);

        messageNotifier = new MessageNotifier(context);
    }

    /**
     * mediaType must be non-null, since it is compared with equals and switched on;
     * scrambleMessageType and quotedMessageId may be null. All the work happens inside LiveData
     * callbacks, so the method returns before anything is saved.
     */
    public void saveMessageInDatabase(final String fromJidString, final String toJidString,
      final String body, final String stanzaId,
      final ScrambleMessageType scrambleMessageType,
      final Date messageDate, final String mediaUrl,
      final String mediaThumbUrl, final MediaTypes mediaType,
      final String fileSize, final String docType,
      final String lat, final String lng, final String locAddress,
      final String contactName, final String contactPhone,
      final String caption, final String quotedMessageId,
      final String GrouphostId) {

        // Looks for a message with this stanza id from the same sender, so a message delivered
        // twice is skipped.
        final LiveData<ScrambleMessage>
          liveExistingMessage = database.scrambleMessageDao()
            .findMessageByStanzaIdAndOrigin(fromJidString, stanzaId);
        liveExistingMessage
          .observeForever(new Observer<ScrambleMessage>() {

              @Override
              public void onChanged(@Nullable ScrambleMessage message) {
                  // Removing the observer first makes this a one-shot lookup, so later changes to
                  // the table do not rerun the save path.
                  liveExistingMessage.removeObserver(this);

                  if (message != null) {
                      Log.d(TAG, "message " + stanzaId +
                        " was received previously, ignoring");
                      return;
                  }
                  final ScrambleUser user = ScrambleApplication.getInstance()
                    .getScrambleUser();
                  ScrambleMessage tempMessage = new ScrambleMessage();
                  final ScrambleMessage scrambleMessage = tempMessage;
                  // The conversation peer is the recipient when the sender is this user's own JID
                  // (uid plus Globals.getDomain()), and otherwise the sender. For example, when
                  // fromJidString is the user's own JID, uid and domain come from toJidString.
                  // parts[0] is the uid used as the chat key.
                  String[] parts = StringHelper.splitDomain(fromJidString.equals(user.getUid() +
                    Globals.getDomain()) ? toJidString : fromJidString);
                  final String uid = parts[0];
                  final String domain = parts[1];

                  // A peer on another domain returns here, before any field is set or anything is
                  // stored.
                  if (!Globals.getDomain().equals(domain)) {
                      // ignore messages from other domains
                      return;
                  }
                  Log.d(TAG, "saving messageId " + stanzaId);
                  scrambleMessage.setMessageId(stanzaId);
                  scrambleMessage.setMessageBody(body);
                  scrambleMessage.setMessageFrom(fromJidString);
                  scrambleMessage.setMessageTo(toJidString);
                  // Stored as delivered (1) at once; isMine follows the same own-JID test that
                  // picked the peer.
                  scrambleMessage.setIsDelivered(1);
                  scrambleMessage.setMine(fromJidString.equals(user.getUid() +
                    Globals.getDomain()));
                  // Any type other than TEXT counts as media. The row keeps mediaType.ordinal(),
                  // so reordering MediaTypes would change the meaning of stored rows.
                  scrambleMessage.setMedia(!mediaType.equals(MediaTypes.TEXT));
                  scrambleMessage.setMediaType(mediaType.ordinal());
                  scrambleMessage.setMessageDate(messageDate);
                  // DOWNLOADED stays for text and for types without a download branch below;
                  // downloadMedia replaces it with DOWNLOADING before the message is stored.
                  scrambleMessage.setMediaStatus(MediaStatus.DOWNLOADED.ordinal());
                  // The remote URLs go into mediaPath and mediaThumbPath; downloaded local files
                  // are kept in the separate local-path fields.
                  scrambleMessage.setMediaPath(mediaUrl);
                  scrambleMessage.setMediaThumbPath(mediaThumbUrl);
                  scrambleMessage.setMediaFileSize(fileSize);
                  scrambleMessage.setMediaDocType(docType);
                  scrambleMessage.setLat(lat);
                  scrambleMessage.setLng(lng);
                  scrambleMessage.setLocAddress(locAddress);
                  scrambleMessage.setContactName(contactName);
                  scrambleMessage.setContactPhone(contactPhone);
                  // A reply reference is set only for a non-empty quoted id, so a null or "" id
                  // leaves the field untouched.
                  if (!TextUtils.isEmpty(quotedMessageId)) {
                      scrambleMessage.setRepliedStanzaId(quotedMessageId);
                  }

                  // Image and video request their thumbnail before the full file, while audio and
                  // documents get no thumbnail. Downloads are started before storeMessage, so the
                  // object handed to the repository already carries DOWNLOADING for these types.
                  switch (mediaType) {
                      case AUDIO_MEDIA:
                          downloadMedia(scrambleMessage, mediaUrl,
                            CacheHelper.getAudioDir());
                          break;
                      case IMAGE_MEDIA:
                          downloadMediaThumb(scrambleMessage, mediaThumbUrl,
                            CacheHelper.getImageThumbsDir());
                          downloadMedia(scrambleMessage, mediaUrl,
                            CacheHelper.getImagesDir());
                          break;
                      case VIDEO_MEDIA:
                          downloadMediaThumb(scrambleMessage, mediaThumbUrl,
                            CacheHelper.getVideoThumbsDir());
                          downloadMedia(scrambleMessage, mediaUrl,
                            CacheHelper.getVideosDir());
                          break;
                      // DOCUMENT_MEDIA has no break and runs on into default, which only breaks,
                      // so the outcome is the same.
                      case DOCUMENT_MEDIA:
                          downloadMedia(scrambleMessage, mediaUrl,
                            CacheHelper.getDocumentsDir());
                    default:
                        break;
                  }
                  // A null type is stored as 0.
                  if (scrambleMessageType != null) {
                      scrambleMessage.setScrambleMessageType(scrambleMessageType.
                        getValue());

                  } else {
                      scrambleMessage.setScrambleMessageType(0);

                  }
                  ChatsRepository chatsRepository = ChatsRepository.getInstance(database, appExecutors);
                  // uid is the peer chosen above, which is not the sender when the message comes
                  // from this user's own JID.
                  chatsRepository.storeMessage(scrambleMessage, uid, caption, false);
                  try {
                      // A second one-shot lookup decides how the user is told: a known contact
                      // gets a broadcast or a notification, and an unknown uid is added as a
                      // contact.
                      final LiveData<ScrambleContact>
                        liveContact = database.scrambleContactDao()
                          .findByUid(uid);
                      liveContact.observeForever(new Observer<ScrambleContact>() {
                          @Override
                          public void onChanged(@Nullable ScrambleContact
                            contact) {

                              liveContact.removeObserver(this);

                              if (contact != null) {
                                  // Plain chat messages (type CHAT or null) refresh the open
                                  // conversation through a "scrambleapp.newmessage" broadcast when
                                  // the sender's chat is on screen, and otherwise raise a chat
                                  // notification. Other types go through sendNotification with the
                                  // caption.
                                  if (scrambleMessageType == null || scrambleMessageType.equals(ScrambleMessageType.CHAT
                                    )) {
                                      if (ScrambleApplication.isCurrentChatIdMatching(StringHelper.removeDomain(fromJidString))
                                        ) {
                                          Intent intent = new Intent("scrambleapp.newmessage");
                                          context.sendBroadcast(intent);
                                      } else {
                                          showNewMessageNotification(scrambleMessage);
                                      }
                                  } else {
                                      sendNotification(contact, fromJidString, caption, scrambleMessageType);
                                  }
                              } else {
                                  // There is no contact row for the peer uid, so the sender is
                                  // registered instead of notified.
                                  handleUnknownContactMessage(uid, caption, messageDate);
                              }
                          }
                      });
                  } catch (Exception e) {
                      Log.w(TAG, "Unable to lookup contact", e);
                  }
              }
          });
    }

    /**
     * Group variant. On success the local thumbnail file is set on the object and written to the
     * group message table; on failure nothing changes, so the thumbnail path stays as it was.
     */
    public void downloadMediaThumb(ScrambleGroupMessage scrambleMessage,
      String mediaThumbUrl, String dir) {
        FileDownloader fileDownloader = new FileDownloader(dir, mediaThumbUrl,
          new FileDownloadListener() {
              @Override
              public void downloadSuccess(String url, String fileLocation) {
                  scrambleMessage.setMediaLocalThumbPath(fileLocation);
                  updateMediaThumbPath(scrambleMessage.getMessageId(),
                    fileLocation, true);
              }


              @Override
              public void downloadFailed(String url, String error) {
                  // do nothing
              }
          });
        // FileDownloader runs as a task on this instance's pool, so the method returns without
        // waiting for the download.
        mWorkExecutor.execute(fileDownloader);
    }

    /**
     * Moves the group message through DOWNLOADING, then RETRY on failure or DOWNLOADED on success.
     * Each state is written to the group table with the path that fits it.
     */
    public void downloadMedia(ScrambleGroupMessage scrambleMessage,
      final String mediaUrl, String dir) {
        // Status is set on the object and written before the task is queued, so the row shows
        // DOWNLOADING while the task waits in the pool queue.
        scrambleMessage.setMediaStatus(MediaStatus.DOWNLOADING.ordinal());
        updateMediaStatus(scrambleMessage.getMessageId(),
          MediaStatus.DOWNLOADING, mediaUrl, true);
        FileDownloader fileDownloader = new FileDownloader(dir, mediaUrl,
          new FileDownloadListener() {

              @Override
              public void downloadFailed(String url, String error) {
                  // RETRY stores the remote URL again, leaving the row pointing at the server
                  // copy.
                  scrambleMessage.setMediaStatus(MediaStatus.RETRY.ordinal());
                  updateMediaStatus(scrambleMessage.getMessageId(),
                    MediaStatus.RETRY, mediaUrl, true);
              }

              @Override
              public void downloadSuccess(String url, String fileLocation) {
                  // On success the local file replaces the URL as the stored path, and the object
                  // gets the same location in its local-path field.
                  scrambleMessage.setMediaStatus(MediaStatus.DOWNLOADED
                    .ordinal());
                  scrambleMessage.setMediaLocalPath(fileLocation);
                  updateMediaStatus(scrambleMessage.getMessageId(),
                    MediaStatus.DOWNLOADED, fileLocation, true);
              }
          });
        mWorkExecutor.execute(fileDownloader);
    }

    /**
     * One-to-one counterpart of the group thumbnail download; it passes isGroupMsg false, so the
     * write goes to the one-to-one message table.
     */
    public void downloadMediaThumb(ScrambleMessage scrambleMessage,
      final String mediaThumbUrl, String dir) {
        FileDownloader fileDownloader = new FileDownloader(dir, mediaThumbUrl,
          new FileDownloadListener() {
              @Override
              public void downloadSuccess(String url, String fileLocation) {
                  scrambleMessage.setMediaLocalThumbPath(fileLocation);
                  updateMediaThumbPath(scrambleMessage.getMessageId(),
                    fileLocation, false);
              }


              @Override
              public void downloadFailed(String url, String error) {
                  // do nothing
              }
          });
        mWorkExecutor.execute(fileDownloader);
    }

    /**
     * The third argument is what the DAO stores as the path: the remote URL while downloading or
     * on retry, the local file on success. The write is queued on the disk executor, and the
     * broadcast is sent there once the write is done.
     */
    private void updateMediaStatus(String messageId, MediaStatus mediaStatus,
      String dir, boolean isGroupMsg) {
        appExecutors.diskIO().execute(() -> {
            // isGroupMsg picks the DAO: the group message table or the one-to-one table.
            if (isGroupMsg) {
                database.scrambleGroupMessageDao().updateMediaStatus(messageId,
                  mediaStatus.ordinal(), dir);
            } else {
                database.scrambleMessageDao().updateMediaStatus(messageId,
                  mediaStatus.ordinal(), dir);
            }
            ScrambleApplication.getInstance().sendBroadcast(new Intent(
              "zalvovo.xmpp.media.update"));
        });
    }

    /**
     * Same ordering as updateMediaStatus: the thumbnail path write is queued and the media update
     * broadcast follows it on the disk executor.
     */
    private void updateMediaThumbPath(String messageId, String dir,
      boolean isGroupMsg) {
        appExecutors.diskIO().execute(() -> {
            if (isGroupMsg) {
                database.scrambleGroupMessageDao()
                  .updateMediaThumbPath(messageId, dir);

            } else {
                database.scrambleMessageDao()
                  .updateMediaThumbPath(messageId, dir);
            }
            ScrambleApplication.getInstance().sendBroadcast(new Intent(
              "zalvovo.xmpp.media.update"));
        });
    }

    /**
     * Same state sequence as the group downloadMedia (DOWNLOADING, then RETRY or DOWNLOADED), but
     * written to the one-to-one message table.
     */
    public void downloadMedia(ScrambleMessage scrambleMessage,
      final String mediaUrl, String dir) {

        scrambleMessage.setMediaStatus(MediaStatus.DOWNLOADING.ordinal());
        updateMediaStatus(scrambleMessage.getMessageId(),
          MediaStatus.DOWNLOADING, mediaUrl, false);
        FileDownloader fileDownloader = new FileDownloader(dir, mediaUrl,
          new FileDownloadListener() {

              @Override
              public void downloadFailed(String url, String error) {
                  scrambleMessage.setMediaStatus(MediaStatus.RETRY.ordinal());
                  updateMediaStatus(scrambleMessage.getMessageId(),
                    MediaStatus.RETRY, mediaUrl, false);
              }

              @Override
              public void downloadSuccess(String url, String fileLocation) {
                  scrambleMessage.setMediaStatus(MediaStatus.DOWNLOADED.ordinal());
                  scrambleMessage.setMediaLocalPath(fileLocation);
                  updateMediaStatus(scrambleMessage.getMessageId(),
                    MediaStatus.DOWNLOADED, fileLocation, false);
              }
          });
        mWorkExecutor.execute(fileDownloader);
    }

    /**
     * Builds a grouped chat notification. It looks up the sender contact once, adds the
     * notification to NotificationsSingleton, then asks MessageNotifier to show the whole queue.
     */
    private void showNewMessageNotification(final ScrambleMessage
      scrambleMessage) {
        final String fromJidString = scrambleMessage.getMessageFrom();
        final String toJidString = scrambleMessage.getMessageTo();
        final String text = scrambleMessage.getMessageBody();
        // One-element arrays let the anonymous observer fill these values, since captured locals
        // must be effectively final.
        final String[] contactNumber = {null};
        Intent chatIntent = null;
        final String[] avatarUrlThumb = {null};
        final String[] contactName = {null};
        String contactId = StringHelper.removeDomain(fromJidString);
        final LiveData<ScrambleContact> liveContact = database
          .scrambleContactDao().findByUid(contactId);
        liveContact.observeForever(new Observer<ScrambleContact>() {
            @Override
            public void onChanged(@Nullable ScrambleContact contact) {
                liveContact.removeObserver(this);
                // A null contact throws at the first getter and is swallowed here, leaving name,
                // number and avatar null. The notification is still shown, with a null name.
                try {
                    contactName[0] = contact.getName();
                    contactNumber[0] = contact.getPhoneNumber();
                    // Falls back to the nickname when the saved name is null or empty.
                    if (TextUtils.isEmpty(contactName[0])) {
                        contactName[0] = contact.getNickName();
                    }
                    avatarUrlThumb[0] = contact.getAvatarUrl();
                } catch (Exception ex) {
                    // Do nothing
                }

                // The same notification is added to the overall list and to the per-sender list
                // keyed by fromJidString.
                ChatNotification notification = new ChatNotification
                  (fromJidString, contactName[0], text, false);
                NotificationsSingleton.getInstance(context)
                  .add(notification);
                NotificationsSingleton.getInstance(context).addMessages
                  (fromJidString, notification);

                Bundle bundle = new Bundle();
                int size = NotificationsSingleton.getInstance(context)
                  .getNumChats();
                // Chat extras are filled only when getNumChats() is exactly 1, so the notification
                // can target that one chat; with any other count the bundle stays empty.
                if (size == 1) {
                    bundle.putString("JabberIdString", fromJidString);
                    bundle.putString("ContactNumberString", contactNumber[0]);
                    bundle.putString("ContactNameString", contactName[0]);
                    bundle.putString("ContactName", contactName[0]);
                    // JabberIdToString holds the sender's uid and JabberIdFromString the
                    // recipient's, both without the domain.
                    bundle.putString("JabberIdToString", StringHelper
                      .removeDomain(fromJidString));
                    bundle.putString("JabberIdFromString", StringHelper
                      .removeDomain(toJidString));
                    bundle.putString("ContactAvatar", avatarUrlThumb[0]);
                    bundle.putBoolean("chat_msg", true);
                    bundle.putBoolean("group_chat_msg", false);
                }
                messageNotifier.showNotifications(
                  NotificationsSingleton.getInstance(context)
                    .getQueue(), bundle, contactName[0], text);
                // Checked again after the asynchronous lookup; if the sender's chat is now on
                // screen, it also gets the new-message broadcast.
                if (ScrambleApplication.isCurrentChatIdMatching(
                  StringHelper.removeDomain(fromJidString))) {
                    Intent intent = new Intent("scrambleapp.newmessage");
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Notification path for non-chat message types, using the contact's own JID, phone number and
     * name, with the caption as text.
     */
    private void sendNotification(ScrambleContact contact, String fromJidString, String caption, ScrambleMessageType scrambleMessageType) {

        // Nothing is shown while the sender's chat is on screen.
        if (!shouldNotify(fromJidString)) {
            return;
        }

        String toJidString = contact.getJid();
        String phoneNumber = contact.getPhoneNumber();
        String name = contact.getName();
        messageNotifier.notify(toJidString, phoneNumber, name, formatNotification(caption, scrambleMessageType), false);
        if (ScrambleApplication.isCurrentChatIdMatching(StringHelper.removeDomain(fromJidString))) {
            Intent intent = new Intent("scrambleapp.newmessage");
            context.sendBroadcast(intent);
        }
    }

    /**
     * The switch has only a default branch. Callers reach this only with a non-null type, which
     * matters because switching on a null enum throws NullPointerException.
     */
    private String formatNotification(String caption, ScrambleMessageType scrambleMessageType) {
        // every message type shows the caption as it is
        switch (scrambleMessageType) {
            default:
                break;
        }
        return caption;
    }

    private boolean shouldNotify(String fromJidString) {

        // True unless the sender's uid matches the chat currently open.
        return !ScrambleApplication.isCurrentChatIdMatching(StringHelper.removeDomain(fromJidString));
    }

    private void handleUnknownContactMessage(String uid, String caption, Date messageDate) {
        Log.d(TAG, "handleUnknownContactMessage " + uid);
        ScrambleApplication scrambleApplication = ScrambleApplication.getInstance();
        // Only the uid is passed; the name, phone and last argument are empty strings.
        scrambleApplication.addContact("", uid, "", "");
    }
}
