/*
 * Base for group chat row holders. It declares the message and time setters that each row type
 * fills, and offers two Glide request builders for avatars and GIF images. Both builders return
 * requests that have not started; the caller starts one by passing a target to into().
 */
package com.ixmelor.adapters.groupchat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixmelor.BeetGlide;
import com.ixmelor.GlideRequest;
import com.ixmelor.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import zalvovo.xmpp.application.ScrambleApplication;

public abstract class BaseGroupChatViewHolder extends RecyclerView.ViewHolder {
    public BaseGroupChatViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setMessage(String message);

    public abstract void setTime(String time);

    /**
     * Uses the application context, so the request is not tied to an Activity's lifecycle. A
     * non-empty URL loads that image circle-cropped, with the default avatar as placeholder and
     * error image; an empty or null URL loads the default avatar itself.
     */
    protected GlideRequest<Drawable> getGlideRequestFromUrl(String avatarUrl) {
        Context context = ScrambleApplication.getInstance().getApplicationContext();

        if (!TextUtils.isEmpty(avatarUrl)) {
            return BeetGlide.with(context)
                    .load(avatarUrl)
                    .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.bonga_avatar))
                    .error(R.drawable.bonga_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        } else {
            return BeetGlide.with(context)
                    .load(R.drawable.bonga_avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.bonga_avatar))
                    .error(R.drawable.bonga_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        }
    }

    protected GlideRequest<GifDrawable> getGifGlideRequestFromUrl(Context context, String url) {

        // Both sides are set to this one dimension, so a GIF is decoded square and center-cropped;
        // e.g. a 300 px dimension gives 300 x 300.
        final int dimenPx = context.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait);

        // The same placeholder is shown while loading and on failure.
        final Drawable placeHolder = context.getResources().getDrawable(R.drawable.image_placeholder);

        return BeetGlide.with(context).asGif()
                .load(url)
                .placeholder(placeHolder)
                .error(placeHolder)
                .override(dimenPx, dimenPx)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }


}
