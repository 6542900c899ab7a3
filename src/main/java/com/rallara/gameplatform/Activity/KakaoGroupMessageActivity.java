/*
 * Shows a dialog-sized screen that lists the user's Kakao group chats, sends a templated game
 * message to a chosen group, and tracks daily and total invite counters. onCreate builds the view,
 * wires the adapter, then starts two requests in parallel: the Kakao group-chat list and the
 * server invite config. Every network callback posts a message through sendHandler, so all list
 * and counter changes happen in the handler on the thread that created the activity. A send runs
 * in order: Kakao send, then server report, then the row is marked unsendable. The lists list and
 * groupChatInfosList are indexed by the same adapter position throughout.
 */
package com.rallara.gameplatform.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fl.gamehelper.base.info.KakaoGroupChatInfo;
import com.fl.gamehelper.base.info.KakaoInvitationRewardInfo;
import com.fl.gamehelper.protocol.game.KakaoGroupChatRequest;
import com.fl.gamehelper.protocol.game.KakaoGroupChatResponse;
import com.fl.gamehelper.protocol.game.KakaoInvitationRewardRequest;
import com.fl.gamehelper.protocol.game.KakaoInvitationRewardResponse;
import com.fl.gamehelper.protocol.game.ReportSendSumRequest;
import com.fl.gamehelper.protocol.game.ReportSendSumResponse;
import com.fl.gamehelper.ui.adapter.KakaoGroupMessageAdapter;
import com.fl.gamehelper.ui.util.AllUtils;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.fl.gamehelper.ui.util.ResourceUtil;
import com.drarotia.kit.net.image.AsyncImgLoader;
import com.drarotia.kit.protocolbase.NetDataCallBack;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.protocolbase.ResponseErrorInfo;
import com.kakao.game.GameAPI;
import com.kakao.game.GameMultichatContext;
import com.kakao.kakaotalk.ChatFilterBuilder;
import com.kakao.kakaotalk.callback.TalkResponseCallback;
import com.kakao.kakaotalk.response.ChatListResponse;
import com.kakao.kakaotalk.response.model.ChatInfo;
import com.kakao.network.ErrorResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter calls back into sendMessageListener with a row position when the user taps send on a
 * group.
 */
