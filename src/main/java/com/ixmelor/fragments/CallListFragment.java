/*
 * Shows the user's call history as a searchable list and calls the other party back when an entry
 * is tapped. Call messages arrive through a callback registered with the application object, and
 * each delivery is turned into CallList rows held in callLists (every row) and searchedList (the
 * rows shown). SearchItem events posted on EventBus narrow searchedList by name. A tap reads the
 * row at that position in searchedList and, if no call is running and audio recording is allowed,
 * launches VideoCallActivity with the call details in a Bundle.
 */
package com.ixmelor.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.adapters.CallListAdapter;
import com.ixmelor.busEvents.SearchItem;
import com.ixmelor.calling.MarshMallowPermission;
import com.ixmelor.calling.VideoCallActivity;
import com.ixmelor.models.CallList;
import com.ixmelor.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.database.entities.ScrambleMessage;
import zalvovo.xmpp.database.entities.ScrambleUser;

public class CallListFragment extends Fragment implements CallListAdapter.OnCallItemClickListener {
    ImageButton contactCallList;
    private CallListAdapter callListAdapter;
    private Activity activity = null;
    /**
     * Full call history; each search filters from this list, so it must hold every row.
     */
    private List<CallList> callLists = new ArrayList<>();
    /**
     * Rows currently shown; the adapter is built on this list, and positions passed to onItemClick
     * index into it.
     */
    private List<CallList> searchedList = new ArrayList<>();
    /**
     * Request code for the call screen started with startActivityForResult.
     */
    int CALL_REQUEST = 1231;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Registering here and unregistering in onDestroy keeps the SearchItem subscription alive
        // for the fragment's whole life, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_call_list, container, false);
        // Clearing first stops rows from piling up when the view is recreated, such as after
        // returning from the back stack.
        callLists.clear();
        callLists.addAll(getAllCallsData());

        searchedList.clear();
        searchedList.addAll(callLists);

        callListAdapter = new CallListAdapter(activity, searchedList);
        RecyclerView chatRv = view.findViewById(R.id.rv_call_list);
        chatRv.setLayoutManager(new LinearLayoutManager(activity));
        chatRv.setAdapter(callListAdapter);
        callListAdapter.setOnClickListener(this);
        contactCallList = view.findViewById(R.id.ib_contact_call_list);
        contactCallList.setOnClickListener(view1 -> {
        });
        return view;
    }

    /**
     * Registers for call messages and returns a list that the callback fills; each delivery also
     * rebuilds callLists and searchedList directly and refreshes the adapter.
     */
    private Collection<? extends CallList> getAllCallsData() {
        List<CallList> list = new ArrayList<>();
        CallListFragment callListFragment = this;
        ((AppController) getActivity().getApplication()).registerAllCallsMessages(this,
                messages -> {

                    // A null delivery is ignored, so the rows already on screen stay.
                    if (messages != null) {
                        callListFragment.callLists.clear();
                        callListFragment.searchedList.clear();
                        // The pattern gives year-month-day, then the hour on a 24-hour clock with
                        // minutes and seconds.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        for (ScrambleMessage message : messages) {
                            CallList callList = new CallList();
                            callList.setFromId(message.getMessageFrom());
                            // A tap calls back the other party: the callee of an outgoing call,
                            // the caller of an incoming one.
                            callList.setToId(message.isMine() ? message.getMessageTo() : message.getMessageFrom());
                            callList.setName(message.getContactName());
                            // The arrow icon follows the direction: outgoing when the message is
                            // the user's own, incoming otherwise.
                            callList.setLastCallStatus(message.isMine() ? getResources().getDrawable(R.drawable.ic_outgoing_picked) : getResources().getDrawable(R.drawable.ic_incoming_picked));
                            callList.setImgUrl(message.getMediaPath());
                            // The media type is kept so onItemClick can tell audio calls from
                            // video calls.
                            callList.setCallType(message.getMediaType());
                            callList.setTimestamp(dateFormat.format(message.getMessageDate()));
                            list.add(callList);
                            callLists.add(callList);
                            searchedList.add(callList);
                        }

                        callListAdapter.notifyDataSetChanged();
                    }

                });
        return list;
    }

    @Override
    public void onItemClick(int position) {
        // The position refers to the filtered list, which matches what the adapter displays.
        CallList callList = searchedList.get(position);
        // Any call type other than AUDIO_CALL's ordinal, including an unknown one, is placed as a
        // video call.
        if (callList != null) {
            // 1 = audio call, 2 = video call
            callIntent(callList.getCallType() == MediaTypes.AUDIO_CALL.ordinal() ? 1L : 2L, callList.getToId(), callList.getName(),
                    callList.getImgUrl());
        }
    }


    private void callIntent(long callType, String msisdn, String name, String imgUrl) {

        // Only one call may run at a time; while one is running, a toast is shown and nothing is
        // launched.
        if (AppController.getInstance().isCallRunning()) {
            Toast.makeText(getActivity(), R.string.call_is_running, Toast.LENGTH_SHORT).show();
            return;
        }

        // Without audio-record permission, the else branch only requests the permission and starts
        // no call.
        if (MarshMallowPermission.isAudioRecordAllowed(getActivity())) {

            ScrambleUser user = ScrambleApplication.getInstance().getScrambleUser();
            // An empty contact name falls back to the number, so the call screen always has a
            // participant label.
            name = !TextUtils.isEmpty(name) ? name : msisdn;

            Bundle bundle = new Bundle();
            bundle.putLong("callType", callType);

            bundle.putInt("callAction", 10);

            bundle.putBoolean("isGroup", false);

            // Each call gets a fresh random session id.
            bundle.putString("sessionId", Utils.generateRandomString());
            // This is a one-to-one call, so the member list stays empty.
            bundle.putString("members", "");
            bundle.putString("userId", msisdn);
            bundle.putString("fromUserID", user.getUid());
            bundle.putString("fromUserName", user.getName());

            bundle.putString("participantName", name);
            bundle.putString("toProfilePic", imgUrl);
            // Both picture keys carry the contact's image.
            bundle.putString("profilePic", imgUrl);
            Intent intent = new Intent(getActivity(), VideoCallActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, CALL_REQUEST);

        } else {
            MarshMallowPermission.recordAudio(getActivity(), 9);
        }
    }

    @Subscribe
    public void onItemSearched(SearchItem searchItem) {
        // The shown list is rebuilt from callLists on each search, so both narrowing and widening
        // the query work.
        searchedList.clear();
        if (TextUtils.isEmpty(searchItem.getString())) {
            searchedList.addAll(callLists);
        } else {
            for (CallList chat : callLists) {
                // Matches a case-insensitive substring of the name: the query "DESK" lowercases to
                // "desk" and matches a contact named "Front Desk".
                if (chat.getName().toLowerCase().contains(searchItem.getString().toLowerCase())) {
                    searchedList.add(chat);
                }
            }
        }
        callListAdapter.notifyDataSetChanged();
    }

}
