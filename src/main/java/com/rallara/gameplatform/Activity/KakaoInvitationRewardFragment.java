/*
 * Builds a full-screen vertical layout holding a ListView, binds the ListView to an adapter over
 * an initially empty list, and asks the server for reward entries selected by the "type" argument.
 * onCreateView calls createView, init and downloadReward in that order. createView must come first
 * because init sets the adapter on the listView field it creates. init must come before the
 * download so the list and adapter exist when a result arrives. The network callback never touches
 * the list itself: it posts the response list to the handler under what 2057, and the handler
 * appends it and refreshes the adapter. Protocol and transport errors post nothing, so the list
 * keeps whatever it held.
 */
package com.rallara.gameplatform.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fl.gamehelper.base.info.KakaoInvitationRewardInfo;
import com.fl.gamehelper.protocol.game.KakaoInvitationRewardRequest;
import com.fl.gamehelper.protocol.game.KakaoInvitationRewardResponse;
import com.fl.gamehelper.ui.adapter.KakaoInvitationRewardAdapter;
import com.drarotia.kit.protocolbase.NetDataCallBack;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.protocolbase.ResponseErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class KakaoInvitationRewardFragment extends Fragment {
    private Activity context;
    private View view;
    private int type;
    private List<KakaoInvitationRewardInfo> list;
    private KakaoInvitationRewardAdapter kakaoInvitationRewardAdapter;
    private ListView listView;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * fragment; list changes and notifyDataSetChanged therefore run on that thread rather than
     * inside the network callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // refresh the list after the reward data arrived
                case 2057:
                    // Appends to the same list object the adapter was built with, so
                    // notifyDataSetChanged shows the new rows; the cast relies on msg.obj being
                    // the List posted by downloadReward.
                    list.addAll((List<KakaoInvitationRewardInfo>) msg.obj);
                    kakaoInvitationRewardAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Keeps type in the arguments Bundle under "type", which init reads back; the framework keeps
     * a fragment's arguments when it recreates the fragment, which a plain field would not
     * survive.
     */
    public static Fragment getInstance(int type) {
        KakaoInvitationRewardFragment fragment = new KakaoInvitationRewardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for createView, the adapter and the network request; onAttach runs before
        // onCreateView, so context is set by the time those use it.
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = createView();
        init();
        downloadReward();
        return view;
    }

    private void init() {
        // Requires the fragment to come from getInstance; without arguments getArguments() returns
        // null and this line throws.
        type = getArguments().getInt("type");
        // A fresh list on each view creation, shared by reference with the adapter so rows the
        // handler adds appear after a notify.
        list = new ArrayList<>();
        kakaoInvitationRewardAdapter = new KakaoInvitationRewardAdapter(context, list);
        listView.setAdapter(kakaoInvitationRewardAdapter);
    }

    private void downloadReward() {
        NetDataEngine netDataEngine = new NetDataEngine(new NetDataCallBack() {
            @Override
            public void onResult(ResponseData aData) {
                if (aData instanceof KakaoInvitationRewardResponse) {
                    KakaoInvitationRewardResponse response = (KakaoInvitationRewardResponse) aData;
                    // A null list posts nothing and the list stays empty; an empty list is posted
                    // but adds no rows.
                    if (response.getList() != null) {
                        handler.obtainMessage(2057, response.getList()).sendToTarget();
                    }
                }
            }

            // Left empty, so a protocol error leaves the list unchanged and sends no message.
            @Override
            public void onProtocolError(ResponseData aData) {

            }

            // Left empty as well, so a connection error also shows nothing new.
            @Override
            public void onError(ResponseErrorInfo aErrorInfo) {

            }
        }, context);
        // type goes to the server as its decimal string, so type 2 is sent as "2".
        KakaoInvitationRewardRequest invitationRewardRequest = new KakaoInvitationRewardRequest(context, String.valueOf(type));
        netDataEngine.setmRequest(invitationRewardRequest);
        KakaoInvitationRewardResponse invitationRewardResponse = new KakaoInvitationRewardResponse();
        netDataEngine.setmResponse(invitationRewardResponse);
        netDataEngine.setContentType("application/json;charset=UTF-8");
        // Starts the request; its result returns only through the callback passed to the engine
        // above.
        netDataEngine.connection();
    }

    private View createView() {
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        listView = new ListView(context);
        listView.setVerticalScrollBarEnabled(true);
        // A null divider removes the separator lines between rows.
        listView.setDivider(null);
        // Full width, height wrapped to its rows, inside the root that fills its parent.
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootView.addView(listView);
        return rootView;
    }
}
