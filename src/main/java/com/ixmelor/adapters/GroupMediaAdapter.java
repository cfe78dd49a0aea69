/*
 * Shows the media of group messages as a RecyclerView of TouchImageView rows, inflating one
 * group_media_layout per message. Binding loads each image through BeetGlide, preferring the local
 * file over the remote path and showing a placeholder when neither is set.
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

import zalvovo.xmpp.database.entities.ScrambleGroupMessage;

public class GroupMediaAdapter extends RecyclerView.Adapter<GroupMediaAdapter.MyViewHolder> {

    List<ScrambleGroupMessage> scrambleGroupMessages;
    Context context;
    /**
     * Set through setOnClickListener and null until then.
     */
    GroupMediaAdapterOnClickListener mListener;

    public void setOnClickListener(GroupMediaAdapterOnClickListener listener) {
        mListener = listener;
    }

    public GroupMediaAdapter(Context context, List<ScrambleGroupMessage> scrambleGroupMessages) {
        this.context = context;
        this.scrambleGroupMessages = scrambleGroupMessages;
        this.setHasStableIds(false);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.group_media_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // Looks up the message by the bind position argument.
        ScrambleGroupMessage bongaMessage = getItem(i);
        String localPath = bongaMessage.getMediaLocalPath();
        String remotePath = bongaMessage.getMediaPath();

        // The local file takes priority over the remote path. If both are empty, nothing is loaded
        // and the placeholder is shown.
        if (!TextUtils.isEmpty(localPath)) {
            // Loads through the application context and caches with DiskCacheStrategy.ALL, the
            // same as the two remote branches.
            BeetGlide.with(context.getApplicationContext())
                    .load(new File(localPath))
                    .placeholder(R.drawable.image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(myViewHolder.imageView);
        } else if (!TextUtils.isEmpty(remotePath)) {
            // The file name is the text after the last slash, so media/pic.gif gives pic.gif; a
            // path without a slash is used whole, because lastIndexOf returns -1 and the substring
            // then starts at 0.
            String name = remotePath.substring(remotePath.lastIndexOf('/') + 1);

            // Any name that contains .gif, not only one that ends with it, is loaded as an
            // animated GIF.
            if (name.contains(".gif")) {
                BeetGlide.with(context.getApplicationContext())
                        .asGif()
                        .load(remotePath)
                        .placeholder(R.drawable.image_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(myViewHolder.imageView);
            } else {
                BeetGlide.with(context.getApplicationContext())
                        .load(remotePath)
                        .placeholder(R.drawable.image_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(myViewHolder.imageView);
            }

        } else {
            // Clearing first cancels any load still pending from this holder's previous message,
            // so that load cannot later overwrite the placeholder on the recycled view.
            BeetGlide.with(context.getApplicationContext()).clear(myViewHolder.imageView);
            myViewHolder.imageView.setImageResource(R.drawable.image_placeholder);
        }

    }

    @Override
    public int getItemCount() {
        return scrambleGroupMessages.size();
    }

    private ScrambleGroupMessage getItem(int position) {
        return scrambleGroupMessages.get(position);
    }

    public interface GroupMediaAdapterOnClickListener {
        void onCancelClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TouchImageView imageView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Every image load and every placeholder for the row is shown in this view.
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
