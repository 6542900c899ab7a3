/*
 * Backs a ListView of chat groups on the group-message screen: getView builds each row in code
 * through createView only when no recycled view is supplied, caches the child views in a
 * ViewHolder stored as the row's tag, then rebinds name, member count, avatar and send button from
 * the KakaoGroupChatInfo at that position. For groups that can be sent to, the send button calls
 * the listener registered through setOnSendMessageListener with the row position; the listener
 * field is read at click time, so the last one set is used.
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

import com.fl.gamehelper.base.info.KakaoGroupChatInfo;
import com.fl.gamehelper.ui.util.AllUtils;
import com.fl.gamehelper.ui.util.ResourceUtil;
import com.drarotia.kit.net.image.AsyncImgLoader;

import java.util.List;

/**
 * 그룹 메시지 보내기 화면 Listview Adapter
 */
public class KakaoGroupMessageAdapter extends BaseAdapter {
	
	/**
	 * A single loader, created with the adapter's context, fetches the avatar for every row.
	 */
	private AsyncImgLoader asyncImgLoader;
	
	/**
	 * Held by reference as passed in, so changes to the caller's list appear once the list view
	 * redraws.
	 */
	private List<KakaoGroupChatInfo> list;
	private Context context;
	
	public KakaoGroupMessageAdapter(Context context,List<KakaoGroupChatInfo> list) {
		this.context=context;
		this.list=list;
		asyncImgLoader=new AsyncImgLoader(context);
	}

	@Override
	public int getCount() {
		// The row count follows the list size; an empty list shows no rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a null convertView means a new row is built once and its holder kept
		// in the tag, otherwise the cached holder is reused, which is why every field below is
		// rebound on each call.
		ViewHolder viewHolder=null;
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=createView(viewHolder);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.tvName.setText(list.get(position).getGroupName());
		// The count is followed by the Korean unit for people, e.g. a group count of 3 shows "3명".
		viewHolder.tvCount.setText(new StringBuilder().append(list.get(position).getGroupCount()).append("명").toString());
		
		//头像
		String headUrl=list.get(position).getImageUrl();
		// When checkNullMethod accepts the URL the loader fills the avatar; otherwise the
		// placeholder drawable is set, which also replaces an avatar left over from a recycled
		// row.
		if (AllUtils.checkNullMethod(headUrl)) {
			asyncImgLoader.setViewImage(viewHolder.ivHead,headUrl);
		}else {
			viewHolder.ivHead.setImageResource(ResourceUtil.getDrawableId(context,"deport_image"));
		}
		
		//버튼 클릭
		if (list.get(position).isCanSend()) {
			// The button background is picked on every bind from the item's flag: sendable groups
			// get the first drawable, others the second.
			viewHolder.tvSend.setBackgroundResource(ResourceUtil.getDrawableId(context,"group_invite_button1"));
		}else {
			viewHolder.tvSend.setBackgroundResource(ResourceUtil.getDrawableId(context,"group_invite_button2"));
		}
		
		// The click handler is set or cleared on each bind so a recycled row never keeps a handler
		// from a sendable group; position is final so the anonymous listener can capture it.
		if (list.get(position).isCanSend()) {
			viewHolder.tvSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMessageListener.sendMessageListener(position);
				}
			});
		}else {
			viewHolder.tvSend.setOnClickListener(null);
		}
		
		return convertView;
	}

	/**
	 * Receives the position of the row whose send button was tapped.
	 */
	public onSendMessageListener sendMessageListener;
	
	public void setOnSendMessageListener(onSendMessageListener l){
		this.sendMessageListener=l;
	}
	
	public interface onSendMessageListener{
		void sendMessageListener(int position);
	}
	
	/**
	 * Builds one row and fills the holder: a root filling the list cell, holding a vertically
	 * centred bar with 5dp padding that lays out, left to right, a 45dp square avatar, a text
	 * column and the send button.
	 */
	private View createView(ViewHolder viewHolder){
		LinearLayout vRoot=new LinearLayout(context);
		vRoot.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		
		LinearLayout vItem=new LinearLayout(context);
		vItem.setBackgroundResource(ResourceUtil.getDrawableId(context,"group_list_bar"));
		vItem.setGravity(Gravity.CENTER_VERTICAL);
		vItem.setPadding(AllUtils.dip2px(context,5), AllUtils.dip2px(context,5), AllUtils.dip2px(context,5), AllUtils.dip2px(context,5));
		vItem.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		viewHolder.ivHead=new ImageView(context);
		viewHolder.ivHead.setImageResource(ResourceUtil.getDrawableId(context,"deport_image"));
		viewHolder.ivHead.setLayoutParams(new LinearLayout.LayoutParams(AllUtils.dip2px(context,45), AllUtils.dip2px(context,45)));
		vItem.addView(viewHolder.ivHead);
		
		LinearLayout vTextItem=new LinearLayout(context);
		vTextItem.setGravity(Gravity.CENTER_VERTICAL);
		vTextItem.setOrientation(LinearLayout.VERTICAL);
		vTextItem.setPadding(AllUtils.dip2px(context,5), 0, AllUtils.dip2px(context,5), 0);
		LinearLayout.LayoutParams textLayoutParm=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Weight 1 gives the text column all width left between avatar and button, pushing the
		// button to the right edge.
		textLayoutParm.weight=1;
		vTextItem.setLayoutParams(textLayoutParm);
		
		viewHolder.tvName=new TextView(context);
		viewHolder.tvName.setTextSize(12);
		viewHolder.tvName.setTextColor(Color.BLACK);
		viewHolder.tvName.setSingleLine(true);
		// One line with an end ellipsis stops long group names from growing the row.
		viewHolder.tvName.setEllipsize(TextUtils.TruncateAt.END);
		viewHolder.tvName.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		vTextItem.addView(viewHolder.tvName);
		
		viewHolder.tvCount=new TextView(context);
		viewHolder.tvCount.setTextSize(12);
		viewHolder.tvCount.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin=AllUtils.dip2px(context,5);
		viewHolder.tvCount.setLayoutParams(layoutParams);
		vTextItem.addView(viewHolder.tvCount);
		
		vItem.addView(vTextItem);
		
		viewHolder.tvSend=new TextView(context);
		viewHolder.tvSend.setBackgroundResource(ResourceUtil.getDrawableId(context,"group_invite_button1"));
		viewHolder.tvSend.setPadding(AllUtils.dip2px(context,8), AllUtils.dip2px(context,2), AllUtils.dip2px(context,8), AllUtils.dip2px(context,2));
		viewHolder.tvSend.setTextSize(12);
		viewHolder.tvSend.setText("발송");
		viewHolder.tvSend.setTextColor(Color.WHITE);
		viewHolder.tvSend.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		vItem.addView(viewHolder.tvSend);
		
		vRoot.addView(vItem);
		return vRoot;
	}
	
	/**
	 * Holds the row's child views so recycled rows are rebound without rebuilding the tree.
	 */
	private class ViewHolder{
		TextView tvName,tvCount,tvSend;
		ImageView ivHead;
	}
}
