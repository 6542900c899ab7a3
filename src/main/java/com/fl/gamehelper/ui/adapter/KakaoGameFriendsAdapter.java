/*
 * Shows a list of game friend entries as rows, each with an avatar, a "role(nickname)" title,
 * labelled level, combat-power and server values, a last-login status and a send button. getView
 * reuses rows that createView built once, through a ViewHolder kept as the row's tag, and fills
 * them from the entry at that position. Both the login status and the send button's state are
 * worked out against curServerTime, so setCurServerTime must be called before rows are bound.
 * AllUtils.getSendStatus decides through a callback whether the send button is clickable. A click
 * passes the row position to the listener set by setOnSendHpClickListeners.
 */
package com.fl.gamehelper.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fl.gamehelper.base.info.KakaoGameFriendsInfo;
import com.fl.gamehelper.ui.util.AllUtils;
import com.fl.gamehelper.ui.util.ResourceUtil;
import com.drarotia.kit.net.image.AsyncImgLoader;

import java.util.List;

/**
 * 카카오 중인 AppFriends
 */
public class KakaoGameFriendsAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The list is kept by reference and read again on each call, so a caller that changes it must
	 * call notifyDataSetChanged.
	 */
	private List<KakaoGameFriendsInfo> datas;
	/**
	 * The reference time each row's login and send status is measured against. getView calls trim
	 * on it, so it must not be null when rows are bound.
	 */
	private String curServerTime;//最新时刻
	public void setCurServerTime(String curServerTime) {
		this.curServerTime = curServerTime;
	}
	private AsyncImgLoader asyncImgLoader;
	public KakaoGameFriendsAdapter(Context context,List<KakaoGameFriendsInfo> datas){
		this.context = context;
		this.datas = datas;
		asyncImgLoader = new AsyncImgLoader(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable across insertions or removals.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The row tree is built only when no recycled row is offered; otherwise the holder is read
		// back from the row's tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = createView(holder);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		String headUrl = datas.get(position).getKakaoProfileImagePath();
		// If checkNullMethod rejects the URL, the default drawable is set, so a recycled row never
		// keeps an earlier entry's avatar.
		if(AllUtils.checkNullMethod(headUrl)){
			asyncImgLoader.setViewImage(holder.ivHead,headUrl);
		}else {
			holder.ivHead.setImageResource(ResourceUtil.getDrawableId(context, "deport_image"));
		}
		// The title joins role name and nickname, e.g. role "Hero" and nickname "abc" give
		// "Hero(abc)". StringBuilder writes a null part as the text "null".
		holder.tvName.setText(new StringBuilder().append(datas.get(position).getGameRoleName()).append("(").append(datas.get(position).getKakaoNickName()).append(")").toString());
		holder.tvLevel.setText(datas.get(position).getLevel());
		holder.tvServer.setText(datas.get(position).getServer());
		holder.tvZhandouli.setText(datas.get(position).getSword());
		// The text comes from getCurrentStatus, which compares the entry's latest login time with
		// the trimmed server time.
		holder.tvTime.setText(AllUtils.getCurrentStatus(datas.get(position).getLatestLoginTime(), curServerTime.trim()));
		
		// holder is assigned in two branches, so it is not effectively final and cannot be read
		// inside the anonymous callback. Copying the button into a local gives the callback
		// something it can capture.
		TextView tvSend_ = holder.tvSend;
		// getSendStatus reports a flag and a status text from the last send time and the server
		// time. A true flag gives the button_02 background and a click listener; a false flag
		// gives button_01 and no listener, so a recycled row never keeps a listener from another
		// entry.
		AllUtils.getSendStatus(datas.get(position).getLastSendedTime(), curServerTime ,new AllUtils.sendStatusCallback() {
			@Override
			public void sendStatus(boolean flag, String status) {
				tvSend_.setText(status);
				if(flag){
					tvSend_.setBackgroundResource(ResourceUtil.getDrawableId(context, "button_02"));
					// position is declared final so this listener can capture it. Each bind
					// installs a fresh listener holding the row's current position.
					tvSend_.setOnClickListener(new sendClicklistener(position));
				}else {
					tvSend_.setBackgroundResource(ResourceUtil.getDrawableId(context, "button_01"));
					tvSend_.setOnClickListener(null);
				}
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		LinearLayout rootView;
		ImageView ivHead;
		TextView tvName,tvLevel,tvZhandouli,tvServer,tvTime,tvSend;
	}
	/**
	 * Holds a row position. onClick reads clickListeners at click time, so the listener must be
	 * set before an enabled button is tapped.
	 */
	private class sendClicklistener implements OnClickListener{
		private int poi;
		
		public sendClicklistener(int poi) {
			this.poi = poi;
		}

		@Override
		public void onClick(View v) {
			clickListeners.sendHpOnClickListener(poi);
		}
	}
	public sendHpOnClickListeners clickListeners;
	
	public void setOnSendHpClickListeners(
			sendHpOnClickListeners clickListeners) {
		this.clickListeners = clickListeners;
	}
	public interface sendHpOnClickListeners{
		void sendHpOnClickListener(int position);
	}

	
	/**
	 * Builds one row: a white vertical root wrapping a padded horizontal strip. The strip holds a
	 * fixed 51-unit square avatar, a middle column of weight 2 and a right column of weight 1.
	 * Both columns have zero width, so they share what remains after the avatar and padding in a
	 * 2:1 ratio; e.g. if 300 units remain, the middle gets 200 and the right 100. Each view that
	 * getView fills is kept in the holder.
	 */
	private View createView(ViewHolder holder){
		LinearLayout rootView = new LinearLayout(context);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setBackgroundColor(Color.WHITE);
		rootView.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(AllUtils.dip2px(context, 5), AllUtils.dip2px(context, 5), AllUtils.dip2px(context, 5), AllUtils.dip2px(context, 5));
		layout.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				holder.ivHead = new ImageView(context);
				// CENTER_CROP fills the square and cuts off the overflow, so images of any aspect
				// ratio keep the 51-unit square.
				holder.ivHead.setScaleType(ScaleType.CENTER_CROP);
				holder.ivHead.setBackgroundResource(ResourceUtil.getDrawableId(context, "deport_image"));
				holder.ivHead.setLayoutParams(new AbsListView.LayoutParams(AllUtils.dip2px(context, 51), AllUtils.dip2px(context, 51)));
			layout.addView(holder.ivHead);
				LinearLayout layoutCommon = new LinearLayout(context);
				layoutCommon.setOrientation(LinearLayout.VERTICAL);
				layoutCommon.setGravity(Gravity.CENTER_VERTICAL);
				layoutCommon.setPadding(AllUtils.dip2px(context, 10), 0, AllUtils.dip2px(context, 10), 0);
				LinearLayout.LayoutParams layoutCommonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
				layoutCommonParams.weight = 2;
				layoutCommon.setLayoutParams(layoutCommonParams);
					// The name and the icon row each have weight 1, so extra height in the middle
					// column is split evenly between them.
					holder.tvName = new TextView(context);
					holder.tvName.setTextColor(Color.BLACK);
					holder.tvName.setTextSize(12);
					holder.tvName.setGravity(Gravity.CENTER_VERTICAL);
					LinearLayout.LayoutParams tvNameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					tvNameParams.weight = 1;
					holder.tvName.setLayoutParams(tvNameParams);
				layoutCommon.addView(holder.tvName);
					// The icon row holds three equal-weight groups: level, combat power and
					// server. Each group is a fixed white label on a colored background followed
					// by a value view stored in the holder; only the value views change per row.
					LinearLayout layoutIcon = new LinearLayout(context);
					layoutIcon.setOrientation(LinearLayout.HORIZONTAL);
					layoutIcon.setGravity(Gravity.CENTER_VERTICAL);
					LinearLayout.LayoutParams layoutIconParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					layoutIconParams.weight = 1;
					layoutIcon.setLayoutParams(layoutIconParams);
						LinearLayout layoutLevel = new LinearLayout(context);
						layoutLevel.setOrientation(LinearLayout.HORIZONTAL);
						layoutLevel.setGravity(Gravity.CENTER_VERTICAL);
						LinearLayout.LayoutParams layoutLevelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
						layoutLevelParams.weight = 1;
						layoutLevel.setLayoutParams(layoutLevelParams);
							TextView tvIconLevel = new TextView(context);
							tvIconLevel.setTextColor(Color.WHITE);
							tvIconLevel.setTextSize(8);
							tvIconLevel.setText("LV");
							tvIconLevel.setPaddingRelative(AllUtils.dip2px(context, 5), AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 5), AllUtils.dip2px(context, 3));
							tvIconLevel.setBackgroundResource(ResourceUtil.getDrawableId(context, "blue_property"));
							tvIconLevel.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
						layoutLevel.addView(tvIconLevel);
							holder.tvLevel = new TextView(context);
							holder.tvLevel.setTextColor(Color.BLACK);
							holder.tvLevel.setTextSize(8);
							LinearLayout.LayoutParams tvLevelParams = new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							tvLevelParams.leftMargin = AllUtils.dip2px(context, 3);
							holder.tvLevel.setLayoutParams(tvLevelParams);
						layoutLevel.addView(holder.tvLevel);
					layoutIcon.addView(layoutLevel);
						LinearLayout layoutZhandouli = new LinearLayout(context);
						layoutZhandouli.setOrientation(LinearLayout.HORIZONTAL);
						layoutZhandouli.setGravity(Gravity.CENTER_VERTICAL);
						LinearLayout.LayoutParams layoutZhandouliParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
						layoutZhandouliParams.weight = 1;
						layoutZhandouli.setLayoutParams(layoutZhandouliParams);
							// This local view is the fixed label and is not kept. The value that
							// getView updates is holder.tvZhandouli, added just after it.
							TextView tvZhandouli = new TextView(context);
							tvZhandouli.setTextColor(Color.WHITE);
							tvZhandouli.setTextSize(8);
							tvZhandouli.setText("전투력");
							tvZhandouli.setPaddingRelative(AllUtils.dip2px(context, 5), AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 5), AllUtils.dip2px(context, 3));
							tvZhandouli.setBackgroundResource(ResourceUtil.getDrawableId(context, "red_property"));
							tvZhandouli.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
						layoutZhandouli.addView(tvZhandouli);
							holder.tvZhandouli = new TextView(context);
							holder.tvZhandouli.setTextColor(Color.BLACK);
							holder.tvZhandouli.setTextSize(8);
							LinearLayout.LayoutParams tvZhandouliParams = new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							tvZhandouliParams.leftMargin = AllUtils.dip2px(context, 3);
							holder.tvZhandouli.setLayoutParams(tvZhandouliParams);
						layoutZhandouli.addView(holder.tvZhandouli);
					layoutIcon.addView(layoutZhandouli);
						LinearLayout layoutServer = new LinearLayout(context);
						layoutServer.setOrientation(LinearLayout.HORIZONTAL);
						layoutServer.setGravity(Gravity.CENTER_VERTICAL);
						LinearLayout.LayoutParams layoutServerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
						layoutServerParams.weight = 1;
						layoutServer.setLayoutParams(layoutServerParams);
							TextView tvServer = new TextView(context);
							tvServer.setTextColor(Color.WHITE);
							tvServer.setTextSize(8);
							tvServer.setText("서버");
							tvServer.setPaddingRelative(AllUtils.dip2px(context, 5), AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 5), AllUtils.dip2px(context, 3));
							tvServer.setBackgroundResource(ResourceUtil.getDrawableId(context, "blue_property"));
							tvServer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
						layoutServer.addView(tvServer);
							holder.tvServer = new TextView(context);
							holder.tvServer.setTextColor(Color.BLACK);
							holder.tvServer.setTextSize(8);
							LinearLayout.LayoutParams tvServerParams = new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							tvServerParams.leftMargin = AllUtils.dip2px(context, 3);
							holder.tvServer.setLayoutParams(tvServerParams);
						layoutServer.addView(holder.tvServer);
					layoutIcon.addView(layoutServer);
				layoutCommon.addView(layoutIcon);
			layout.addView(layoutCommon);
			/**right*/
				LinearLayout layoutRight = new LinearLayout(context);
				layoutRight.setOrientation(LinearLayout.HORIZONTAL);
				layoutRight.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
				LinearLayout.LayoutParams layoutRightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
				layoutRightParams.weight = 1;
				layoutRight.setLayoutParams(layoutRightParams);
					// The clock icon and the time text have zero width with weights 1 and 2, so
					// they split 1:2 the space left after the wrap-content send button.
					ImageView ivTime = new ImageView(context);
					ivTime.setImageResource(ResourceUtil.getDrawableId(context, "time"));
					LinearLayout.LayoutParams ivTimeParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
					ivTimeParams.weight =1;
					ivTime.setLayoutParams(ivTimeParams);
				layoutRight.addView(ivTime);
					holder.tvTime = new TextView(context);
					holder.tvTime.setTextColor(Color.BLACK);
					holder.tvTime.setTextSize(8);
					holder.tvTime.setGravity(Gravity.LEFT);
					LinearLayout.LayoutParams tvTimeParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
					tvTimeParams.weight =2;
					holder.tvTime.setLayoutParams(tvTimeParams);
				layoutRight.addView(holder.tvTime);
					holder.tvSend = new TextView(context);
					holder.tvSend.setTextColor(Color.WHITE);
					holder.tvSend.setGravity(Gravity.CENTER);
					holder.tvSend.setTextSize(10);
					// This text and the button_02 background stay until getView's send-status
					// callback sets the row's own text and background.
					holder.tvSend.setText("24시간");
					holder.tvSend.setBackgroundResource(ResourceUtil.getDrawableId(context, "button_02"));
					holder.tvSend.setPadding(AllUtils.dip2px(context, 8), AllUtils.dip2px(context, 4), AllUtils.dip2px(context, 8), AllUtils.dip2px(context, 4));
					holder.tvSend.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
				layoutRight.addView(holder.tvSend);
			layout.addView(layoutRight);
		rootView.addView(layout);
		return rootView;
	}
}
