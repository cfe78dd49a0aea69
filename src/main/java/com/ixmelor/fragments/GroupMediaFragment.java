/*
 * Shows a header with a group or contact name and image above a horizontal strip of shared media
 * messages. newInstance packs the id, name, image URL and a group flag into arguments, and
 * onCreate reads them back. onCreateView then registers this fragment as the presenter's
 * GroupMediaListener and starts either a group lookup or a one-to-one media lookup. Results arrive
 * through the listener methods: setGroupDetails refreshes the header, and each LiveData of
 * messages is watched with observeForever after its earlier observer is removed. onDestroyView
 * detaches those observers, since they are not tied to any lifecycle.
 */
package com.ixmelor.fragments;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.Presenter.GroupMediaPresenter;
import com.ixmelor.R;
import com.ixmelor.adapters.ChatMediaAdapter;
import com.ixmelor.adapters.GroupMediaAdapter;
import com.ixmelor.listeners.GroupMediaListener;
import com.ixmelor.utils.Utils;

import java.util.List;

import zalvovo.xmpp.database.entities.ScrambleGroup;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;
import zalvovo.xmpp.database.entities.ScrambleMessage;

public class GroupMediaFragment extends GroupMediaPresenter implements GroupMediaListener {

    RecyclerView mediaRecyclerView;
    private ImageView ivGroupImg;
    private TextView tvGroupName;

    private final static String ARG_IS_GROUP = "is_group";
    private final static String ARG_GROUP_ID = "groupId";
    private final static String ARG_GROUP_NAME = "groupName";
    private final static String ARG_GROUP_URL = "groupUrl";
    private boolean isGroup;
    private String mGroupId, mGroupName, mGroupUrl;

    private GroupMediaAdapter groupMediaAdapter;
    private ChatMediaAdapter chatMediaAdapter;

    private LiveData<List<ScrambleGroupMessage>> groupMediaList;
    private Observer<List<ScrambleGroupMessage>> groupMediaObserver;
    private LiveData<List<ScrambleMessage>> chatMediaList;
    private Observer<List<ScrambleMessage>> chatMediaObserver;

    public GroupMediaFragment() {

    }

    /**
     * groupId is passed to whichever lookup runs, so it is also the id used for one-to-one media.
     */
    public static GroupMediaFragment newInstance(String groupId, String groupName, String groupUrl, boolean isGroup) {
        GroupMediaFragment fragment = new GroupMediaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GROUP_ID, groupId);
        args.putBoolean(ARG_IS_GROUP, isGroup);
        args.putString(ARG_GROUP_NAME, groupName);
        args.putString(ARG_GROUP_URL, groupUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, isGroup stays false and the strings stay null, so getAllMediaMessages
        // is called with a null id.
        if (getArguments() != null) {
            isGroup = getArguments().getBoolean(ARG_IS_GROUP, false);
            mGroupId = getArguments().getString(ARG_GROUP_ID);
            mGroupName = getArguments().getString(ARG_GROUP_NAME);
            mGroupUrl = getArguments().getString(ARG_GROUP_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_media, container, false);
        mediaRecyclerView = view.findViewById(R.id.mediaRecyclerView);
        ivGroupImg = view.findViewById(R.id.iv_chat_group_img);
        tvGroupName = view.findViewById(R.id.tv_chat_group_name);
        view.findViewById(R.id.rl_back).setOnClickListener((View.OnClickListener) v -> getActivity().onBackPressed());
        mediaRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        setGroupMediaListener(this);
        // For example, newInstance("g1", "Team", "", true) calls getGroupDetails("g1") and sets
        // the title to "Team". It skips image loading because the URL is empty, and
        // setGroupDetails can overwrite the title and image later.
        if (isGroup) {
            getGroupDetails(mGroupId);
        } else {
            getAllMediaMessages(mGroupId);
        }
        tvGroupName.setText(mGroupName);
        if (!TextUtils.isEmpty(mGroupUrl)) {
            Utils.getUtils().loadUserImage(getActivity(), mGroupUrl, ivGroupImg);
        }
        return view;
    }

    @Override
    public void setGroupDetails(ScrambleGroup scrambleGroup) {
        tvGroupName.setText(scrambleGroup.getName());
        if (!TextUtils.isEmpty(scrambleGroup.getAvatarUrl())) {
            Utils.getUtils().loadUserImage(getActivity(), scrambleGroup.getAvatarUrl(), ivGroupImg);
        }
    }

    @Override
    public void getGroupMediaMessages(LiveData<List<ScrambleGroupMessage>> mediaList) {
        // Detaching the observer from the previously delivered LiveData stops repeated deliveries
        // from stacking observers that would each rebuild the adapter.
        if (groupMediaList != null) {
            groupMediaList.removeObserver(groupMediaObserver);
        }
        groupMediaList = mediaList;
        groupMediaObserver = groupMediaModelList -> {
            // Null or empty lists are ignored, which leaves the current adapter in place. A
            // non-empty list replaces the adapter with a new one rather than updating the old one.
            if (groupMediaModelList != null && groupMediaModelList.size() > 0) {
                //refresh recyclerview
                groupMediaAdapter = new GroupMediaAdapter(getActivity(), groupMediaModelList);
                mediaRecyclerView.setAdapter(groupMediaAdapter);
            }
        };
        mediaList.observeForever(groupMediaObserver);
    }

    @Override
    public void get1to1MediaMessages(LiveData<List<ScrambleMessage>> mediaList) {
        // Mirrors getGroupMediaMessages for one-to-one ScrambleMessage lists, using its own
        // LiveData and observer fields so the two kinds are tracked separately.
        if (chatMediaList != null) {
            chatMediaList.removeObserver(chatMediaObserver);
        }
        chatMediaList = mediaList;
        chatMediaObserver = mediaModelList -> {
            if (mediaModelList != null && mediaModelList.size() > 0) {
                //refresh recyclerview
                chatMediaAdapter = new ChatMediaAdapter(getActivity(), mediaModelList);
                mediaRecyclerView.setAdapter(chatMediaAdapter);
            }
        };
        mediaList.observeForever(chatMediaObserver);
    }

    @Override
    public void onDestroyView() {
        // observeForever observers outlive the view, so they are removed here before
        // super.onDestroyView(). The fields are then nulled to record that nothing is being
        // observed.
        if (groupMediaList != null) {
            groupMediaList.removeObserver(groupMediaObserver);
            groupMediaList = null;
        }
        if (chatMediaList != null) {
            chatMediaList.removeObserver(chatMediaObserver);
            chatMediaList = null;
        }
        super.onDestroyView();
    }


}
