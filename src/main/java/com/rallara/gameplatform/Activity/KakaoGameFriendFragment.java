/*
 * Shows a paged list of the user's Kakao friends who are registered in the game, built entirely in
 * code, and lets the user send each friend HP. Loading runs in two steps: requestRegisteredFriends
 * fetches one page of friends from the Kakao GameAPI, then downloadRoleInfo sends that cached page
 * to the game server and gets back the rows that the adapter shows. Sending runs in two steps as
 * well: a Kakao game message goes out first, and the server call in sendHpMethod runs only after
 * the message succeeds. Every network callback posts a numbered message to the handler, and the
 * handler updates the lists, pageCount, retryCount, curServerTime and the loading indicator.
 */
package com.rallara.gameplatform.Activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fl.gamehelper.base.info.KakaoGameFriendsInfo;
import com.fl.gamehelper.protocol.game.KakaoGameFriendsRequest;
import com.fl.gamehelper.protocol.game.KakaoGameFriendsResponse;
import com.fl.gamehelper.protocol.game.SendHpRequest;
import com.fl.gamehelper.protocol.game.SendHpResponse;
import com.fl.gamehelper.ui.adapter.KakaoGameFriendsAdapter;
import com.fl.gamehelper.ui.swiperefreshlayout.SwipeRefreshLayout;
import com.fl.gamehelper.ui.util.AllUtils;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.fl.gamehelper.ui.util.ResourceUtil;
import com.drarotia.kit.protocolbase.NetDataCallBack;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.protocolbase.ResponseErrorInfo;
import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.game.GameAPI;
import com.kakao.game.RegisteredFriendContext;
import com.kakao.kakaotalk.callback.TalkResponseCallback;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps two collections side by side: dataList holds Kakao FriendInfo objects and list holds the
 * server rows shown in the list. sendKakaoHp links the two by Kakao id, not by index.
 */
public class KakaoGameFriendFragment extends Fragment {

