/*
 * Builds a modal dialog from an inflated layout that has a message and three buttons. The
 * constructor inflates the view and hides all three buttons. The chained setters then fill in text
 * and listeners, and a button becomes visible only when it is given text. show or
 * cancelableAndShow wraps the current view in a new Dialog each time. For that reason
 * setOnKeyDownListener only affects a dialog that is already showing. mTitleText is not assigned
 * in this class, so setTitle writes text only if something else assigns that field.
 */
package com.fl.gamehelper.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.fl.gamehelper.ui.util.ResourceUtil;
import com.drarotia.kit.apk.AppUtil;

/**
 * 自定义对话框
 */
public class AlertBuilder {
	public Context mContext;

	public TextView mTitleText;
	public TextView mMessageText;

	public Button mCenterButton;
	public Button mOkButton;
	public Button mCancelButton;

	public View mView;
	public Dialog alertDialog;

	/**
	 * Inflation happens at once, so the context must resolve the named layout and ids through
	 * ResourceUtil when the builder is constructed.
	 */
	public AlertBuilder(Context context) {
		this.mContext = context;
		initUI();
	}

	/**
	 * 初始化View
	 */
	protected void initUI() {
		LayoutInflater factory = LayoutInflater.from(mContext);
		// With a null root, LayoutInflater ignores attachToRoot and simply returns the inflated
		// view.
		mView = factory.inflate(ResourceUtil.getLayoutId(mContext, "flsdk_alert_dialog"), null, true);
		mMessageText = (TextView) mView.findViewById(ResourceUtil.getId(mContext, "flsdk_game_alert_builer_message"));
		mOkButton = (Button) mView.findViewById(ResourceUtil.getId(mContext, "flsdk_game_alert_builder_okbut"));
		mCancelButton = (Button) mView.findViewById(ResourceUtil.getId(mContext, "flsdk_game_alert_builder_cancelbut"));
		mCenterButton = (Button) mView.findViewById(ResourceUtil.getId(mContext, "flsdk_game_alert_builder_centerBtn"));
		// Every button starts hidden, and only the setXxxButtonText methods reveal one. A button
		// given a listener but no text stays invisible.
		mOkButton.setVisibility(View.GONE);
		mCancelButton.setVisibility(View.GONE);
		mCenterButton.setVisibility(View.GONE);
	}

	/**
	 * 初始化对话框
	 */
	public void initAlert(View view) {
		// Dismissing the previous dialog keeps repeated show calls from stacking several dialogs
		// on screen.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		// A view can have only one parent, so it is detached from the previous dialog's content
		// frame before setContentView adds it again. Without this, Android throws
		// IllegalStateException.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		alertDialog = new Dialog(mContext);
		// The dialog is shown first, and its background and content are then applied to the
		// visible window. The width is fixed at 280 dp converted to pixels, and the height wraps
		// the content.
		alertDialog.show();
		alertDialog.getWindow().setBackgroundDrawableResource(ResourceUtil.getDrawableId(mContext, "flsdk_transparent"));
		alertDialog.setContentView(view,
				new ViewGroup.LayoutParams(AppUtil.dip2px(mContext, 280), ViewGroup.LayoutParams.WRAP_CONTENT));
		alertDialog.setCanceledOnTouchOutside(false);
		// Returning true consumes every key, Back included, so no key closes the dialog. To
		// replace this listener, call setOnKeyDownListener after each show.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 不处理按钮事件
				return true;
			}
		});
	}

	/**
	 * 从布局xml文件初始化View
	 */
	protected void initViewFromXml(int resId) {
		// Only mView is replaced here. The message and button fields still point at views from the
		// layout inflated in initUI.
		mView = LayoutInflater.from(mContext).inflate(resId, null);
	}

	public AlertBuilder setTitle(String text) {
		if (mTitleText != null) {
			// The text is parsed as HTML, so "<b>x</b>" shows a bold x. The int overload shows the
			// resource text as it is.
			mTitleText.setText(Html.fromHtml(text));
		}
		return this;
	}

	public AlertBuilder setTitle(int textId) {
		if (mTitleText != null) {
			mTitleText.setText(textId);
		}
		return this;
	}

	public AlertBuilder setMessage(String text) {
		if (mMessageText != null) {
			mMessageText.setText(Html.fromHtml(text));
		}
		return this;
	}

	public AlertBuilder setMessage(int textId) {
		if (mMessageText != null) {
			mMessageText.setText(textId);
		}
		return this;
	}

	public AlertBuilder setCenterButtonText(String text) {
		if (mCenterButton != null) {
			mCenterButton.setVisibility(View.VISIBLE);
			mCenterButton.setText(text);
		}
		return this;
	}

	public AlertBuilder setOkButtonText(String text) {
		if (mOkButton != null) {
			mOkButton.setVisibility(View.VISIBLE);
			mOkButton.setText(text);
		}
		return this;
	}

	public AlertBuilder setOkButtonText(int textID) {
		if (mOkButton != null) {
			mOkButton.setVisibility(View.VISIBLE);
			mOkButton.setText(textID);
		}
		return this;
	}

	public AlertBuilder setCancelButtonText(String text) {
		if (mCancelButton != null) {
			mCancelButton.setVisibility(View.VISIBLE);
			mCancelButton.setText(text);
		}
		return this;
	}

	public AlertBuilder setCancelButtonText(int textID) {
		if (mCancelButton != null) {
			mCancelButton.setVisibility(View.VISIBLE);
			mCancelButton.setText(textID);
		}
		return this;
	}

	public AlertBuilder setCenterButtonListener(final View.OnClickListener clickListener) {
		// A null listener is ignored, and any listener set earlier stays attached.
		if (mCenterButton != null && clickListener != null) {
			mCenterButton.setOnClickListener(clickListener);
		}
		return this;
	}

	public AlertBuilder setCancelButtonListener(final View.OnClickListener clickListener) {
		if (mCancelButton != null && clickListener != null) {
			mCancelButton.setOnClickListener(clickListener);
		}
		return this;
	}

	public AlertBuilder setOkButtonListener(final View.OnClickListener clickListener) {
		if (mOkButton != null && clickListener != null) {
			mOkButton.setOnClickListener(clickListener);
		}
		return this;
	}

	public AlertBuilder setItems(String[] items, final AdapterView.OnItemClickListener clickListener) {

		mMessageText.setVisibility(View.GONE);
		return this;
	}

	public void show() {
		initAlert(mView);
	}

	public void cancelableAndShow() {
		initAlert(mView);
		// Because the dialog is marked not cancelable after it is shown, Back cannot dismiss it
		// even without the key listener.
		alertDialog.setCancelable(false);
	}

	public void dismiss() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}
	public AlertBuilder setOnKeyDownListener(DialogInterface.OnKeyListener keyListener){
		// This has an effect only once a dialog exists. Each show builds a new Dialog with the
		// key-consuming listener, so it must be called again after every show.
		if (keyListener != null && alertDialog != null) {
			alertDialog.setOnKeyListener(keyListener);
		}
		return this;
	}
}
