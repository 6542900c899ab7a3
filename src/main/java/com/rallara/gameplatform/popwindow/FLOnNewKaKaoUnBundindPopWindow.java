/*
 * Builds a centred popup with a bold title, a message and an OK and a Cancel button. Each button
 * dismisses the popup and then calls the matching method of the listener given to
 * setOnClickListener. The title and message views are made in the constructor and reused by the
 * layout, so setTitle and setMessage work before or after show. The layout is built once, on the
 * first createPopWindow call, and every pixel size is multiplied by the scale factor read at
 * construction.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallara.gameplatform.listener.FLOnDialogClickListener;

/**
 * KaKao解绑定提示窗口
 * 
 *
 */
public class FLOnNewKaKaoUnBundindPopWindow implements PopWindowInterface,
		PopupWindow.OnDismissListener {

	/**
	 * Stays null until the first createPopWindow, then is kept and reused by later show calls.
	 */
	private PopupWindow mPopupWindow;
	private Context context;
	/**
	 * Multiplier from UiPublicFunctions.getScale applied to every size, margin and text size
	 * below, for example 30 * scale for the title text.
	 */
	private float scale;
	private FLOnDialogClickListener onClickListener;
	private TextView textTitle;
	private TextView textMssage;

	public FLOnNewKaKaoUnBundindPopWindow(Context context) {
		this.context = context;
		// These instances are the ones createMyUi adds to the layout, so text set earlier through
		// setTitle or setMessage appears once the popup is built.
		this.textTitle = new TextView(context);
		this.textMssage = new TextView(context);
		scale = UiPublicFunctions.getScale(context);
	}

	
	/**
	 * 弹出窗口
	 */
	public void show() {
		// A new TextView is passed only as the anchor argument that showAtLocation needs.
		TextView tv = new TextView(context);
		createPopWindow(tv);
	}

	/**
	 * 创建弹出窗口
	 * 
	 * @param view
	 */
	public void createPopWindow(View view) {
		// Building only when null means repeated show calls reuse the same layout and keep its
		// current title and message.
		if (mPopupWindow == null) {
			// The popup is 426 by 280 units times scale, so a scale of 2 gives 852 by 560 pixels.
			mPopupWindow = new PopupWindow(createMyUi(),
					(int) (scale * 426), (int) (280 * scale));

		}
		// Focusable lets the popup take key and touch input; outside touches are not passed to the
		// popup.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
		// Applies the settings above to a popup that is already showing when createPopWindow is
		// called again.
		mPopupWindow.update();
		mPopupWindow.setOnDismissListener(this);
		// Centred both ways on the screen with no offset.
		mPopupWindow.showAtLocation(view, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 创建管理界面元素
	 */
	public View createMyUi(){
		// 创建背景层
		RelativeLayout basePopWindowLayout = new RelativeLayout(context);
		basePopWindowLayout.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,  UiStringValues.POPWINDOWPICPATH+"dlgbackup.png"));
		RelativeLayout.LayoutParams baseWindowparmsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		basePopWindowLayout.setLayoutParams(baseWindowparmsParams);
		
		// 设置title
		RelativeLayout.LayoutParams linearWindowTitleParams = new RelativeLayout.LayoutParams(
	    		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearWindowTitle = new LinearLayout(context);
		linearWindowTitle.setLayoutParams(linearWindowTitleParams);
		linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);
		// The RelativeLayout children are not placed relative to each other, so these top margins
		// of 30, 80 and 190 times scale stack them. At scale 1 the 70-pixel buttons start 190
		// pixels down in the 280-pixel popup.
		linearWindowTitleParams.topMargin = (int) (30 * scale);
		linearWindowTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		textTitle.getPaint().setFakeBoldText(true); // 设置加粗
		textTitle.setTextColor(Color.rgb(0xff, 0xff, 0xff));
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		linearWindowTitle.addView(textTitle);
		
		// 设置信息体
		RelativeLayout.LayoutParams linearMessageParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearMessage = new LinearLayout(context);
		linearMessage.setLayoutParams(linearMessageParams);
		linearMessage.setOrientation(LinearLayout.HORIZONTAL);
		linearMessageParams.topMargin = (int) (80 * scale);
		linearMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		textMssage.setTextColor(Color.WHITE);
		textMssage.setPadding((int) (10 * scale), 0, (int) (10 * scale), 0);
		textMssage.setGravity(Gravity.CENTER);
		textMssage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 23 * scale);
		linearMessage.addView(textMssage);

		// 设置按钮布局体
		RelativeLayout.LayoutParams linearButtonBaseParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearButtonBase = new LinearLayout(context);
		linearButtonBase.setLayoutParams(linearButtonBaseParams);
		linearButtonBase.setOrientation(LinearLayout.HORIZONTAL);
		linearButtonBaseParams.topMargin = (int) (190 * scale);
		linearButtonBase.setGravity(Gravity.CENTER);

		// 设置确定按钮布局
		LinearLayout.LayoutParams linearButtonParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearButtonOk = new LinearLayout(context);
		linearButtonOk.setLayoutParams(linearButtonParams);
		linearButtonOk.setOrientation(LinearLayout.HORIZONTAL);
		linearButtonOk.setGravity(Gravity.CENTER_HORIZONTAL);
		// This 15-pixel right gap between the two buttons is not multiplied by scale.
		linearButtonOk.setPadding(0, 0, 15, 0);
		// 设置button
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				(int) (180 * scale), (int) (70 * scale));
		Button buttonOk = new Button(context);
		buttonOk.setLayoutParams(buttonParams);
		buttonOk.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,  UiStringValues.POPWINDOWPICPATH+"longbluebutton_click.png"));
		buttonOk.setTextColor(Color.WHITE);
		buttonOk.setPadding(0, 0, 0, 0);
		buttonOk.setGravity(Gravity.CENTER);
		buttonOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * scale);
		// The label is chosen from the per-language array by LANGUAGEINDEX.
		buttonOk.setText(UiStringValues.PUBLIC_OK[UiStringValues.LANGUAGEINDEX]);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses before the callback. setOnClickListener must have been called before
				// any click, since onClickListener is used without a null check.
				mPopupWindow.dismiss();
				onClickListener.ClickOk();
			}
		});
		linearButtonOk.addView(buttonOk);

		// 设置取消按钮布局
		LinearLayout linearButtonCancel = new LinearLayout(context);
		linearButtonCancel.setLayoutParams(linearButtonParams);
		linearButtonCancel.setOrientation(LinearLayout.HORIZONTAL);
		linearButtonCancel.setGravity(Gravity.CENTER_HORIZONTAL);
		Button buttonCancel = new Button(context);
		buttonCancel.setLayoutParams(buttonParams);
		// Cancel uses a different background image from OK.
		buttonCancel.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,  UiStringValues.POPWINDOWPICPATH+"longbluebutton_disable.png"));
		buttonCancel.setTextColor(Color.WHITE);
		buttonCancel.setPadding(0, 0, 0, 0);
		buttonCancel.setGravity(Gravity.CENTER);
		buttonCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * scale);
		buttonCancel.setText(UiStringValues.PUBLIC_CANCEL[UiStringValues.LANGUAGEINDEX]);
		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				onClickListener.ClickCancel();
			}
		});

		linearButtonCancel.addView(buttonCancel);

		// OK is added first, so it sits left of Cancel in the horizontal row.
		linearButtonBase.addView(linearButtonOk); // 添加确定按钮到基础布局体
		linearButtonBase.addView(linearButtonCancel); // 添加取消按钮到基础布局体

		basePopWindowLayout.addView(linearWindowTitle); // 添加title到界面
		basePopWindowLayout.addView(linearMessage);  //添加信息到界面
		basePopWindowLayout.addView(linearButtonBase);	//添加按钮到界面
		return basePopWindowLayout;
	}
	
	
	// 监听 弹出窗口的变化
	@Override
	public void onDismiss() {

	}


	/**
	 * 设置监控
	 * **/
	public void setOnClickListener(FLOnDialogClickListener linstener) {
		this.onClickListener = linstener;
	}

	/**
	 * 返回键监控
	 * **/
	@Override
	public void backbuttonclick() {


	}

	/**
	 * 关闭
	 * **/
	@Override
	public void closewindow() {

	}
	
	/**
	 * 设置信息
	 * @param message
	 */
	public void setMessage(String message){
		// Updates the same TextView the popup shows, so it takes effect even while the popup is
		// open.
		this.textMssage.setText(message);
	}
	
	
	/**
	 * 设置title
	 * @param title
	 */
	public void setTitle(String title){
		this.textTitle.setText(title);
	}
	
}