    /**
     * createView uses this to build every view, so onAttach must run before onCreateView, which
     * the fragment lifecycle ensures.
     */
    private Activity context;
    //view对象
    private View view = null;
    /**
     * Rebuilt for each request, so it always carries the offset computed from the current
     * pageCount.
     */
    private RegisteredFriendContext registeredFriendContext;
    //已加载的好友数据
    private List<FriendInfo> dataList;
    //缓存本页注册游戏好友数据
    private List<FriendInfo> cacheDataList;
    //超过3次停止请求
    private int retryCount = 0;
    //偏移量
    private int offset = 0;
    //个数
    private int limit = 10;
    //当前分页
    private int pageCount = 0;
    /**
     * Bound to list in init. Each handler branch that changes list then calls notifyDataSetChanged
     * so the rows redraw.
     */
    private KakaoGameFriendsAdapter gameFriendsAdapter;
    /**
     * Null until the first server page arrives. After that it holds the server time from the
     * latest page and is stamped onto a row after a successful send.
     */
    private String curServerTime;
    /**
     * Grows only by appending one server page at a time. The adapter's click position indexes into
     * it, so a position stays valid after later pages are added.
     */
    public List<KakaoGameFriendsInfo> list;
    //最大次数为3次
    private final int MAX_RETRY = 3;
    //模板id
    private String templateId;
    //关闭按钮
    private ImageView ivClose;
    //帮助按钮
    private ImageView ivHelp;
    /**
     * Starts at zero and is rewritten from getTotalCount on each non-empty Kakao page.
     */
    private TextView tvFriendsCount;
    //上一页
    private TextView tvPagePre;
    //下一页
    private TextView tvPageNext;
    //列表
    private ListView listView;
    /**
     * Its load-more callback asks for the next page. The handler turns the loading state off when
     * a page comes back empty, fails for good or finishes loading.
     */
    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Both attach overloads store the same host. The Context overload calls super, which can also
     * reach this one, and the result is the same assignment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = (Activity) activity;
    }

    /**
     * Use this factory instead of the constructor: init reads templateId from the arguments, and
     * without them getArguments() returns null and init fails.
     */
    public static Fragment getFragmentInstance(String templateId) {
        KakaoGameFriendFragment fragment = new KakaoGameFriendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("templateId", templateId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView must run first because init and click use listView, swipeRefreshLayout and
        // ivClose, which are created there. init comes before click because click registers on
        // gameFriendsAdapter. The first page is requested only after the views and listeners
        // exist.
        view = createView();

        init();
        click();
        requestRegisteredFriends();
        return view;
    }

    private void init() {
        // Both lists start empty. cacheDataList is later replaced by each page's list, while
        // dataList keeps every page that has been fully loaded.
        dataList = new ArrayList<>();
        cacheDataList = new ArrayList<>();

        list = new ArrayList<>();
        gameFriendsAdapter = new KakaoGameFriendsAdapter(context, list);
        listView.setAdapter(gameFriendsAdapter);
        //不允许下拉刷新
        swipeRefreshLayout.setAllowRefresh(false);

        // Used as the message template for each Kakao game message sent from sendKakaoHp.
        templateId = getArguments().getString("templateId");
    }

    private void click() {
        //关闭界面
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the whole host activity, not just this fragment.
                context.finish();
            }
        });

        //帮助界面
        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        //发送kakaoHp
        gameFriendsAdapter.setOnSendHpClickListeners(new KakaoGameFriendsAdapter.sendHpOnClickListeners() {
            @Override
            public void sendHpOnClickListener(int position) {
                // position is the row index in list, not in dataList.
                sendKakaoHp(position);
            }
        });

        //加载更多
        swipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The load-more callback posts a message instead of requesting directly, so the
                // request starts on the handler's thread.
                handler.sendEmptyMessage(2069);
            }
        });
    }

    /**
     * Asks for the page after the pages loaded so far; a retry asks for the same page again.
     */
    private void requestRegisteredFriends() {
        // With limit 10 and pageCount 2, the offset is 20, so the request covers the 21st to 30th
        // friends. pageCount only advances in the 2056 branch, so a repeated call before then
        // recomputes the same offset.
        offset = limit * pageCount;
        //初始化参数
        registeredFriendContext = RegisteredFriendContext.createContext(offset, limit);
        //下载数据
        GameAPI.requestRegisteredFriends(new ResponseCallback<FriendsResponse>() {
            @Override
            public void onSuccess(FriendsResponse result) {
                GLogUtils.i("kakao下载游戏好友数据成功", "" + result.getFriendInfoList());
                //把数据交给handler处理
                sendHandler(2059, result);
            }

            // A failure posts 2066, where retryCount decides whether to request the same page
            // again.
            @Override
            public void onFailure(ErrorResult errorResult) {
                GLogUtils.i("kakao下载游戏好友数据失败", "" + errorResult);
                handler.sendEmptyMessage(2066);
            }
        }, registeredFriendContext);
    }

    /**
     * Runs only from the 2059 branch, after cacheDataList has been filled with the current Kakao
     * page. It asks the game server for the matching rows.
     */
    private void downloadRoleInfo() {
        NetDataEngine netDataEngine = new NetDataEngine(new NetDataCallBack() {
            @Override
            public void onResult(ResponseData aData) {
                // A result of any other type posts nothing, so the loading indicator stays on.
                if (aData instanceof KakaoGameFriendsResponse) {
                    KakaoGameFriendsResponse response = (KakaoGameFriendsResponse) aData;
                    sendHandler(2056, response);
                }
            }

            @Override
            public void onProtocolError(ResponseData aData) {
                // Protocol and transport errors both go to 2070, which only stops loading.
                // pageCount does not change, so the next load-more asks for the same page again.
                handler.sendEmptyMessage(2070);
            }

            @Override
            public void onError(ResponseErrorInfo aErrorInfo) {
                handler.sendEmptyMessage(2070);
            }

        }, context);

        // The request is built from cacheDataList as it is at this moment, which is the page just
        // received in 2059.
        KakaoGameFriendsRequest gameFriendsRequest = new KakaoGameFriendsRequest(cacheDataList, context);
        netDataEngine.setmRequest(gameFriendsRequest);
        KakaoGameFriendsResponse gameFriendsResponse = new KakaoGameFriendsResponse();
        netDataEngine.setmResponse(gameFriendsResponse);
        // The request and response objects must be set before connection(), which starts the call
        // and later reports through the callback above.
        netDataEngine.setContentType("application/json;charset=UTF-8");
        netDataEngine.connection();
    }

    //向已绑定游戏的kakao好友发送kakaotalk消息
    private void sendKakaoHp(final int position) {
        //查找该好友在dataList中的位置
        int poi = AllUtils.getPosition(dataList, list.get(position).getKakaoId());
        if (poi != -1) {
            //设置自己的昵称和头像
            Map<String, String> map = new HashMap<>();
            // These placeholder keys are filled with the sender's own nickname and profile image
            // path from preferences, for use in the template.
            map.put("${sender_name}", PreferenceUtil.getKakaoNickname(context));
            map.put("${image_url}", PreferenceUtil.getKakaoProfileImagePath(context));
            // The server call in sendHpMethod runs only when this Kakao message reports true, so
            // HP is never recorded for a message that failed.
            GameAPI.requestSendGameMessage(new TalkResponseCallback<Boolean>() {
                @Override
                public void onNotKakaoTalkUser() {

                }

                @Override
                public void onSessionClosed(ErrorResult errorResult) {

                }

                @Override
                public void onNotSignedUp() {

                }

                @Override
                public void onSuccess(Boolean result) {
                    GLogUtils.i("向已绑定游戏的kakao好友发送kakaotalk消息onSuccess", "" + result);
                    if (result) {
                        //发送hp
                        sendHpMethod(position);
                    } else {
                        //发送失败
                        handler.sendEmptyMessage(2075);
                    }
                }

                @Override
                public void onFailure(ErrorResult errorResult) {
                    GLogUtils.i("向已绑定游戏的kakao好友发送kakaotalk消息onFailure", "" + errorResult);
                    // The error code is boxed as an Integer in msg.obj, which the 2075 branch
                    // casts back.
                    sendHandler(2075, errorResult.getErrorCode());
                }
            }, dataList.get(poi), templateId, map);
        }
    }

    /**
     * Tells the game server that HP was sent to the Kakao id of the row at position. Since list
     * only grows by appending, the captured index still points to the same row when the callback
     * runs.
     */
    private void sendHpMethod(final int position) {
        NetDataEngine netDataEngine = new NetDataEngine(new NetDataCallBack() {
            // Any result posts 2065 with the row position. The response content is not checked
            // here.
            @Override
            public void onResult(ResponseData aData) {
                //返回页面位置。为了更新lv数据,隐藏按钮
                sendHandler(2065, position);
            }

            @Override
            public void onProtocolError(ResponseData aData) {
                //发送失败
                handler.sendEmptyMessage(2068);
            }

            @Override
            public void onError(ResponseErrorInfo aErrorInfo) {
                handler.sendEmptyMessage(2068);
            }
        }, context);

        // The id comes from list, the server rows, while the Kakao message used the FriendInfo
        // found in dataList.
        SendHpRequest sendHpRequest = new SendHpRequest(context, list.get(position).getKakaoId());
        netDataEngine.setmRequest(sendHpRequest);
        SendHpResponse sendHpResponse = new SendHpResponse();
        netDataEngine.setmResponse(sendHpResponse);
        netDataEngine.setContentType("application/json;charset=UTF-8");
        netDataEngine.connection();
    }

    //发送带数据的消息
    private void sendHandler(int whatId, Object obj) {
        // obtainMessage takes a Message from the shared pool and targets this handler.
        Message message = handler.obtainMessage();
        message.what = whatId;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * A Handler built without a Looper uses the Looper of the thread that creates the fragment.
     * All changes to the lists, counters and views in handleMessage therefore run on that one
     * thread, not inside the network callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 2059 is a Kakao page, 2066 a Kakao failure, 2056 server rows, 2070 a
            // server failure, 2069 load-more, 2065 and 2068 the HP result, and 2075 a failed Kakao
            // message.
            switch (msg.what) {

                //发送kakaotalk消息失败提示
                case 2075:
                    // Expects an Integer error code in obj. A toast appears only when the
                    // looked-up detail passes checkNullMethod.
                    String detail = AllUtils.getErrorResultDetail((Integer) msg.obj);
                    if (AllUtils.checkNullMethod(detail)) {
                        Toast.makeText(context, detail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                //注册游戏好友
                case 2059:
                    //清空重试次数
                    retryCount = 0;
                    //缓存注册游戏好友列表
                    cacheDataList = ((FriendsResponse) msg.obj).getFriendInfoList();
                    // A null or empty page is treated as the end of the friends. Loading stops,
                    // pageCount stays the same, and return leaves handleMessage without calling
                    // downloadRoleInfo.
                    if (cacheDataList == null || cacheDataList.size() == 0) {
                        swipeRefreshLayout.setLoading(false);
                        return;
                    }
                    //更新好友人数
                    tvFriendsCount.setText("친구 " + ((FriendsResponse) msg.obj).getTotalCount() + "명");
                    //下载数据
                    downloadRoleInfo();
                    break;
                //请求注册游戏好友失败，重试
                case 2066:
                    //重试次数
                    retryCount++;
                    // With MAX_RETRY at 3, the first and second failures each trigger another
                    // request and the third stops loading, so there are at most three tries. A
                    // successful 2059 resets the count to 0.
                    if (retryCount < MAX_RETRY) {
                        requestRegisteredFriends();
                    } else {
                        swipeRefreshLayout.setLoading(false);
                    }
                    break;
                //发送hp
                case 2065:
                    //点击过显示发送后，点击按钮就屏蔽
                    list.get((Integer) msg.obj).setLastSendedTime(curServerTime);
                    gameFriendsAdapter.notifyDataSetChanged();
                    Toast.makeText(context, "발송 성공", Toast.LENGTH_SHORT).show();
                    break;
                //发送失败
                case 2068:
                    // Covers protocol and transport errors from sendHpMethod. The row is not
                    // stamped, so the user can send again.
                    Toast.makeText(context, "발송 실패", Toast.LENGTH_SHORT).show();
                    break;
                //获取kakao游戏好友信息成功后，添加数据。
                case 2056:
                    //更新页数
                    pageCount++;
                    //停止加载动画
                    swipeRefreshLayout.setLoading(false);
                    //添加本页好友数据
                    dataList.addAll(cacheDataList);
                    //更新数据
                    list.addAll(((KakaoGameFriendsResponse) msg.obj).getList());
                    //获取当前时间
                    curServerTime = ((KakaoGameFriendsResponse) msg.obj).getCurServerTime();
                    //更新服务器时间
                    gameFriendsAdapter.setCurServerTime(curServerTime);
                    //更新数据
                    gameFriendsAdapter.notifyDataSetChanged();
                    // At this point the 2056 branch has advanced pageCount, so the next load asks
                    // for the next offset. Adding cacheDataList to dataList lets sendKakaoHp find
                    // a FriendInfo for every row shown.
                    break;
                //获取kakao游戏好友信息失败
                case 2070:
                    //停止加载动画
                    swipeRefreshLayout.setLoading(false);
                    // Only the indicator is reset. The cached page is dropped from use until the
                    // same page is requested again.
                    break;
                //获取加载更多
                case 2069:
                    // Reached from the load-more listener, so each scroll-triggered load starts
                    // here on the handler's thread.
                    requestRegisteredFriends();
                    break;
            }
        }
    };

    /**
     * Builds three stacked parts: a title bar, a list area that takes the leftover height, and a
     * bottom bar with the friend count. Drawables are looked up by name through ResourceUtil, and
     * sizes are passed in dp through AllUtils.dip2px.
     */
    private View createView() {
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundResource(ResourceUtil.getDrawableId(context, "background_01"));
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //title
        LinearLayout layoutTitle = new LinearLayout(context);
        layoutTitle.setBackgroundResource(ResourceUtil.getDrawableId(context, "bluebar_01"));
        layoutTitle.setOrientation(LinearLayout.HORIZONTAL);
        layoutTitle.setGravity(Gravity.CENTER_VERTICAL);
        layoutTitle.setPadding(AllUtils.dip2px(context, 10), 0, AllUtils.dip2px(context, 10), 0);
        layoutTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvTitle = new TextView(context);
        tvTitle.setText("카톡 친구");
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(16);
        LinearLayout.LayoutParams tvTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitleParams.topMargin = AllUtils.dip2px(context, 10);
        tvTitleParams.bottomMargin = AllUtils.dip2px(context, 10);
        tvTitleParams.rightMargin = AllUtils.dip2px(context, 5);
        tvTitle.setLayoutParams(tvTitleParams);
        layoutTitle.addView(tvTitle);

        TextView tvTitle2 = new TextView(context);
        tvTitle2.setText("카카오톡 메시지를 발송하여 친구에게 선물을 보내세요.(1일 최대 50회)");
        tvTitle2.setTextColor(Color.WHITE);
        tvTitle2.setTextSize(8);
        LinearLayout.LayoutParams tvTitle2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 makes the subtitle take the spare width, which pushes the help and close
        // buttons to the right end of the bar.
        tvTitle2Params.weight = 1.0f;
        tvTitle2Params.topMargin = AllUtils.dip2px(context, 5);
        tvTitle2Params.rightMargin = AllUtils.dip2px(context, 5);
        tvTitle2.setLayoutParams(tvTitle2Params);
        layoutTitle.addView(tvTitle2);

        ivHelp = new ImageView(context);
        ivHelp.setBackgroundResource(ResourceUtil.getDrawableId(context, "help_button"));
        ivHelp.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutTitle.addView(ivHelp);

        ivClose = new ImageView(context);
        ivClose.setBackgroundResource(ResourceUtil.getDrawableId(context, "close_button"));
        LinearLayout.LayoutParams ivCloseParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivCloseParams.leftMargin = AllUtils.dip2px(context, 10);
        ivClose.setLayoutParams(ivCloseParams);
        layoutTitle.addView(ivClose);
        rootView.addView(layoutTitle);

        //list
        LinearLayout layoutFriendsList = new LinearLayout(context);
        layoutFriendsList.setBackgroundColor(Color.GRAY);
        layoutFriendsList.setPadding(AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3));
        LinearLayout.LayoutParams layoutFriendsListParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutFriendsListParams.leftMargin = AllUtils.dip2px(context, 10);
        layoutFriendsListParams.rightMargin = AllUtils.dip2px(context, 10);
        layoutFriendsListParams.topMargin = AllUtils.dip2px(context, 10);
        // Weight 1 with a WRAP_CONTENT height lets the list area fill the vertical space left
        // between the title bar and the bottom bar.
        layoutFriendsListParams.weight = 1.0f;
        layoutFriendsList.setLayoutParams(layoutFriendsListParams);

        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        listView.setVerticalScrollBarEnabled(true);
        listView.setDivider(new ColorDrawable(Color.GRAY));
        listView.setDividerHeight(AllUtils.dip2px(context, 3));
        listView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The ListView is placed inside swipeRefreshLayout so that the layout's load-more callback
        // can fire for this list.
        swipeRefreshLayout.addView(listView);
        layoutFriendsList.addView(swipeRefreshLayout);
        rootView.addView(layoutFriendsList);

        //page
        LinearLayout layoutPage = new LinearLayout(context);
        // Right gravity aligns the friend count to the right end of the bottom bar.
        layoutPage.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        layoutPage.setBackgroundResource(ResourceUtil.getDrawableId(context, "gamefrend_bluebar"));
        layoutPage.setPadding(AllUtils.dip2px(context, 10), 0, AllUtils.dip2px(context, 10), 0);
        LinearLayout.LayoutParams layoutPageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutPageParams.leftMargin = AllUtils.dip2px(context, 10);
        layoutPageParams.rightMargin = AllUtils.dip2px(context, 10);
        layoutPageParams.bottomMargin = AllUtils.dip2px(context, 10);
        layoutPage.setLayoutParams(layoutPageParams);

        TextView tvPageCount = new TextView(context);
        tvPageCount.setBackgroundResource(ResourceUtil.getDrawableId(context, "frendscout"));
        tvPageCount.setText("1/11");
        tvPageCount.setTextColor(Color.WHITE);
        tvPageCount.setTextSize(10);
        tvPageCount.setPadding(AllUtils.dip2px(context, 15), AllUtils.dip2px(context, 5), AllUtils.dip2px(context, 15), AllUtils.dip2px(context, 5));
        LinearLayout.LayoutParams tvPageCountParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvPageCountParams.topMargin = AllUtils.dip2px(context, 5);
        tvPageCountParams.bottomMargin = AllUtils.dip2px(context, 5);
        tvPageCount.setLayoutParams(tvPageCountParams);

        // Shows zero friends until the first non-empty page from requestRegisteredFriends updates
        // it in the 2059 branch.
        tvFriendsCount = new TextView(context);
        tvFriendsCount.setBackgroundResource(ResourceUtil.getDrawableId(context, "frendscout"));
        tvFriendsCount.setText("친구 0명");
        tvFriendsCount.setTextColor(Color.WHITE);
        tvFriendsCount.setTextSize(8);
        tvFriendsCount.setPadding(AllUtils.dip2px(context, 15), AllUtils.dip2px(context, 5), AllUtils.dip2px(context, 15), AllUtils.dip2px(context, 5));
        LinearLayout.LayoutParams tvFriendsCountParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvFriendsCountParams.topMargin = AllUtils.dip2px(context, 5);
        tvFriendsCountParams.bottomMargin = AllUtils.dip2px(context, 5);
        tvFriendsCount.setLayoutParams(tvFriendsCountParams);
        layoutPage.addView(tvFriendsCount);

        // The bottom bar is added last, below the weighted list area, so it stays at the bottom of
        // the screen.
        rootView.addView(layoutPage);
        return rootView;
    }
}
