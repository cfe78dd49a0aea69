/*
 * Shows a chat's messages in a RecyclerView, with a different row layout for each media kind and
 * for own versus received messages. getItemViewType maps each message to a view-type id,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it, loads
 * images through BeetGlide, and wires taps to activities or to the AdapterClickHandler.
 * swapMessages replaces the list, using DiffUtil after the first call. All audio rows share one
 * MediaPlayer and one set of current-row widgets, so only one clip plays at a time. Selection and
 * edit-mode state are kept in the adapter and are applied to rows when they are bound.
 */
package com.ixmelor.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelor.AppController;
import com.ixmelor.BeetGlide;
import com.ixmelor.R;
import com.ixmelor.activities.ImageViewActivity;
import com.ixmelor.activities.ViewContactActivity;
import com.ixmelor.api.GetLinksMetadataTask;
import com.ixmelor.transformations.BlurTransformation;
import com.ixmelor.views.LinkView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FilenameUtils;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.core.MediaStatus;
import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.database.entities.LinksMetadata;
import zalvovo.xmpp.database.entities.ScrambleMessage;
import zalvovo.xmpp.helper.FileHelper;
import zalvovo.xmpp.utils.StringHelper;

/**
 * Layouts are inflated from the parent's context, while mContext is used for starting activities,
 * showing toasts and running image loads.
 */
