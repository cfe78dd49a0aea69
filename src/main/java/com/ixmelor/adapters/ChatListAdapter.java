/*
 * Shows Contactable entries as chat rows with name, last message, unread count, last message time
 * and avatar, and reports row taps by position to an optional listener. When a bound contact has
 * no name, an asynchronous Retrofit profile lookup is started; if it returns a non-zero username,
 * AppController adds the contact. That callback never touches the adapter or the row, so the row
 * changes only when it is bound again.
 */
package com.ixmelor.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.api.ApiClient;
import com.ixmelor.api.ApiInterface;
import com.ixmelor.api.NewUserModel;
import com.ixmelor.utils.Utils;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import zalvovo.xmpp.core.Contactable;
import zalvovo.xmpp.utils.DateFormatter;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatViewHolder> {


    private Context context;

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
    }

    private OnItemClickListener mListener;
    private List<Contactable> list;

    public ChatListAdapter(Context context, List<Contactable> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_list_item, viewGroup, false);

        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder chatViewHolder, int i) {

        // A null entry skips all binding, so a recycled holder keeps the values of its previous
        // item.
        Contactable contactable = getItem(chatViewHolder.getAdapterPosition());

        if (contactable != null) {
            chatViewHolder.contactName.setText(contactable.getName());
            chatViewHolder.unreadCount.setText(String.valueOf(contactable.getUnreadCount()));
            chatViewHolder.lastText.setText(contactable.getLastMessage());
            String timeText = "";
            // Date(Long.MIN_VALUE) serves as the "no message" marker; equals compares
            // milliseconds, so only that exact value leaves the time label empty.
            Date date = new Date(Long.MIN_VALUE);
            if (!contactable.getMessageDate().equals(date)) {
                timeText = DateFormatter.getLastMessageTime(contactable.getMessageDate());
            }
            chatViewHolder.lastMsgTime.setText(timeText);
            // The count text is set even when it is zero, and the view is hidden in that case.
            chatViewHolder.unreadCount.setVisibility(contactable.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);

            // The lookup runs on every bind of a nameless row, so scrolling the row out and back
            // in sends another request.
            if (TextUtils.isEmpty(contactable.getName())) {
                addContactApiCall(contactable.getUid());
            }
            if (TextUtils.isEmpty(contactable.getAvatarUrl())) {
                chatViewHolder.imgContact.setImageResource(R.drawable.user_placeholder);
            } else {
                Utils.getUtils().loadUserImage(context, contactable.getAvatarUrl(), chatViewHolder.imgContact);
            }
        }
    }

    private void addContactApiCall(String id) {
        Retrofit retrofit = ApiClient.getRetrofitInstance();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<NewUserModel> call = apiInterface.getUserProfile(id);
        // enqueue runs the request off the main thread; on Android, Retrofit delivers the
        // callbacks on the main thread.
        call.enqueue(new Callback<NewUserModel>() {
            @Override
            public void onResponse(@NonNull Call<NewUserModel> call, @NonNull Response<NewUserModel> response) {
                NewUserModel myData = response.body();

                if (myData != null) {
                    // A username of 0 is treated as no user. Any other value is passed on as text,
                    // so 42 becomes "42".
                    int username = myData.username;
                    String userEmail = myData.email;
                    String fullName = myData.fullName;
                    String statusMsg = myData.statusMsg;
                    String sessionID = myData.sessionId;
                    String avatar = myData.avatar;

                    if (username != 0)
                        AppController.getInstance().addContact(userEmail, "" + username, fullName, avatar);
                }
            }

            // Failures are ignored; the row stays nameless and its next bind tries again.
            @Override
            public void onFailure(@NonNull Call<NewUserModel> call, @NonNull Throwable t) {

            }
        });
    }

    private Contactable getItem(int index) {
        return list.get(index);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView contactName;
        TextView lastText;
        TextView unreadCount;
        ImageView imgContact;
        TextView lastMsgTime;

        ChatViewHolder(View itemView) {
            super(itemView);

            contactName = itemView.findViewById(R.id.tv_contact_name);
            lastText = itemView.findViewById(R.id.tv_last_text);
            unreadCount = itemView.findViewById(R.id.tv_contact_msg_count);
            imgContact = itemView.findViewById(R.id.img_contact);
            lastMsgTime = itemView.findViewById(R.id.tv_last_msg_time);
            // Taps are forwarded only while a listener is set and the row still has an adapter
            // position.
            itemView.setOnClickListener(v -> {
                if (getAdapter().mListener != null) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        getAdapter().mListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }

        private ChatListAdapter getAdapter() {
            return ChatListAdapter.this;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
