/*
 * Binds a location message sent by the user: text, time, delivery icon, and a map image for the
 * shared coordinates. handleLocation replaces the loading state with the marker and map, and makes
 * the whole row open directions to that point. setAddress and setMessage write the same text view,
 * so whichever runs last is shown.
 */
package com.ixmelor.adapters.groupchat;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmelor.R;
import com.ixmelor.interfaces.groupchat.GroupChatLocationHandler;

import zalvovo.xmpp.interfaces.groupchat.GroupChatDeliveryHandler;
import zalvovo.xmpp.utils.DeliveryStatus;

public class LocationTypeMineViewHolder extends BaseGroupChatViewHolder implements GroupChatDeliveryHandler , GroupChatLocationHandler {

    private TextView tvMessageYou;
    private TextView messageTimeTextViewYou;
    private ImageView messageStatusImageViewYou;
    private ImageView imgMapYou;
    private AppCompatImageView markerYou;
    private LinearLayout parentLinearLayoutYou;
    private ProgressBar progressBarYou;

    public LocationTypeMineViewHolder(View itemView) {
        super(itemView);

        tvMessageYou = itemView.findViewById(R.id.tvMessageYou);
        messageTimeTextViewYou = itemView.findViewById(R.id.messageTimeTextViewYou);
        messageStatusImageViewYou = itemView.findViewById(R.id.messageStatusImageViewYou);
        imgMapYou = itemView.findViewById(R.id.imgMapYou);
        markerYou = itemView.findViewById(R.id.markerYou);
        parentLinearLayoutYou = itemView.findViewById(R.id.parentLinearLayoutYou);
        progressBarYou = itemView.findViewById(R.id.progressYou);
    }


    @Override
    public void setMessage(String message) {
        tvMessageYou.setText(message);
    }

    @Override
    public void setTime(String time) {
        messageTimeTextViewYou.setText(time);
    }


    @Override
    public void setDelivery(DeliveryStatus status) {
        // The icon resource comes from the status itself, so each DeliveryStatus value decides its
        // own drawable.
        messageStatusImageViewYou.setImageResource(status.getIcon());
    }

    @Override
    public void handleLocation(double latitude, double longitude) {
        // A new listener is set on every call, so a recycled row opens directions for the latest
        // coordinates and not those of a previous item.
        progressBarYou.setVisibility(View.GONE);
        markerYou.setVisibility(View.VISIBLE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDirections(latitude, longitude);
            }
        });

        // The base class builds the map image request from the same coordinates.
        getLocationImageGlide(latitude, longitude)
                .into(imgMapYou);
    }

    @Override
    public void setAddress(String address) {
        tvMessageYou.setText(address);
    }
}
