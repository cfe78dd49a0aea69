/*
 * Shows the members of a group as RecyclerView rows, each with name, avatar, a "you" label for the
 * signed-in user and an admin tag. Rows come from the list passed to the constructor. When a group
 * id is set, onBindViewHolder asks AppController for each member's group record to decide the
 * admin tag. Taps and long presses go to one optional OnGroupItemClickListener, which can be set
 * or replaced at any time because the handlers read it when the event fires.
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
import com.ixmelor.utils.Utils;

import java.util.List;

import zalvovo.xmpp.core.Contactable;
import zalvovo.xmpp.database.entities.ScrambleGroupMember;
import zalvovo.xmpp.database.entities.ScrambleUser;

public class GroupMemberListAdapter extends RecyclerView.Adapter<GroupMemberListAdapter.GroupMemberViewHolder> {
    private Context context;
    /**
     * Held by reference, so getItemCount and binding see later changes to this list; the caller
     * must notify the adapter after changing it.
     */
    private List<Contactable> contacts;
    private OnGroupItemClickListener mListener;
    /**
     * When this is null or empty, binding skips the admin lookup and hides the admin tag.
     */
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Works even after rows are bound, because both the tap and long-press handlers read mListener
     * when the event fires, not at bind time.
     */
    public void setOnClickListener(OnGroupItemClickListener listener){
        mListener = listener;
    }

    public GroupMemberListAdapter(Context context, List<Contactable> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    private Contactable getItem(int position) {
        return contacts.get(position);
    }

    @NonNull
    @Override
    public GroupMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row root's layout params are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.group_member_list, parent, false);
        GroupMemberViewHolder groupViewHolder = new GroupMemberViewHolder(view);
        return groupViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupMemberViewHolder holder, int position) {
        Contactable user = getItem(position);
        holder.tvContactName.setText(user.getName());
        // Status is cleared on every bind so a recycled row never keeps text from an earlier
        // member.
        holder.tvContactStatus.setText("");
        Utils.getUtils().loadUserImage(context, user.getAvatarUrl(), holder.ivContactImg);

        // Returns true, consuming the long press, only when a listener handled it; with no
        // listener, false lets the event go on as an unhandled long click.
        holder.itemView.setOnLongClickListener(v -> {
            if (mListener != null){
                mListener.onItemLongClick(user,holder.itemView);
                return true;
            }
            return false;
        });

        // When getScrambleUser() returns null, the "you" label is left unchanged for this row.
        ScrambleUser scrambleUser = AppController.getInstance().getScrambleUser();
        // The label shows only on the row whose uid equals the signed-in user's uid; every other
        // row hides it.
        if (scrambleUser != null) {
            holder.tvYou.setVisibility(scrambleUser.getUid().equals(user.getUid()) ? View.VISIBLE : View.GONE);
            holder.tvYou.setText(R.string.you);
        }

        // The admin lookup runs synchronously once per bound row. If it finds no member, the tag
        // is hidden.
        holder.tvGroupAdminTag.setVisibility(View.GONE);
        // The group id is read at bind time, so setGroupId only changes rows bound afterwards
        // unless the list is refreshed.
        if (!TextUtils.isEmpty(getGroupId())) {

            // The member is matched by the row's jid, not its uid, within the current group.
            ScrambleGroupMember member = AppController.getInstance().findByGroupAndMemberJidSync(getGroupId(), user.getJid());

            if (member != null) {
                // member type 0 marks a group admin
                holder.tvGroupAdminTag.setVisibility(member.getMemberType() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    class GroupMemberViewHolder extends RecyclerView.ViewHolder {
        TextView tvContactName, tvContactStatus, tvGroupAdminTag, tvYou;
        ImageView ivContactImg;

        public GroupMemberViewHolder(View itemView) {
            super(itemView);
            tvContactName = itemView.findViewById(R.id.tv_contact_name_grp);
            ivContactImg = itemView.findViewById(R.id.iv_contact_img);
            tvContactStatus = itemView.findViewById(R.id.tv_contact_status);
            tvGroupAdminTag = itemView.findViewById(R.id.tv_group_admin_tag);
            tvYou= itemView.findViewById(R.id.tv_you);

            // Set once per holder. The position is taken at click time so it stays correct after
            // inserts or removals, and clicks that report NO_POSITION are dropped.
            itemView.setOnClickListener(v->{
                if (getAdapter().mListener != null){
                    if (getAdapterPosition() != RecyclerView.NO_POSITION){
                        getAdapter().mListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }

        private GroupMemberListAdapter getAdapter(){
            return GroupMemberListAdapter.this;
        }
    }

    /**
     * onItemClick gets only the adapter position, so the receiver looks the member up in its own
     * list; onItemLongClick gets the bound member and its row view.
     */
    public interface OnGroupItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(Contactable user, View view);
    }
}
