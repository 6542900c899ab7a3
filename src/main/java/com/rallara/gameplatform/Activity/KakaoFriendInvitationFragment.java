/*
 * Runs a Kakao friend-invitation screen. The view tree is built in code: two switchable reward
 * fragments sit on the left and a paged grid of invitable friends on the right. Startup is a
 * chain: downloadReward fetches the counters plus activityId and trackr_key, then the first friend
 * page and the invitation-event count are requested. Each friend page goes to the game server for
 * invite status before it is appended and typed by revert. Network callbacks leave lists and views
 * alone; they post numbered messages to one Handler, which applies the results. Tapping a friend
 * sends a Kakao invite message, then reports it to the server, whose reply bumps the counters.
 */
package com.rallara.gameplatform.Activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fl.gamehelper.base.info.InviteInfo;
import com.fl.gamehelper.base.info.KakaoFriendInfo;
import com.fl.gamehelper.protocol.game.InviteRequest;
import com.fl.gamehelper.protocol.game.InviteResponse;
import com.fl.gamehelper.protocol.game.KakaoInvitationRewardRequest;
import com.fl.gamehelper.protocol.game.KakaoInvitationRewardResponse;
import com.fl.gamehelper.protocol.game.ReportInviteRequest;
import com.fl.gamehelper.protocol.game.ReportInviteResponse;
import com.fl.gamehelper.ui.adapter.KakaoFriendInvitationListAdapter;
import com.fl.gamehelper.ui.swiperefreshlayout.SwipeRefreshLayout;
import com.fl.gamehelper.ui.util.AllUtils;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.fl.gamehelper.ui.util.ResourceUtil;
import com.drarotia.kit.protocolbase.NetDataCallBack;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.protocolbase.ResponseErrorInfo;
import com.kakao.game.GameAPI;
import com.kakao.game.InvitableFriendContext;
import com.kakao.game.response.ExtendedFriendsResponse;
import com.kakao.game.response.InvitationEventResponse;
import com.kakao.game.response.model.ExtendedFriendInfo;
import com.kakao.kakaotalk.callback.TalkResponseCallback;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's click listener, so each invite button in the friend grid calls back
 * into onInvitatiClick with its grid position.
 */
public class KakaoFriendInvitationFragment extends Fragment implements KakaoFriendInvitationListAdapter.OnInvitationClicklistener {
    private View view = null;
    private Activity context;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private ImageView ivClose;
    private ImageView ivHelp;
    private TextView tvSuccess;
    private TextView tvNomal;
    private TextView tvSuccessInvitationCount;
    private TextView tvInvitationCount;
    private TextView tvTodayCount;
    private TextView tvMyFriends;
    /**
     * Holds the two reward fragments. Its index order matches tvArray and the argument given to
     * selectButton, so both arrays must stay the same length.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the reward fragment currently shown. It starts at 0 because init adds
     * fragments.get(0) into the container first.
     */
    private int pageIndex = 0;
    private TextView[] tvArray;
    /**
     * Id given to the left-hand container in createView; init and selectButton add fragments into
     * the view with this id.
     */
    private int layoutListID = 1001;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GridView gridView;

    private InvitableFriendContext invitableFriendContext = null;
    /**
     * The next friend page starts at offset + limit * pageCount. With offset 0 and limit 100,
     * pageCount 2 asks for friends from 200, up to 100 of them. pageCount only grows once a page's
     * invite status has been merged.
     */
    private int offset = 0;
    private int limit = 100;
    private int pageCount = 0;
    /**
     * The final lists back the grid and the send call, and only grow. The cache lists hold the
     * page in flight, between the Kakao friend reply (2061) and the invite-status reply (2064),
     * which appends them.
     */
    private final List<ExtendedFriendInfo> extendedFriendInfoList = new ArrayList<ExtendedFriendInfo>();
    private List<ExtendedFriendInfo> extendedFriendInfoListCache = new ArrayList<ExtendedFriendInfo>();
    private final List<KakaoFriendInfo> kakaofriendInfoList = new ArrayList<KakaoFriendInfo>();
    private List<KakaoFriendInfo> kakaofriendInfoListCache = new ArrayList<KakaoFriendInfo>();
    private KakaoFriendInvitationListAdapter kakaoFriendInvitationListAdapter;
    /**
     * Invite records from the last invite-status reply; revert matches them to friends by uuid.
     */
    private List<InviteInfo> inviteList = new ArrayList<InviteInfo>();

    /**
     * Separate failure counters for the friend-page request and the invitation-event request. Only
     * the friend counter is reset, on a successful page.
     */
    private int retryInvitableFriendsCount = 0;
    private int retryInvitationEventListCount = 0;
    /**
     * Both retry paths increment first and compare after, so with 3 a request gets at most three
     * attempts: failures 1 and 2 retry and failure 3 stops.
     */
    private final int MAX_RETRY = 3;

    /**
     * Both come from the reward response (2058). Sending an invite needs both non-empty, and the
     * invitation-event request needs activityId.
     */
    private String activityId, trackr_key;
    private String templateId;

