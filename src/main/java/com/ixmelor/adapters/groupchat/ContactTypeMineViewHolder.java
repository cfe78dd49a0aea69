/*
 * Binds a sent shared-contact row in a group chat: caption, time, delivery icon, and the shared
 * contact's name and phone number. handleContactClick fills the contact fields and makes the whole
 * bubble open ViewContactActivity for that contact.
 */
package com.ixmelor.adapters.groupchat;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelor.R;
import com.ixmelor.activities.ViewContactActivity;

import zalvovo.xmpp.interfaces.groupchat.GroupChatContactClickHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatDeliveryHandler;
import zalvovo.xmpp.utils.DeliveryStatus;

public class ContactTypeMineViewHolder extends BaseGroupChatViewHolder implements GroupChatDeliveryHandler, GroupChatContactClickHandler {
    private TextView tvMessageYou, messageTimeTextViewYou, txtContactNameYou, txtContactPhoneYou;
    private ImageView messageStatusImageViewYou;
    private LinearLayout parentLinearLayoutYou;

    public ContactTypeMineViewHolder(View itemView) {
        super(itemView);
        tvMessageYou = itemView.findViewById(R.id.tvMessageYou);
        messageTimeTextViewYou = itemView.findViewById(R.id.messageTimeTextViewYou);
        messageStatusImageViewYou = itemView.findViewById(R.id.messageStatusImageViewYou);
        txtContactNameYou = itemView.findViewById(R.id.txtContactNameYou);
        txtContactPhoneYou = itemView.findViewById(R.id.txtContactPhoneYou);
        parentLinearLayoutYou = itemView.findViewById(R.id.parentLinearLayoutYou);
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
    public void setDelivery(DeliveryStatus deliveryStatus) {
        // The icon comes from the status value itself, so each DeliveryStatus shows its own
        // drawable.
        messageStatusImageViewYou.setImageResource(deliveryStatus.getIcon());
    }

    @Override
    public void handleContactClick(final String name, final String phoneNumber) {
        txtContactNameYou.setText(name);
        txtContactPhoneYou.setText(phoneNumber);

        parentLinearLayoutYou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ViewContactActivity.class);
                // Name and number go out under these literal keys, and the receiving activity must
                // read the same keys to get them.
                intent.putExtra("ContactNameString", name);
                intent.putExtra("ContactNumberString", phoneNumber);
                v.getContext().startActivity(intent);
            }
        });
    }
}
