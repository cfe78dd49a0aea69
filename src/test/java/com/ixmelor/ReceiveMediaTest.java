/*
 * Has a peer's connection send media messages whose URLs point at a throwaway HTTP server in the
 * test. The downloads land in the cache folders, and each row's stored media status and local path
 * are checked. A voice note served only after its first fetch failed shows the download retry. A
 * document sent before its file existed shows the upload retry. Both retries go through the row's
 * retry button, found in the live chat list.
 */
package com.ixmelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixmelor.activities.ImageViewActivity;
import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.ChatFragment;
import com.sun.net.httpserver.HttpServer;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import zalvovo.xmpp.core.MediaStatus;
import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.database.entities.ScrambleMessage;
import zalvovo.xmpp.extensions.AudioExtension;
import zalvovo.xmpp.extensions.DocumentExtension;
import zalvovo.xmpp.extensions.ImageExtension;
import zalvovo.xmpp.helper.CacheHelper;

/** Media from the peer is downloaded into the cache folders; failed downloads and uploads are retried from the chat. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveMediaTest {

    /**
     * Returns null when no row has that message id.
     */
    private static String localPath(String messageId) {
        try (Cursor c = AppController.getInstance().getDatabase().query(
                "SELECT media_local_path FROM ScrambleMessage WHERE message_id = ?", new Object[]{messageId})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * True only if exactly one row has that id and the status's ordinal.
     */
    private static boolean status(String messageId, MediaStatus status) {
        return OneToOneChatTest.count("SELECT count(*) FROM ScrambleMessage WHERE message_id = ? AND media_status = ?",
                messageId, status.ordinal()) == 1;
    }

    /** The row the chat list shows for a message, once it is laid out. */
    private static View row(ChatFragment chat, String messageId) {
        // Maps the message id to its position in the fragment's list data, then asks the laid-out
        // list for that holder; either step can yield null, so callers poll.
        RecyclerView list = chat.getView().findViewById(R.id.chatMessages);
        for (int i = 0; i < chat.listLiveData.size(); i++) {
            if (messageId.equals(chat.listLiveData.get(i).getMessageId())) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }

    /** Waits for the row's retry button and taps it. */
    private static void tapRetry(ChatFragment chat, String messageId) {
        // Up to 20 s for the status change to reach the bound row and show the button.
        Hosts.waitFor("the retry button", 20, () -> {
            View row = row(chat, messageId);
            return row != null && row.findViewById(R.id.retryBtn).getVisibility() == View.VISIBLE;
        });
        // The row is looked up again because the holder found during the wait may have been
        // rebound since.
        row(chat, messageId).findViewById(R.id.retryBtn).performClick();
    }

    @Test
    public void mediaIsDownloadedAndFailuresAreRetried() throws Exception {
        // where the peer's app put its files: a throwaway server that answers 404 until a file is there
        Map<String, byte[]> served = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port; the base URL reads it back.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", x -> {
            byte[] body = served.get(x.getRequestURI().getPath());
            // A response length of -1 means no body, which is what the 404 uses.
            x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                x.getResponseBody().write(body);
            }
            x.close();
        });
        files.start();
        String base = "http://127.0.0.1:" + files.getAddress().getPort();

        String[] me = Hosts.verifiedAccount("Ann");
        String[] peer = Hosts.verifiedAccount("Ben");
        XMPPTCPConnection ben = Hosts.peer(peer);
        List<Message> inbox = new CopyOnWriteArrayList<>();
        // The cast holds because the filter passes only message stanzas.
        ben.addAsyncStanzaListener(stanza -> inbox.add((Message) stanza), StanzaTypeFilter.MESSAGE);
        // Storage permissions are granted before sign-in so downloads and uploads are not blocked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity activity = Hosts.signedIn(me, "Ann");
        ChatFragment chat = SendMediaTest.openChat(activity, me, peer);

        // a received document lands in the documents cache folder
        byte[] report = "quarterly report".getBytes(StandardCharsets.UTF_8);
        // Served before sending so the first download succeeds.
        served.put("/report.txt", report);
        Message document = Hosts.appMessage(me[2] + "@localhost", Message.Type.chat, "report");
        document.addExtension(new DocumentExtension(base + "/report.txt", "16 B", "txt"));
        ben.sendStanza(document);
        // Downloaded and stored at the documents folder under the URL's file name, with the served
        // bytes unchanged.
        Hosts.waitFor("the document downloaded", 20, () -> status(document.getStanzaId(), MediaStatus.DOWNLOADED));
        assertEquals(new File(CacheHelper.getDocumentsDir(), "report.txt").getPath(), localPath(document.getStanzaId()));
        assertArrayEquals(report, Files.readAllBytes(new File(localPath(document.getStanzaId())).toPath()));

        // a received photo (sent as the app sends it) is downloaded, and a tap shows it full screen
        served.put("/photo.jpg", SendMediaTest.png());
        Message photo = Hosts.appMessage(me[2] + "@localhost", Message.Type.chat, "");
        // The local path is taken from the URL's name, photo.jpg, and not from the name carried in
        // the extension.
        photo.addExtension(new ImageExtension(base + "/photo.jpg", "1797514211690.jpg", ""));
        ben.sendStanza(photo);
        Hosts.waitFor("the photo downloaded", 20, () -> status(photo.getStanzaId(), MediaStatus.DOWNLOADED));
        String photoPath = new File(CacheHelper.getImagesDir(), "photo.jpg").getPath();
        assertEquals(photoPath, localPath(photo.getStanzaId()));
        Hosts.waitFor("the photo in the list", 20, () -> row(chat, photo.getStanzaId()) != null);
        row(chat, photo.getStanzaId()).findViewById(R.id.iv_chat_imageOther).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the local path in its url extra, not the remote URL.
        assertEquals(photoPath, viewer.getStringExtra("url"));

        // a voice note whose download fails offers a retry, which fetches it
        Message voice = Hosts.appMessage(me[2] + "@localhost", Message.Type.chat, "");
        // Nothing is served at /late.3gp yet, so the first fetch gets 404 and the row goes to
        // RETRY.
        voice.addExtension(new AudioExtension(base + "/late.3gp", "5 B"));
        ben.sendStanza(voice);
        Hosts.waitFor("the failed download", 20, () -> status(voice.getStanzaId(), MediaStatus.RETRY));
        byte[] late = "voice".getBytes(StandardCharsets.UTF_8);
        // Served only after the failure, so the retry is what fetches it.
        served.put("/late.3gp", late);
        tapRetry(chat, voice.getStanzaId());
        Hosts.waitFor("the retried download", 20, () -> status(voice.getStanzaId(), MediaStatus.DOWNLOADED));
        assertEquals(new File(CacheHelper.getAudioDir(), "late.3gp").getPath(), localPath(voice.getStanzaId()));
        assertArrayEquals(late, Files.readAllBytes(new File(localPath(voice.getStanzaId())).toPath()));

        // an upload that failed (its file was not readable yet) is sent again from the retry button
        File agenda = new File(CacheHelper.getDocumentsDir(), "agenda.txt");
        // agenda.txt does not exist yet, so the upload fails and the own message is stored with
        // RETRY.
        chat.sendMedia(null, agenda, MediaTypes.DOCUMENT_MEDIA, "", "", "", "", "", "6 B", "txt");
        Hosts.waitFor("the failed upload", 20, () -> OneToOneChatTest.count("SELECT count(*) FROM ScrambleMessage"
                + " WHERE is_mine = 1 AND media_status = ?", MediaStatus.RETRY.ordinal()) == 1);
        // The first own message in the list is taken as the failed upload; the count above shows
        // one own row in RETRY.
        ScrambleMessage failed = chat.listLiveData.stream().filter(ScrambleMessage::isMine).findFirst().get();
        byte[] text = "agenda".getBytes(StandardCharsets.UTF_8);
        // The file is written before the retry so the resend can read it.
        Files.write(agenda.toPath(), text);
        tapRetry(chat, failed.getMessageId());
        DocumentExtension resent = SendMediaTest.received(inbox, DocumentExtension.ELEMENT, DocumentExtension.NAMESPACE);
        // The resent extension's URL must serve exactly the file's bytes.
        assertArrayEquals(text, SendMediaTest.get(resent.getUrl()));
        ben.disconnect();
        // Stops the server with no delay once the peer is disconnected.
        files.stop(0);
    }
}
