/*
 * Binds a location message received from another member: sender name and avatar, time, text, and a
 * map image. onContactIdentified fills in the sender details once the contact is known.
 * handleLocation swaps the progress bar for the marker and map, and makes the whole row open
 * directions. setAddress and setMessage both write tvMessageThem, so the later call wins.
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

import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.interfaces.ContactHolder;

public class LocationTypeOthersViewHolder extends BaseGroupChatViewHolder implements ContactHolder, GroupChatLocationHandler {

    private TextView tvMessageThem;
    private TextView messageTimeTextViewThem;
    private LinearLayout parentLinearLayoutThem;
    private TextView tvName;
    private ImageView ivChatImage;

    private ProgressBar progressBarOther;

    private ImageView imgMapOther;
    private AppCompatImageView markerOther;

    public LocationTypeOthersViewHolder(View itemView) {
        super(itemView);

        tvMessageThem = itemView.findViewById(R.id.tvMessageThem);
        messageTimeTextViewThem = itemView.findViewById(R.id.messageTimeTextViewThem);
        parentLinearLayoutThem = itemView.findViewById(R.id.parentLinearLayoutThem);

        imgMapOther = itemView.findViewById(R.id.imgMapOther);
        markerOther = itemView.findViewById(R.id.markerOther);

        progressBarOther = itemView.findViewById(R.id.progressOther);

        tvName = itemView.findViewById(R.id.tv_nameThem);
        ivChatImage = itemView.findViewById(R.id.iv_chat_imageThem);
    }

    @Override
    public void onContactIdentified(ScrambleContact contact) {
        tvName.setText(contact.getName());
        // The base class builds the avatar request from the contact's avatar URL, and the result
        // is loaded into ivChatImage.
        getGlideRequestFromUrl(contact.getAvatarUrl())
                .into(ivChatImage);
    }


    @Override
    public void setTime(String time) {
        this.messageTimeTextViewThem.setText(time);
    }

    @Override
    public void setMessage(String message) {
        tvMessageThem.setText(message);
    }


    @Override
    public void handleLocation(double latitude, double longitude) {
        // The progress bar is only ever hidden in this class; nothing here shows it again.
        progressBarOther.setVisibility(View.GONE);
        markerOther.setVisibility(View.VISIBLE);
        // The listener is replaced on each call, so a recycled row opens directions for the
        // coordinates of its current message.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDirections(latitude, longitude);
            }
        });

        // The map image comes from the base class request for the same coordinates and is loaded
        // into imgMapOther.
        getLocationImageGlide(latitude, longitude)
                .into(imgMapOther);
    }

    @Override
    public void setAddress(String address) {
        tvMessageThem.setText(address);
    }

}
