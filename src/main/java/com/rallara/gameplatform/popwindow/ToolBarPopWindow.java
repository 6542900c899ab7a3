/*
 * Builds a centered toolbar popup with four tiles (game community, more games, account management,
 * recharge query) and a middle button that closes it. setContext must run first: it stores the
 * context, game info and account listener, computes the scale, and builds the view tree once
 * through createMyUi. show and createPopWindow then wrap that tree in a square PopupWindow. Tiles
 * that open another window close the toolbar with isTempHide raised, so the outside dismiss
 * listener is not told, and pass a dismiss callback that calls show() again, so the toolbar comes
 * back when that window closes.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.fl.gamehelper.ui.widget.TipToast;

public final class ToolBarPopWindow implements OnDismissListener {

	private float scale;// scale factor used for drawing sizes

	/**
	 * Created lazily in createPopWindow and set to null by the back key, so the next show builds a
	 * fresh window around the same root view.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Raised only around dismiss calls made on the way to another window; onDismiss forwards to
	 * onDismissListener only while this is false.
	 */
	private boolean isTempHide = false;
	/**
	 * Receives logout and settings results that the account management window reports through the
	 * wrapper built in the account tile's click handler.
	 */
	private FLOnAccountManagerListener accountManagerListener;

	/**
	 * Root view built once in setContext and reused by every PopupWindow this class creates.
	 */
	private View windoeView = null;

	/**
	 * The four tile icons are fields because their tile touch listeners swap their backgrounds
	 * between normal and pressed images.
	 */
	private ImageView imagePlayerArea;
	private ImageView imageMore;
	private ImageView imageAccountManage;
	private ImageView imageSearchMoney;
	private Context context;
	private GameInfo gameInfo;

	/**
	 * Told when the toolbar is closed by the user rather than hidden to open another window.
	 */
	private OnDismissListener onDismissListener;

	/**
	 * Must be called before show, since show uses the view built here. Any exception while
	 * building is caught and logged, leaving the later fields unset.
	 */
	public void setContext(Context context,
			FLOnAccountManagerListener onAccountManagerListener,
			GameInfo gameInfo) {
		this.context = context;
		this.gameInfo = gameInfo;
		this.accountManagerListener = onAccountManagerListener;

		if (context == null) {
			GLogUtils.d("lyx", "context isnull ");
		}
		try {
			// The scale is computed before createMyUi, which multiplies every size and margin by
			// it.
			scale = UiPublicFunctions.getScale(context);
			imagePlayerArea = new ImageView(context);
			imageMore = new ImageView(context);
			imageAccountManage = new ImageView(context);
			imageSearchMoney = new ImageView(context);
			// The image views must already exist here, because createMyUi lays them out and
			// attaches handlers that use them.
			windoeView = createMyUi();
		} catch (Exception e) {
			GLogUtils.d("lyx", e.toString());
		}

	}

	public void setOnDismissListener(OnDismissListener listen){
		onDismissListener = listen;
	}
	
	/**
	 * Passes a new TextView as the parent for showAtLocation; an exception from showing is caught
	 * and logged in createPopWindow.
	 */
	public void show () {
		TextView tv = new TextView(context);
		createPopWindow(tv);
	}

	public void createPopWindow(View parent) {
		if (mPopupWindow == null) {
			// The window is 508 * scale pixels on each side, e.g. 762 px at scale 1.5.
			mPopupWindow = new PopupWindow(windoeView, (int) (508 * scale),
					(int) (508 * scale));
		}

		windoeView.setFocusable(true);
		windoeView.setFocusableInTouchMode(true);

		// Back key dismisses the window and drops the reference; returning false leaves the event
		// unconsumed.
		windoeView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;

				}
				return false;
			}
		});

		// Focusable so the root view can receive the back key; outside touchable so a tap outside
		// the window closes it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
		mPopupWindow.update();

		// Every close, from any path, goes through onDismiss in this class.
		mPopupWindow.setOnDismissListener(this);
		try {
			mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			GLogUtils.d("lyx", e.toString() + " context=" + context.toString());
		}

	}

	/**
	 * @FunctionName createMyUi
	 * @function Description 创建随身工具栏弹窗界面
	 * @return 返回随身工具栏弹窗界面
	 */
	public View createMyUi() {

		// Tiles sit in a RelativeLayout placed only by left and top margins: columns at 75 and
		// 322, rows at 70 and 270, close button at 203, 203, all times scale.
		RelativeLayout baseWindoeView = new RelativeLayout(context);
		LayoutParams baseWindowparmsParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		baseWindoeView.setLayoutParams(baseWindowparmsParams);
		baseWindoeView
				.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,
						UiStringValues.TOOLBARPICPATH + "background.png"));

		LayoutParams linearPlayerAreaParams = new LayoutParams(
				(int) (120 * scale), (int) (150 * scale));
		LinearLayout linearPlayerArea = new LinearLayout(context);
		linearPlayerArea.setLayoutParams(linearPlayerAreaParams);
		linearPlayerArea.setOrientation(LinearLayout.VERTICAL);
		linearPlayerArea.setGravity(Gravity.CENTER_HORIZONTAL);
		// At scale 2 this tile starts 150 px from the left and 140 px from the top.
		linearPlayerAreaParams.leftMargin = (int) (75 * scale);
		linearPlayerAreaParams.topMargin = (int) (70 * scale);

		// buttonParams1 (103 by 99) is shared by the community and more icons; buttonParams2 (99
		// by 103) by the account and recharge icons.
		LinearLayout.LayoutParams buttonParams1 = new LinearLayout.LayoutParams(
				(int) (103 * scale), (int) (99 * scale));
		imagePlayerArea.setLayoutParams(buttonParams1);
		imagePlayerArea.setBackgroundDrawable(UiPublicFunctions.getMyDrable(
				context, UiStringValues.TOOLBARPICPATH + "community.png"));
		// Shows the pressed image on down and the normal image on up; returning false lets the
		// click listener still receive the tap.
		linearPlayerArea.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					imagePlayerArea.setBackgroundDrawable(UiPublicFunctions
							.getMyDrable(context,
									UiStringValues.TOOLBARPICPATH
											+ "community_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					imagePlayerArea.setBackgroundDrawable(UiPublicFunctions
							.getMyDrable(context,
									UiStringValues.TOOLBARPICPATH
											+ "community.png"));
				}
				return false;
			}
		});
		// Opens the web window on the "bbs" page.
		linearPlayerArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showWebViewWindow("bbs");
			}
		});

		TextView textPlayerArea = new TextView(context);
		textPlayerArea.setPadding(0, 0, 0, 0);
		textPlayerArea.setTextColor(Color.rgb(255, 255, 255));
		// The size is 26 * scale pixels, e.g. 39 px at
		// scale 1.5.
		textPlayerArea.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		textPlayerArea.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		textPlayerArea.setText("游戏社区");

		linearPlayerArea.addView(imagePlayerArea);
		linearPlayerArea.addView(textPlayerArea);

		// Same size as the community tile, placed 200 * scale pixels lower in the left column.
		LayoutParams linearMoreParams = new LayoutParams((int) (120 * scale),
				(int) (150 * scale));
		LinearLayout linearMore = new LinearLayout(context);
		linearMore.setLayoutParams(linearMoreParams);
		linearMore.setOrientation(LinearLayout.VERTICAL);
		linearMore.setGravity(Gravity.CENTER_HORIZONTAL);
		linearMoreParams.leftMargin = (int) (75 * scale);
		linearMoreParams.topMargin = (int) (270 * scale);

		imageMore.setLayoutParams(buttonParams1);
		imageMore.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,
				UiStringValues.TOOLBARPICPATH + "more.png"));
		linearMore.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					imageMore.setBackgroundDrawable(UiPublicFunctions
							.getMyDrable(context,
									UiStringValues.TOOLBARPICPATH
											+ "more_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					imageMore.setBackgroundDrawable(UiPublicFunctions
							.getMyDrable(context,
									UiStringValues.TOOLBARPICPATH + "more.png"));
				}
				return false;
			}
		});
		// Opens the web window on the "moreapp" page.
		linearMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showWebViewWindow("moreapp");
			}
		});

		TextView textMore = new TextView(context);
		textMore.setPadding(0, 0, 0, 0);
		textMore.setTextColor(Color.rgb(255, 255, 255));
		textMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		textMore.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		textMore.setText("更多游戏");

		linearMore.addView(imageMore);
		linearMore.addView(textMore);

		// Right column, top row.
		LayoutParams linearAccountManageParams = new LayoutParams(
				(int) (120 * scale), (int) (150 * scale));
		LinearLayout linearAccountManage = new LinearLayout(context);
		linearAccountManage.setLayoutParams(linearAccountManageParams);
		linearAccountManage.setOrientation(LinearLayout.VERTICAL);
		linearAccountManage.setGravity(Gravity.CENTER_HORIZONTAL);
		linearAccountManageParams.leftMargin = (int) (322 * scale);
		linearAccountManageParams.topMargin = (int) (70 * scale);

		LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(
				(int) (99 * scale), (int) (103 * scale));
		imageAccountManage.setLayoutParams(buttonParams2);
		imageAccountManage.setBackgroundDrawable(UiPublicFunctions.getMyDrable(
				context, UiStringValues.TOOLBARPICPATH + "accountmanage.png"));
		linearAccountManage.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					imageAccountManage
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(
											context,
											UiStringValues.TOOLBARPICPATH
													+ "accountmanage_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					imageAccountManage.setBackgroundDrawable(UiPublicFunctions
							.getMyDrable(context,
									UiStringValues.TOOLBARPICPATH
											+ "accountmanage.png"));
				}
				return false;
			}
		});
		// Hides the toolbar without telling the outside listener, then opens account management;
		// its dismiss callback shows the toolbar again.
		linearAccountManage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isTempHide = true;
				mPopupWindow.dismiss();
				isTempHide = false;
				// Wraps the stored account listener: logout closes the toolbar if it is showing
				// and forwards, settings results pass through unchanged. The login listener
				// ignores all three callbacks.
				showAccountManage(new FLOnAccountManagerListener() {
					@Override
					public void OnLogout() {
						// Cleared so the dismiss below reaches onDismissListener, since after
						// logout the toolbar is meant to close for good.
						isTempHide = false;
						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
						accountManagerListener.OnLogout();
					}

					@Override
					public void OnSettingComplete(int systemsettingTag) {
						accountManagerListener
								.OnSettingComplete(systemsettingTag);
					}
				}, new FLOnLoginListener() {
					@Override
					public void OnLoginFailed() {
					}

					@Override
					public void OnLoginComplete(String Uuid, String Sign,
							String Timestamp) {
					}

					@Override
					public void OnLoginCancel() {
					}
				},new OnDismissListener(){
					@Override
					public void onDismiss() {
						show();
					}
				});
			}
		});
		TextView textAccountManage = new TextView(context);
		textAccountManage.setPadding(0, 0, 0, 0);
		textAccountManage.setTextColor(Color.rgb(255, 255, 255));
		textAccountManage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		textAccountManage.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		textAccountManage.setText("帐号管理");

		linearAccountManage.addView(imageAccountManage);
		linearAccountManage.addView(textAccountManage);

		// Right column, bottom row.
		LayoutParams linearSearchMoneyParams = new LayoutParams(
				(int) (120 * scale), (int) (150 * scale));
		LinearLayout linearSearchMoney = new LinearLayout(context);
		linearSearchMoney.setLayoutParams(linearSearchMoneyParams);
		linearSearchMoney.setOrientation(LinearLayout.VERTICAL);
		linearSearchMoney.setGravity(Gravity.CENTER_HORIZONTAL);
		linearSearchMoneyParams.leftMargin = (int) (322 * scale);
		linearSearchMoneyParams.topMargin = (int) (270 * scale);
		imageSearchMoney.setLayoutParams(buttonParams2);
		imageSearchMoney.setBackgroundDrawable(UiPublicFunctions.getMyDrable(
				context, UiStringValues.TOOLBARPICPATH + "paysearch.png"));
		linearSearchMoney.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					imageSearchMoney
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(
											context,
											UiStringValues.TOOLBARPICPATH
													+ "paysearch_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					imageSearchMoney.setBackgroundDrawable(UiPublicFunctions
							.getMyDrable(context,
									UiStringValues.TOOLBARPICPATH
											+ "paysearch.png"));
				}
				return false;
			}
		});
		linearSearchMoney.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A login status of 0 shows the not-logged-in toast and leaves the toolbar open;
				// any other status opens the "payorder" page.
				if (UiPublicFunctions.getLoginStatus(context) == 0) {
					TipToast.getToast(context).show(
							UiStringValues.MANAGERACCOUNTWINDOW_UNLOGIN[UiStringValues.LANGUAGEINDEX]);
				} else {
					showWebViewWindow("payorder");
				}
			}
		});
		TextView textSearchMoney = new TextView(context);
		textSearchMoney.setPadding(0, 0, 0, 0);
		textSearchMoney.setTextColor(Color.rgb(255, 255, 255));
		textSearchMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		textSearchMoney.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		textSearchMoney.setText("充值查询");

		linearSearchMoney.addView(imageSearchMoney);
		linearSearchMoney.addView(textSearchMoney);

		// Center close button, 100 by 103 times scale, placed at 203, 203 times scale.
		LayoutParams buttonFlParams = new LayoutParams((int) (100 * scale),
				(int) (103 * scale));
		Button buttonFl = new Button(context);
		buttonFl.setLayoutParams(buttonFlParams);
		buttonFlParams.leftMargin = (int) (203 * scale);
		buttonFlParams.topMargin = (int) (203 * scale);
		buttonFl.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,
				UiStringValues.TOOLBARPICPATH + "toolbaricon.png"));

		buttonFl.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundDrawable(UiPublicFunctions.getMyDrable(
							context, UiStringValues.TOOLBARPICPATH
									+ "toolbaricon_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundDrawable(UiPublicFunctions.getMyDrable(
							context, UiStringValues.TOOLBARPICPATH
									+ "toolbaricon.png"));
				}
				return false;
			}
		});
		// A plain dismiss with isTempHide false, so onDismissListener is told.
		buttonFl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

		// Children added later draw on top in a RelativeLayout, so the close button, added last,
		// sits above the tiles.
		baseWindoeView.addView(linearSearchMoney);
		baseWindoeView.addView(linearAccountManage);
		baseWindoeView.addView(linearMore);
		baseWindoeView.addView(linearPlayerArea);
		baseWindoeView.addView(buttonFl);
		return baseWindoeView;
	}

	/**
	 * Offline, shows a connection error toast and keeps the toolbar open. Online, hides the
	 * toolbar silently and opens a web window for the given page name, whose close brings the
	 * toolbar back.
	 */
	private void showWebViewWindow(String webname) {
		if (!UiPublicFunctions.isNetworkConnected(context)) {
			TipToast.getToast(context).show(
					UiStringValues.HTTP_ERROR_CONN_DATA[UiStringValues.LANGUAGEINDEX]);
		} else {
			isTempHide = true;
			mPopupWindow.dismiss();
			isTempHide = false;
			new ToolBarWebPopWindow(context, gameInfo, webname,new OnDismissListener(){
				@Override
				public void onDismiss() {
					show();
				}
			});
		}
	}

	/**
	 * Chooses a window by login status: 0 shows the not-logged-in toast and calls the dismiss
	 * callback at once, which from the account tile shows the toolbar again; 2 opens the bind
	 * window, passing whether the stored account type is "2"; any other value opens the account
	 * manager window.
	 */
	public void showAccountManage(FLOnAccountManagerListener accountManagerListener, 
		FLOnLoginListener flLoginListener, OnDismissListener onDismissListener
	) {
		int loginState = UiPublicFunctions.getLoginStatus(context);

		if (loginState == 0) {
			TipToast.getToast(context).show(
					UiStringValues.MANAGERACCOUNTWINDOW_UNLOGIN[UiStringValues.LANGUAGEINDEX]);
			if( onDismissListener != null )
				onDismissListener.onDismiss();
		} else if (loginState == 2) {
			new BindAccountPopWindow(context, gameInfo,
					new PropertiesInfo(context).accountType.equals("2"), false,
					accountManagerListener,flLoginListener,onDismissListener);
		} else {
			new ManagerAccountPopWindow(context, gameInfo,
					accountManagerListener, onDismissListener);
		}
	}

	/**
	 * Forwards the close only when it was not a temporary hide. Any exception from the listener,
	 * including a NullPointerException when none was set, is caught and logged.
	 */
	@Override
	public void onDismiss() {
		if (!isTempHide) {
			try {
				onDismissListener.onDismiss();
			} catch (Exception e) {
				GLogUtils.d("lyxonDismiss", e.toString());
			}
		}
	}

}
