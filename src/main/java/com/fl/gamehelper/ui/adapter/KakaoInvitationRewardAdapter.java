/*
 * Backs a ListView of invitation rewards, one row per KakaoInvitationRewardInfo. getView builds a
 * row in code through createView only when no recycled view is supplied, keeps its child views in
 * a ViewHolder tag, then rebinds the reward icon, the invite-count label and the reward name on
 * every call. Icons are loaded through one shared AsyncImgLoader, and a bundled drawable shows
 * when an item has no icon URL.
 */
package com.fl.gamehelper.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fl.gamehelper.base.info.KakaoInvitationRewardInfo;
import com.fl.gamehelper.ui.util.AllUtils;
import com.fl.gamehelper.ui.util.ResourceUtil;
import com.drarotia.kit.net.image.AsyncImgLoader;

import java.util.List;

/**
 * 초대 보상 상품 Adapter
 * @ClassName: KakaoInvitationRewardAdapter 
 */
public class KakaoInvitationRewardAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference as passed in, not copied.
	 */
	private List<KakaoInvitationRewardInfo> datas;
	private AsyncImgLoader asyncImgLoader;
	
	public KakaoInvitationRewardAdapter(Context context,List<KakaoInvitationRewardInfo> datas){
		this.context=context;
		this.datas=datas;
		asyncImgLoader=new AsyncImgLoader(context);
	}
	@Override
	public int getCount() {
		// An empty list shows no rows.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable across reordering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// A null convertView means a new row is built and its holder stored in the tag; otherwise
		// the cached holder is reused and all fields are rebound below.
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=createView(viewHolder);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// TextUtils.isEmpty treats both null and "" as no icon; clearing the drawable removes an
		// image left from a recycled row so only the placeholder background shows.
		if(TextUtils.isEmpty(datas.get(position).getRewardIcon())){
			viewHolder.imageView.setImageDrawable(null);
			viewHolder.imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "item_image"));
		}else{			
			// The loaded image is drawn over the placeholder background that createView set.
			asyncImgLoader.setViewImage(viewHolder.imageView, datas.get(position).getRewardIcon());
		}
		// The label joins the accumulated invite count with "명 완료", e.g. a count of 5 shows "5명
		// 완료".
		viewHolder.tvBtn.setText(new StringBuilder().append(datas.get(position).getAccInviteNumber()).append("명 완료").toString());
		viewHolder.tvDetail.setText(datas.get(position).getRewardName());
		return convertView;
	}
	
	/**
	 * Builds one row: a root filling the list cell, holding a vertically centred horizontal bar
	 * with 2dp top and bottom margins that lays out the count badge, the icon and the reward name
	 * from left to right.
	 */
	private View createView(ViewHolder viewHolder){
		LinearLayout vRoot=new LinearLayout(context);
		vRoot.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout linearLayout=new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.setBackgroundResource(ResourceUtil.getDrawableId(context, "rewardbar"));
		
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 2dp margins above and below keep a gap between adjacent reward bars.
		layoutParams.topMargin=AllUtils.dip2px(context, 2);
		layoutParams.bottomMargin=AllUtils.dip2px(context, 2);
		linearLayout.setLayoutParams(layoutParams);
		
		viewHolder.tvBtn=new TextView(context);
		viewHolder.tvBtn.setId(1002);
		viewHolder.tvBtn.setTextColor(Color.WHITE);
		viewHolder.tvBtn.setTextSize(10);
		viewHolder.tvBtn.setBackgroundResource(ResourceUtil.getDrawableId(context, "rewardcount"));
		viewHolder.tvBtn.setPadding(AllUtils.dip2px(context, 5), AllUtils.dip2px(context, 3), AllUtils.dip2px(context, 5), AllUtils.dip2px(context, 3));
		LinearLayout.LayoutParams tvBtnParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvBtnParams.leftMargin=AllUtils.dip2px(context, 5);
		viewHolder.tvBtn.setLayoutParams(tvBtnParams);
		linearLayout.addView(viewHolder.tvBtn);
		
		viewHolder.imageView=new ImageView(context);
		viewHolder.imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "item_image"));
		// Wrap-content sizing lets the icon take the size of the placeholder or loaded image.
		LinearLayout.LayoutParams imageParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		imageParams.leftMargin=AllUtils.dip2px(context, 5);
		viewHolder.imageView.setLayoutParams(imageParams);
		linearLayout.addView(viewHolder.imageView);
		
		viewHolder.tvDetail=new TextView(context);
		viewHolder.tvDetail.setId(1003);
		viewHolder.tvDetail.setTextColor(Color.BLACK);
		viewHolder.tvDetail.setTextSize(10);
		LinearLayout.LayoutParams tvDetailParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A wider 10dp left margin separates the reward name from the icon; 5dp on the right keeps
		// it off the bar's edge.
		tvDetailParams.leftMargin=AllUtils.dip2px(context, 10);
		tvDetailParams.rightMargin=AllUtils.dip2px(context, 5);
		tvDetailParams.topMargin=AllUtils.dip2px(context, 2);
		tvDetailParams.bottomMargin=AllUtils.dip2px(context, 2);
		viewHolder.tvDetail.setLayoutParams(tvDetailParams);
		linearLayout.addView(viewHolder.tvDetail);

		vRoot.addView(linearLayout);
		return vRoot;
	}
	
	/**
	 * Caches the row's child views so recycled rows are rebound without rebuilding them.
	 */
	private class ViewHolder{
		TextView tvBtn;
		ImageView imageView;
		TextView tvDetail;
	}
}