    /**
     * Grid position of the friend being invited; reportInvite and case 2053 use it to index
     * kakaofriendInfoList.
     */
    private int mPosition;

    /**
     * Set from each invite-status reply and passed to AllUtils.canSendAgain, together with a
     * friend's last send time.
     */
    private String inviteExpiration;
    private String curServerTime;
    /**
     * Shown in the summary labels. The first two come from the reward response and are each
     * incremented once per successful report (2076).
     */
    private int invitationCount = 0;
    private int todayCount = 0;
    private int myFriendsCount = 0;
    private int successInvitationCount = 0;
    /**
     * Set from the invite-status reply. A friend on a platform can be invited only when that
     * platform's flag equals "1".
     */
    private String platformIos;
    private String platformAndroid;

    /**
     * The body is empty and super is not called, so nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = (Activity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createView must run first: init and click use the views it creates, and the fragment
        // container must carry layoutListID. downloadReward then starts the network chain.
        view = createView();
        init();
        click();
        downloadReward();
        return view;
    }

    /**
     * Builds the fragment with templateId in its arguments. init reads it from there, so instances
     * must come from this factory.
     */
    public static Fragment getFragmentInstance(String templateId) {
        KakaoFriendInvitationFragment fragment = new KakaoFriendInvitationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("templateId", templateId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void init() {
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Index 0 backs the tvSuccess tab and index 1 backs the tvNomal tab.
        fragments.add(KakaoInvitationRewardFragment.getInstance(2));
        fragments.add(KakaoInvitationRewardFragment.getInstance(1));
        tvArray = new TextView[]{
                tvSuccess, tvNomal
        };

        // Only the first reward fragment is added up front; selectButton adds the second on first
        // use.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(layoutListID, fragments.get(0));
        ft.commit();

        // The adapter reads kakaofriendInfoList directly, so changes to that list show after
        // notifyDataSetChanged.
        kakaoFriendInvitationListAdapter = new KakaoFriendInvitationListAdapter(context, kakaofriendInfoList);
        gridView.setAdapter(kakaoFriendInvitationListAdapter);
        kakaoFriendInvitationListAdapter.setOnInvitationClicklistener(this);
        // Pull-to-refresh is turned off and its listener does nothing. Only the load-more gesture
        // fetches data.
        swipeRefreshLayout.setAllowRefresh(false);
        // Template id sent with every invite message.
        templateId = getArguments().getString("templateId");
    }

    private void click() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon finishes the whole host activity, not just this fragment.
                context.finish();
            }
        });
        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tvSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab taps go through selectButton, which ignores a tap on the tab already shown.
                selectButton(0);
            }
        });
        tvNomal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectButton(1);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //设置不刷新
            }
        });

        swipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more posts 2060, which requests the next friend page at the current
                // pageCount.
                handler.sendEmptyMessage(2060);
            }
        });

    }

    /**
     * 发送邀请信息通知接口
     */
    @Override
    public void onInvitatiClick(int position) {
        // Case 2053 sets it again from the position carried by the success message before
        // reportInvite runs.
        mPosition = position;
        // Nothing is sent unless activityId and trackr_key are already set by the reward response.
        sendRecommendedInviteMessage(position);
    }


    /**
     * 获取邀请好友列表数据接口
     */
    private void downloadFriendsDatas() {
        // The paging window is rebuilt from pageCount on each call. A retry after a failure, or a
        // second load before the page is merged, asks for the same window again.
        invitableFriendContext = InvitableFriendContext.createContext(offset + limit * pageCount, limit);
        GameAPI.requestRecommendedInvitableFriends(new ResponseCallback<ExtendedFriendsResponse>() {
            @Override
            public void onSuccess(ExtendedFriendsResponse result) {
                GLogUtils.i("kakao下载邀请好友列表数据成功：", "" + result.getExtendedFriendInfoList());
                // Success and failure are both posted to the handler, which does the list and view
                // work.
                sendHandler(2061, result);
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                sendHandler(2062, errorResult);
            }
        }, invitableFriendContext);
    }


    /**
     * 获取好友的邀请状态信息接口
     */
    private void downloadInviteInfo() {
        // Asks the game server for the invite status of the friends in the page just fetched. The
        // result arrives as 2064, and any failure as 2071.
        NetDataEngine netDataEngine = new NetDataEngine(
                new NetDataCallBack() {
                    public void onResult(ResponseData aData) {
                        if (aData instanceof InviteResponse) {
                            InviteResponse inviteResponse = (InviteResponse) aData;
                            sendHandler(2064, inviteResponse);
                        }
                    }

                    @Override
                    public void onProtocolError(ResponseData aData) {
                        sendHandler(2071, "邀请状态获取失败");
                    }

                    @Override
                    public void onError(ResponseErrorInfo aErrorInfo) {
                        sendHandler(2071, "邀请状态获取失败");
                    }
                }, context);
        // Sends only the current page cache, not the accumulated list.
        InviteRequest inviteRequest = new InviteRequest(context, kakaofriendInfoListCache);
        netDataEngine.setmRequest(inviteRequest);
        InviteResponse inviteResponse = new InviteResponse();
        netDataEngine.setmResponse(inviteResponse);
        netDataEngine.setContentType("application/json;charset=UTF-8");
        netDataEngine.connection();
    }

    /**
     * The handler is created with the fragment, so it uses the looper of the thread that builds
     * the fragment. Every list and view change made from network results happens in these cases.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Invite send succeeded: report it to the server, mark the friend as sent (type
                // 2), refresh the grid and toast the text carried in obj.
                case 2053:   //发送邀请成功
                    // reportInvite reads kakaofriendInfoList at mPosition, which is the position
                    // whose send succeeded.
                    mPosition = msg.arg1;
                    reportInvite();//发送成功后，通知服务端
                    kakaofriendInfoList.get(mPosition).setInviteType(2);
                    kakaoFriendInvitationListAdapter.notifyDataSetChanged();
                    Toast.makeText(context, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 2054://发送邀请信息失败
                    // obj is an Integer error code from onFailure, which is mapped to text, or a
                    // string from a false result. An empty string shows no toast.
                    String str = msg.obj instanceof Integer ? AllUtils.getInviteErrorResultDetail((Integer) msg.obj) : "" + msg.obj;
                    if (AllUtils.checkNullMethod(str)) {
                        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2060://前端下拉加载更多请求
                    downloadFriendsDatas();
                    break;
                case 2061://获取邀请好友列表数据成功
                    // A successful page resets the friend retry count. Returning on an empty page
                    // skips pageCount++, so the next load-more asks for the same window.
                    retryInvitableFriendsCount = 0;
                    ExtendedFriendsResponse extendedFriendsResponse = (ExtendedFriendsResponse) msg.obj;
                    extendedFriendInfoListCache = extendedFriendsResponse.getExtendedFriendInfoList();
                    //若获取到的友友列表为空,直接返回
                    if (extendedFriendInfoListCache == null || extendedFriendInfoListCache.size() == 0) {
                        swipeRefreshLayout.setLoading(false);
                        return;
                    }
                    // Converts the Kakao page into the adapter's item type; the invite-status
                    // request sends this converted cache.
                    kakaofriendInfoListCache = AllUtils.reVert(extendedFriendInfoListCache);
                    // The label shows the response's total count, not the number of friends loaded
                    // so far.
                    myFriendsCount = extendedFriendsResponse.getTotalCount();
                    tvMyFriends.setText("내 친구" + myFriendsCount + "명");

                    // The page is not shown yet; it is appended only when the invite status
                    // arrives (2064).
                    downloadInviteInfo();
                    break;
                case 2062://获取邀请好友列表数据失败
                    ErrorResult errorResult = (ErrorResult) msg.obj;
                    // Error code -777 stops the spinner and gives up, with no retry and no toast.
                    if (errorResult.getErrorCode() == -777) {
                        swipeRefreshLayout.setLoading(false);
                        return;
                    }

                    // Other errors retry the same window. After the third failure the spinner
                    // stops and the error is shown.
                    retryInvitableFriendsCount++;
                    if (retryInvitableFriendsCount < MAX_RETRY) {
                        downloadFriendsDatas();
                    } else {
                        swipeRefreshLayout.setLoading(false);
                        Toast.makeText(context, "" + errorResult, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 2063://获取用户被邀请的总数数据成功
                    // The event count is applied only once activityId is known.
                    if (TextUtils.isEmpty(activityId)) {
                        return;
                    }
                    InvitationEventResponse response = (InvitationEventResponse) msg.obj;
                    successInvitationCount = response.getInvitationEvent().getTotalReceiversCount();
                    tvSuccessInvitationCount.setText("가입한 친구" + successInvitationCount + "명");
                    break;
                case 2064://user_uuid列表判断是否加好友，并且获取信息数据成功
                    // Stores the reply's expiry, server time, platform flags and invite records,
                    // all of which revert and judgeAllowInvite read.
                    inviteExpiration = ((InviteResponse) msg.obj).getInviteExpiration();
                    curServerTime = ((InviteResponse) msg.obj).getCurServerTime();
                    platformIos = ((InviteResponse) msg.obj).getPlatformIos();
                    platformAndroid = ((InviteResponse) msg.obj).getPlatformAndroid();
                    inviteList = ((InviteResponse) msg.obj).getList();

                    // Both caches are appended in the same step. revert must run before
                    // pageCount++, because it types entries from index offset + limit * pageCount,
                    // which is where this page starts.
                    kakaofriendInfoList.addAll(kakaofriendInfoListCache);
                    extendedFriendInfoList.addAll(extendedFriendInfoListCache);

                    revert(inviteList);
                    kakaoFriendInvitationListAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setLoading(false);
                    pageCount++;
                    break;
                case 2067:
                    // The event-count request retries on failure, up to three attempts in total,
                    // with no message shown.
                    retryInvitationEventListCount++;
                    if (retryInvitationEventListCount < MAX_RETRY) {
                        downloadInvitationCount();
                    }
                    break;
                case 2058://reward请求成功，赋值页面

                    // The counters are parsed only when the strings are non-empty; Integer.valueOf
                    // throws on non-numeric text.
                    if (AllUtils.checkNullMethod(((KakaoInvitationRewardResponse) msg.obj).getTotalInviteNumber())) {
                        invitationCount = Integer.valueOf(((KakaoInvitationRewardResponse) msg.obj).getTotalInviteNumber());
                        tvInvitationCount.setText("초대한 친구" + invitationCount + "명");
                    }
                    if (AllUtils.checkNullMethod(((KakaoInvitationRewardResponse) msg.obj).getCurDayInviteNumber())) {
                        todayCount = Integer.valueOf(((KakaoInvitationRewardResponse) msg.obj).getCurDayInviteNumber());
                        tvTodayCount.setText("오늘 초대" + todayCount + "명");
                    }

                    // The ids must be stored before the two downloads start:
                    // downloadInvitationCount returns early without activityId, and sending needs
                    // both ids.
                    activityId = ((KakaoInvitationRewardResponse) msg.obj).getActivityId();
                    trackr_key = ((KakaoInvitationRewardResponse) msg.obj).getTrackr_key();
                    downloadFriendsDatas();
                    downloadInvitationCount();
                    break;
                case 2071://user_uuid列表判断是否加好友，并且获取信息数据失败
                    // Invite status failed: the cached page is dropped unmerged and pageCount
                    // stays, so the next load-more refetches it.
                    swipeRefreshLayout.setLoading(false);
                    break;
                case 2072://获取邀请一些必须信息数据失败
                    // The reward request failed. Without activityId, neither the friend list nor
                    // the event count is ever requested.
                    Toast.makeText(context, "" + msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 2076://发送邀请信息成功后，通知服务器接口成功，改变邀请+1
                    // The server acknowledged a reported invite; both counters rise by one locally
                    // instead of being refetched.
                    invitationCount++;
                    tvInvitationCount.setText("초대한 친구" + invitationCount + "명");

                    todayCount++;
                    tvTodayCount.setText("오늘 초대" + todayCount + "명");
                    break;
            }
        }
    };


    /**
     * 发送邀请按钮click
     *
     * @param position adapter传出的位置
     */
    private void sendRecommendedInviteMessage(final int position) {
        GLogUtils.i("uuid", PreferenceUtil.getKakaoUuid(context));

        // Both ids must be non-empty; otherwise the click is only logged and nothing is sent.
        if (!AllUtils.checkNullMethod(activityId) || !AllUtils.checkNullMethod(trackr_key)) {
            GLogUtils.e("activityId或trackr_key可能为空", "activityId= " + activityId + ", trackr_key= " + trackr_key);
            return;
        }
        // Keys are the placeholder names substituted into the message template identified by
        // templateId.
        Map<String, String> map = new HashMap<String, String>();
        map.put("${invitation_event_id}", activityId);
        map.put("${trackr_key}", trackr_key);
        map.put("${sender_name}", PreferenceUtil.getKakaoNickname(context));
        // The friend is taken from extendedFriendInfoList at the same position that case 2053 uses
        // in kakaofriendInfoList, so the two lists must stay aligned entry for entry.
        GameAPI.requestSendRecommendedInviteMessage(new TalkResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                GLogUtils.i("kakao发邀请信息成功：", "" + result);
                if (result) {
                    // The position travels in arg1, so case 2053 updates the friend whose send
                    // succeeded.
                    handler.sendMessage(handler.obtainMessage(2053, position, 0, "발송 성공"));
                } else {
                    sendHandler(2054, "발송 실패");
                }
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                super.onFailure(errorResult);
                GLogUtils.i("--发邀请信息失败：", "" + errorResult);
                // Posts the raw Integer error code; case 2054 turns it into text.
                sendHandler(2054, errorResult.getErrorCode());
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
            }

            @Override
            public void onNotSignedUp() {
            }

            @Override
            public void onNotKakaoTalkUser() {
            }
        }, extendedFriendInfoList.get(position), templateId, map);
    }


    /**
     * 通知服务端发送邀请信息完成接口
     */
    private void reportInvite() {
        // Tells the game server that the friend at mPosition was invited. Only a result posts
        // 2076; protocol and network errors are ignored.
        NetDataEngine netDataEngine = new NetDataEngine(
                new NetDataCallBack() {
                    public void onResult(ResponseData aData) {
                        sendHandler(2076, "");
                    }

                    @Override
                    public void onProtocolError(ResponseData aData) {
                    }

                    @Override
                    public void onError(ResponseErrorInfo aErrorInfo) {
                    }

                }, context);
        // The uuid is converted to a string for the request.
        ReportInviteRequest reportInviteRequest = new ReportInviteRequest(
                context, kakaofriendInfoList.get(mPosition).getUuid() + "");
        netDataEngine.setmRequest(reportInviteRequest);
        ReportInviteResponse inviteResponse = new ReportInviteResponse();
        netDataEngine.setmResponse(inviteResponse);
        netDataEngine.setContentType("application/json;charset=UTF-8");
        netDataEngine.connection();
    }


    /**
     * 获取kakao服务器被用户邀请人数接口
     */
    private void downloadInvitationCount() {
        // Without activityId there is nothing to query, so the call is logged and dropped.
        if (!AllUtils.checkNullMethod(activityId)) {
            GLogUtils.e("activityId或trackr_key可能为空", "activityId= " + activityId);
            return;
        }
        // The event id is parsed from activityId, so activityId must be numeric or Integer.valueOf
        // throws before the request starts.
        GameAPI.requestInvitationEvent(new ResponseCallback<InvitationEventResponse>() {
            @Override
            public void onSuccess(InvitationEventResponse result) {
                GLogUtils.i("kakao用户成功邀请数量获取成功：", "" + result.getInvitationEvent());
                sendHandler(2063, result);
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                GLogUtils.i("kakao用户成功邀请数量获取失败：", "" + errorResult);
                handler.sendEmptyMessage(2067);
            }
        }, Integer.valueOf(activityId));
    }


    /**
     * 获取用户一些必须信息数据接口
     */
    private void downloadReward() {
        // The first request of the chain; its success (2058) starts the friend and event
        // downloads.
        NetDataEngine netDataEngine = new NetDataEngine(
                new NetDataCallBack() {
                    public void onResult(ResponseData aData) {
                        if (aData instanceof KakaoInvitationRewardResponse) {
                            KakaoInvitationRewardResponse rewardResponse = (KakaoInvitationRewardResponse) aData;
                            sendHandler(2058, rewardResponse);
                        }
                    }

                    @Override
                    public void onProtocolError(ResponseData aData) {
                        sendHandler(2072, "邀请数据下载失败");
                    }

                    @Override
                    public void onError(ResponseErrorInfo aErrorInfo) {
                        sendHandler(2072, "邀请数据下载失败");
                    }
                }, context);
        KakaoInvitationRewardRequest invitationRewardRequest = new KakaoInvitationRewardRequest(
                context, "1");
        netDataEngine.setmRequest(invitationRewardRequest);
        KakaoInvitationRewardResponse invitationRewardResponse = new KakaoInvitationRewardResponse();
        netDataEngine.setmResponse(invitationRewardResponse);
        netDataEngine.setContentType("application/json;charset=UTF-8");
        netDataEngine.connection();
    }


    /**
     * 发送handler消息通知
     *
     * @param what
     * @param object
     */
    private void sendHandler(int what, Object object) {
        // Takes a pooled Message and posts it with the given code and payload for the handler to
        // dispatch.
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = object;
        handler.sendMessage(message);
    }


    //判断好友对应的类型
    private void revert(List<InviteInfo> list) {
        // Types only the newly appended page, walking backwards from the end to its start index.
        // For example, a first page of 100 at pageCount 0 covers k 99..0. A full second page at
        // pageCount 1 covers the new entries from index 100, leaving the old ones untouched.
        for (int k = kakaofriendInfoList.size() - 1; k >= offset + limit * pageCount; k--) {
            String device = kakaofriendInfoList.get(k).getTalkOs();
            boolean isAllowedMsg = kakaofriendInfoList.get(k).isAllowedMsg();
            //若list为空或长度为0，按无邀请时间判断
            if (list == null || list.size() == 0) {
                judgeAllowInvite(list, null, k, device, isAllowedMsg);
                continue;
            }

            // For each record that does not match, the friend is judged with no send time, and a
            // uuid match breaks out after judging with its send time. The last call wins: a
            // matched friend ends typed by its send time, an unmatched one as never invited.
            for (int i = 0; i < list.size(); i++) {
                //判断当前的好友是否在邀请列表中，若有，则按其邀请时间判断
                if ((kakaofriendInfoList.get(k).getUuid() + "").equals(list.get(i).getReceiverId())) {
                    judgeAllowInvite(list, list.get(i).getSenderTime(), k, device, isAllowedMsg);
                    break;
                }
                judgeAllowInvite(list, null, k, device, isAllowedMsg);
            }
        }
    }


    /**
     * 判断是否可以发送邀请信息
     *
     * @param list
     * @param senderTime
     * @param k
     * @param device
     * @param isAllowedMsg
     */
    private void judgeAllowInvite(List<InviteInfo> list, String senderTime, int k, String device, boolean isAllowedMsg) {
        //若处于允许发送状态且个人所处的平台为"安卓"端
        if (AllUtils.checkNullMethod(device) && device.equals("android") && isAllowedMsg && platformAndroid.equals("1")) {
            // Only friends whose talk OS is "android" or "ios", who allow messages, and whose
            // platform flag is "1" reach the time check; every other friend gets type 1.
            JudgeDevice(list, senderTime, k);
            //若处于允许发送状态且个人所处的平台为"IOS"端
        } else if (AllUtils.checkNullMethod(device) && device.equals("ios") && isAllowedMsg && platformIos.equals("1")) {
            JudgeDevice(list, senderTime, k);
        } else {
            kakaofriendInfoList.get(k).setInviteType(1);
        }
    }


    private void JudgeDevice(List<InviteInfo> inviteList, String senderTime, int k) {
        // With no recorded send time, the friend gets type 3.
        if (!AllUtils.checkNullMethod(senderTime)) {
            kakaofriendInfoList.get(k).setInviteType(3);
        } else {
            // A true result from AllUtils.canSendAgain marks the friend invitable again, and
            // false keeps the friend as already invited.
            boolean flag = AllUtils.canSendAgain(senderTime, curServerTime, inviteExpiration);
            if (flag) {//设置可发送邀请
                kakaofriendInfoList.get(k).setInviteType(3);
            } else {//设置已发送邀请
                kakaofriendInfoList.get(k).setInviteType(2);
            }
        }
    }


    /**
     * 两个fragment切换，以及两种背景切换
     *
     * @param i
     */
    private void selectButton(int i) {
        // Switches tabs only when a different one is chosen. Inside the loop only the chosen index
        // runs the transaction, but every index has its tab background reset.
        if (i != pageIndex) {
            for (int j = 0; j < fragments.size(); j++) {
                if (j == i) {
                    fragmentTransaction = fragmentManager.beginTransaction();
                    // A fragment already added gets onPause and onResume called by hand, on the
                    // old and new fragments, because showing and hiding alone does not call them.
                    // A fragment not yet added is added to the container instead.
                    if (fragments.get(j).isAdded()) {
                        fragments.get(pageIndex).onPause();//不可见
                        fragments.get(j).onResume();//可见
                    } else {
                        fragmentTransaction.add(layoutListID, fragments.get(j));
                    }
                    // Shows the chosen fragment and hides all others. For example, choosing 1 the
                    // first time adds fragment 1, shows it and hides fragment 0; pageIndex becomes
                    // 1.
                    for (int k = 0; k < fragments.size(); k++) {
                        if (k == j) {
                            fragmentTransaction.show(fragments.get(k));
                        } else {
                            fragmentTransaction.hide(fragments.get(k));
                        }
                    }
                    fragmentTransaction.commit();
                    pageIndex = j;
                }
                if (j == i) {
                    // The chosen tab gets the "reward_button_02" drawable and the other the
                    // "reward_button_01" drawable, matching the initial backgrounds set in
                    // createView.
                    tvArray[j].setBackgroundResource(ResourceUtil.getDrawableId(context, "reward_button_02"));
                } else {
                    tvArray[j].setBackgroundResource(ResourceUtil.getDrawableId(context, "reward_button_01"));
                }
            }
        }
    }

    /**
     * Builds the whole screen in code and stores the widgets that init, click and the handler
     * later use. It returns a vertical root holding a title bar and a two-column body.
     */
    private View createView() {
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundResource(0);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        LinearLayout layoutTitle = new LinearLayout(context);
        layoutTitle.setPadding(AllUtils.dip2px(context, 10), 0, AllUtils.dip2px(context, 10), 0);
        layoutTitle.setGravity(Gravity.CENTER_VERTICAL);
        layoutTitle.setBackgroundResource(ResourceUtil.getDrawableId(context, "bluebar_01"));
        layoutTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvTitle1 = new TextView(context);
        tvTitle1.setText("카톡 친구 초대");
        tvTitle1.setTextColor(0xffffffff);
        tvTitle1.setTextSize(16);
        LinearLayout.LayoutParams tvTitle1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvTitle1Params.bottomMargin = AllUtils.dip2px(context, 10);
        tvTitle1Params.topMargin = AllUtils.dip2px(context, 10);
        tvTitle1Params.rightMargin = AllUtils.dip2px(context, 5);
        tvTitle1.setLayoutParams(tvTitle1Params);
        layoutTitle.addView(tvTitle1);

        TextView tvTitle2 = new TextView(context);
        tvTitle2.setText("카카오톡 메시지를 발송하여 친구를 초대하세요(1일 최대 30회)");
        tvTitle2.setTextColor(0xffffffff);
        tvTitle2.setTextSize(8);
        LinearLayout.LayoutParams tvTitle2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The subtitle takes the spare width, which pushes the close icon to the right end of the
        // title bar.
        tvTitle2Params.weight = 1;
        tvTitle2Params.topMargin = AllUtils.dip2px(context, 5);
        tvTitle2Params.rightMargin = AllUtils.dip2px(context, 5);
        tvTitle2.setLayoutParams(tvTitle2Params);
        layoutTitle.addView(tvTitle2);

        ivClose = new ImageView(context);
        ivClose.setBackgroundResource(ResourceUtil.getDrawableId(context, "close_button"));
        ivClose.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutTitle.addView(ivClose);
        rootView.addView(layoutTitle);


        LinearLayout layoutContent = new LinearLayout(context);
        layoutContent.setOrientation(LinearLayout.HORIZONTAL);
        layoutContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // The left column holds, from top to bottom: the tab row, the reward-fragment container
        // and the summary bar.
        LinearLayout layoutLeftContent = new LinearLayout(context);
        layoutLeftContent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutLeftContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutLeftContentParams.topMargin = AllUtils.dip2px(context, 10);
        layoutLeftContentParams.bottomMargin = AllUtils.dip2px(context, 10);
        layoutLeftContentParams.leftMargin = AllUtils.dip2px(context, 10);
        layoutLeftContent.setLayoutParams(layoutLeftContentParams);


        LinearLayout layoutInvitation = new LinearLayout(context);
        layoutInvitation.setOrientation(LinearLayout.HORIZONTAL);
        layoutInvitation.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvSuccess = new TextView(context);
        tvSuccess.setText("친구 가입 보상");
        tvSuccess.setTextColor(0xffffffff);
        tvSuccess.setTextSize(10);
        tvSuccess.setBackgroundResource(ResourceUtil.getDrawableId(context, "reward_button_02"));
        tvSuccess.setPadding(AllUtils.dip2px(context, 5), AllUtils.dip2px(context, 8), AllUtils.dip2px(context, 10), AllUtils.dip2px(context, 8));
        tvSuccess.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutInvitation.addView(tvSuccess);

        tvNomal = new TextView(context);
        tvNomal.setText("친구 초대 보상");
        tvNomal.setTextColor(0xffffffff);
        tvNomal.setTextSize(10);
        tvNomal.setBackgroundResource(ResourceUtil.getDrawableId(context, "reward_button_01"));
        tvNomal.setPadding(AllUtils.dip2px(context, 5), AllUtils.dip2px(context, 8), AllUtils.dip2px(context, 10), AllUtils.dip2px(context, 8));
        tvNomal.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutInvitation.addView(tvNomal);

        layoutLeftContent.addView(layoutInvitation);

        LinearLayout layoutList = new LinearLayout(context);
        // Gets layoutListID so fragment transactions can find it. Weight 1 gives it the height
        // left between the tabs and the summary bar.
        layoutList.setId(layoutListID);
        layoutList.setOrientation(LinearLayout.HORIZONTAL);
        layoutList.setPadding(AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3));
        layoutList.setBackgroundColor(Color.GRAY);
        LinearLayout.LayoutParams layoutListParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutListParams.weight = 1;
        layoutList.setLayoutParams(layoutListParams);
        layoutLeftContent.addView(layoutList);


        LinearLayout layoutSum = new LinearLayout(context);
        layoutSum.setOrientation(LinearLayout.HORIZONTAL);
        layoutSum.setGravity(Gravity.CENTER);
        layoutSum.setBackgroundResource(ResourceUtil.getDrawableId(context, "bulebar_03"));
        layoutSum.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The count labels start from the fields' current values, which are all 0 on first build;
        // the handler rewrites them later.
        tvInvitationCount = new TextView(context);
        tvInvitationCount.setText("초대한 친구" + invitationCount + "명");
        tvInvitationCount.setTextColor(0xffffffff);
        tvInvitationCount.setTextSize(8);
        tvInvitationCount.setGravity(Gravity.CENTER);
        tvInvitationCount.setBackgroundResource(ResourceUtil.getDrawableId(context, "count"));
        tvInvitationCount.setPadding(AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3));
        LinearLayout.LayoutParams tvInvitationCountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvInvitationCountParams.topMargin = AllUtils.dip2px(context, 5);
        tvInvitationCountParams.bottomMargin = AllUtils.dip2px(context, 5);
        tvInvitationCountParams.leftMargin = AllUtils.dip2px(context, 5);
        tvInvitationCountParams.rightMargin = AllUtils.dip2px(context, 3);
        tvInvitationCount.setLayoutParams(tvInvitationCountParams);
        layoutSum.addView(tvInvitationCount);

        //kakao获取成功的人数
        tvSuccessInvitationCount = new TextView(context);
        tvSuccessInvitationCount.setText("가입한 친구" + successInvitationCount + "명");
        tvSuccessInvitationCount.setTextColor(0xffffffff);
        tvSuccessInvitationCount.setTextSize(8);
        tvSuccessInvitationCount.setGravity(Gravity.CENTER);
        tvSuccessInvitationCount.setBackgroundResource(ResourceUtil.getDrawableId(context, "count"));
        tvSuccessInvitationCount.setPadding(AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3));
        LinearLayout.LayoutParams tvSuccessInvitationCountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvSuccessInvitationCountParams.topMargin = AllUtils.dip2px(context, 5);
        tvSuccessInvitationCountParams.bottomMargin = AllUtils.dip2px(context, 5);
        tvSuccessInvitationCountParams.leftMargin = AllUtils.dip2px(context, 3);
        tvSuccessInvitationCountParams.rightMargin = AllUtils.dip2px(context, 5);
        tvSuccessInvitationCount.setLayoutParams(tvSuccessInvitationCountParams);
        layoutSum.addView(tvSuccessInvitationCount);

        layoutLeftContent.addView(layoutSum);
        layoutContent.addView(layoutLeftContent);

        LinearLayout layoutRight = new LinearLayout(context);
        layoutRight.setOrientation(LinearLayout.VERTICAL);
        layoutRight.setPadding(AllUtils.dip2px(context, 10), AllUtils.dip2px(context, 10), AllUtils.dip2px(context, 10), AllUtils.dip2px(context, 10));
        // Zero width with weight 1 lets the right column take whatever width the left column
        // leaves.
        LinearLayout.LayoutParams layoutRightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutRightParams.weight = 1;
        layoutRight.setLayoutParams(layoutRightParams);

        LinearLayout layoutRightTitle = new LinearLayout(context);
        layoutRightTitle.setBackgroundResource(ResourceUtil.getDrawableId(context, "bluebar_02"));
        layoutRightTitle.setOrientation(LinearLayout.HORIZONTAL);
        layoutRightTitle.setGravity(Gravity.CENTER_VERTICAL);
        layoutRightTitle.setPadding(AllUtils.dip2px(context, 5), 0, AllUtils.dip2px(context, 20), 0);
        layoutRightTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        // Weight 1 on this group pushes the help icon to the right end of the right-hand title
        // bar.
        LinearLayout layoutToday = new LinearLayout(context);
        layoutToday.setOrientation(LinearLayout.HORIZONTAL);
        layoutToday.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutTodayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutTodayParams.weight = 1;
        layoutToday.setLayoutParams(layoutTodayParams);

        tvTodayCount = new TextView(context);
        tvTodayCount.setText("오늘 초대" + todayCount + "명");
        tvTodayCount.setTextColor(0xffffffff);
        tvTodayCount.setTextSize(8);
        tvTodayCount.setGravity(Gravity.CENTER);
        tvTodayCount.setBackgroundResource(ResourceUtil.getDrawableId(context, "count"));
        tvTodayCount.setPadding(AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3));
        LinearLayout.LayoutParams tvTodayCountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvTodayCountParams.topMargin = AllUtils.dip2px(context, 5);
        tvTodayCountParams.bottomMargin = AllUtils.dip2px(context, 5);
        tvTodayCountParams.rightMargin = AllUtils.dip2px(context, 5);
        tvTodayCount.setLayoutParams(tvTodayCountParams);
        layoutToday.addView(tvTodayCount);

        tvMyFriends = new TextView(context);
        tvMyFriends.setText("내 친구" + myFriendsCount + "명");
        tvMyFriends.setTextColor(0xffffffff);
        tvMyFriends.setTextSize(8);
        tvMyFriends.setGravity(Gravity.CENTER);
        tvMyFriends.setBackgroundResource(ResourceUtil.getDrawableId(context, "count"));
        tvMyFriends.setPadding(AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3));
        LinearLayout.LayoutParams tvMyFriendsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvMyFriendsParams.topMargin = AllUtils.dip2px(context, 5);
        tvMyFriendsParams.bottomMargin = AllUtils.dip2px(context, 5);
        tvMyFriends.setLayoutParams(tvMyFriendsParams);
        layoutToday.addView(tvMyFriends);
        layoutRightTitle.addView(layoutToday);

        ivHelp = new ImageView(context);
        ivHelp.setBackgroundResource(ResourceUtil.getDrawableId(context, "help_button"));
        ivHelp.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutRightTitle.addView(ivHelp);
        layoutRight.addView(layoutRightTitle);


        //列表
        LinearLayout layoutFriends = new LinearLayout(context);
        layoutFriends.setBackgroundColor(Color.GRAY);
        layoutFriends.setOrientation(LinearLayout.HORIZONTAL);
        layoutFriends.setGravity(Gravity.CENTER);
        layoutFriends.setPadding(AllUtils.dip2px(context, 10), AllUtils.dip2px(context, 10), AllUtils.dip2px(context, 10), AllUtils.dip2px(context, 10));
        layoutFriends.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The grid sits inside the custom SwipeRefreshLayout, whose load gesture drives paging.
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        gridView = new GridView(context);
        // Three stretched columns with 10 dp gaps fill the remaining width.
        gridView.setNumColumns(3);
        gridView.setVerticalScrollBarEnabled(true);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(AllUtils.dip2px(context, 10));
        gridView.setVerticalSpacing(AllUtils.dip2px(context, 10));
        gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        swipeRefreshLayout.addView(gridView);
        layoutFriends.addView(swipeRefreshLayout);
        layoutRight.addView(layoutFriends);
        layoutContent.addView(layoutRight);
        rootView.addView(layoutContent);

        return rootView;
    }
}
