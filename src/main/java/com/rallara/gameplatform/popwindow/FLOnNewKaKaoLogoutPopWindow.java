/*
 * Shows a centered modal PopupWindow with a bold title, a message and OK and Cancel buttons, and
 * forwards the chosen button to an FLOnDialogClickListener. The title and message views are built
 * once in the constructor. setTitle and setMessage write into those same views, which createMyUi
 * places into the layout. show calls createPopWindow, which creates the window and its view tree
 * only the first time and reapplies its options on every call. All dimensions are fixed numbers
 * times the scale from UiPublicFunctions.getScale.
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

public class FLOnNewKaKaoLogoutPopWindow implements PopWindowInterface, PopupWindow.OnDismissListener {

	 /**
	  * Stays null until the first createPopWindow call, then holds the one window reused for every
	  * later show.
	  */
	 private PopupWindow mPopupWindow;

	    private Context context;

	    /**
	     * Multiplies every pixel value; with scale 1.5 the window is 639 by 420 pixels.
	     */
	    private float scale;

	    private TextView textTitle;

	    private TextView textMssage;

	    /**
	     * Must be assigned before a button is pressed, since both handlers call it without
	     * checking.
	     */
	    private FLOnDialogClickListener onClickListener;

	    public FLOnNewKaKaoLogoutPopWindow(Context context)
	    {
	        this.context = context;

	        textTitle = new TextView(context);

	        textMssage = new TextView(context);

	        scale = UiPublicFunctions.getScale(context);
	    }


	    /**
	     * A fresh TextView is created only to serve as the view argument that showAtLocation
	     * takes.
	     */
	    public void show() {

	        createPopWindow(new TextView(context));
	    }


	    public void createPopWindow(View v) {

	        if(mPopupWindow == null)
	        {
	            // Size is 426 by 280 times scale; scale 2 gives 852 by 560 pixels.
	            mPopupWindow = new PopupWindow(createMyUi(), (int) (426 * scale), (int) (280 * scale));
	        }

	        // Focusable lets the popup receive key and input focus, and outside touchable false
	        // keeps touches outside its bounds from being reported to it.
	        mPopupWindow.setFocusable(true);

	        mPopupWindow.setOutsideTouchable(false);

	        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

	        mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());

	        // Applies the options just set to the window if it is currently showing.
	        mPopupWindow.update();

	        mPopupWindow.setOnDismissListener(this);

	        mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	    }


	    /**
	     * The root RelativeLayout holds three full-width rows without placement rules, so each row
	     * is anchored at the top and offset only by its topMargin: title 30, message 100, buttons
	     * 190, each times scale.
	     */
	    public View createMyUi()
	    {

	        RelativeLayout basePopWindowLayout = new RelativeLayout(context);

	        basePopWindowLayout.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"dlgbackup.png"));

	        RelativeLayout.LayoutParams baseWindowparmsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	        basePopWindowLayout.setLayoutParams(baseWindowparmsParams);

	        /**
	         * 添加标题 提示 按钮
	         */
	        RelativeLayout.LayoutParams  linearWindowTitleParams =
	                                                new RelativeLayout.LayoutParams
	                                                                    (LayoutParams.MATCH_PARENT,
	                                                                            LayoutParams.WRAP_CONTENT);

	        LinearLayout linearWindowTitle = new LinearLayout(context);

	        linearWindowTitle.setLayoutParams(linearWindowTitleParams);

	        linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);

	        // Set after setLayoutParams on the same params object, which still applies because
	        // layout reads it later.
	        linearWindowTitleParams.topMargin = (int)(30*scale);

	        linearWindowTitle.setGravity(Gravity.CENTER_HORIZONTAL);

	        textTitle.getPaint().setFakeBoldText(true);

	        textTitle.setTextColor(Color.rgb(255, 255, 255));

	        // Text size is in raw pixels, so scale 2 makes the title 60 pixels and the message 46.
	        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);

	        linearWindowTitle.addView(textTitle);



	        /**
	         * 添加 提示信息 的文字
	         */
	        RelativeLayout.LayoutParams  linearMessageParams =
	                new RelativeLayout.LayoutParams
	                                    (LayoutParams.MATCH_PARENT,
	                                                LayoutParams.WRAP_CONTENT);

	        LinearLayout linearMessage = new LinearLayout(context);

	        linearMessage.setLayoutParams(linearMessageParams);

	        linearMessage.setOrientation(LinearLayout.HORIZONTAL);

	        // The message starts lower here than in the other dialogs, at 100 times scale, leaving
	        // 90 scaled pixels before the button row.
	        linearMessageParams.topMargin = (int)(100*scale);

	        linearMessage.setGravity(Gravity.CENTER_HORIZONTAL);

	        textMssage.setTextColor(0xFFFFFFFF);

	        // Horizontal padding of 10 times scale keeps text off the edges, and centered gravity
	        // centers every wrapped line.
	        textMssage.setPadding((int)(10*scale), 0,(int)(10*scale), 0);

	        textMssage.setGravity(Gravity.CENTER);

	        textMssage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 23 * scale);

	        linearMessage.addView(textMssage);



	        RelativeLayout.LayoutParams  linearButtonBaseParams =
	            new RelativeLayout.LayoutParams
	                                (LayoutParams.MATCH_PARENT,
	                                                LayoutParams.WRAP_CONTENT);

	        LinearLayout linearButtonBase = new LinearLayout(context);

	        linearButtonBase.setLayoutParams(linearButtonBaseParams);

	        linearButtonBase.setOrientation(LinearLayout.HORIZONTAL);

	        // At 190 plus a 70 button height, all times scale, the buttons end at 260 of the 280
	        // scaled window height.
	        linearButtonBaseParams.topMargin = (int)(190*scale);

	        linearButtonBase.setGravity(Gravity.CENTER);



	        // Both button wrappers share this params object, and both buttons share buttonParams,
	        // so a change here resizes both sides.
	        LinearLayout.LayoutParams linearButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
	                                                                                     LayoutParams.WRAP_CONTENT);
	        LinearLayout linearButtonOk = new LinearLayout(context);

	        linearButtonOk.setLayoutParams(linearButtonParams);

	        linearButtonOk.setOrientation(LinearLayout.HORIZONTAL);

	        linearButtonOk.setGravity(Gravity.CENTER_HORIZONTAL);

	        // An unscaled 15-pixel right padding is what separates OK from Cancel.
	        linearButtonOk.setPadding(0, 0, 15, 0);

	        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int)(180 * scale),
	                                                                               (int)(70*scale));

	        Button buttonOk = new Button(context);

	        buttonOk.setLayoutParams(buttonParams);

	        buttonOk.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"longbluebutton_click.png"));

	        buttonOk.setTextColor(0xFFFFFFFF);

	        buttonOk.setPadding(0, 0,  0, 0);

	        buttonOk.setGravity(Gravity.CENTER);

	        buttonOk.setTextSize(TypedValue.COMPLEX_UNIT_PX,24*scale);

	        // The text is chosen from a language-indexed string array using
	        // UiStringValues.LANGUAGEINDEX.
	        buttonOk.setText(UiStringValues.PUBLIC_OK[UiStringValues.LANGUAGEINDEX]);

	        buttonOk.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {

	                // Dismissing first means the listener runs with the dialog already closed.
	                mPopupWindow.dismiss();

	                onClickListener.ClickOk();
	            }
	        });

	        linearButtonOk.addView(buttonOk);



	        LinearLayout linearButtonCancel = new LinearLayout(context);

	        linearButtonCancel.setLayoutParams(linearButtonParams);

	        linearButtonCancel.setOrientation(LinearLayout.HORIZONTAL);

	        linearButtonCancel.setGravity(Gravity.CENTER_HORIZONTAL);

	        Button buttonCancel = new Button(context);

	        buttonCancel.setLayoutParams(buttonParams);

	        // Cancel gets a different background image from OK but remains clickable.
	        buttonCancel.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"longbluebutton_disable.png"));

	        buttonCancel.setTextColor(0xFFFFFFFF);

	        buttonCancel.setPadding(0, 0,  0, 0);

	        buttonCancel.setGravity(Gravity.CENTER);

	        buttonCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24*scale);

	        buttonCancel.setText(UiStringValues.PUBLIC_CANCEL[UiStringValues.LANGUAGEINDEX]);

	        buttonCancel.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {

	                mPopupWindow.dismiss();
	                // Same order as OK: close the window, then call ClickCancel.
	                onClickListener.ClickCancel();
	            }
	        });

	        linearButtonCancel.addView(buttonCancel);

	        // OK goes in first, so it is on the left.
	        linearButtonBase.addView(linearButtonOk);

	        linearButtonBase.addView(linearButtonCancel);



	        // Children added later draw on top, so a message long enough to reach the button row
	        // is drawn beneath the buttons.
	        basePopWindowLayout.addView(linearWindowTitle);

	        basePopWindowLayout.addView(linearMessage);

	        basePopWindowLayout.addView(linearButtonBase);



	        return basePopWindowLayout;

	    }


	    /**
	     * Required by PopWindowInterface and empty; the dialog closes through its buttons or the
	     * PopupWindow itself.
	     */
	    @Override
	    public void closewindow() {


	    }

	    @Override
	    public void backbuttonclick() {


	    }

	    /**
	     * Runs each time the window closes, since createPopWindow registers this object, and
	     * performs no work.
	     */
	    @Override
	    public void onDismiss() {


	    }

	    /**
	     * Overwrites any earlier listener; handlers read the field when clicked, so the most
	     * recent one wins.
	     */
	    public void setOnClickListener(FLOnDialogClickListener onClickListener)
	    {
	        this.onClickListener = onClickListener;
	    }

	    public void setMessage(String message)
	    {
	        // Updates the field TextView shown in the layout, so it can be called before or after
	        // show.
	        textMssage.setText(message);
	    }

	    public void setTitle(String title)
	    {
	        textTitle.setText(title);
	    }
}
