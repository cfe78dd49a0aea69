/*
 * Helpers for showing a shared location in a group chat: one builds a Glide request that loads a
 * static road map image centred on the coordinates, the other opens turn-by-turn navigation to
 * them in the Maps app. Both use the application context, so neither holds an activity;
 * implementers supply handleLocation and setAddress.
 */
package com.ixmelor.interfaces.groupchat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.ixmelor.BeetGlide;
import com.ixmelor.GlideRequest;
import com.ixmelor.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import zalvovo.xmpp.application.ScrambleApplication;

public interface GroupChatLocationHandler {

    default GlideRequest<Bitmap> getLocationImageGlide(double latitude, double longitude) {
        Context context = ScrambleApplication.getInstance().getApplicationContext();
        // Coordinates are written with String.valueOf into a 400x200 road map at zoom 16.
        String image =
                String.format("https://maps.googleapis.com/maps/api/staticmap?center=%s,%s&zoom=16&" +
                                "size=400x200&maptype=roadmap&key=YOUR_MAPS_API_KEY",
                        String.valueOf(latitude), String.valueOf(longitude));

        return BeetGlide.with(context)
                .asBitmap()
                .load(image)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.map_dummy);
    }

    default void showDirections(double latitude, double longitude) {
        Context context = ScrambleApplication.getInstance().getApplicationContext();
        try {
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + String.valueOf(latitude) + "," + String.valueOf(longitude));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            // The flag is required because the activity is started from the application context
            // rather than from an activity.
            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mapIntent);
        } catch (ActivityNotFoundException ex) {
            // Reached when the Maps app is not installed or cannot handle the navigation URI.
            Toast.makeText(context, R.string.no_app_found, Toast.LENGTH_LONG).show();
        }
    }

    void handleLocation(double latitude, double longitude);

    void setAddress(String address);
}