public class KakaoGroupMessageActivity extends Activity implements
		KakaoGroupMessageAdapter.onSendMessageListener {
	private Activity context;
	private View view;
	private AsyncImgLoader asyncImgLoader;
	private GameMultichatContext gameMultichatContext;
	/**
	 * Raw Kakao chat entries, appended page by page. sendMessageListener reads this list by
	 * position while the report and counter code read groupChatInfosList by the same position, so
	 * both lists must keep the same order and length.
	 */
	private List<ChatInfo> list;
	// 分页获取群组列表
	private int offset = 0;
	/**
	 * Page start is offset + limit * pageCount. With offset 0 and limit 100, pageCount 0 asks for
	 * entries from 0 and pageCount 1 asks for entries from 100.
	 */
	private int limit = 100;
	private int pageCount = 0;
	// 组件
	private ImageView ivClose;
	private TextView tv1;
	private TextView tv2;
	private ListView listView;
	private ImageView ivActivity;
	// 适配器相关
	private KakaoGroupMessageAdapter groupMessageAdapter;
	// 接口详情返回数据
	private List<KakaoGroupChatInfo> groupChatInfosList;
	// 配置数据
	private String templateId = "1235";
	/**
	 * Counters are kept as decimal strings from the server and parsed with Integer.valueOf
	 * whenever they are updated. A non-numeric value would throw NumberFormatException in the 2080
	 * branch.
	 */
	private String totalNumber = "0";
	private String curDayNumber = "0";
	private String maxTotalInviteNumber = "0";

	/**
	 * Built when the activity is constructed, so it is bound to that thread's looper, and every
	 * branch below may touch views and the adapter's list directly.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2077: // 群消息
				List<ChatInfo> l = ((ChatListResponse) msg.obj)
						.getChatInfoList();
				if (l != null && l.size() != 0) {
					// New page: keep the raw entries, add converted rows for the adapter, redraw,
					// then ask the server for per-group details. Each details query sends the
					// whole accumulated groupChatInfosList, not just the new page.
					list.addAll(l);
					// 刷新适配器并查询群详情
					groupChatInfosList.addAll(AllUtils.getNewListDatas(l));
					groupMessageAdapter.notifyDataSetChanged();
					queryGroupDetails();
				}
				break;
			case 2078: // 发送失败
				// The raw error code is always shown. A second toast follows only when AllUtils
				// maps the code to a message that passes checkNullMethod.
				String arg = AllUtils.getSendGroupErrorResult((Integer) msg.obj);
				Toast.makeText(context, "错误码：" + (Integer) msg.obj,
						Toast.LENGTH_SHORT).show();
				if (AllUtils.checkNullMethod(arg)) {
					Toast.makeText(context, arg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 2079: // 群详情
				List<KakaoGroupChatInfo> mylist = ((KakaoGroupChatResponse) msg.obj)
						.getList();
				if (mylist != null && mylist.size() != 0) {
					// The server reply only carries send permission. revertList copies it onto the
					// existing rows by group id, so the rows keep their order and stay aligned
					// with list.
					revertList(mylist);
					groupMessageAdapter.notifyDataSetChanged();
				}
				break;
			// Reached only after Kakao reports success with true. msg.obj is the adapter position
			// of the group that was messaged.
			case 2080: // 发送成功
				// 保存发送记录
				reportSendSumRecord((Integer) msg.obj);
				// 根据剩余条数计算
				if (AllUtils.checkNullMethod(curDayNumber)
						&& AllUtils.checkNullMethod(totalNumber)
						&& AllUtils.checkNullMethod(maxTotalInviteNumber)) {
					// The toast shows the count after this send. For example, with curDayNumber
					// "3" it shows 4/10, and the next line stores "4".
					Toast.makeText(
							context,
							"카카오톡 메시지를 발송하였습니다 ("
									+ (Integer.valueOf(curDayNumber) + 1) + "/10)",
							Toast.LENGTH_SHORT).show();
					curDayNumber = new StringBuilder().append(
							Integer.valueOf(curDayNumber) + 1).toString();
					// The total grows by the member count of the group just messaged and is capped
					// at the server maximum. For example, total 40 plus a group of 15 with max 50
					// gives sum 55, so totalNumber becomes "50".
					int sum = Integer.valueOf(totalNumber)
							+ Integer.valueOf(groupChatInfosList.get(
									(Integer) msg.obj).getGroupCount());
					if (sum >= Integer.valueOf(maxTotalInviteNumber)) {
						totalNumber = maxTotalInviteNumber;
					} else {
						totalNumber = new StringBuilder().append(sum).toString();
					}
					// Counters are only changed in memory here. The labels are redrawn through
					// 2083, and the server's own count comes from the report sent above.
					sendHandler(2083, null);
				}

				break;
			case 2081: // 配置表
				KakaoInvitationRewardResponse result = (KakaoInvitationRewardResponse) msg.obj;
				// Server values replace the local counters, overwriting any increments made before
				// the config arrived.
				curDayNumber = result.getCurDayInviteNumber();
				totalNumber = result.getTotalInviteNumber();
				maxTotalInviteNumber = result.getMaxTotalInviteNumber();
				sendHandler(2083, null);
				// Only the first reward's icon is shown, in the right-hand image.
				if (result.getList() != null && result.getList().size() != 0) {
					asyncImgLoader.setViewImage(ivActivity,
							((KakaoInvitationRewardInfo) result.getList()
									.get(0)).getRewardIcon());
				}
				break;
			case 2082: // 发送记录已保存
				// Runs after the server accepted the send report. The row is then shown as unable
				// to send, and later detail replies can overwrite this through revertList.
				groupChatInfosList.get((Integer) msg.obj).setCanSend(false);
				groupMessageAdapter.notifyDataSetChanged();
				break;
			case 2083: // 刷新计数
				// The daily limit of 10 is fixed in the label text, while the total limit comes
				// from maxTotalInviteNumber.
				tv1.setText("오늘 발송 " + curDayNumber + "/10");
				tv2.setText("알린 친구 " + totalNumber + "/"
						+ maxTotalInviteNumber);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * createView must run before init and click because it assigns listView, ivClose, tv1, tv2 and
	 * ivActivity, which those methods use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		view = createView();
		setContentView(view);
		// Keeps the activity open on outside touches; only ivClose finishes it.
		this.setFinishOnTouchOutside(false);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Sizes the window to five sixths of the screen in each direction. For example, 1920 by
		// 1080 gives 1600 by 900.
		params.width = AllUtils.getScreenWidth(context) * 5 / 6;
		params.height = AllUtils.getScreenHeight(context) * 5 / 6;
		getWindow().setAttributes(params);

		// 数据初始化
		init();
		// 按钮点击事件
		click();
		// 下载群聊列表
		downloadChatList();
		// 下载配置表
		downloadConfigs();
	}

	// 初始化
	private void init() {
		// The adapter is handed groupChatInfosList itself, so the handler's later additions and
		// flag changes show after notifyDataSetChanged without replacing the adapter data.
		asyncImgLoader = new AsyncImgLoader(context);
		list = new ArrayList<ChatInfo>();
		// 适配器
		groupChatInfosList = new ArrayList<KakaoGroupChatInfo>();
		groupMessageAdapter = new KakaoGroupMessageAdapter(context,
				groupChatInfosList);
		listView.setAdapter(groupMessageAdapter);
		// 发送消息监听
		groupMessageAdapter.setOnSendMessageListener(this);
	}

	// 点击事件
	private void click() {
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 下载配置表
	private void downloadConfigs() {
		// Protocol and transport errors are ignored, so on failure the counters stay at their
		// initial "0" values and no icon is loaded.
		NetDataEngine netDataEngine = new NetDataEngine(new NetDataCallBack() {
			@Override
			public void onResult(ResponseData aData) {
				if (aData instanceof KakaoInvitationRewardResponse) {
					KakaoInvitationRewardResponse response = (KakaoInvitationRewardResponse) aData;
					sendHandler(2081, response);
				}
			}
			@Override
			public void onProtocolError(ResponseData aData) {
			}
			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
			}
		}, context);
		// The request is built with the argument "3" and the JSON content type, then sent by
		// connection(). The reply is parsed into the response object set here.
		KakaoInvitationRewardRequest invitationRewardRequest = new KakaoInvitationRewardRequest(
				context, "3");
		netDataEngine.setmRequest(invitationRewardRequest);
		KakaoInvitationRewardResponse invitationRewardResponse = new KakaoInvitationRewardResponse();
		netDataEngine.setmResponse(invitationRewardResponse);
		netDataEngine.setContentType("application/json;charset=UTF-8");
		netDataEngine.connection();
	}

	/**
	 * Position indexes into list for the Kakao target chat. The same position then travels through
	 * messages 2080 and 2082 into groupChatInfosList.
	 */
	@Override
	public void sendMessageListener(final int position) {
		// 配置模板参数
		Map<String, String> map = new HashMap<String, String>();
		// Fills the ${sender_name} placeholder of template templateId with the stored Kakao
		// nickname.
		map.put("${sender_name}", PreferenceUtil.getKakaoNickname(context));
		// 发送群消息
		GameAPI.requestSendMultiChatMessage(new TalkResponseCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean result) {
				GLogUtils.i("发送群消息成功：", "" + result);
				// A success callback carrying false posts nothing, so neither the counters nor the
				// row change.
				if (result) {
					sendHandler(2080, position);
				}
			}

			@Override
			public void onFailure(ErrorResult errorResult) {
				super.onFailure(errorResult);
				GLogUtils.i("发送群消息失败：", new StringBuilder().append(
						errorResult.getErrorCode()).toString());
				// Session-closed, not-signed-up and not-a-KakaoTalk-user outcomes post nothing and
				// show no message.
				sendHandler(2078, errorResult.getErrorCode());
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
		}, list.get(position), templateId, map);
	}

	// 保存发送记录
	private void reportSendSumRecord(final int position) {
		// Only a result marks the row unsendable. A protocol or network error leaves the row
		// sendable even though the Kakao message was delivered.
		NetDataEngine netDataEngine = new NetDataEngine(new NetDataCallBack() {
			@Override
			public void onResult(ResponseData aData) {
				sendHandler(2082, position);
			}

			@Override
			public void onProtocolError(ResponseData aData) {

			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {

			}
		}, context);
		// Reports the group id and its member count for the row at position. This is the same
		// member count the handler adds to totalNumber.
		ReportSendSumRequest sendSumRequest = new ReportSendSumRequest(this,
				groupChatInfosList.get(position).getGroupId(),
				groupChatInfosList.get(position).getGroupCount());
		netDataEngine.setmRequest(sendSumRequest);
		ReportSendSumResponse sumResponse = new ReportSendSumResponse();
		netDataEngine.setmResponse(sumResponse);
		netDataEngine.setContentType("application/json;charset=UTF-8");
		netDataEngine.connection();
	}

	// 获取群聊列表
	private void downloadChatList() {
		// An empty filter builder is passed, so the list request adds no filter conditions of its
		// own here.
		ChatFilterBuilder builder = new ChatFilterBuilder(); // 设置ChatFilter
		// Only the first page is requested from onCreate, since pageCount is 0 there.
		gameMultichatContext = GameMultichatContext.createContext(builder,
				offset + limit * pageCount, limit);
		GameAPI.requestMultiChatList(new TalkResponseCallback<ChatListResponse>() {
			@Override
			public void onSuccess(ChatListResponse result) {
				System.out.println("获取群组对话列表" + result.getChatInfoList());
				sendHandler(2077, result);
			}

			@Override
			public void onFailure(ErrorResult errorResult) {
				super.onFailure(errorResult);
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
		}, gameMultichatContext);
	}

	// 查询群详情
	private void queryGroupDetails() {
		// Called after each page of chats arrives. The reply reaches the handler as message 2079.
		NetDataEngine netDataEngine = new NetDataEngine(new NetDataCallBack() {

			@Override
			public void onResult(ResponseData aData) {
				if (aData instanceof KakaoGroupChatResponse) {
					KakaoGroupChatResponse response = (KakaoGroupChatResponse) aData;
					sendHandler(2079, response);
				}
			}

			@Override
			public void onProtocolError(ResponseData aData) {
				sendHandler(2072, "邀请数据下载失败");
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {

			}
		}, context);
		// The request is built from the full adapter row list, so it must run after the new rows
		// were added in the 2077 branch.
		KakaoGroupChatRequest groupChatRequest = new KakaoGroupChatRequest(
				context, groupChatInfosList);
		netDataEngine.setmRequest(groupChatRequest);
		KakaoGroupChatResponse groupChatResponse = new KakaoGroupChatResponse();
		netDataEngine.setmResponse(groupChatResponse);
		netDataEngine.setContentType("application/json;charset=UTF-8");
		netDataEngine.connection();
	}

	// 发送handler
	private void sendHandler(int what, Object object) {
		// obtainMessage reuses pooled Message objects. what selects the handler branch and obj
		// carries that branch's payload.
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = object;
		handler.sendMessage(message);
	}

	// 恢复list里状态
	private void revertList(List<KakaoGroupChatInfo> mylist) {
		// For each current row, the first reply entry with an equal group id supplies canSend.
		// Rows with no match keep their current flag, and the cost is rows times reply size.
		for (int i = 0; i < groupChatInfosList.size(); i++) {
			for (int j = 0; j < mylist.size(); j++) {
				if (mylist.get(j).getGroupId()
						.equals(groupChatInfosList.get(i).getGroupId())) {
					groupChatInfosList.get(i).setCanSend(
							mylist.get(j).isCanSend());
					break;
				}
			}
		}
	}

	// 画界面
	private View createView() {
		// 根布局
		LinearLayout rootLayout = new LinearLayout(context);
		// Drawables are looked up by name at runtime through ResourceUtil rather than through
		// generated R ids.
		rootLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,
				"group_background_01"));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

		// 标题栏
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,
				"group_bluebar_01"));
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setPadding(AllUtils.dip2px(context, 10), 0,
				AllUtils.dip2px(context, 10), 0);
		// The title bar holds the title, a weighted block of two notice lines, and the close
		// button, which the weight pushes to the right edge.
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// tv
		TextView tvTitle = new TextView(context);
		tvTitle.setText("카카오 그룹방");
		tvTitle.setTextSize(14);
		tvTitle.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams tvTitleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvTitle.setLayoutParams(tvTitleParams);
		titleLayout.addView(tvTitle);
		// ll
		LinearLayout remindLayout = new LinearLayout(context);
		remindLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams remindLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the notice block take the remaining title width, keeping ivClose at its
		// own wrap size.
		remindLayoutParams.weight = 1;
		remindLayoutParams.leftMargin = AllUtils.dip2px(context, 10);
		remindLayout.setLayoutParams(remindLayoutParams);
		// tv
		TextView tvTitle2 = new TextView(context);
		tvTitle2.setText("* 카카오톡 그룹 채팅방에 게임메시지를 발송합니다.(1일 최대 10회)");
		tvTitle2.setTextSize(8);
		tvTitle2.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams tvTitle2Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvTitle2Params.weight = 1;
		tvTitle2.setLayoutParams(tvTitle2Params);
		remindLayout.addView(tvTitle2);
		// tv
		TextView tvTitle3 = new TextView(context);
		tvTitle3.setText("* 동일한 그룹 채팅방에는 31일에 한번 게임메시지를 발송할 수 있습");
		tvTitle3.setTextSize(8);
		tvTitle3.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams tvTitle3Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvTitle3Params.weight = 1;
		tvTitle3Params.topMargin = AllUtils.dip2px(context, 1);
		tvTitle3.setLayoutParams(tvTitle3Params);
		remindLayout.addView(tvTitle3);
		titleLayout.addView(remindLayout);
		// 关闭按钮
		ivClose = new ImageView(context);
		ivClose.setImageResource(ResourceUtil.getDrawableId(context,
				"close_button"));
		ivClose.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		titleLayout.addView(ivClose);
		rootLayout.addView(titleLayout);

		// 内容区域
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.setPadding(AllUtils.dip2px(context, 8),
				AllUtils.dip2px(context, 8), AllUtils.dip2px(context, 8),
				AllUtils.dip2px(context, 8));
		// The content area is split horizontally: the counters and group list on the left, and the
		// reward image filling the rest on the right.
		contentLayout
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		// 左侧ll
		LinearLayout leftLayout = new LinearLayout(context);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		// The left column wraps its width to the list and counter bar, and the right column takes
		// what remains.
		LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		leftLayoutParams.rightMargin = AllUtils.dip2px(context, 4);
		leftLayout.setLayoutParams(leftLayoutParams);
		// 局部蓝色条
		LinearLayout leftTitleLayout = new LinearLayout(context);
		leftTitleLayout.setBackgroundResource(ResourceUtil.getDrawableId(
				context, "group_bulebar_02"));
		leftTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
		leftTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// 内部ll
		LinearLayout countLayout = new LinearLayout(context);
		LinearLayout.LayoutParams countLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		countLayoutParams.weight = 1;
		countLayout.setLayoutParams(countLayoutParams);
		// tv
		tv1 = new TextView(context);
		tv1.setBackgroundResource(ResourceUtil.getDrawableId(context,
				"group_count"));
		tv1.setTextSize(8);
		tv1.setText("오늘 발송 0/0");
		tv1.setTextColor(Color.WHITE);
		tv1.setPadding(AllUtils.dip2px(context, 8),
				AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 8),
				AllUtils.dip2px(context, 3));
		LinearLayout.LayoutParams tv1Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv1Params.leftMargin = AllUtils.dip2px(context, 5);
		countLayout.addView(tv1, tv1Params);
		// tv
		tv2 = new TextView(context);
		tv2.setBackgroundResource(ResourceUtil.getDrawableId(context,
				"group_count"));
		tv2.setTextSize(8);
		tv2.setText("알린 친구 0/0");
		tv2.setTextColor(Color.WHITE);
		tv2.setPadding(AllUtils.dip2px(context, 8),
				AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 8),
				AllUtils.dip2px(context, 3));
		LinearLayout.LayoutParams tv2Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv2Params.leftMargin = AllUtils.dip2px(context, 5);
		countLayout.addView(tv2, tv2Params);
		leftTitleLayout.addView(countLayout);
		// 帮助按钮
		ImageView ivHelp = new ImageView(context);
		ivHelp.setImageResource(ResourceUtil.getDrawableId(context,
				"group_help_button"));
		LinearLayout.LayoutParams ivHelpParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ivHelpParams.rightMargin = AllUtils.dip2px(context, 15);
		ivHelp.setLayoutParams(ivHelpParams);
		leftTitleLayout.addView(ivHelp);
		leftLayout.addView(leftTitleLayout);
		// 列表展示区域
		LinearLayout listLayout = new LinearLayout(context);
		listLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,
				"group_list_background"));
		listLayout.setPadding(AllUtils.dip2px(context, 3),
				AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 3),
				AllUtils.dip2px(context, 3));
		listLayout
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		// 列表
		listView = new ListView(context);
		// dip2px converts density-independent sizes to pixels, so the 5 dp gap between rows scales
		// with screen density.
		listView.setDividerHeight(AllUtils.dip2px(context, 5));
		LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(listViewParams);
		listLayout.addView(listView);
		leftLayout.addView(listLayout);
		contentLayout.addView(leftLayout);
		// 右侧ll
		LinearLayout rightLayout = new LinearLayout(context);
		LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rightLayoutParams.leftMargin = AllUtils.dip2px(context, 4);
		rightLayout.setLayoutParams(rightLayoutParams);
		// ivActivity stays empty until the config reply supplies a reward icon URL for
		// asyncImgLoader.
		ivActivity = new ImageView(context);
		ivActivity.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		rightLayout.addView(ivActivity);
		contentLayout.addView(rightLayout);
		rootLayout.addView(contentLayout);

		// The returned root is also kept in the view field by onCreate before it becomes the
		// content view.
		return rootLayout;
	}
}
