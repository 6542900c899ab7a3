/*
 * Shows a list of account strings in a popup window under an account input field. One shared
 * instance keeps the context from its first getInstance call. Each get...PopWindow call inflates a
 * fresh list layout into windowView and builds a new popup. The popup is as wide as the field's
 * measured width and four 39 dp rows tall. The instance is returned so that a show method can
 * follow. The show, dismiss and isShowing methods act on the popup built most recently, and the
 * show and dismiss methods do nothing before one exists.
 */
package com.fl.gamehelper.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fl.gamehelper.ui.adapter.AccountAdapter;
import com.fl.gamehelper.ui.util.ResourceUtil;
import com.fl.gamehelper.ui.util.ViewCallBack;
import com.drarotia.kit.apk.AppUtil;

import java.util.ArrayList;

/**
 * 自定义下拉框
 */
public class DropDownBuilder {
	private DropPopupWindow popupWindow;
	private Context context;
	private View windowView;
	/**
	 * The first context passed to getInstance is kept for all later callers, and contexts passed
	 * afterwards are ignored.
	 */
	private static DropDownBuilder instance;

	public static DropDownBuilder getInstance(Context context){
		if(instance==null){
			instance = new DropDownBuilder(context);
		}
		return instance;
	}
	private DropDownBuilder(Context context){
		this.context=context;
	}


	/**
	 * Login variant: it uses the login item layout, no header row and no extra callback.
	 */
	public DropDownBuilder getLoginPopWindow(ArrayList<String> accountInfoList, EditText accountEditText){
		AccountAdapter accountAdapter=new AccountAdapter(context, this,
				accountInfoList, ResourceUtil.getLayoutId(context, "flsdk_login_drop_builder_item_layout"), accountEditText);
		initListView(accountAdapter, ResourceUtil.getDrawableId(context, "flsdk_drop_builder_bg"), false);
		//放在用户名输入框的下面，适配屏幕的方案是拿到输入框的宽度限制窗口大小
		int width = accountEditText.getMeasuredWidth();
		// If dip2px turns 39 dp into 78 px, the window is 78*4 = 312 px tall, which is room for
		// four rows.
		initPopWindow(windowView, width, AppUtil.dip2px(context,39)*4);
		popupWindow.setEditText(accountEditText);
		return instance;
	}

	public DropDownBuilder getFindPwdPopWindow(ArrayList<String> accountInfoList, EditText accountEditText){
		AccountAdapter accountAdapter=new AccountAdapter(context, this,
				accountInfoList, ResourceUtil.getLayoutId(context, "flsdk_login_drop_builder_item_layout"), accountEditText);
		// This variant differs from the login one only in attaching the drop callback taken from
		// ViewCallBack.
		accountAdapter.setCallback(ViewCallBack.instatnce.getDropCallback());
		initListView(accountAdapter, ResourceUtil.getDrawableId(context, "flsdk_drop_builder_bg"), false);
		//放在用户名输入框的下面，适配屏幕的方案是拿到输入框的宽度限制窗口大小
		int width = accountEditText.getMeasuredWidth();
		initPopWindow(windowView, width, AppUtil.dip2px(context,39)*4);
		popupWindow.setEditText(accountEditText);
		return instance;
	}

	/**
	 * 注册那里的下拉框选项
	 */
	public DropDownBuilder getRegisterPopWindow(ArrayList<String> accountInfoList, EditText accountEditText){
		AccountAdapter accountAdapter=new AccountAdapter(context, this,
				accountInfoList, ResourceUtil.getLayoutId(context, "flsdk_register_drop_builder_item_layout"), accountEditText);
		// Register variant: it uses its own item layout and passes true, which adds a header row
		// above the accounts.
		initListView(accountAdapter, ResourceUtil.getDrawableId(context, "flsdk_drop_builder_bg"), true);
		//放在用户名输入框的下面，适配屏幕的方案是拿到输入框的宽度限制窗口大小
		int width = accountEditText.getMeasuredWidth();
		initPopWindow(windowView, width, AppUtil.dip2px(context,39)*4);
		popupWindow.setEditText(accountEditText);
		return instance;
	}

	/**
	 * 初始化列表View
	 */
	private void initListView(ListAdapter aAdapter,int aResId,boolean isHaveHeader) {
		windowView = View.inflate(context, ResourceUtil.getLayoutId(context, "flsdk_drop_builder_layout"), null);
		ListView listView = (ListView) windowView.findViewById(ResourceUtil.getId(context, "flsdk_drop_builder_list"));
		listView.setBackgroundResource(aResId);
		// The header is added before setAdapter, which older ListView versions require for
		// addHeaderView.
		if (isHaveHeader) {//如果有一个添加新户的选项，那么需要加这个头，为另一中背景
			TextView headerView = (TextView) LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "flsdk_register_drop_builder_header_layout"), null);
			listView.addHeaderView(headerView);
		}
		listView.setAdapter(aAdapter);
		// Tapping the transparent text area of the window layout closes the popup.
		TextView transparentTextView = (TextView) windowView.findViewById(ResourceUtil.getId(context, "flsdk_drop_builder_text"));
		transparentTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}


	/**
	 * 初始化下拉框
	 */
	private void initPopWindow(View aView,int aWidth,int aHeight){
		popupWindow = new DropPopupWindow(context, windowView, aWidth, aHeight, false);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"flsdk_transparent")));
		// Outside touches are enabled on top of the transparent background, so touches beyond the
		// list reach the popup's outside-touch handling.
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * Does nothing if no get...PopWindow call has built a popup yet.
	 */
	public void showAsDropDown(View anchor) {
		if (popupWindow != null) {
			popupWindow.showAsDropDown(anchor);
		}
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		if (popupWindow != null) {
			popupWindow.showAsDropDown(anchor, xoff, yoff);
		}
	}
	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (popupWindow != null) {
			popupWindow.showAtLocation(parent, gravity, x, y);
		}
	}

	public void dismiss() {
		// dismiss is called only when the popup is showing, so calling this repeatedly is
		// harmless.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	public boolean isShowing(){
		if (popupWindow != null && popupWindow.isShowing()) {
			return true;
		}else{
			return false;
		}
	}

}
