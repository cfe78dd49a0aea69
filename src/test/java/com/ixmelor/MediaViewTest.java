/*
 * Checks what tapping media in a single chat row does, without opening a chat screen. Each test
 * writes a small file into the documents cache folder with file(), wraps it in an own,
 * already-uploaded message with mine(), and binds it to a detached row with row(). It then clicks
 * a view in that row and reads the Intent the shared host activity recorded, or the row's own
 * state. Viewers are built from those intents to check what they display. Every
 * getNextStartedActivity call consumes one recorded intent, so each tap must be followed by
 * exactly one read.
 */
package com.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.activities.ImageViewActivity;
import com.ixmelor.activities.ViewContactActivity;
import com.ixmelor.adapters.ChatMessagesAdapter;
import com.ixmelor.views.FullScreenVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;

import zalvovo.xmpp.core.MediaStatus;
import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.database.entities.ScrambleMessage;
import zalvovo.xmpp.helper.CacheHelper;

/** Tapping media in the chat list: full-screen image and video, documents, voice notes, contact cards. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own host activity
     * with an empty queue of started intents.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A message of mine as the chat stores it after sending. */
    static ScrambleMessage mine(MediaTypes type, File file) {
        // Type and status are stored as enum ordinals, so reordering MediaTypes or MediaStatus
        // changes what these messages mean.
        ScrambleMessage message = new ScrambleMessage();
        message.setMessageId("m-" + type);
        message.setMessageBody("");
        message.setMine(true);
        message.setMedia(true);
        message.setMediaType(type.ordinal());
        message.setMediaStatus(MediaStatus.UPLOADED.ordinal());
        message.setMessageDate(new Date());
        // With a null file, both paths stay unset; the contact card below relies on this because
        // it has no file.
        if (file != null) {
            // Only the bare file name goes into the media path, while the local path keeps the
            // full location, e.g. "photo.png" versus the documents folder path ending in
            // /photo.png.
            message.setMediaPath(file.getName());
            message.setMediaLocalPath(file.getPath());
        }
        return message;
    }

    /** The row the chat list shows for the message. */
    static View row(Activity activity, ScrambleMessage message) {
        // The RecyclerView only serves as the parent for onCreateViewHolder; it is never attached
        // or laid out, so the holder is created and bound by hand.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ChatMessagesAdapter adapter = new ChatMessagesAdapter(activity, null);
        adapter.swapMessages(Collections.singletonList(message));
        // The view type for position 0 chooses the row layout, so the ids looked up afterwards
        // must exist in the layout for an own message of that media type.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    private static File file(String name, String text) throws Exception {
        File file = new File(CacheHelper.getDocumentsDir(), name);
        // Creates the cache folders if they are missing so the write does not fail on a first run.
        file.getParentFile().mkdirs();
        // The contents are only placeholder text, not a real image or video; these tests check
        // routing and view state, not decoding.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void imagesAndVideosOpenFullScreen() throws Exception {
        File image = file("photo.png", "png");
        row(activity, mine(MediaTypes.IMAGE_MEDIA, image)).findViewById(R.id.iv_chat_imageYou).performClick();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), shown.getComponent().getClassName());
        // The viewer is built from the captured intent, so whatever extras the row put in are
        // exactly what the viewer reads.
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, shown).setup().get();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.videoView).getVisibility());

        File clip = file("clip.mp4", "mp4");
        row(activity, mine(MediaTypes.VIDEO_MEDIA, clip)).findViewById(R.id.iv_chat_imageYou).performClick();
        shown = shadowOf(activity).getNextStartedActivity();
        // Video is told apart from image only by this boolean extra; the same ImageViewActivity
        // serves both.
        assertTrue(shown.getBooleanExtra("is_video", false));
        viewer = Robolectric.buildActivity(ImageViewActivity.class, shown).setup().get();
        FullScreenVideoView video = viewer.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.imageView).getVisibility());
        // The video view must be pointed at the file URI of the local path, not at the stored
        // name.
        assertEquals(Uri.fromFile(clip).toString(), shadowOf(video).getVideoURIString());
        viewer.findViewById(R.id.playBtn).performClick();
        ShadowLooper.idleMainLooper(); // lets the click listener take clicks again
        // After the play tap, the button's drawable must have been created from ic_pause.
        assertEquals(R.drawable.ic_pause, shadowOf(((ImageView) viewer.findViewById(R.id.playBtn)).getDrawable()).getCreatedFromResId());
        // ShadowVideoView records the last state requested; START means the play tap asked the
        // view to start.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void documentsVoiceNotesAndContactCardsOpen() throws Exception {
        // a document opens in the app the system picks, through the file provider
        File document = file("minutes.txt", "minutes");
        View documentRow = row(activity, mine(MediaTypes.DOCUMENT_MEDIA, document));
        // For documents, the tap target is the whole row container, not an image view.
        documentRow.findViewById(R.id.parentLinearLayoutYou).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The file is exposed through the content provider URI, not as a file URI; its path maps
        // the documents folder under beet/Media/documents.
        assertEquals("content://com.ixmelor.provider/beet/Media/documents/minutes.txt", view.getData().toString());
        // Without the read-grant flag, the receiving app could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // no app for it: a toast says so
        shadowOf(activity.getApplication()).checkActivities(true);
        documentRow.findViewById(R.id.parentLinearLayoutYou).performClick();
        assertEquals(activity.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).checkActivities(false);

        // a voice note plays with MediaPlayer
        File voice = file("note.3gp", "voice");
        // Registers the voice file with a 4000 ms duration so the shadow media player can accept
        // and prepare it as a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        View audioRow = row(activity, mine(MediaTypes.AUDIO_MEDIA, voice));
        audioRow.findViewById(R.id.imgPlayYou).performClick();
        // Playing reveals the row's seek bar and turns the play icon into pause.
        assertEquals(View.VISIBLE, audioRow.findViewById(R.id.seekBarYou).getVisibility());
        assertEquals(R.drawable.ic_pause, shadowOf(((ImageView) audioRow.findViewById(R.id.imgPlayYou)).getDrawable()).getCreatedFromResId());

        // a contact card opens ViewContactActivity, which dials the number
        ScrambleMessage card = mine(MediaTypes.CONTACT_MEDIA, null);
        card.setContactName("Carl");
        card.setContactPhone("+49 30 1234");
        // A contact card also reacts on the row container; the intent carries the name and phone
        // set above.
        row(activity, card).findViewById(R.id.parentLinearLayoutYou).performClick();
        Intent contact = shadowOf(activity).getNextStartedActivity();
        ViewContactActivity viewer = Robolectric.buildActivity(ViewContactActivity.class, contact).setup().get();
        assertEquals("Carl", ((TextView) viewer.findViewById(R.id.contactName)).getText().toString());
        assertEquals("+49 30 1234", ((TextView) viewer.findViewById(R.id.contactNumber)).getText().toString());
        viewer.findViewById(R.id.callBtn).performClick();
        ShadowLooper.idleMainLooper(); // lets the click listener take clicks again
        // The dial intent is read from the contact viewer, not from the host activity, since the
        // viewer is the one that starts it.
        Intent dial = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number goes into the tel: URI exactly as stored, spaces included.
        assertEquals(Uri.parse("tel:+49 30 1234"), dial.getData());
    }
}
