/*
 * Lists ScrambleContact entries as contact rows with an optional selection checkbox and reports
 * row taps by position to an optional listener. Selection comes from the owner through
 * setSelectedIds and is matched against each contact's id at bind time; a tap also flips the
 * checkbox on screen without touching selectedIds. A contact with no name starts a profile lookup
 * whose result either adds the contact through AppController (status 1 with a non-zero username)
 * or deletes it.
 */
package com.ixmelor.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.api.ApiClient;
import com.ixmelor.api.ApiInterface;
import com.ixmelor.api.NewUserModel;
import com.ixmelor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import zalvovo.xmpp.core.Contactable;
import zalvovo.xmpp.database.entities.ScrambleContact;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactListViewHolder> {

    private OnContactItemClickListener mListener;
    /**
     * Fixed at construction and applied in each holder's constructor, so every row either shows
     * the checkbox or hides it.
     */
    private boolean showCheckBox;

    public void setOnClickListener(OnContactItemClickListener listener) {
        this.mListener = listener;
    }

    private Context context;
    private List<ScrambleContact> contacts;
    /**
     * Starts empty, so no row is checked until setSelectedIds is called.
     */
    private List<Long> selectedIds = new ArrayList<>();

    public ContactListAdapter(Context context, List<ScrambleContact> contacts, boolean showCheckBox) {
        this.context = context;
        this.contacts = contacts;
        this.showCheckBox = showCheckBox;
    }

    /**
     * Returns the ScrambleContact as a Contactable, the type the binding code reads names, ids and
     * avatars through.
     */
    private Contactable getItem(int index) {
        return contacts.get(index);
    }

    @NonNull
    @Override
    public ContactListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;

        view = LayoutInflater.from(context).inflate(R.layout.contact_list_item, viewGroup, false);

        return new ContactListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactListViewHolder contactListViewHolder, int position) {

        Contactable contactable = getItem(contactListViewHolder.getAdapterPosition());

        contactListViewHolder.tvContactName.setText(contactable.getName());
        contactListViewHolder.tvContactStatus.setText("");

        // Both branches set the checked state because holders are recycled; skipping one would
        // carry the previous row's tick over to this contact.
        if (selectedIds.contains(contacts.get(position).getId())) {
            contactListViewHolder.cbSelectContact.setChecked(true);
        } else {
            contactListViewHolder.cbSelectContact.setChecked(false);
        }

        if (TextUtils.isEmpty(contactable.getName())) {
            // Runs on every bind of a nameless row, sending one request each time.
            addContactApiCall(contactable.getUid());
        }
        if (TextUtils.isEmpty(contactable.getAvatarUrl())) {
            contactListViewHolder.ivContactImg.setImageResource(R.drawable.user_placeholder);
        } else {
            Utils.getUtils().loadUserImage(context, contactable.getAvatarUrl(), contactListViewHolder.ivContactImg);
        }

    }

    private void addContactApiCall(String name) {
        Retrofit retrofit = ApiClient.getRetrofitInstance();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<NewUserModel> call = apiInterface.getUserProfile(name);
        call.enqueue(new Callback<NewUserModel>() {
            @Override
            public void onResponse(Call<NewUserModel> call, Response<NewUserModel> response) {
                NewUserModel myData = response.body();
                if (myData == null) {
                    return;
                }
                int username = myData.username;
                String userEmail = myData.email;
                String fullName = myData.fullName;
                String statusMsg = myData.statusMsg;
                String sessionID = myData.sessionId;
                int chatID = myData.status;
                String avatar = myData.avatar;

                // Status 1 with a non-zero username adds or refreshes the contact. Any other
                // status deletes the contact under the id that was looked up; a response with
                // status 0, for example, removes that uid.
                if (chatID == 1) {
                    if (username != 0)
                        AppController.getInstance().addContact(userEmail, "" + username, fullName, avatar);
                } else {
                    AppController.getInstance().deleteContact(name);
                }
            }

            // A failed request changes nothing; the next bind of the row tries again.
            @Override
            public void onFailure(Call<NewUserModel> call, Throwable t) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    class ContactListViewHolder extends RecyclerView.ViewHolder {
        TextView tvContactName;
        ImageView ivContactImg;
        TextView tvContactStatus;
        CheckBox cbSelectContact;

        public ContactListViewHolder(View itemView) {
            super(itemView);
            tvContactName = itemView.findViewById(R.id.tv_contact_name);
            ivContactImg = itemView.findViewById(R.id.img_contact);
            tvContactStatus = itemView.findViewById(R.id.tv_contact_list_status);
            cbSelectContact = itemView.findViewById(R.id.cb_selectContact);
            // A non-clickable checkbox lets the touch reach the row's click listener, so the
            // checkbox changes only through a row tap.
            cbSelectContact.setClickable(false);
            if (showCheckBox) {
                cbSelectContact.setVisibility(View.VISIBLE);
            } else
                cbSelectContact.setVisibility(View.GONE);

            itemView.setOnClickListener(v -> {
                if (getAdapter().mListener != null) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        getAdapter().mListener.onItemClick(getAdapterPosition());
                        // The toggle happens after the listener runs and only when a listener is
                        // set. It is not written back to selectedIds, so the next bind of the row
                        // resets it from that list.
                        cbSelectContact.setChecked(!cbSelectContact.isChecked());
                    }
                }
            });
        }

        private ContactListAdapter getAdapter() {
            return ContactListAdapter.this;
        }
    }

    /**
     * Keeps the given list as is rather than copying it, and redraws every row so each checkbox
     * reflects the new ids.
     */
    public void setSelectedIds(List<Long> ids) {
        this.selectedIds = ids;
        notifyDataSetChanged();
    }

    public void RemoveCheckedItem(Integer userId) {
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnContactItemClickListener {
        void onItemClick(int position);
    }
}
