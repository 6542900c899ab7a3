/*
 * Shows a list of friend entries as cells, each with an avatar, a recommendation badge, a one-line
 * nickname and an invite button. getView reuses cells that createView built once, finding their
 * child views through a ViewHolder stored as the cell's tag, and fills them from the entry at that
 * position. Only entries whose invite type is 3 get a clickable button. Its click passes the row
 * position to the listener set through setOnInvitationClicklistener, so that listener must be set
 * before such a button is tapped.
 */
package com.fl.gamehelper.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.fl.gamehelper.base.info.KakaoFriendInfo;
import com.fl.gamehelper.ui.util.AllUtils;
import com.fl.gamehelper.ui.util.ResourceUtil;
import com.drarotia.kit.net.image.AsyncImgLoader;

import java.util.List;

/**
 * 초대가능한Kakao게임중인 친구 appfriends
 */
public class KakaoFriendInvitationListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list is kept by reference and read again on each getCount and getView call, so a caller
	 * that changes it must call notifyDataSetChanged.
	 */
	private List<KakaoFriendInfo> datas;
	private AsyncImgLoader asyncImgLoader;
	
	public KakaoFriendInvitationListAdapter(Context context,List<KakaoFriendInfo> datas){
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
		// The position doubles as the id, so an entry's id shifts when entries before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// convertView is null when the list has no recycled cell to offer. In that case the cell
		// tree is built once and its holder attached as the tag; otherwise the holder is read back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createView(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(datas.get(position).getProfileNickname());
		String headUrl = datas.get(position).getProfileThumbnailImage();
		// When checkNullMethod accepts the URL, the shared loader sets the avatar. Otherwise the
		// bundled default drawable is set, which also replaces any avatar a recycled cell still
		// shows from an earlier entry.
		if(AllUtils.checkNullMethod(headUrl)){
			asyncImgLoader.setViewImage(holder.ivHead,headUrl);
		}else {
			holder.ivHead.setImageResource(ResourceUtil.getDrawableId(context, "deport_image"));
		}
		int recommended = datas.get(position).getRecommended();//1:推荐  0:没有推荐
		// Both branches set visibility because a recycled cell may still carry the badge state of
		// the entry it showed before.
		if(recommended == 1){
			holder.ivFlag.setVisibility(View.VISIBLE);
		}else {
			holder.ivFlag.setVisibility(View.INVISIBLE);
		}
		
		int type =  datas.get(position).getInviteType();//1.초대불가 2.초대완료 3.초대
		if(type == 1){
			holder.tvBtnInvita.setBackgroundResource(ResourceUtil.getDrawableId(context, "button_01"));
			holder.tvBtnInvita.setText("초대 불가");
			// The listener is cleared because a recycled cell may still hold the click listener
			// set for an invitable entry it showed earlier.
			holder.tvBtnInvita.setOnClickListener(null);
		}else if(type == 2){
			holder.tvBtnInvita.setBackgroundResource(ResourceUtil.getDrawableId(context, "button_01"));
			holder.tvBtnInvita.setText("초대 완료");
			holder.tvBtnInvita.setOnClickListener(null);
		}else if(type == 3){
			holder.tvBtnInvita.setBackgroundResource(ResourceUtil.getDrawableId(context, "button_02"));
			holder.tvBtnInvita.setText("초대");
			// A new listener is made on every bind and captures the current position, so a click
			// reports the entry this cell shows now.
			holder.tvBtnInvita.setOnClickListener(new setOnClicklisteners(position));
		}
		return convertView;
	}
	
	private class ViewHolder{
		ImageView ivHead,ivFlag;
		TextView tvName,tvBtnInvita;
	}
	
	public OnInvitationClicklistener onInvitationClicklistener;
	
	public void setOnInvitationClicklistener(
			OnInvitationClicklistener onInvitationClicklistener) {
		this.onInvitationClicklistener = onInvitationClicklistener;
	}
	/**
	 * Holds a row position. onClick reads onInvitationClicklistener at click time, so a listener
	 * set after binding is still used.
	 */
	private class setOnClicklisteners implements OnClickListener{
		int poi;
		public setOnClicklisteners(int poi) {
			this.poi = poi;
		}
		@Override
		public void onClick(View v) {
			onInvitationClicklistener.onInvitatiClick(poi);
		}
	}
	public interface OnInvitationClicklistener{
		void onInvitatiClick(int position);
	}
	
	
	/**
	 * Builds one cell: a white vertical root around a centered column. The column holds a frame
	 * that overlays the badge on the top-left of the avatar, then the nickname, then the invite
	 * button. Each view that getView fills is stored in the holder.
	 */
	private View createView(ViewHolder holder){
		LinearLayout rootView = new LinearLayout(context);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setGravity(Gravity.CENTER_HORIZONTAL);
		rootView.setBackgroundColor(Color.WHITE);
		rootView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
			LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
			FrameLayout frameLayout = new FrameLayout(context);
			frameLayout.setPadding(AllUtils.dip2px(context, 3), 0, AllUtils.dip2px(context, 3), 0);
			frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				holder.ivHead = new ImageView(context);
				holder.ivHead.setBackgroundResource(ResourceUtil.getDrawableId(context, "deport_image"));
				FrameLayout.LayoutParams ivHeadParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				ivHeadParams.leftMargin = AllUtils.dip2px(context, 1);
				ivHeadParams.rightMargin = AllUtils.dip2px(context, 1);
				ivHeadParams.topMargin = AllUtils.dip2px(context, 3);
				holder.ivHead.setLayoutParams(ivHeadParams);
				frameLayout.addView(holder.ivHead);
				holder.ivFlag = new ImageView(context);
				holder.ivFlag.setBackgroundResource(ResourceUtil.getDrawableId(context, "recommend"));
				FrameLayout.LayoutParams ivFlagParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				ivFlagParams.gravity = Gravity.TOP|Gravity.LEFT;
				holder.ivFlag.setLayoutParams(ivFlagParams);
				frameLayout.addView(holder.ivFlag);
			layout.addView(frameLayout);
				holder.tvName = new TextView(context);
				holder.tvName.setTextColor(Color.BLACK);
				holder.tvName.setTextSize(10);
				// A single line with END ellipsis keeps a long nickname from growing the cell; the
				// cut-off text ends in an ellipsis.
				holder.tvName.setSingleLine();
				holder.tvName.setEllipsize(TextUtils.TruncateAt.END);
				LayoutParams tvNameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tvNameParams.topMargin = AllUtils.dip2px(context, 3);
				holder.tvName.setLayoutParams(tvNameParams);
			layout.addView(holder.tvName);	
				holder.tvBtnInvita = new TextView(context);
				holder.tvBtnInvita.setTextColor(Color.WHITE);
				holder.tvBtnInvita.setTextSize(10);
				holder.tvBtnInvita.setGravity(Gravity.CENTER);
				holder.tvBtnInvita.setPadding(AllUtils.dip2px(context, 5), AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 5), AllUtils.dip2px(context, 3));
				LayoutParams tvBtnInvitaParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tvBtnInvitaParams.topMargin = AllUtils.dip2px(context, 3);
				tvBtnInvitaParams.bottomMargin = AllUtils.dip2px(context, 3);
				holder.tvBtnInvita.setLayoutParams(tvBtnInvitaParams);
			layout.addView(holder.tvBtnInvita);	
		rootView.addView(layout);
		return rootView;
	}
}
