/*
 * Maps each kind of group chat message to the layout, the view holder class and the side (mine or
 * others') used to display it. Every constant pairs one MediaTypes value with one OwnerType. Each
 * of the nine media types listed appears exactly once per owner, for eighteen entries in all.
 * findAppropriateViewHolder turns a message's media type and owner into the matching constant, and
 * callers then read the layout and handler class through the getters.
 */
package com.ixmelor.enums;

import android.support.annotation.LayoutRes;

import com.ixmelor.R;
import com.ixmelor.adapters.groupchat.AudioTypeMineViewHolder;
import com.ixmelor.adapters.groupchat.AudioTypeOthersViewHolder;
import com.ixmelor.adapters.groupchat.ContactTypeMineViewHolder;
import com.ixmelor.adapters.groupchat.ContactTypeOthersViewHolder;
import com.ixmelor.adapters.groupchat.DocTypeMineViewHolder;
import com.ixmelor.adapters.groupchat.DocTypeOthersViewHolder;
import com.ixmelor.adapters.groupchat.GboardGifTypeMineViewHolder;
import com.ixmelor.adapters.groupchat.GboardGifTypeOthersViewHolder;
import com.ixmelor.adapters.groupchat.ImageTypeMineViewHolder;
import com.ixmelor.adapters.groupchat.ImageTypeOthersViewHolder;
import com.ixmelor.adapters.groupchat.LocationTypeMineViewHolder;
import com.ixmelor.adapters.groupchat.LocationTypeOthersViewHolder;
import com.ixmelor.adapters.groupchat.QuoteTypeMineViewHolder;
import com.ixmelor.adapters.groupchat.QuoteTypeOthersViewHolder;
import com.ixmelor.adapters.groupchat.TextTypeMineViewHolder;
import com.ixmelor.adapters.groupchat.TextTypeOthersViewHolder;
import com.ixmelor.adapters.groupchat.VideoTypeMineViewHolder;
import com.ixmelor.adapters.groupchat.VideoTypeOthersViewHolder;

import zalvovo.xmpp.core.MediaTypes;

public enum GroupChatViewHolderType {
    /**
     * Entries come in mine/other pairs per media type; their order matters only to the search
     * below, which returns the first match.
     */
    TextTypeMine(R.layout.view_type_mine_text, MediaTypes.TEXT, TextTypeMineViewHolder.class, OwnerType.MINE),
    TextTypeOther(R.layout.view_type_others_group, MediaTypes.TEXT, TextTypeOthersViewHolder.class, OwnerType.OTHER),
    QuoteTypeMine(R.layout.view_type_mine_quote, MediaTypes.QUOTE_MEDIA, QuoteTypeMineViewHolder.class, OwnerType.MINE),
    QuoteTypeOthers(R.layout.view_type_others_quote_group, MediaTypes.QUOTE_MEDIA, QuoteTypeOthersViewHolder.class, OwnerType.OTHER),
    GboardGifTypeMine(R.layout.view_type_mine_gboard_gif, MediaTypes.GBOARD_GIF_MEDIA, GboardGifTypeMineViewHolder.class, OwnerType.MINE),
    GboardGifTypeOthers(R.layout.view_type_others_gboard_gif_group, MediaTypes.GBOARD_GIF_MEDIA, GboardGifTypeOthersViewHolder.class, OwnerType.OTHER),
    ImageTypeMine(R.layout.view_type_mine_image, MediaTypes.IMAGE_MEDIA, ImageTypeMineViewHolder.class, OwnerType.MINE),
    ImageTypeOthers(R.layout.view_type_others_image_group, MediaTypes.IMAGE_MEDIA, ImageTypeOthersViewHolder.class, OwnerType.OTHER),
    VideoTypeMine(R.layout.view_type_mine_video, MediaTypes.VIDEO_MEDIA, VideoTypeMineViewHolder.class, OwnerType.MINE),
    VideoTypeOthers(R.layout.view_type_others_video_group, MediaTypes.VIDEO_MEDIA, VideoTypeOthersViewHolder.class, OwnerType.OTHER),
    DocTypeMine(R.layout.view_type_mine_document, MediaTypes.DOCUMENT_MEDIA, DocTypeMineViewHolder.class, OwnerType.MINE),
    DocTypeOthers(R.layout.view_type_others_document_group, MediaTypes.DOCUMENT_MEDIA, DocTypeOthersViewHolder.class, OwnerType.OTHER),
    ContactTypeMine(R.layout.view_type_mine_contact, MediaTypes.CONTACT_MEDIA, ContactTypeMineViewHolder.class, OwnerType.MINE),
    ContactTypeOthers(R.layout.view_type_others_contact_group, MediaTypes.CONTACT_MEDIA, ContactTypeOthersViewHolder.class, OwnerType.OTHER),
    LocationTypeMine(R.layout.view_type_mine_location, MediaTypes.LOCATION_MEDIA, LocationTypeMineViewHolder.class, OwnerType.MINE),
    LocationTypeOthers(R.layout.view_type_others_location_group, MediaTypes.LOCATION_MEDIA, LocationTypeOthersViewHolder.class, OwnerType.OTHER),
    AudioTypeMine(R.layout.view_type_mine_audio, MediaTypes.AUDIO_MEDIA, AudioTypeMineViewHolder.class, OwnerType.MINE),
    AudioTypeOthers(R.layout.view_type_others_audio_others, MediaTypes.AUDIO_MEDIA, AudioTypeOthersViewHolder.class, OwnerType.OTHER);

    /**
     * Layout resource id to inflate for this kind of row.
     */
    @LayoutRes
    private int layout;
    private MediaTypes mediaType;
    /**
     * Raw Class of the view holder for this row; with no type argument, code that uses it gets no
     * compile-time check of the holder type.
     */
    private Class handler;
    private OwnerType ownerType;


    /**
     * Enum constructors run once per constant when the class loads, so these values stay fixed for
     * as long as the class is loaded.
     */
    GroupChatViewHolderType(@LayoutRes int layout, MediaTypes mediaType, Class handler, OwnerType ownerType) {
        this.layout = layout;
        this.mediaType = mediaType;
        this.handler = handler;
        this.ownerType = ownerType;
    }

    /**
     * Linear scan over values() in declaration order that returns the first constant whose owner
     * and media type both equal the arguments. Example: (IMAGE_MEDIA, OTHER) passes over the first
     * seven entries and returns ImageTypeOthers. values() returns a fresh copy of the array on
     * each call, so every lookup costs one copy and up to eighteen comparisons.
     */
    public static GroupChatViewHolderType findAppropriateViewHolder(MediaTypes mediaTypes, OwnerType ownerType) {
        for (GroupChatViewHolderType groupChatViewType :
                GroupChatViewHolderType.values()) {
            // The owner is compared first; a null argument makes equals false for every entry, so
            // the result is null rather than an exception.
            if (groupChatViewType.ownerType.equals(ownerType) && groupChatViewType.mediaType.equals(mediaTypes))
                return groupChatViewType;
        }
        // Reached when nothing matched, such as a media type not listed here or a null argument;
        // callers must handle the null.
        return null;
    }

    public Class getHandler() {
        return handler;
    }

    public int getLayout() {
        return layout;
    }

    public MediaTypes getMediaType() {
        return mediaType;
    }

    public OwnerType getOwnerType() {
        return ownerType;
    }

    /**
     * MINE selects the mine layouts and holders above, OTHER the others' group layouts and
     * holders.
     */
    public enum OwnerType {
        MINE, OTHER
    }
}
