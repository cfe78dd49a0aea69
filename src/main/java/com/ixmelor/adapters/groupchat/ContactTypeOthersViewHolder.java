/*
 * Binds a contact card that another group member sent. handleContactClick writes the contact's
 * name and phone into the card and makes the whole bubble open a contact screen.
 * onContactIdentified fills in the sender's name and avatar, and setTime and setMessage fill in
 * the time and the body text. Each method writes only to its own views, so they can be called in
 * any order.
 */
package com.ixmelor.adapters.groupchat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelor.R;
import com.ixmelor.activities.ViewContactActivity;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.interfaces.ContactHolder;
import zalvovo.xmpp.interfaces.groupchat.GroupChatContactClickHandler;

public class ContactTypeOthersViewHolder extends BaseGroupChatViewHolder
        implements GroupChatContactClickHandler, ContactHolder {
    private TextView tvMessageThem;
    private TextView messageTimeTextViewThem;
    private LinearLayout parentLinearLayoutThem;
    private TextView txtContactNameOther;
    private TextView txtContactPhoneOther;
    private TextView tvName;
    private ImageView ivChatImage;

    /**
     * Each view is looked up once, when the holder is created, so later binds only set content;
     * every cast assumes the inflated layout holds a view of that type under that id.
     */
    public ContactTypeOthersViewHolder(View itemView) {
        super(itemView);
        tvMessageThem = (TextView) itemView.findViewById(R.id.tvMessageThem);
        messageTimeTextViewThem = (TextView) itemView.findViewById(R.id.messageTimeTextViewThem);
        parentLinearLayoutThem = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutThem);
        txtContactNameOther = (TextView) itemView.findViewById(R.id.txtContactNameOther);
        txtContactPhoneOther = (TextView) itemView.findViewById(R.id.txtContactPhoneOther);
        tvName = (TextView) itemView.findViewById(R.id.tv_nameThem);
        ivChatImage = (ImageView) itemView.findViewById(R.id.iv_chat_imageThem);
    }

    @Override
    public void handleContactClick(final String name, final String phone) {
        final Context context = ScrambleApplication.getInstance().getApplicationContext();
        txtContactNameOther.setText(name);
        txtContactPhoneOther.setText(phone);
        // The lambda captures name and phone, so a tap sends the values from this bind. Because
        // the listener is replaced on each call, a recycled holder opens the contact it was bound
        // to last.
        parentLinearLayoutThem.setOnClickListener(v -> {
            Intent intent = new Intent(context, ViewContactActivity.class);
            // Started from the application context, so a new task is required
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The contact is handed over only through these two string extras, keyed by these
            // exact names.
            intent.putExtra("ContactNameString", name);
            intent.putExtra("ContactNumberString", phone);
            context.startActivity(intent);
        });
    }

    @Override
    public void onContactIdentified(ScrambleContact contact) {
        tvName.setText(contact.getName());
        // The avatar request comes from the inherited helper and is loaded into the sender image,
        // replacing whatever a recycled holder showed before.
        getGlideRequestFromUrl(contact.getAvatarUrl()).into(ivChatImage);
    }

    @Override
    public void setTime(String time) {
        messageTimeTextViewThem.setText(time);
    }

    @Override
    public void setMessage(String message) {
        tvMessageThem.setText(message);
    }
}
