/*
 * Renders a list of CallList records as call-history rows in a RecyclerView and reports row taps,
 * by position, to an optional listener. Each row shows the name, a status drawable, a relative
 * call time, an avatar, and an audio or video icon chosen by comparing the stored call type with
 * MediaTypes ordinals. The adapter keeps the caller's list reference as given, so changes to that
 * list show only after the owner notifies the adapter.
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
import com.ixmelor.models.CallList;
import com.ixmelor.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.utils.DateFormatter;

public class CallListAdapter extends RecyclerView.Adapter<CallListAdapter.CallViewHolder> {

    private Context context;

    /**
     * May be set at any time; while it is null, row taps are ignored.
     */
    public void setOnClickListener(OnCallItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
    }

    private OnCallItemClickListener mListener;
    private List<CallList> callList;

    public CallListAdapter(Context context, List<CallList> callList) {
        this.context = context;
        this.callList = callList;
    }

    @NonNull
    @Override
    public CallViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.call_list_item, viewGroup, false);
        return new CallViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CallViewHolder callViewHolder, int i) {
        // The item is looked up by the holder's adapter position, not by the parameter i.
        CallList callList = getItem(callViewHolder.getAdapterPosition());
        callViewHolder.contactName.setText(callList.getName());
        callViewHolder.ivCallStatus.setImageDrawable(callList.getLastCallStatus());
        // When the stored timestamp cannot be turned into a Date, the raw timestamp string is
        // shown as is.
        Date date = DateFormatter.getDateFromString(callList.getTimestamp());
        if (date != null) {
            // The label is computed against the current time at bind, so it changes only when the
            // row is bound again.
            String timeText = DateFormatter.getCallTime(date, Calendar.getInstance().getTime());
            callViewHolder.lastCallTime.setText(timeText);
        } else {
            callViewHolder.lastCallTime.setText(callList.getTimestamp());
        }

        // Cancelling the Picasso request matters for recycled rows: a load started for the row's
        // previous item could finish later and replace the placeholder.
        if (!TextUtils.isEmpty(callList.getImgUrl())) {
            Utils.getUtils().loadUserImage(context, callList.getImgUrl(), callViewHolder.imgContact);
        } else {
            Picasso.with(context).cancelRequest(callViewHolder.imgContact);
            callViewHolder.imgContact.setImageResource(R.drawable.user_placeholder);
        }
        // Each icon is shown only when the call type equals that enum's ordinal, so a type
        // matching neither hides both; the result depends on the order of the MediaTypes
        // constants.
        callViewHolder.ivPhoneCall.setVisibility(callList.getCallType() == MediaTypes.AUDIO_CALL.ordinal() ? View.VISIBLE : View.GONE);
        callViewHolder.ivVideoCall.setVisibility(callList.getCallType()== MediaTypes.VIDEO_CALL.ordinal()? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return callList.size();
    }

    class CallViewHolder extends RecyclerView.ViewHolder {
        TextView contactName;
        ImageView imgContact;
        ImageView ivCallStatus;
        TextView lastCallTime;
        ImageView ivVideoCall;
        ImageView ivPhoneCall;

        public CallViewHolder(View itemView) {
            super(itemView);
            contactName = itemView.findViewById(R.id.calls_tv_contact_name);
            imgContact = itemView.findViewById(R.id.calls_img_contact);
            ivCallStatus = itemView.findViewById(R.id.iv_call_status_icon);
            lastCallTime = itemView.findViewById(R.id.tv_call_time);
            ivVideoCall = itemView.findViewById(R.id.iv_video_type);
            ivPhoneCall = itemView.findViewById(R.id.iv_phone_type);
            // The position is checked at click time, so a tap landing while the row has no adapter
            // position (NO_POSITION) is dropped.
            itemView.setOnClickListener(v -> {
                if (getAdapter().mListener != null) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        getAdapter().mListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }

        private CallListAdapter getAdapter() {
            return CallListAdapter.this;
        }
    }

    private CallList getItem(int i) {
        return callList.get(i);
    }

    public interface OnCallItemClickListener {
        void onItemClick(int position);
    }
}
