/*
 * Shows a list of Friend entries in a RecyclerView, inflating one item_friend row per entry and
 * filling the name, email and picture from the Friend at the bound position. A single click
 * listener supplied by the caller is shared by all rows; before forwarding a click, each row
 * attaches its Friend as the clicked view's tag, so the listener tells rows apart by reading that
 * tag.
 */
package com.ixmelor.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.R;
import com.ixmelor.models.Friend;

import java.util.List;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.FriendHolder> {

    private Context context;
    private List<Friend> friendList;
    private View.OnClickListener listener;

    public FriendsAdapter(Context context, List<Friend> friendList, View.OnClickListener listener) {
        this.context = context;
        this.friendList = friendList;
        this.listener = listener;
    }

    @Override
    @NonNull
    public FriendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_friend,parent,false);
        return new FriendHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FriendHolder holder, int position) {
        Friend friend = getFriend(position);
        holder.name.setText(friend.getName());
        holder.email.setText(friend.getEmail());
        // The lambda captures this bind's friend and sets the tag at click time, just before the
        // call, so a recycled row reports the friend it was most recently bound to.
        holder.itemView.setOnClickListener(v -> {
            v.setTag(friend);
            listener.onClick(v);
        });

        // A bitmap is only set when the friend has one; a null image shows the placeholder.
        if (friend.getImage()!=null){
            holder.image.setImageBitmap(friend.getImage());
        } else {
            holder.image.setImageResource(R.drawable.user_placeholder);
        }


    }

    /**
     * Uses the bind position.
     */
    private Friend getFriend(int position) {
        return friendList.get(position);
    }

    @Override
    public int getItemCount() {
        return friendList.size();
    }


    class FriendHolder extends RecyclerView.ViewHolder{

        TextView name,email;
        ImageView image;

        /**
         * Looks up the three views once per holder, so each bind only sets their contents.
         */
        public FriendHolder(@NonNull View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.name);
            email=itemView.findViewById(R.id.email);
            image=itemView.findViewById(R.id.imgUser);
        }
    }
}
