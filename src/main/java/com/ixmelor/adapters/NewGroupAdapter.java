/*
 * Shows the contacts picked for a new group as RecyclerView rows, each with name, avatar and a
 * cancel icon. The adapter reads the list it was given but never changes it. A cancel tap only
 * reports the row's current position to the NewGroupAdapterOnClickListener, and the caller removes
 * the contact and notifies the adapter.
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

import com.ixmelor.R;
import com.ixmelor.utils.Utils;

import java.util.List;

import zalvovo.xmpp.core.Contactable;
import zalvovo.xmpp.database.entities.ScrambleContact;

public class NewGroupAdapter extends RecyclerView.Adapter<NewGroupAdapter.MyViewHolder> {
    Context context;
    /**
     * Shared with the caller; getItemCount and getItem read it directly, so any change must be
     * followed by a notify call.
     */
    List<ScrambleContact> selectedUsers;
    public void setOnClickListener(NewGroupAdapterOnClickListener listener){
        this.mListener=listener;
    }
    NewGroupAdapterOnClickListener mListener;

    public NewGroupAdapter(Context context, List<ScrambleContact> selectedUsers) {
        this.context = context;
        this.selectedUsers = selectedUsers;
        // Stable ids are off, so rows are tracked by position alone; the cancel handlers therefore
        // look the position up at tap time.
        setHasStableIds(false);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored one, so the row uses the
        // parent's theme.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_new_group, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // Items are read through Contactable, so only the name and avatar of each ScrambleContact
        // are used here.
        Contactable user = getItem(position);
        holder.tvContactName.setText(user.getName());
        // No image load is started when the avatar URL is empty; the placeholder is shown instead.
        if(!TextUtils.isEmpty(user.getAvatarUrl()))
        Utils.getUtils().loadUserImage(context, user.getAvatarUrl(), holder.ivContactImg);
        else
        holder.ivContactImg.setImageResource(R.drawable.user_placeholder);

        // This listener replaces the one set in the holder constructor. It reports the position
        // at click time, not the one passed in at bind time.
        holder.ivCancle.setOnClickListener(view -> {
            int current = holder.getAdapterPosition();
            if(mListener!=null && current != RecyclerView.NO_POSITION){
                mListener.onCancelClick(current);
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectedUsers.size();
    }


    /**
     * The position must be inside the list; binding relies on the adapter having been notified
     * after any removal.
     */
    private Contactable getItem(int position) {
        return selectedUsers.get(position);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvContactName;
        ImageView ivContactImg,ivCancle;

        public MyViewHolder(@NonNull View itemView) {

            super(itemView);
            tvContactName = itemView.findViewById(R.id.tvContactName);
            ivContactImg = itemView.findViewById(R.id.ivContactImg);
            ivCancle=itemView.findViewById(R.id.ivCancelCircle);
            // Installed when the holder is created. Each bind replaces it with an equivalent
            // handler, so this one only applies until the first bind.
            ivCancle.setOnClickListener(v->{
                if (getAdapter().mListener != null){
                    if (getAdapterPosition() != RecyclerView.NO_POSITION){
                        getAdapter().mListener.onCancelClick(getAdapterPosition());
                    }
                }
            });
        }
        private NewGroupAdapter getAdapter(){
            return NewGroupAdapter.this;
        }
    }
    /**
     * onCancelClick receives an adapter position, e.g. 2 for the third selected contact, valid
     * only at the moment of the tap.
     */
    public interface NewGroupAdapterOnClickListener{
        void onCancelClick(int position);
    }
}