public class ChatMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder. Any values
     * work as long as all eighteen stay distinct and none equals 3, the fallback type that gets an
     * empty row.
     */
    private static final int TOTEM_QUOTE_MESSAGE_THEM = 29;
    private static final int TOTEM_QUOTE_MESSAGE_YOU = 30;

    /**
     * Each media kind has a pair of ids: the _YOU id for messages where isMine() is true, and the
     * _THEM id for the rest.
     */
    private static final int TOTEM_TEXT_MESSAGE_THEM = 6;
    private static final int TOTEM_IMAGE_MESSAGE_THEM = 7;
    private static final int TOTEM_TEXT_MESSAGE_YOU = 12;
    private static final int TOTEM_IMAGE_MESSAGE_YOU = 8;

    private static final int TOTEM_VIDEO_MESSAGE_THEM = 21;
    private static final int TOTEM_VIDEO_MESSAGE_YOU = 22;

    private static final int TOTEM_DOCUMENT_MESSAGE_THEM = 9;
    private static final int TOTEM_DOCUMENT_MESSAGE_YOU = 10;

    private static final int TOTEM_AUDIO_MESSAGE_THEM = 11;
    private static final int TOTEM_AUDIO_MESSAGE_YOU = 16;

    private static final int TOTEM_LOCATION_MESSAGE_THEM = 19;
    private static final int TOTEM_LOCATION_MESSAGE_YOU = 20;

    private static final int TOTEM_CONTACT_MESSAGE_THEM = 17;
    private static final int TOTEM_CONTACT_MESSAGE_YOU = 18;

    /**
     * Keyboard GIF rows have no caption. Their holders bind only the time, the animated image and,
     * on own rows, the delivery icon.
     */
    private static final int TOTEM_GBOARD_GIF_MESSAGE_THEM = 27;
    private static final int TOTEM_GBOARD_GIF_MESSAGE_YOU = 28;

    /**
     * Backing list, which stays null until the first swapMessages call; getItemCount reports 0
     * while it is null.
     */
    private List<ScrambleMessage> chatMessages;
    private Context mContext;
    /**
     * Receives long presses, edit taps and retry taps. It can be replaced through
     * setMessagesCallback. The long-click listener and the text-row overlay taps skip the call
     * when it is null.
     */
    private AdapterClickHandler mClickHandler;
    /**
     * Selected messages keyed by String.valueOf(messageId). handleSelection only tests whether a
     * key is present, so the stored values are not read here.
     */
    private HashMap<String, ScrambleMessage> selectedMessages;
    /**
     * When true, the bind step shows the clickable overlay on text and quote rows; other row types
     * ignore it.
     */
    private boolean editMessages;

    /**
     * Stores the context and handler and starts with an empty selection map. No list is set, so
     * the RecyclerView shows nothing until swapMessages is called.
     */
    public ChatMessagesAdapter(Context context, AdapterClickHandler handler) {

        this.mContext = context;
        this.mClickHandler = handler;
        selectedMessages = new HashMap<>();

    }

    /**
     * Stops playback only if a clip is playing at that moment. It leaves the player object, the
     * seek bar, the duration label and the play/pause icon of the last row as they are.
     */
    public void stopMediaPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Opens turn-by-turn navigation to the given coordinates in the Google Maps app. The strings
     * are inserted into the URI unchanged, so they must already be decimal text.
     */
    private void showDirections(String Lat, String Lng) {
        try {
            // For Lat "12.5" and Lng "-3.25" this gives google.navigation:q=12.5,-3.25.
            String url = "google.navigation:q=" + Lat + "," + Lng;
            Uri gmmIntentUri = Uri.parse(url);
            Intent mapsIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Limiting the intent to the Maps package keeps other apps from handling it. When Maps
            // is not installed, startActivity throws ActivityNotFoundException, which the catch
            // below handles.
            mapsIntent.setPackage("com.google.android.apps.maps");
            mContext.startActivity(mapsIntent);

        } catch (ActivityNotFoundException ex) {
            // The user sees a toast instead of a crash when no app can handle the navigation
            // intent.
            Toast.makeText(mContext, R.string.no_app_found, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * One player shared by every audio row. audioPlayer releases it and creates a new one for each
     * clip, so at most one player exists at a time.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The play button, seek bar and remaining-time label of the row that last started playing.
     * btnPlayAction uses them to reset that row when another row starts or the same button is
     * pressed again.
     */
    private ImageView lastBtnPlayPressed;
    /**
     * The label that updateSeekBarTime rewrites with the remaining time on each tick.
     */
    private TextView totalDuration;
    /**
     * duration is the clip length in milliseconds, set by audioPlayer and used as the seek bar
     * maximum. finalTime and timeElapsed are refreshed from the player on each tick.
     */
    private int duration = 0, finalTime = 0, timeElapsed = 0;
    private SeekBar seekBar;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    /**
     * A Handler built with no Looper argument uses the looper of the thread that creates the
     * adapter, so the ticks run on that thread. Creating it on a thread without a Looper throws.
     */
    private Handler durationHandler = new Handler();
    /**
     * Seek-bar tick: reads the player position, moves the seek bar, writes the remaining time as
     * mm:ss, and posts itself again for as long as mediaPlayer is non-null.
     */
    private Runnable updateSeekBarTime = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                timeElapsed = mediaPlayer.getCurrentPosition();
                // The seek bar maximum was set to the clip length in milliseconds, so the position
                // maps onto it directly.
                seekBar.setProgress((int) timeElapsed);

                finalTime = mediaPlayer.getDuration();
                // Example: a 95000 ms clip at position 30000 ms leaves 65000 ms. That gives 1
                // minute and 65 - 60 = 5 seconds, shown as 01:05.
                double timeRemaining = finalTime - timeElapsed;
                long minutes = TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining);
                long seconds = TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining));

                totalDuration.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));

                // A 100 ms delay updates the label about ten times per second.
                durationHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Plays one file from its start. It releases any previous player, prepares a new one
     * synchronously, shows this row's seek bar and label, and starts the tick loop. Any failure
     * during setup puts the play icon back on the pressed button.
     */
    private void audioPlayer(File mediafileloc, SeekBar seek, final TextView duration, ImageView lastBtnPlayPressed) {
        if (mediaPlayer != null) {
            // Releasing frees the previous clip's resources before a new player replaces the
            // shared field.
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            String path = mediafileloc.getPath();
            mediaPlayer.setDataSource(path);
            // prepare() is synchronous, so the calling thread waits here while the local file is
            // opened.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The row's seek bar and label become visible only once start() has actually begun
            // playback.
            if (mediaPlayer.isPlaying()) {
                seek.setVisibility(View.VISIBLE);
                duration.setVisibility(View.VISIBLE);
            }
            // this.duration is the int field; the bare name duration in this method is the
            // TextView parameter.
            this.duration = mediaPlayer.getDuration();
            seek.setProgress(mediaPlayer.getCurrentPosition());
            seek.setMax(this.duration);

            // The first tick comes 1000 ms after start; after that the runnable posts itself every
            // 100 ms.
            durationHandler.postDelayed(updateSeekBarTime, 1000);

            // When the clip finishes, the row returns to its idle look: seek bar hidden, label
            // removed and play icon restored.
            mediaPlayer.setOnCompletionListener(mp1 -> {
                seek.setVisibility(View.INVISIBLE);
                duration.setVisibility(View.GONE);
                lastBtnPlayPressed.setImageResource(R.drawable.ic_play_circle);
            });
        } catch (Exception e) {
            // A failure in setDataSource, prepare or start lands here, and the button goes back to
            // the play icon.
            lastBtnPlayPressed.setImageResource(R.drawable.ic_play_circle);
        }
    }

    /**
     * Handles play taps from both kinds of audio row. The views passed in become the shared
     * current-row fields before playback starts, so the tick loop and the completion listener
     * update the row that was tapped.
     */
    private void btnPlayAction(SeekBar seekBar, File mediafileloc, TextView duration, ImageView lastBtnPlayPressed) {
        // Stop the currently playing row first; pressing the same button again only stops it
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // reset() returns the player to its idle state without releasing it; audioPlayer
            // releases it when the next clip starts.
            mediaPlayer.reset();
            this.lastBtnPlayPressed.setImageResource(R.drawable.ic_play_circle);
            this.seekBar.setVisibility(View.GONE);
            this.totalDuration.setVisibility(View.GONE);
            // This compares references: the same ImageView instance means the same row holder was
            // tapped.
            if (this.lastBtnPlayPressed == lastBtnPlayPressed) return;
        }
        // These fields change only once playback is about to start, so the stop branch above still
        // refers to the previous row.
        this.seekBar = seekBar;
        this.totalDuration = duration;
        this.lastBtnPlayPressed = lastBtnPlayPressed;
        // The icon switches to pause before the file is opened; audioPlayer switches it back if
        // setup fails.
        lastBtnPlayPressed.setImageResource(R.drawable.ic_pause);
        audioPlayer(mediafileloc, seekBar, duration, lastBtnPlayPressed);
    }

    /**
     * Shows a static map image centred on the coordinates in the given ImageView. The progress bar
     * is hidden and the marker shown before the request starts, and the map_dummy drawable covers
     * the wait.
     */
    private void loadImage(double lat, double lng, ImageView mapContainer, AppCompatImageView marker, ProgressBar progressBar) {
        // The URL fixes zoom 16 and a 400x200 roadmap; for lat 12.5 and lng -3.25 the center
        // parameter reads 12.5,-3.25.
        String url = String.format("https://maps.googleapis.com/maps/api/staticmap?center=%s,%s&zoom=16&size=400x200&maptype=roadmap&key=YOUR_GOOGLE_MAPS_API_KEY",
                String.valueOf(lat), String.valueOf(lng));
        progressBar.setVisibility(View.GONE);
        marker.setVisibility(View.VISIBLE);
        // AUTOMATIC disk caching lets Glide serve the same map image from its cache when the row
        // is bound again.
        BeetGlide.with(mContext)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.map_dummy)
                .into(mapContainer);

    }

    /**
     * Throws if chatMessages is null or the position is out of range; RecyclerView only asks for
     * positions below getItemCount.
     */
    private ScrambleMessage getItem(int position) {
        return chatMessages.get(position);
    }

    /**
     * Maps each view-type id to its layout and holder class. attachToRoot is false because
     * RecyclerView attaches rows itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;
        View view;
        switch (viewType) {
            case TOTEM_TEXT_MESSAGE_THEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_others, parent, false);
                result = new TextTypeOthersViewHolder(view);
                break;
            case TOTEM_IMAGE_MESSAGE_THEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_others_image, parent, false);
                result = new ImageTypeOthersViewHolder(view);
                break;
            case TOTEM_TEXT_MESSAGE_YOU:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_mine_text, parent, false);
                result = new TextTypeMineViewHolder(view);
                break;
            case TOTEM_IMAGE_MESSAGE_YOU:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_mine_image, parent, false);
                result = new ImageTypeMineViewHolder(view);
                break;

            case TOTEM_VIDEO_MESSAGE_THEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_others_video, parent, false);
                result = new VideoTypeOthersViewHolder(view);
                break;
            case TOTEM_VIDEO_MESSAGE_YOU:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_mine_video, parent, false);
                result = new VideoTypeMineViewHolder(view);
                break;

            case TOTEM_DOCUMENT_MESSAGE_THEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_others_document, parent, false);
                result = new DocTypeOthersViewHolder(view);
                break;
            case TOTEM_DOCUMENT_MESSAGE_YOU:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_mine_document, parent, false);
                result = new DocTypeMineViewHolder(view);
                break;

            case TOTEM_AUDIO_MESSAGE_THEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_others_audio, parent, false);
                result = new AudioTypeOthersViewHolder(view);
                break;
            case TOTEM_AUDIO_MESSAGE_YOU:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_mine_audio, parent, false);
                result = new AudioTypeMineViewHolder(view);
                break;

            case TOTEM_LOCATION_MESSAGE_THEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_others_location, parent, false);
                result = new LocationTypeOthersViewHolder(view);
                break;
            case TOTEM_LOCATION_MESSAGE_YOU:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_mine_location, parent, false);
                result = new LocationTypeMineViewHolder(view);
                break;

            case TOTEM_CONTACT_MESSAGE_THEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_others_contact, parent, false);
                result = new ContactTypeOthersViewHolder(view);
                break;
            case TOTEM_CONTACT_MESSAGE_YOU:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_mine_contact, parent, false);
                result = new ContactTypeMineViewHolder(view);
                break;

            case TOTEM_GBOARD_GIF_MESSAGE_THEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_others_gboard_gif, parent, false);
                result = new GboardGifTypeOthersViewHolder(view);
                break;
            case TOTEM_GBOARD_GIF_MESSAGE_YOU:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_mine_gboard_gif, parent, false);
                result = new GboardGifTypeMineViewHolder(view);
                break;

            case TOTEM_QUOTE_MESSAGE_THEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_others_quote, parent, false);
                result = new QuoteTypeOthersViewHolder(view);
                break;
            case TOTEM_QUOTE_MESSAGE_YOU:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_mine_quote, parent, false);
                result = new QuoteTypeMineViewHolder(view);
                break;

            // Unknown ids, including the fallback 3 from getItemViewType, get a bare View.
            // onBindViewHolder matches none of its holder classes for it, so the row stays empty.
            default:
                result = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
                break;
        }
        return result;
    }

    /**
     * Fills a link preview. It uses metadata already stored through AppController if there is any;
     * otherwise it fetches the metadata on the thread-pool executor and stores the result. The
     * container is shown only when metadata exists.
     */
    private void bindLinkView(FrameLayout linkContentContainer, LinkView linkView, String urlToFetch) {
        // The aspect ratio is set before the lookup, so the cached path and the fetched path lay
        // out the same way.
        linkView.setAspectRatio(1.33f);
        try {
            // A lookup that throws counts as a miss: the catch hides the container and the code
            // falls through to the network fetch.
            LinksMetadata linksMetadata = AppController.getInstance().findMetaDatByLink(urlToFetch);
            // A hit binds at once and returns, so no fetch task is started for that url.
            if (linksMetadata != null) {
                linkContentContainer.setVisibility(View.VISIBLE);
                linkView.show();
                linkView.bind(linksMetadata, false);
                return;
            }
        } catch (Exception ignored) {
            linkContentContainer.setVisibility(View.GONE);
        }
        // No metadata for this url, So we need to get them
        new GetLinksMetadataTask(urlToFetch, linksMetadata -> {
            // Task callback, called with the fetched metadata or null. It captures the container
            // and the LinkView made for this bind; onBindViewHolder removes that LinkView from the
            // container the next time the holder is bound.
            if (linksMetadata != null) {
                linkContentContainer.setVisibility(View.VISIBLE);
                linkView.show();
                linkView.bind(linksMetadata, false);
                try {
                    // Storing the result lets the next bind for this url take the cached path
                    // above. A failed insert only means the metadata is fetched again later.
                    AppController.getInstance().linkInsert(linksMetadata);
                } catch (Exception e) {
                    // We couldn't cache this metadata for some reason
                }
                return;
            }
            // No metadata could be fetched, so the preview and its container are both hidden.
            linkView.hide();
            linkContentContainer.setVisibility(View.GONE);
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fills one row by testing the holder's class. Every holder class extends ViewHolder directly,
     * so at most one branch matches and their order does not matter. Click lambdas capture the
     * position at bind time; they also capture the message object, so getters called inside them
     * read its fields when tapped.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The empty fallback holder still reads its message here, but no branch uses it.
        ScrambleMessage message = getItem(position);
        if (holder instanceof TextTypeMineViewHolder) {
            TextTypeMineViewHolder mineViewHolder = (TextTypeMineViewHolder) holder;
            // The time is shown as 12-hour hours and minutes with an AM/PM marker; in English
            // locales 14:05 shows as 02:05 PM.
            DateFormat dateTimeFormat = new SimpleDateFormat("hh:mm a");
            String messageTimeTxt = dateTimeFormat.format(message.getMessageDate());
            mineViewHolder.messageTimeTextViewYou.setText(messageTimeTxt);
            mineViewHolder.tvMessageYou.setText(message.getMessageBody());
            // Only own rows show a delivery icon; showDeliveryIcon maps the stored delivery state
            // to a drawable.
            showDeliveryIcon(mineViewHolder.messageStatusImageViewYou, message.getIsDelivered());
            // Edit mode and selection are applied again on every bind, because a recycled holder
            // keeps the overlay visibility of the message it showed before.
            setEditMode(holder, isEditMessages());
            handleSelection(holder, message);
            // The clickable overlay is visible only in edit mode, so taps reach onEditMessage only
            // then.
            mineViewHolder.clickableOverlayLayout.setOnClickListener(view -> {
                if (mClickHandler != null) {
                    mClickHandler.onEditMessage(position);
                }
            });
            // Long presses on both the selection layout and the bubble report the same bound
            // position to the handler.
            mineViewHolder.rowSelectionLayout.setOnLongClickListener(new MessageLongClickListener(position));
            mineViewHolder.parentLinearLayoutYou.setOnLongClickListener(new MessageLongClickListener(position));

            // Show Link Content
            mineViewHolder.linkContent.setVisibility(View.GONE);
            // The link area is hidden and emptied first so a recycled holder does not keep the
            // previous message's preview. A new LinkView is added only for link messages.
            mineViewHolder.linkContent.removeAllViews();
            // isValidUrl decides whether a preview is attempted, and getUrlFromString extracts the
            // url that is fetched.
            if (StringHelper.isValidUrl(message.getMessageBody())) {
                LinkView linkView = new LinkView(mContext);
                mineViewHolder.linkContent.addView(linkView);
                bindLinkView(mineViewHolder.linkContent, linkView, StringHelper.getUrlFromString(message.getMessageBody()));
            }
            // End Show Link Content
            mineViewHolder.rowSelectionLayout.setOnLongClickListener(new MessageLongClickListener(position));
            mineViewHolder.parentLinearLayoutYou.setOnLongClickListener(new MessageLongClickListener(position));
        } else if (holder instanceof TextTypeOthersViewHolder) {
            // Each incoming branch calls notifyDisplayed before filling its views, so the report
            // happens whenever the row is bound, not when the user opens it.
            notifyDisplayed(message);

            TextTypeOthersViewHolder othersViewHolder = (TextTypeOthersViewHolder) holder;

            DateFormat dateTimeFormat = new SimpleDateFormat("hh:mm a");
            String messageTimeTxt = dateTimeFormat.format(message.getMessageDate());
            othersViewHolder.messageTimeTextViewThem.setText(messageTimeTxt);
            othersViewHolder.tvMessageThem.setText(message.getMessageBody());
            setEditMode(holder, isEditMessages());
            othersViewHolder.clickableOverlayLayout.setOnClickListener(view -> {
                if (mClickHandler != null) {
                    mClickHandler.onEditMessage(position);
                }
            });
            handleSelection(holder, message);
            othersViewHolder.rowSelectionLayout.setOnLongClickListener(new MessageLongClickListener(position));
            othersViewHolder.parentLinearLayoutThem.setOnLongClickListener(new MessageLongClickListener(position));

            // Show Link Content
            othersViewHolder.linkContent.setVisibility(View.GONE);
            othersViewHolder.linkContent.removeAllViews();
            if (StringHelper.isValidUrl(message.getMessageBody())) {
                LinkView linkView = new LinkView(mContext);
                othersViewHolder.linkContent.addView(linkView);
                bindLinkView(othersViewHolder.linkContent, linkView, StringHelper.getUrlFromString(message.getMessageBody()));
            }
            // End Show Link Content
        } else if (holder instanceof ImageTypeMineViewHolder) {
            ImageTypeMineViewHolder mineViewHolder = (ImageTypeMineViewHolder) holder;

            DateFormat dateTimeFormat = new SimpleDateFormat("hh:mm a");
            String messageTimeTxt = dateTimeFormat.format(message.getMessageDate());
            mineViewHolder.messageTimeTextViewYou.setText(messageTimeTxt);
            mineViewHolder.tvMessageYou.setText(message.getMessageBody());
            showDeliveryIcon(mineViewHolder.messageStatusImageViewYou, message.getIsDelivered());

            // The retry button starts hidden and is shown only for RETRY, so a recycled holder
            // does not keep a retry button from its last message.
            mineViewHolder.retryUploadBtn.setVisibility(View.GONE);

            // mediaStatus is stored as an int and compared to enum ordinals, so reordering the
            // MediaStatus constants changes how stored values are read.
            if (message.getMediaStatus() == MediaStatus.RETRY.ordinal()) {
                mineViewHolder.progressBarYou.setVisibility(View.GONE);
                mineViewHolder.retryUploadBtn.setVisibility(View.VISIBLE);
            } else if (message.getMediaStatus() == MediaStatus.UPLOADING.ordinal()) {
                mineViewHolder.progressBarYou.setVisibility(View.VISIBLE);
            } else {
                mineViewHolder.progressBarYou.setVisibility(View.GONE);
            }

            String mediaLocalPath = message.getMediaLocalPath();

            // An empty local path shows only the placeholder. Otherwise the file is loaded, and a
            // missing file ends in the error drawable, which is the same placeholder.
            if (TextUtils.isEmpty(mediaLocalPath)) {
                BeetGlide.with(mContext).load(R.drawable.image_placeholder).into(mineViewHolder.ivChatImageYou);
            } else {
                File imageFile = new File(mediaLocalPath);
                // Passing chat_image_portrait as both width and height decodes a square of that
                // pixel size, which centerCrop then fills.
                BeetGlide.with(mContext)
                        .load(Uri.fromFile(imageFile))
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder)
                        .override(mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait),
                                mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(mineViewHolder.ivChatImageYou);
            }

            // Passes the message object itself, not its position, to onUploadRetryClick.
            mineViewHolder.retryUploadBtn.setOnClickListener(view -> mClickHandler.onUploadRetryClick(message));

            // Opens the full-screen viewer with the local path whatever the upload status.
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
            mineViewHolder.ivChatImageYou.setOnClickListener(view ->
                    mContext.startActivity(new Intent(mContext, ImageViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("url", mediaLocalPath)
                            .putExtra("is_video", false)));

        } else if (holder instanceof ImageTypeOthersViewHolder) {
            ImageTypeOthersViewHolder othersViewHolder = (ImageTypeOthersViewHolder) holder;
            notifyDisplayed(message);

            DateFormat dateTimeFormat = new SimpleDateFormat("hh:mm a");
            String messageTimeTxt = dateTimeFormat.format(message.getMessageDate());
            othersViewHolder.messageTimeTextViewThem.setText(messageTimeTxt);
            othersViewHolder.tvMessageThem.setText(message.getMessageBody());

            othersViewHolder.retryDownloadBtn.setVisibility(View.GONE);

            // Own rows check UPLOADING to show progress, while incoming rows check DOWNLOADING.
            if (message.getMediaStatus() == MediaStatus.RETRY.ordinal()) {
                othersViewHolder.progressBarOther.setVisibility(View.GONE);
                othersViewHolder.retryDownloadBtn.setVisibility(View.VISIBLE);
            } else if (message.getMediaStatus() == MediaStatus.DOWNLOADING.ordinal()) {
                othersViewHolder.progressBarOther.setVisibility(View.VISIBLE);
            } else {
                othersViewHolder.progressBarOther.setVisibility(View.GONE);
            }

            String mediaThumbPath = message.getMediaThumbPath();
            String mediaPath = message.getMediaPath();
            String mediaLocalPath = message.getMediaLocalPath();

            // Source priority for received images: first a local file, if a path is set; then the
            // remote thumbnail, blurred, followed by the full remote image; otherwise the
            // placeholder. A set local path whose file does not exist shows the placeholder.
            BeetGlide.with(mContext).clear(othersViewHolder.ivChatImageOther);
            // Clearing both the ImageView request and the thumbnail target cancels loads started
            // for the message this holder showed before, so their late results do not draw into
            // this row.
            if (othersViewHolder.thumbTarget != null) {
                BeetGlide.with(mContext).clear(othersViewHolder.thumbTarget);
            }
            // The placeholder is set directly so the row is not blank while the new request runs.
            // It also stays when a local path is set but the file is absent.
            othersViewHolder.ivChatImageOther.setImageResource(R.drawable.image_placeholder);
            if (!TextUtils.isEmpty(mediaLocalPath)) {
                File imageFile = new File(mediaLocalPath);
                // An existing local file wins even if thumbnail and remote paths are also set.
                // DiskCacheStrategy.ALL keeps both the source and the resized result.
                if (imageFile.exists()) {
                    BeetGlide.with(mContext)
                            .load(imageFile)
                            .placeholder(R.drawable.image_placeholder)
                            .error(R.drawable.image_placeholder)
                            .override(mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait),
                                    mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait))
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(othersViewHolder.ivChatImageOther);
                }
            } else if (!TextUtils.isEmpty(mediaThumbPath)) {

                // The target is stored on the holder as it is created, so the next bind can clear
                // it.
                try {
                    // Show the blurred thumbnail first, then load the full image over it
                    BeetGlide.with(mContext).asBitmap()
                            .load(mediaThumbPath)
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3)))
                            .placeholder(R.drawable.image_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(othersViewHolder.thumbTarget = new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    othersViewHolder.ivChatImageOther.setImageBitmap(resource);
                                    // The full image is requested only after the blurred thumbnail
                                    // is in place, so it can use that bitmap as its placeholder.
                                    loadFullImage();
                                }

                                // Without a thumbnail the full image loads over the placeholder.
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    loadFullImage();
                                }

                                private void loadFullImage() {
                                    // Using the view's current drawable as placeholder keeps the
                                    // blurred thumbnail, or the plain placeholder after a failed
                                    // thumbnail, on screen until the full image arrives. If the
                                    // full image fails, the placeholder is shown.
                                    BeetGlide.with(mContext).load(mediaPath)
                                            .placeholder(othersViewHolder.ivChatImageOther.getDrawable())
                                            .error(R.drawable.image_placeholder)
                                            .override(mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait),
                                                    mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait))
                                            .centerCrop()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(othersViewHolder.ivChatImageOther);
                                }
                            });
                } catch (Exception e) {
                    // Only exceptions thrown while building the request are logged here; load
                    // failures arrive through onLoadFailed instead.
                    Log.e(ScrambleApplication.TAG, e.getMessage());
                }
            } else {
                BeetGlide.with(mContext).load(R.drawable.image_placeholder).into(othersViewHolder.ivChatImageOther);
            }

            // Opening needs DOWNLOADED status, read when tapped, and a local path captured at bind
            // time; otherwise the user is told to wait.
            othersViewHolder.ivChatImageOther.setOnClickListener(view -> {
                if (message.getMediaStatus() == MediaStatus.DOWNLOADED.ordinal() &&
                        !TextUtils.isEmpty(mediaLocalPath)) {
                    //download complete, open image
                    othersViewHolder.progressBarOther.setVisibility(View.GONE);
                    mContext.startActivity(new Intent(mContext, ImageViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("url", mediaLocalPath)
                            .putExtra("is_video", false));
                } else {
                    Toast.makeText(mContext, R.string.downloading_please_wait, Toast.LENGTH_LONG).show();
                }
            });

            // Passes the message object to onDownloadRetryClick; the button is visible only for
            // RETRY.
            othersViewHolder.retryDownloadBtn.setOnClickListener(view -> mClickHandler.onDownloadRetryClick(message));

        } else if (holder instanceof VideoTypeMineViewHolder) {
            VideoTypeMineViewHolder mineViewHolder = (VideoTypeMineViewHolder) holder;
            DateFormat dateTimeFormat = new SimpleDateFormat("hh:mm a");
            String messageTimeTxt = dateTimeFormat.format(message.getMessageDate());
            mineViewHolder.messageTimeTextViewYou.setText(messageTimeTxt);
            mineViewHolder.tvMessageYou.setText(message.getMessageBody());
            showDeliveryIcon(mineViewHolder.messageStatusImageViewYou, message.getIsDelivered());

            mineViewHolder.retryUploadBtn.setVisibility(View.GONE);

            if (message.getMediaStatus() == MediaStatus.RETRY.ordinal()) {
                mineViewHolder.progressBarYou.setVisibility(View.GONE);
                mineViewHolder.retryUploadBtn.setVisibility(View.VISIBLE);
            } else if (message.getMediaStatus() == MediaStatus.UPLOADING.ordinal()) {
                mineViewHolder.progressBarYou.setVisibility(View.VISIBLE);
            } else {
                mineViewHolder.progressBarYou.setVisibility(View.GONE);
            }

            // Own videos show only a local thumbnail. When the path is empty or the file is
            // missing, the placeholder is shown.
            String mediaLocalThumbPath = message.getMediaLocalThumbPath();

            // The placeholder request goes in first. When a local thumbnail file exists, the
            // second into() on the same view replaces that request, so an empty path or a missing
            // file leaves the placeholder.
            BeetGlide.with(mContext).load(R.drawable.image_placeholder).into(mineViewHolder.ivChatImageYou);
            if (!TextUtils.isEmpty(mediaLocalThumbPath)) {
                File imageFile = new File(mediaLocalThumbPath);
                if (imageFile.exists()) {
                    BeetGlide.with(mContext)
                            .load(imageFile)
                            .placeholder(R.drawable.image_placeholder)
                            .error(R.drawable.image_placeholder)
                            .override(mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait),
                                    mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait))
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(mineViewHolder.ivChatImageYou);
                }
            }

            // Unlike the image row, the path is read from the message when tapped, and an empty
            // path makes the tap do nothing.
            mineViewHolder.ivChatImageYou.setOnClickListener(view -> {
                final String mediaLocalPath = message.getMediaLocalPath();
                if (!TextUtils.isEmpty(mediaLocalPath)) {
                    mContext.startActivity(new Intent(mContext, ImageViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("url", mediaLocalPath)
                            .putExtra("is_video", true));
                }
            });

            // Same retry call as the other own media rows, with the message object as argument.
            mineViewHolder.retryUploadBtn.setOnClickListener(view -> mClickHandler.onUploadRetryClick(message));

        } else if (holder instanceof VideoTypeOthersViewHolder) {
            VideoTypeOthersViewHolder othersViewHolder = (VideoTypeOthersViewHolder) holder;

            notifyDisplayed(message);

            DateFormat dateTimeFormat = new SimpleDateFormat("hh:mm a");
            String messageTimeTxt = dateTimeFormat.format(message.getMessageDate());
            othersViewHolder.messageTimeTextViewThem.setText(messageTimeTxt);
            othersViewHolder.tvMessageThem.setText(message.getMessageBody());

            // The remote thumbnail URL, used only when no local thumbnail path is set.
            String mediaThumbPath = message.getMediaThumbPath();
            message.getMediaPath();

            // This holder has no retry button, so RETRY only hides the progress bar.
            if (message.getMediaStatus() == MediaStatus.RETRY.ordinal()) {
                othersViewHolder.progressBarOther.setVisibility(View.GONE);
            } else if (message.getMediaStatus() == MediaStatus.DOWNLOADING.ordinal()) {
                othersViewHolder.progressBarOther.setVisibility(View.VISIBLE);
            } else {
                othersViewHolder.progressBarOther.setVisibility(View.GONE);
            }

            String mediaLocalPath = message.getMediaLocalPath();
            String mediaLocalThumbPath = message.getMediaLocalThumbPath();

            // A set local thumbnail path takes priority. When its file is missing, the placeholder
            // is shown rather than the remote thumbnail.
            if (!TextUtils.isEmpty(mediaLocalThumbPath)) {
                File imageFile = new File(mediaLocalThumbPath);
                if (imageFile.exists()) {
                    BeetGlide.with(mContext)
                            .load(imageFile)
                            .placeholder(R.drawable.image_placeholder)
                            .error(R.drawable.image_placeholder)
                            .override(mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait),
                                    mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait))
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(othersViewHolder.ivChatImageOther);
                } else {
                    BeetGlide.with(mContext).load(R.drawable.image_placeholder).into(othersViewHolder.ivChatImageOther);
                }
            } else if (!TextUtils.isEmpty(mediaThumbPath)) {
                try {
                    // The remote thumbnail is center-cropped and cached with the AUTOMATIC
                    // strategy; errors fall back to the placeholder.
                    BeetGlide.with(mContext).load(mediaThumbPath).apply(RequestOptions.centerCropTransform()
                            .placeholder(R.drawable.image_placeholder))
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .error(R.drawable.image_placeholder)
                            .into(othersViewHolder.ivChatImageOther);
                } catch (Exception e) {
                    Log.e(ScrambleApplication.TAG, e.getMessage());
                }
            } else {
                BeetGlide.with(mContext).load(R.drawable.image_placeholder).into(othersViewHolder.ivChatImageOther);
            }

            // Same rule as received images: DOWNLOADED status read when tapped, plus the local
            // path captured at bind time, opened with is_video true.
            othersViewHolder.ivChatImageOther.setOnClickListener(view -> {
                if (message.getMediaStatus() == MediaStatus.DOWNLOADED.ordinal() &&
                        !TextUtils.isEmpty(mediaLocalPath)) {
                    //download complete, open video
                    othersViewHolder.progressBarOther.setVisibility(View.GONE);
                    mContext.startActivity(new Intent(mContext, ImageViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("url", mediaLocalPath)
                            .putExtra("is_video", true));
                } else {
                    Toast.makeText(mContext, R.string.downloading_please_wait, Toast.LENGTH_LONG).show();
                }
            });


        } else if (holder instanceof DocTypeMineViewHolder) {
            DocTypeMineViewHolder mineViewHolder = (DocTypeMineViewHolder) holder;

            DateFormat dateTimeFormat = new SimpleDateFormat("hh:mm a");
            String messageTimeTxt = dateTimeFormat.format(message.getMessageDate());
            mineViewHolder.messageTimeTextViewYou.setText(messageTimeTxt);
            mineViewHolder.tvMessageYou.setText(message.getMessageBody());
            showDeliveryIcon(mineViewHolder.messageStatusImageViewYou, message.getIsDelivered());
            // Tints the indeterminate spinner white; SRC_IN keeps its shape and replaces its
            // colour.
            mineViewHolder.progressBarYou.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

            mineViewHolder.retryUploadBtn.setVisibility(View.GONE);

            if (message.getMediaStatus() == MediaStatus.RETRY.ordinal()) {
                mineViewHolder.progressBarYou.setVisibility(View.GONE);
                mineViewHolder.retryUploadBtn.setVisibility(View.VISIBLE);
            } else if (message.getMediaStatus() == MediaStatus.UPLOADING.ordinal()) {
                mineViewHolder.progressBarYou.setVisibility(View.VISIBLE);
            } else {
                mineViewHolder.progressBarYou.setVisibility(View.GONE);
            }

            // The displayed name is the last path segment, for example "/files/a/report.pdf"
            // becomes "report.pdf", and the icon is chosen from it. When the media path is empty,
            // the name is cleared and the icon is the default one.
            if (!TextUtils.isEmpty(message.getMediaPath())) {
                // getName treats both forward and backward slashes as separators, and
                // FileHelper.getFileIcon picks the drawable from the name it returns.
                String filename = FilenameUtils.getName(message.getMediaPath());
                mineViewHolder.imgDocumentIconYou.setImageResource(FileHelper.getFileIcon(filename));
                mineViewHolder.txtFilenameYou.setText(filename);
            } else {
                mineViewHolder.imgDocumentIconYou.setImageResource(R.drawable.ic_document);
                mineViewHolder.txtFilenameYou.setText("");
            }
            // The size text is shown exactly as getMediaFileSize returns it.
            mineViewHolder.txtFilesizeYou.setText(message.getMediaFileSize());
            mineViewHolder.retryUploadBtn.setOnClickListener(view -> mClickHandler.onUploadRetryClick(message));
            // Own documents open from the local path with no status check. Any failure to open,
            // including no matching app, shows the no_app_found toast.
            mineViewHolder.parentLinearLayoutYou.setOnClickListener(view -> {
                if (!TextUtils.isEmpty(message.getMediaLocalPath())) {
                    try {
                        FileHelper.openFile(mContext, new File(message.getMediaLocalPath()));
                    } catch (Exception ex) {
                        Toast.makeText(mContext, R.string.no_app_found, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else if (holder instanceof DocTypeOthersViewHolder) {
            DocTypeOthersViewHolder othersViewHolder = (DocTypeOthersViewHolder) holder;
            notifyDisplayed(message);

            DateFormat dateTimeFormat = new SimpleDateFormat("hh:mm a");
            String messageTimeTxt = dateTimeFormat.format(message.getMessageDate());
            othersViewHolder.messageTimeTextViewThem.setText(messageTimeTxt);
            othersViewHolder.tvMessageThem.setText(message.getMessageBody());

            if (message.getMediaStatus() == MediaStatus.RETRY.ordinal()) {
                othersViewHolder.progressBarOther.setVisibility(View.GONE);
            } else if (message.getMediaStatus() == MediaStatus.DOWNLOADING.ordinal()) {
                othersViewHolder.progressBarOther.setVisibility(View.VISIBLE);
            } else {
                othersViewHolder.progressBarOther.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(message.getMediaPath())) {
                String filename = FilenameUtils.getName(message.getMediaPath());
                othersViewHolder.imgDocumentIconOther.setImageResource(FileHelper.getFileIcon(filename));
                othersViewHolder.txtFilenameOther.setText(filename);
            } else {
                othersViewHolder.imgDocumentIconOther.setImageResource(R.drawable.ic_document);
                othersViewHolder.txtFilenameOther.setText("");
            }
            othersViewHolder.txtFilesizeOther.setText(message.getMediaFileSize());
            othersViewHolder.parentLinearLayoutThem.setOnClickListener(view -> {
                // Received documents open only once they are DOWNLOADED and have a local path. The
                // catch covers the case where no app can view the file.
                if (message.getMediaStatus() == MediaStatus.DOWNLOADED.ordinal() && !TextUtils.isEmpty(message.getMediaLocalPath())) {
                    try {
                        FileHelper.openFile(mContext, new File(message.getMediaLocalPath()));
                    } catch (Exception ex) {
                        Toast.makeText(mContext, R.string.no_app_found, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.downloading_please_wait, Toast.LENGTH_LONG).show();
                }
            });
        } else if (holder instanceof ContactTypeMineViewHolder) {
            ContactTypeMineViewHolder mineViewHolder = (ContactTypeMineViewHolder) holder;

            DateFormat dateTimeFormat = new SimpleDateFormat("hh:mm a");
            String messageTimeTxt = dateTimeFormat.format(message.getMessageDate());
            mineViewHolder.messageTimeTextViewYou.setText(messageTimeTxt);
            mineViewHolder.tvMessageYou.setText(message.getMessageBody());
            showDeliveryIcon(mineViewHolder.messageStatusImageViewYou, message.getIsDelivered());

            // Contact rows show the name and phone number from the message. A tap passes them to
            // ViewContactActivity under the ContactNameString and ContactNumberString extras.
            mineViewHolder.txtContactNameYou.setText(message.getContactName());
            mineViewHolder.txtContactPhoneYou.setText(message.getContactPhone());
            mineViewHolder.parentLinearLayoutYou.setOnClickListener(view -> {
                Intent viewContactIntent = new Intent(mContext, ViewContactActivity.class);
                viewContactIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                viewContactIntent.putExtra("ContactNameString", message.getContactName());
                viewContactIntent.putExtra("ContactNumberString", message.getContactPhone());
                mContext.startActivity(viewContactIntent);
            });
        } else if (holder instanceof ContactTypeOthersViewHolder) {
            ContactTypeOthersViewHolder othersViewHolder = (ContactTypeOthersViewHolder) holder;
            notifyDisplayed(message);

            DateFormat dateTimeFormat = new SimpleDateFormat("hh:mm a");
            String messageTimeTxt = dateTimeFormat.format(message.getMessageDate());
            othersViewHolder.messageTimeTextViewThem.setText(messageTimeTxt);
            othersViewHolder.tvMessageThem.setText(message.getMessageBody());
            othersViewHolder.txtContactNameOther.setText(message.getContactName());
            othersViewHolder.txtContactPhoneOther.setText(message.getContactPhone());

            // Uses the same extras as the own-contact row, so ViewContactActivity receives both
            // kinds of row alike.
            othersViewHolder.parentLinearLayoutThem.setOnClickListener(view -> {
                Intent viewContactIntent = new Intent(mContext, ViewContactActivity.class);
                viewContactIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                viewContactIntent.putExtra("ContactNameString", message.getContactName());
                viewContactIntent.putExtra("ContactNumberString", message.getContactPhone());
                mContext.startActivity(viewContactIntent);
            });
        } else if (holder instanceof LocationTypeMineViewHolder) {
            LocationTypeMineViewHolder mineViewHolder = (LocationTypeMineViewHolder) holder;

            DateFormat dateTimeFormat = new SimpleDateFormat("hh:mm a");
            String messageTimeTxt = dateTimeFormat.format(message.getMessageDate());
            mineViewHolder.messageTimeTextViewYou.setText(messageTimeTxt);
            mineViewHolder.tvMessageYou.setText(message.getMessageBody());
            showDeliveryIcon(mineViewHolder.messageStatusImageViewYou, message.getIsDelivered());

            // Coordinates are strings. The map, marker and tap-for-directions are set up only when
            // both strings are non-empty.
            if (!TextUtils.isEmpty(message.getLat()) && !TextUtils.isEmpty(message.getLng())) {
                mineViewHolder.progressBarYou.setVisibility(View.VISIBLE);
                mineViewHolder.markerYou.setVisibility(View.VISIBLE);
                // parseDouble throws NumberFormatException for non-numeric text, so both strings
                // must hold decimal numbers here. The raw strings, not the parsed doubles, go to
                // showDirections.
                loadImage(Double.parseDouble(message.getLat()), Double.parseDouble(message.getLng()),
                        mineViewHolder.imgMapYou, mineViewHolder.markerYou, mineViewHolder.progressBarYou);
                mineViewHolder.itemView.setOnClickListener(v -> showDirections(message.getLat(), message.getLng()));
            }
            // The address replaces the body set earlier in this branch, so location rows show the
            // address as their text.
            mineViewHolder.tvMessageYou.setText(message.getLocAddress());
        } else if (holder instanceof LocationTypeOthersViewHolder) {
            LocationTypeOthersViewHolder othersViewHolder = (LocationTypeOthersViewHolder) holder;
            notifyDisplayed(message);

            DateFormat dateTimeFormat = new SimpleDateFormat("hh:mm a");
            String messageTimeTxt = dateTimeFormat.format(message.getMessageDate());
            othersViewHolder.messageTimeTextViewThem.setText(messageTimeTxt);
            othersViewHolder.tvMessageThem.setText(message.getMessageBody());

            if (!TextUtils.isEmpty(message.getLat()) && !TextUtils.isEmpty(message.getLng())) {
                othersViewHolder.progressBarOther.setVisibility(View.VISIBLE);
                othersViewHolder.markerOther.setVisibility(View.VISIBLE);
                loadImage(Double.parseDouble(message.getLat()), Double.parseDouble(message.getLng()),
                        othersViewHolder.imgMapOther, othersViewHolder.markerOther, othersViewHolder.progressBarOther);
                othersViewHolder.itemView.setOnClickListener(v -> showDirections(message.getLat(), message.getLng()));
            }
            // As in the own row, the address text replaces the message body.
            othersViewHolder.tvMessageThem.setText(message.getLocAddress());
        } else if (holder instanceof AudioTypeMineViewHolder) {
            AudioTypeMineViewHolder mineViewHolder = (AudioTypeMineViewHolder) holder;
            DateFormat dateTimeFormat = new SimpleDateFormat("hh:mm a");
            String messageTimeTxt = dateTimeFormat.format(message.getMessageDate());
            mineViewHolder.messageTimeTextViewYou.setText(messageTimeTxt);
            mineViewHolder.tvMessageYou.setText(message.getMessageBody());
            showDeliveryIcon(mineViewHolder.messageStatusImageViewYou, message.getIsDelivered());
            // White tint for the upload spinner; the retry button is reset before the status
            // check.
            mineViewHolder.progressBarYou.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            mineViewHolder.retryUploadBtn.setVisibility(View.GONE);

            if (message.getMediaStatus() == MediaStatus.RETRY.ordinal()) {
                mineViewHolder.progressBarYou.setVisibility(View.GONE);
                mineViewHolder.retryUploadBtn.setVisibility(View.VISIBLE);
            } else if (message.getMediaStatus() == MediaStatus.UPLOADING.ordinal()) {
                mineViewHolder.progressBarYou.setVisibility(View.VISIBLE);
            } else {
                mineViewHolder.progressBarYou.setVisibility(View.GONE);
            }

            // Own clips play from the local path with no status check; an empty path makes the tap
            // do nothing.
            mineViewHolder.imgPlayYou.setOnClickListener(view -> {
                String localPath = message.getMediaLocalPath();
                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);
                    btnPlayAction(mineViewHolder.seekBarYou, file, mineViewHolder.txtDurationYou, mineViewHolder.imgPlayYou);
                }
            });

            // The filename and size come from the remote media path and the stored size, not from
            // the local file.
            String filename = FilenameUtils.getName(message.getMediaPath());
            mineViewHolder.txtFilenameYou.setText(filename);
            mineViewHolder.txtFilesizeYou.setText(message.getMediaFileSize());
            mineViewHolder.retryUploadBtn.setOnClickListener(view -> mClickHandler.onUploadRetryClick(message));
        } else if (holder instanceof QuoteTypeMineViewHolder) {
            QuoteTypeMineViewHolder mineViewHolder = (QuoteTypeMineViewHolder) holder;
            // Quote rows bind like text rows plus the quoted text, but without a link preview.
            mineViewHolder.messageTimeTextViewYou.setText(new SimpleDateFormat("hh:mm a").format(message.getMessageDate()));
            mineViewHolder.tvMessageYou.setText(message.getMessageBody());
            // getQuotedBody searches only the loaded list, so a quote whose original message is
            // not loaded shows empty.
            mineViewHolder.quoteMessageText.setText(getQuotedBody(message));
            showDeliveryIcon(mineViewHolder.messageStatusImageViewYou, message.getIsDelivered());
            setEditMode(holder, isEditMessages());
            handleSelection(holder, message);
            mineViewHolder.clickableOverlayLayout.setOnClickListener(view -> mClickHandler.onEditMessage(position));
            mineViewHolder.rowSelectionLayout.setOnLongClickListener(new MessageLongClickListener(position));
            mineViewHolder.parentLinearLayoutYou.setOnLongClickListener(new MessageLongClickListener(position));
        } else if (holder instanceof QuoteTypeOthersViewHolder) {
            QuoteTypeOthersViewHolder othersViewHolder = (QuoteTypeOthersViewHolder) holder;
            notifyDisplayed(message);
            othersViewHolder.messageTimeTextViewThem.setText(new SimpleDateFormat("hh:mm a").format(message.getMessageDate()));
            othersViewHolder.tvMessageThem.setText(message.getMessageBody());
            othersViewHolder.quoteMessageText.setText(getQuotedBody(message));
            setEditMode(holder, isEditMessages());
            handleSelection(holder, message);
            othersViewHolder.clickableOverlayLayout.setOnClickListener(view -> mClickHandler.onEditMessage(position));
            othersViewHolder.rowSelectionLayout.setOnLongClickListener(new MessageLongClickListener(position));
            othersViewHolder.parentLinearLayoutThem.setOnLongClickListener(new MessageLongClickListener(position));
        } else if (holder instanceof GboardGifTypeMineViewHolder) {
            // A keyboard GIF is kept as its link in the media path.
            GboardGifTypeMineViewHolder mineViewHolder = (GboardGifTypeMineViewHolder) holder;
            // The GIF link stored in the media path is loaded as an animated GIF, with the
            // placeholder shown while it loads.
            mineViewHolder.messageTimeTextViewYou.setText(new SimpleDateFormat("hh:mm a").format(message.getMessageDate()));
            showDeliveryIcon(mineViewHolder.messageStatusImageViewYou, message.getIsDelivered());
            BeetGlide.with(mContext).asGif().load(message.getMediaPath()).placeholder(R.drawable.image_placeholder).into(mineViewHolder.ivChatImageYou);
        } else if (holder instanceof GboardGifTypeOthersViewHolder) {
            GboardGifTypeOthersViewHolder othersViewHolder = (GboardGifTypeOthersViewHolder) holder;
            notifyDisplayed(message);
            othersViewHolder.messageTimeTextViewThem.setText(new SimpleDateFormat("hh:mm a").format(message.getMessageDate()));
            BeetGlide.with(mContext).asGif().load(message.getMediaPath()).placeholder(R.drawable.image_placeholder).into(othersViewHolder.ivChatImageOther);
        } else if (holder instanceof AudioTypeOthersViewHolder) {
            AudioTypeOthersViewHolder othersViewHolder = (AudioTypeOthersViewHolder) holder;
            notifyDisplayed(message);

            DateFormat dateTimeFormat = new SimpleDateFormat("hh:mm a");
            String messageTimeTxt = dateTimeFormat.format(message.getMessageDate());
            othersViewHolder.messageTimeTextViewThem.setText(messageTimeTxt);
            othersViewHolder.tvMessageThem.setText(message.getMessageBody());

            // Progress and retry are hidden before the status check, which then shows at most one
            // of them.
            othersViewHolder.progressBarOther.setVisibility(View.GONE);
            othersViewHolder.retryDownloadBtn.setVisibility(View.GONE);

            if (message.getMediaStatus() == MediaStatus.RETRY.ordinal()) {
                othersViewHolder.progressBarOther.setVisibility(View.GONE);
                othersViewHolder.retryDownloadBtn.setVisibility(View.VISIBLE);
            } else if (message.getMediaStatus() == MediaStatus.DOWNLOADING.ordinal()) {
                othersViewHolder.progressBarOther.setVisibility(View.VISIBLE);
            } else {
                othersViewHolder.progressBarOther.setVisibility(View.GONE);
            }

            String filename = FilenameUtils.getName(message.getMediaPath());
            othersViewHolder.txtFilenameOther.setText(filename);
            othersViewHolder.txtFilesizeOther.setText(message.getMediaFileSize());
            othersViewHolder.imgPlayOther.setOnClickListener(view -> {
                String localPath = message.getMediaLocalPath();
                // Playback needs DOWNLOADED status, read when tapped, and a non-empty local path;
                // otherwise the wait toast appears.
                if (message.getMediaStatus() == MediaStatus.DOWNLOADED.ordinal() && !TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);
                    btnPlayAction(othersViewHolder.seekBarOther, file, othersViewHolder.txtDurationOther, othersViewHolder.imgPlayOther);
                } else {
                    Toast.makeText(mContext, R.string.downloading_please_wait, Toast.LENGTH_LONG).show();
                }
            });

            // Passes the message object to onDownloadRetryClick, as the received image row does.
            othersViewHolder.retryDownloadBtn.setOnClickListener(view -> mClickHandler.onDownloadRetryClick(message));
        }
    }

    /**
     * The quoted text is the body of the message the quote names, when that message is in this chat.
     */
    private String getQuotedBody(ScrambleMessage message) {
        // Linear scan on each quote bind: with 500 loaded messages, a quote row can compare up to
        // 500 ids. The first message whose id equals the replied stanza id wins.
        for (ScrambleMessage quoted : chatMessages) {
            if (quoted.getMessageId().equals(message.getRepliedStanzaId())) {
                return quoted.getMessageBody();
            }
        }
        // No match gives an empty string, so the quote view is cleared rather than keeping a
        // recycled value.
        return "";
    }

    /**
     * Reports an incoming message as displayed through AppController; own messages are skipped.
     */
    private void notifyDisplayed(ScrambleMessage message) {
        if (!message.isMine()) {

            // 3 = already displayed
            if (message.getIsDelivered() == 3) {
                return;
            }
            // Called on every bind of an incoming row whose state is not yet 3, so binding the row
            // again before that state is stored calls it again.
            AppController.getInstance().notifyDisplayed(message);
        }
    }

    /**
     * Any delivery value other than 3, 2, 1, 0 or -1 leaves the view's current image untouched; on
     * a recycled holder that is the previous message's icon.
     */
    private void showDeliveryIcon(ImageView messageStatusImageViewYou, int isDelivered) {
        if (isDelivered == 3) {
            messageStatusImageViewYou.setImageResource(R.drawable.ic_message_seen);
        } else if (isDelivered == 2) {
            messageStatusImageViewYou.setImageResource(R.drawable.ic_message_delivered);
        } else if (isDelivered == 1) {
            messageStatusImageViewYou.setImageResource(R.drawable.ic_message_sent);
        } else if (isDelivered == 0) {
            messageStatusImageViewYou.setImageResource(R.drawable.ic_message_pending);
        } else if (isDelivered == -1) {
            // Resource id 0 removes the image, so the row shows no status icon.
            messageStatusImageViewYou.setImageResource(0);
        }
    }

    /**
     * Null-safe so RecyclerView can lay out before the first swapMessages call.
     */
    @Override
    public int getItemCount() {
        return (null == chatMessages) ? 0 : chatMessages.size();
    }

    /**
     * Only messages whose scramble type is 0 get a typed layout; for those, the media type and
     * isMine() choose one of the eighteen ids. Anything else, including an unknown media type,
     * returns 3, which onCreateViewHolder turns into an empty row.
     */
    @Override
    public int getItemViewType(int position) {
        ScrambleMessage message = chatMessages.get(position);
        int viewType = 3;
        if (message.getScrambleMessageType() == 0) {
            // Media types are compared with enum ordinals, so the stored int must follow the
            // declaration order of MediaTypes.
            if (message.getMediaType() == MediaTypes.TEXT.ordinal()) {
                viewType = message.isMine() ? TOTEM_TEXT_MESSAGE_YOU : TOTEM_TEXT_MESSAGE_THEM;
            } else if (message.getMediaType() == MediaTypes.IMAGE_MEDIA.ordinal()) {
                viewType = message.isMine() ? TOTEM_IMAGE_MESSAGE_YOU : TOTEM_IMAGE_MESSAGE_THEM;
            } else if (message.getMediaType() == MediaTypes.VIDEO_MEDIA.ordinal()) {
                viewType = message.isMine() ? TOTEM_VIDEO_MESSAGE_YOU : TOTEM_VIDEO_MESSAGE_THEM;
            } else if (message.getMediaType() == MediaTypes.DOCUMENT_MEDIA.ordinal()) {
                viewType = message.isMine() ? TOTEM_DOCUMENT_MESSAGE_YOU : TOTEM_DOCUMENT_MESSAGE_THEM;
            } else if (message.getMediaType() == MediaTypes.AUDIO_MEDIA.ordinal()) {
                viewType = message.isMine() ? TOTEM_AUDIO_MESSAGE_YOU : TOTEM_AUDIO_MESSAGE_THEM;
            } else if (message.getMediaType() == MediaTypes.LOCATION_MEDIA.ordinal()) {
                viewType = message.isMine() ? TOTEM_LOCATION_MESSAGE_YOU : TOTEM_LOCATION_MESSAGE_THEM;
            } else if (message.getMediaType() == MediaTypes.CONTACT_MEDIA.ordinal()) {
                viewType = message.isMine() ? TOTEM_CONTACT_MESSAGE_YOU : TOTEM_CONTACT_MESSAGE_THEM;
            } else if (message.getMediaType() == MediaTypes.GBOARD_GIF_MEDIA.ordinal()) {
                viewType = message.isMine() ? TOTEM_GBOARD_GIF_MESSAGE_YOU : TOTEM_GBOARD_GIF_MESSAGE_THEM;
            } else if (message.getMediaType() == MediaTypes.QUOTE_MEDIA.ordinal()) {
                viewType = message.isMine() ? TOTEM_QUOTE_MESSAGE_YOU : TOTEM_QUOTE_MESSAGE_THEM;
            }
        }
        return viewType;
    }

    /**
     * Returns the list the adapter is showing, not a copy.
     */
    public List<ScrambleMessage> getMessages() {
        return chatMessages;
    }

    private void setChatMessages(List<ScrambleMessage> chatMessages) {
        this.chatMessages = chatMessages;
    }

    /**
     * Replaces the list on screen. The first call only stores it and redraws everything; later
     * calls compute a diff between the old and new lists on the calling thread and dispatch only
     * the changes. Passing the list object already stored makes the diff compare the list with
     * itself, so no changes are reported.
     */
    public void swapMessages(List<ScrambleMessage> newList) {
        if (chatMessages == null) {
            setChatMessages(newList);
            notifyDataSetChanged();
        } else {
            // calculateDiff runs synchronously here, reading chatMessages while it still holds the
            // old list.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return chatMessages.size();
                }

                @Override
                public int getNewListSize() {
                    return newList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Rows are matched by message id; equal ids mean the same row, possibly at a
                    // new position.
                    return chatMessages.get(oldItemPosition).getMessageId()
                            .equals(newList.get(newItemPosition).getMessageId());
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    ScrambleMessage oldMessage = chatMessages.get(oldItemPosition);
                    ScrambleMessage newMessage = newList.get(newItemPosition);

                    // Only id, date, delivery and media status count as a content change. A message
                    // whose local path or body changed while those stayed equal is not rebound by
                    // this diff.
                    return oldMessage.getMessageId().equals(newMessage.getMessageId())
                            && oldMessage.getMessageDate().equals(newMessage.getMessageDate())
                            && (oldMessage.getIsDelivered() == newMessage.getIsDelivered())
                            && (oldMessage.getMediaStatus() == newMessage.getMediaStatus());
                }
            });
            // The new list must be stored before dispatchUpdatesTo, because the notifications it
            // sends can rebind rows, and binding reads chatMessages.
            setChatMessages(newList);
            result.dispatchUpdatesTo(this);
        }
    }

    /**
     * Shows or hides the selection overlay on text and quote rows, depending on whether the
     * message id is a key in selectedMessages. Other holder types are left unchanged.
     */
    private void handleSelection(RecyclerView.ViewHolder rowHolder,
                                 ScrambleMessage selectedMessage) {
        // A null map or a null message counts as not selected.
        if (selectedMessages != null && selectedMessage != null
                && selectedMessages.containsKey(String.valueOf(selectedMessage.getMessageId()))) {
            // This row is selected
            if (rowHolder instanceof TextTypeMineViewHolder)
                ((TextTypeMineViewHolder) rowHolder).selectionOverlay.setVisibility(View.VISIBLE);
            else if (rowHolder instanceof TextTypeOthersViewHolder)
                ((TextTypeOthersViewHolder) rowHolder).selectionOverlay.setVisibility(View.VISIBLE);
            else if (rowHolder instanceof QuoteTypeMineViewHolder)
                ((QuoteTypeMineViewHolder) rowHolder).selectionOverlay.setVisibility(View.VISIBLE);
            else if (rowHolder instanceof QuoteTypeOthersViewHolder)
                ((QuoteTypeOthersViewHolder) rowHolder).selectionOverlay.setVisibility(View.VISIBLE);

        } else {
            // Hiding the overlay on every unselected bind clears overlays left on recycled
            // holders.
            if (rowHolder instanceof TextTypeMineViewHolder)
                ((TextTypeMineViewHolder) rowHolder).selectionOverlay.setVisibility(View.GONE);
            else if (rowHolder instanceof TextTypeOthersViewHolder)
                ((TextTypeOthersViewHolder) rowHolder).selectionOverlay.setVisibility(View.GONE);
            else if (rowHolder instanceof QuoteTypeMineViewHolder)
                ((QuoteTypeMineViewHolder) rowHolder).selectionOverlay.setVisibility(View.GONE);
            else if (rowHolder instanceof QuoteTypeOthersViewHolder)
                ((QuoteTypeOthersViewHolder) rowHolder).selectionOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the map itself, so ids added or removed through it show only when rows are next
     * bound; nothing here notifies the RecyclerView.
     */
    public HashMap<String, ScrambleMessage> getSelectedMessages() {
        return selectedMessages;
    }

    /**
     * Replaces the map without redrawing; rows reflect it when next bound, and a null map makes
     * every row unselected.
     */
    public void setSelectedMessages(HashMap<String, ScrambleMessage> selectedMessages) {
        this.selectedMessages = selectedMessages;
    }

    /**
     * MessageLongClickListener and the click lambdas read this field when tapped, so listeners
     * already attached also use the new handler.
     */
    public void setMessagesCallback(AdapterClickHandler messagesCallback) {
        this.mClickHandler = messagesCallback;
    }

    /**
     * Package-private read of the edit flag, used at bind time.
     */
    boolean isEditMessages() {
        return editMessages;
    }

    /**
     * Changing the flag does not redraw; visible rows change only after the caller notifies the
     * adapter.
     */
    public void setEditMessages(boolean editMessages) {
        this.editMessages = editMessages;
    }

    /**
     * Shows or hides the overlay on one holder; onBindViewHolder passes the current flag.
     */
    public void setEditMode(RecyclerView.ViewHolder viewHolderItem, boolean editMode) {
        if (editMode) {
            setEditMode(viewHolderItem);
        } else {
            removeEditMode(viewHolderItem);
        }
    }

    /**
     * Only text and quote holders have a clickable overlay; other holders pass through unchanged.
     */
    private void setEditMode(RecyclerView.ViewHolder viewHolderItem) {
        if (viewHolderItem instanceof TextTypeMineViewHolder)
            ((TextTypeMineViewHolder) viewHolderItem).clickableOverlayLayout.setVisibility(View.VISIBLE);
        else if (viewHolderItem instanceof TextTypeOthersViewHolder)
            ((TextTypeOthersViewHolder) viewHolderItem).clickableOverlayLayout.setVisibility(View.VISIBLE);
        else if (viewHolderItem instanceof QuoteTypeMineViewHolder)
            ((QuoteTypeMineViewHolder) viewHolderItem).clickableOverlayLayout.setVisibility(View.VISIBLE);
        else if (viewHolderItem instanceof QuoteTypeOthersViewHolder)
            ((QuoteTypeOthersViewHolder) viewHolderItem).clickableOverlayLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the overlay on the same four holder types that setEditMode shows it on.
     */
    private void removeEditMode(RecyclerView.ViewHolder viewHolderItem) {
        if (viewHolderItem instanceof TextTypeMineViewHolder)
            ((TextTypeMineViewHolder) viewHolderItem).clickableOverlayLayout.setVisibility(View.GONE);
        else if (viewHolderItem instanceof TextTypeOthersViewHolder)
            ((TextTypeOthersViewHolder) viewHolderItem).clickableOverlayLayout.setVisibility(View.GONE);
        else if (viewHolderItem instanceof QuoteTypeMineViewHolder)
            ((QuoteTypeMineViewHolder) viewHolderItem).clickableOverlayLayout.setVisibility(View.GONE);
        else if (viewHolderItem instanceof QuoteTypeOthersViewHolder)
            ((QuoteTypeOthersViewHolder) viewHolderItem).clickableOverlayLayout.setVisibility(View.GONE);
    }

    /**
     * Holder for view_type_others_quote. Each id looked up here must exist in that layout;
     * otherwise the field is null and binding throws.
     */
    private static class QuoteTypeOthersViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessageThem;
        TextView messageTimeTextViewThem;
        LinearLayout parentLinearLayoutThem;
        View clickableOverlayLayout;
        View selectionOverlay;
        View rowSelectionLayout;
        TextView quoteMessageFromName, quoteMessageText;

        public QuoteTypeOthersViewHolder(View itemView) {
            super(itemView);

            tvMessageThem = (TextView) itemView.findViewById(R.id.tvMessageThem);
            messageTimeTextViewThem = (TextView) itemView.findViewById(R.id.messageTimeTextViewThem);
            parentLinearLayoutThem = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutThem);
            clickableOverlayLayout = itemView.findViewById(R.id.clickableOverlayLayout);
            selectionOverlay = itemView.findViewById(R.id.selectionOverlay);
            rowSelectionLayout = itemView.findViewById(R.id.rowSelectionLayout);
            quoteMessageFromName = (TextView) itemView.findViewById(R.id.quoteMessageFromName);
            quoteMessageText = (TextView) itemView.findViewById(R.id.quoteMessageText);
        }
    }

    /**
     * Holder for view_type_mine_quote; onBindViewHolder fills quoteMessageText but not
     * quoteMessageFromName.
     */
    private static class QuoteTypeMineViewHolder extends RecyclerView.ViewHolder {
        TextView quoteMessageFromName, quoteMessageText;
        TextView messageTimeTextViewYou;
        ImageView messageStatusImageViewYou;
        TextView tvMessageYou;
        LinearLayout parentLinearLayoutYou;
        View clickableOverlayLayout;
        View selectionOverlay;
        View rowSelectionLayout;

        public QuoteTypeMineViewHolder(View itemView) {
            super(itemView);

            quoteMessageFromName = (TextView) itemView.findViewById(R.id.quoteMessageFromName);
            quoteMessageText = (TextView) itemView.findViewById(R.id.quoteMessageText);
            messageTimeTextViewYou = (TextView) itemView.findViewById(R.id.messageTimeTextViewYou);
            messageStatusImageViewYou = (ImageView) itemView.findViewById(R.id.messageStatusImageViewYou);
            tvMessageYou = (TextView) itemView.findViewById(R.id.tvMessageYou);
            parentLinearLayoutYou = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutYou);
            clickableOverlayLayout = itemView.findViewById(R.id.clickableOverlayLayout);
            selectionOverlay = itemView.findViewById(R.id.selectionOverlay);
            rowSelectionLayout = itemView.findViewById(R.id.rowSelectionLayout);
        }
    }

    /**
     * Holder for view_type_others_gboard_gif; binding uses only the time text and the image.
     */
    private static class GboardGifTypeOthersViewHolder extends RecyclerView.ViewHolder {
        ImageView messageStatusImageViewThem;
        TextView tvMessageThem;
        TextView messageTimeTextViewThem;
        ImageView ivChatImageOther;
        LinearLayout parentLinearLayoutThem;

        public GboardGifTypeOthersViewHolder(View itemView) {
            super(itemView);

            tvMessageThem = (TextView) itemView.findViewById(R.id.tvMessageThem);
            messageTimeTextViewThem = (TextView) itemView.findViewById(R.id.messageTimeTextViewThem);
            ivChatImageOther = (ImageView) itemView.findViewById(R.id.iv_chat_imageOther);
            parentLinearLayoutThem = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutThem);
        }
    }

    /**
     * Holder for view_type_mine_gboard_gif; binding fills the time, the status icon and the image.
     */
    private static class GboardGifTypeMineViewHolder extends RecyclerView.ViewHolder {
        TextView messageTimeTextViewYou;
        ImageView messageStatusImageViewYou;
        ImageView ivChatImageYou;
        LinearLayout parentLinearLayoutYou;

        public GboardGifTypeMineViewHolder(View itemView) {
            super(itemView);

            messageTimeTextViewYou = (TextView) itemView.findViewById(R.id.messageTimeTextViewYou);
            messageStatusImageViewYou = (ImageView) itemView.findViewById(R.id.messageStatusImageViewYou);
            ivChatImageYou = (ImageView) itemView.findViewById(R.id.iv_chat_imageYou);
            parentLinearLayoutYou = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutYou);

        }
    }

    // View holder for text messages from other users.
    private static class TextTypeOthersViewHolder extends RecyclerView.ViewHolder {
        ImageView messageStatusImageViewThem;
        TextView tvMessageThem;
        TextView messageTimeTextViewThem;
        LinearLayout parentLinearLayoutThem;
        View clickableOverlayLayout;
        View selectionOverlay;
        View rowSelectionLayout;
        /**
         * Container that onBindViewHolder empties and refills with a new LinkView for link
         * messages.
         */
        FrameLayout linkContent;

        public TextTypeOthersViewHolder(View itemView) {
            super(itemView);

            tvMessageThem = (TextView) itemView.findViewById(R.id.tvMessageThem);
            messageTimeTextViewThem = (TextView) itemView.findViewById(R.id.messageTimeTextViewThem);
            parentLinearLayoutThem = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutThem);
            clickableOverlayLayout = itemView.findViewById(R.id.clickableOverlayLayout);
            selectionOverlay = itemView.findViewById(R.id.selectionOverlay);
            rowSelectionLayout = itemView.findViewById(R.id.rowSelectionLayout);
            linkContent = (FrameLayout) itemView.findViewById(R.id.linkContent);
        }
    }


    /**
     * Holder for view_type_others_location; the map image, marker and progress bar are passed to
     * loadImage.
     */
    private static class LocationTypeOthersViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessageThem;
        TextView messageTimeTextViewThem;
        LinearLayout parentLinearLayoutThem;
        ImageView imgMapOther;
        AppCompatImageView markerOther;
        ProgressBar progressBarOther;

        public LocationTypeOthersViewHolder(View itemView) {
            super(itemView);

            tvMessageThem = (TextView) itemView.findViewById(R.id.tvMessageThem);
            messageTimeTextViewThem = (TextView) itemView.findViewById(R.id.MessageTimeTextViewThem);
            parentLinearLayoutThem = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutThem);
            imgMapOther = (ImageView) itemView.findViewById(R.id.imgMapOther);
            markerOther = (AppCompatImageView) itemView.findViewById(R.id.markerOther);
            progressBarOther = (ProgressBar) itemView.findViewById(R.id.progressOther);
        }
    }

    /**
     * Holder for view_type_others_audio. The seek bar, duration label and play button go to
     * btnPlayAction, which keeps them as the shared current-row views while they play.
     */
    private static class AudioTypeOthersViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPlayOther;
        TextView txtFilenameOther;
        TextView txtFilesizeOther;
        TextView tvMessageThem;
        SeekBar seekBarOther;
        TextView txtDurationOther;
        TextView messageTimeTextViewThem;
        LinearLayout parentLinearLayoutThem;
        ProgressBar progressBarOther;
        ImageView retryDownloadBtn;

        public AudioTypeOthersViewHolder(View itemView) {
            super(itemView);

            imgPlayOther = (ImageView) itemView.findViewById(R.id.imgPlayOther);
            txtFilenameOther = (TextView) itemView.findViewById(R.id.txtFilenameOther);
            txtFilesizeOther = (TextView) itemView.findViewById(R.id.txtFilesizeOther);
            tvMessageThem = (TextView) itemView.findViewById(R.id.tvMessageThem);
            seekBarOther = (SeekBar) itemView.findViewById(R.id.seekBarOther);
            txtDurationOther = (TextView) itemView.findViewById(R.id.txtDurationOther);
            messageTimeTextViewThem = (TextView) itemView.findViewById(R.id.MessageTimeTextViewThem);
            parentLinearLayoutThem = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutThem);
            progressBarOther = (ProgressBar) itemView.findViewById(R.id.progressOther);
            retryDownloadBtn = (ImageView) itemView.findViewById(R.id.retryBtn);
        }
    }

    /**
     * Holder for view_type_mine_audio, with the same playback views as the received audio row plus
     * a status icon and a retry button.
     */
    private static class AudioTypeMineViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessageYou;
        TextView messageTimeTextViewYou;
        ImageView messageStatusImageViewYou;
        ProgressBar progressBarYou;
        TextView txtFilenameYou;
        TextView txtFilesizeYou;
        SeekBar seekBarYou;
        TextView txtDurationYou;
        LinearLayout parentLinearLayoutYou;
        ImageView retryUploadBtn;
        ImageView imgPlayYou;


        public AudioTypeMineViewHolder(View itemView) {
            super(itemView);

            tvMessageYou = (TextView) itemView.findViewById(R.id.tvMessageYou);
            messageTimeTextViewYou = (TextView) itemView.findViewById(R.id.messageTimeTextViewYou);
            messageStatusImageViewYou = (ImageView) itemView.findViewById(R.id.messageStatusImageViewYou);
            progressBarYou = (ProgressBar) itemView.findViewById(R.id.progressYou);
            txtFilenameYou = (TextView) itemView.findViewById(R.id.txtFilenameYou);
            txtFilesizeYou = (TextView) itemView.findViewById(R.id.txtFilesizeYou);
            seekBarYou = (SeekBar) itemView.findViewById(R.id.seekBarYou);
            txtDurationYou = (TextView) itemView.findViewById(R.id.txtDurationYou);
            parentLinearLayoutYou = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutYou);
            retryUploadBtn = (ImageView) itemView.findViewById(R.id.retryBtn);
            imgPlayYou = (ImageView) itemView.findViewById(R.id.imgPlayYou);
        }
    }

    /**
     * Holder for view_type_mine_location; it adds the delivery status icon to the received
     * location holder's views.
     */
    private static class LocationTypeMineViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessageYou;
        TextView messageTimeTextViewYou;
        ImageView messageStatusImageViewYou;
        ImageView imgMapYou;
        AppCompatImageView markerYou;
        LinearLayout parentLinearLayoutYou;
        ProgressBar progressBarYou;

        public LocationTypeMineViewHolder(View itemView) {
            super(itemView);

            tvMessageYou = (TextView) itemView.findViewById(R.id.tvMessageYou);
            messageTimeTextViewYou = (TextView) itemView.findViewById(R.id.messageTimeTextViewYou);
            messageStatusImageViewYou = (ImageView) itemView.findViewById(R.id.messageStatusImageViewYou);
            imgMapYou = (ImageView) itemView.findViewById(R.id.imgMapYou);
            markerYou = (AppCompatImageView) itemView.findViewById(R.id.markerYou);
            parentLinearLayoutYou = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutYou);
            progressBarYou = (ProgressBar) itemView.findViewById(R.id.progressYou);

        }
    }


    /**
     * Holder for view_type_others_contact; the name and phone fields are filled from the message.
     */
    private static class ContactTypeOthersViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessageThem;
        TextView messageTimeTextViewThem;
        LinearLayout parentLinearLayoutThem;
        TextView txtContactNameOther;
        TextView txtContactPhoneOther;

        public ContactTypeOthersViewHolder(View itemView) {
            super(itemView);

            tvMessageThem = (TextView) itemView.findViewById(R.id.tvMessageThem);
            messageTimeTextViewThem = (TextView) itemView.findViewById(R.id.MessageTimeTextViewThem);
            parentLinearLayoutThem = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutThem);
            txtContactNameOther = (TextView) itemView.findViewById(R.id.txtContactNameOther);
            txtContactPhoneOther = (TextView) itemView.findViewById(R.id.txtContactPhoneOther);
        }
    }

    /**
     * Holder for view_type_mine_contact, with the delivery status icon added.
     */
    private static class ContactTypeMineViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessageYou;
        TextView messageTimeTextViewYou;
        ImageView messageStatusImageViewYou;
        TextView txtContactNameYou;
        TextView txtContactPhoneYou;
        LinearLayout parentLinearLayoutYou;

        public ContactTypeMineViewHolder(View itemView) {
            super(itemView);

            tvMessageYou = (TextView) itemView.findViewById(R.id.tvMessageYou);
            messageTimeTextViewYou = (TextView) itemView.findViewById(R.id.messageTimeTextViewYou);
            messageStatusImageViewYou = (ImageView) itemView.findViewById(R.id.messageStatusImageViewYou);
            txtContactNameYou = (TextView) itemView.findViewById(R.id.txtContactNameYou);
            txtContactPhoneYou = (TextView) itemView.findViewById(R.id.txtContactPhoneYou);
            parentLinearLayoutYou = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutYou);
        }
    }


    /**
     * Holder for view_type_others_document. It has no retry button, so download status only
     * toggles the progress bar.
     */
    private static class DocTypeOthersViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessageThem;
        TextView messageTimeTextViewThem;
        LinearLayout parentLinearLayoutThem;
        ImageView imgDocumentIconOther;
        ProgressBar progressBarOther;
        TextView txtFilenameOther;
        TextView txtFilesizeOther;

        public DocTypeOthersViewHolder(View itemView) {
            super(itemView);

            tvMessageThem = (TextView) itemView.findViewById(R.id.tvMessageThem);
            messageTimeTextViewThem = (TextView) itemView.findViewById(R.id.mesageTimeTextViewThem);
            parentLinearLayoutThem = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutThem);
            imgDocumentIconOther = (ImageView) itemView.findViewById(R.id.imgDocumentIconOther);
            progressBarOther = (ProgressBar) itemView.findViewById(R.id.progressOther);
            txtFilenameOther = (TextView) itemView.findViewById(R.id.txtFilenameOther);
            txtFilesizeOther = (TextView) itemView.findViewById(R.id.txtFilesizeOther);
        }
    }

    /**
     * Holder for view_type_mine_document; retryUploadBtn is looked up by the shared retryBtn id.
     */
    private static class DocTypeMineViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessageYou;
        TextView messageTimeTextViewYou;
        ImageView messageStatusImageViewYou;
        ImageView imgDocumentIconYou;
        ProgressBar progressBarYou;
        TextView txtFilenameYou;
        TextView txtFilesizeYou;
        LinearLayout parentLinearLayoutYou;
        ImageView retryUploadBtn;

        public DocTypeMineViewHolder(View itemView) {
            super(itemView);

            tvMessageYou = (TextView) itemView.findViewById(R.id.tvMessageYou);
            messageTimeTextViewYou = (TextView) itemView.findViewById(R.id.messageTimeTextViewYou);
            messageStatusImageViewYou = (ImageView) itemView.findViewById(R.id.messageStatusImageViewYou);
            imgDocumentIconYou = (ImageView) itemView.findViewById(R.id.imgDocumentIconYou);
            progressBarYou = (ProgressBar) itemView.findViewById(R.id.progressYou);
            txtFilenameYou = (TextView) itemView.findViewById(R.id.txtFilenameYou);
            txtFilesizeYou = (TextView) itemView.findViewById(R.id.txtFilesizeYou);
            parentLinearLayoutYou = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutYou);
            retryUploadBtn = (ImageView) itemView.findViewById(R.id.retryBtn);
        }
    }

    /**
     * Holder for view_type_others_video. It has no retry button, and the thumbnail view doubles as
     * the tap target for playback.
     */
    private static class VideoTypeOthersViewHolder extends RecyclerView.ViewHolder {

        ImageView ivChatImageOther;
        TextView tvMessageThem;
        TextView messageTimeTextViewThem;
        LinearLayout parentLinearLayoutThem;
        ProgressBar progressBarOther;

        public VideoTypeOthersViewHolder(View itemView) {
            super(itemView);

            ivChatImageOther = (ImageView) itemView.findViewById(R.id.iv_chat_imageOther);
            tvMessageThem = (TextView) itemView.findViewById(R.id.tvMessageThem);
            messageTimeTextViewThem = (TextView) itemView.findViewById(R.id.MessageTimeTextViewThem);
            parentLinearLayoutThem = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutThem);
            progressBarOther = (ProgressBar) itemView.findViewById(R.id.progressOther);
        }
    }

    /**
     * Holder for view_type_mine_video; the image view shows the local thumbnail and opens the
     * video when tapped.
     */
    private static class VideoTypeMineViewHolder extends RecyclerView.ViewHolder {

        TextView tvMessageYou;
        TextView messageTimeTextViewYou;
        ImageView messageStatusImageViewYou;
        ImageView ivChatImageYou;
        ProgressBar progressBarYou;
        ImageView retryUploadBtn;
        LinearLayout parentLinearLayoutYou;


        public VideoTypeMineViewHolder(View itemView) {
            super(itemView);
            tvMessageYou = (TextView) itemView.findViewById(R.id.tvMessageYou);
            messageTimeTextViewYou = (TextView) itemView.findViewById(R.id.messageTimeTextViewYou);
            messageStatusImageViewYou = (ImageView) itemView.findViewById(R.id.messageStatusImageViewYou);
            ivChatImageYou = (ImageView) itemView.findViewById(R.id.iv_chat_imageYou);
            progressBarYou = (ProgressBar) itemView.findViewById(R.id.progressYou);
            retryUploadBtn = (ImageView) itemView.findViewById(R.id.retryBtn);
            parentLinearLayoutYou = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutYou);
        }
    }

    /**
     * Holder for view_type_others_image; it keeps the thumbnail target between binds so it can be
     * cancelled.
     */
    private static class ImageTypeOthersViewHolder extends RecyclerView.ViewHolder {

        ImageView ivChatImageOther;
        TextView tvMessageThem;
        TextView messageTimeTextViewThem;
        ImageView retryDownloadBtn;
        LinearLayout parentLinearLayoutThem;
        ProgressBar progressBarOther;
        /**
         * Bitmap target of the last blurred-thumbnail request. It is null until one is made and is
         * cleared through Glide at the start of the next bind.
         */
        SimpleTarget<Bitmap> thumbTarget;

        public ImageTypeOthersViewHolder(View itemView) {
            super(itemView);

            ivChatImageOther = (ImageView) itemView.findViewById(R.id.iv_chat_imageOther);
            tvMessageThem = (TextView) itemView.findViewById(R.id.tvMessageThem);
            messageTimeTextViewThem = (TextView) itemView.findViewById(R.id.MessageTimeTextViewThem);
            retryDownloadBtn = (ImageView) itemView.findViewById(R.id.retryBtn);
            parentLinearLayoutThem = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutThem);
            progressBarOther = (ProgressBar) itemView.findViewById(R.id.progressOther);
        }
    }

    /**
     * Holder for view_type_mine_image; the progress bar and retry button reflect the upload
     * status.
     */
    private static class ImageTypeMineViewHolder extends RecyclerView.ViewHolder {

        TextView tvMessageYou;
        TextView messageTimeTextViewYou;
        ImageView messageStatusImageViewYou;
        ImageView ivChatImageYou;
        ProgressBar progressBarYou;
        ImageView retryUploadBtn;
        LinearLayout parentLinearLayoutYou;


        public ImageTypeMineViewHolder(View itemView) {
            super(itemView);
            tvMessageYou = (TextView) itemView.findViewById(R.id.tvMessageYou);
            messageTimeTextViewYou = (TextView) itemView.findViewById(R.id.messageTimeTextViewYou);
            messageStatusImageViewYou = (ImageView) itemView.findViewById(R.id.messageStatusImageViewYou);
            ivChatImageYou = (ImageView) itemView.findViewById(R.id.iv_chat_imageYou);
            progressBarYou = (ProgressBar) itemView.findViewById(R.id.progressYou);
            retryUploadBtn = (ImageView) itemView.findViewById(R.id.retryBtn);
            parentLinearLayoutYou = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutYou);

        }
    }

    // View holder for own text messages.
    private static class TextTypeMineViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessageYou;
        TextView messageTimeTextViewYou;
        ImageView messageStatusImageViewYou;
        LinearLayout parentLinearLayoutYou;
        View clickableOverlayLayout;
        View selectionOverlay;
        View rowSelectionLayout;
        /**
         * Link preview area that is emptied on each bind and given a new LinkView only when the
         * body is a valid url.
         */
        FrameLayout linkContent;

        public TextTypeMineViewHolder(View itemView) {
            super(itemView);
            tvMessageYou = (TextView) itemView.findViewById(R.id.tvMessageYou);
            messageTimeTextViewYou = (TextView) itemView.findViewById(R.id.messageTimeTextViewYou);
            messageStatusImageViewYou = (ImageView) itemView.findViewById(R.id.messageStatusImageViewYou);
            parentLinearLayoutYou = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutYou);
            clickableOverlayLayout = itemView.findViewById(R.id.clickableOverlayLayout);
            selectionOverlay = itemView.findViewById(R.id.selectionOverlay);
            rowSelectionLayout = itemView.findViewById(R.id.rowSelectionLayout);
            linkContent = (FrameLayout) itemView.findViewById(R.id.linkContent);
        }
    }


    /**
     * Non-static so onLongClick can reach the adapter's current mClickHandler. The position is
     * fixed when the listener is created at bind time.
     */
    private class MessageLongClickListener implements View.OnLongClickListener {
        int position = 0;

        public MessageLongClickListener(int pos) {
            super();
            this.position = pos;
        }

        @Override
        public boolean onLongClick(View v) {
            // This is View.isInEditMode, which is true only when a layout editing tool draws the
            // view; it is not the adapter's editMessages flag.
            if (!v.isInEditMode()) {
                if (mClickHandler != null) {
                    mClickHandler.onMessageLongClick(position);
                }
                // Returning true consumes the long press, so the view does not treat the press as
                // a normal click as well.
                return true;
            } else {
                // Returning false lets the event continue to other handlers.
                return false;
            }
        }
    }

    /**
     * Callbacks the host implements. Position arguments are adapter positions captured at bind
     * time; the retry callbacks receive the message object.
     */
    public interface AdapterClickHandler {
        /**
         * Called for long presses on text and quote rows.
         */
        void onMessageLongClick(int position);

        /**
         * Called when the edit-mode overlay of a text or quote row is tapped.
         */
        void onEditMessage(int position);

        /**
         * Called from the retry button of received image and audio rows.
         */
        void onDownloadRetryClick(ScrambleMessage message);

        /**
         * Called from the retry button of own image, video, document and audio rows.
         */
        void onUploadRetryClick(ScrambleMessage message);
    }


}
