/*
 * Shows the media of a list of ScrambleMessage entries as zoomable TouchImageView images in a
 * RecyclerView. Each bind picks one source per item: a local file if present, then a server URL
 * loaded as a GIF or as a still image, otherwise the placeholder. All loads go through BeetGlide
 * with the application context and cache everything on disk.
 */
package com.ixmelor.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmelor.BeetGlide;
import com.ixmelor.R;
import com.ixmelor.views.TouchImageView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.List;

import zalvovo.xmpp.database.entities.ScrambleMessage;

public class ChatMediaAdapter extends RecyclerView.Adapter<ChatMediaAdapter.MyViewHolder> {

    private Context context;
    private GroupMediaAdapterOnClickListener mListener;
    private List<ScrambleMessage> scrambleMessages;

    public void setOnClickListener(GroupMediaAdapterOnClickListener listener) {
        mListener = listener;
    }

    public ChatMediaAdapter(Context context, List<ScrambleMessage> scrambleMessages) {
        this.context = context;
        this.scrambleMessages = scrambleMessages;
        // Without stable ids, RecyclerView matches rows by position when the data set changes.
        setHasStableIds(false);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the parent's context rather than the stored one, so the row's theme
        // follows its RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.group_media_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    /**
     * A local file wins over the server path, so media already on the device is not fetched again.
     * If both paths are empty, nothing is loaded and the placeholder is shown.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // The item is read by the bind position i.
        ScrambleMessage mediaData = getItem(i);
        String mediaLocalPath = mediaData.getMediaLocalPath();
        String mediaServerPath = mediaData.getMediaPath();

        // Loading with the application context ties each request to the application's lifetime
        // rather than to a screen's, so the load is not stopped when the activity stops.
        if (!TextUtils.isEmpty(mediaLocalPath)) {
            //load local file
            BeetGlide.with(context.getApplicationContext())
                    .load(new File(mediaLocalPath))
                    .placeholder(R.drawable.image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(myViewHolder.imageView);

        } else if (!TextUtils.isEmpty(mediaServerPath)) {
            // load from url
            if ((mediaServerPath.substring(mediaServerPath.lastIndexOf('/') + 1)).contains(".gif")) {
                //If gif file via url
                BeetGlide.with(context.getApplicationContext())
                        .asGif()
                        .load(mediaServerPath)
                        .placeholder(R.drawable.image_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(myViewHolder.imageView);
            } else {
                // Reached for server paths whose last segment, the text after the final '/', does
                // not contain ".gif". For example, ".../photo.jpg" comes here, while
                // ".../a.gif?x=1" has the segment "a.gif?x=1" and takes the GIF branch above.
                BeetGlide.with(context.getApplicationContext())
                        .load(mediaServerPath)
                        .placeholder(R.drawable.image_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(myViewHolder.imageView);
            }
        } else {
            // Clearing cancels any load still pending on the recycled view, so an earlier item's
            // image cannot replace the placeholder later.
            BeetGlide.with(context.getApplicationContext()).clear(myViewHolder.imageView);
            myViewHolder.imageView.setImageResource(R.drawable.image_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        return scrambleMessages.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TouchImageView imageView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);


        }
    }

    private ScrambleMessage getItem(int i) {
        return scrambleMessages.get(i);
    }

    /**
     * Carries the index of the item whose cancel action was triggered; the adapter only stores the
     * listener that setOnClickListener gives it.
     */
    public interface GroupMediaAdapterOnClickListener {
        void onCancelClick(int index);
    }
}
