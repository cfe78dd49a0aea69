package com.ixmelor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * The app's entry point to Glide, in the shape of Glide's generated API: the request managers it
 * hands out are GlideRequests, built by com.bumptech.glide.GeneratedRequestManagerFactory.
 */
public final class BeetGlide {
    private BeetGlide() {
    }

    /**
     * @see Glide#with(Context)
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
