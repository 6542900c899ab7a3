/*
 * Shows short messages either centered or near the top of the screen, reusing one Toast. The
 * single instance, built with the first context, prepares two TextViews whose sizes are scaled by
 * a factor from UiPublicFunctions. One is plain and one has an icon. Each show call picks one of
 * them as the toast's view, replaces messages that are empty or mention java, sets gravity and
 * duration, and shows it. Any exception in that sequence is swallowed.
 */
package com.fl.gamehelper.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallara.gameplatform.popwindow.UiPublicFunctions;
import com.rallara.gameplatform.popwindow.UiStringValues;
import com.drarotia.kit.text.TextUtil;

/**
 * 在屏幕的不同地方(中间或者顶部)显示提示信息
 */
public class TipToast extends Toast {

    private LinearLayout linearLayout;
    private Context context;
    private TextView text;
    private TextView welText;

    /**
     * This factor multiplies every pixel size. With scale 0.5 the font is 15 px and the background
     * is 175 x 33 px, since (int) truncates 33.5.
     */
    private float scale;

    /**
     * The instance keeps the context it was first created with, and contexts passed to getToast
     * later are ignored.
     */
    private static TipToast instance = null;

    private TipToast(Context context) {
        super(context);
        this.context = context;
        scale = UiPublicFunctions.getScale(context);
        init();
    }

    public static TipToast getToast(Context context) {
        if (instance == null) {
            instance = new TipToast(context);
        }
        return instance;
    }


    private void init() {
        // The cast truncates, so scale 0.75 gives 22.5 and a font of 22 px.
        int fontSize = (int) (30 * scale);
        text = new TextView(context);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        text.setPadding((int) (30 * scale), (int) (8 * scale), (int) (30 * scale), (int) (8 * scale));
        text.setBackgroundDrawable(UiPublicFunctions.getResizedDrable(context, UiStringValues.POPWINDOWPICPATH + "toastbackground.png", (int) (350 * scale), (int) (67 * scale)));

        welText = new TextView(context);
        Drawable drawable = UiPublicFunctions.getResizedDrable(context, UiStringValues.TOOLBARPICPATH + "toolbaricon.png", (int) (60 * scale), (int) (60 * scale));
        // setCompoundDrawables draws nothing unless bounds are set, so the icon is given an
        // explicit 60*scale square.
        drawable.setBounds(0, 0, (int) (60 * scale), (int) (60 * scale));
        welText.setCompoundDrawables(drawable, null, null, null);
        welText.setTextColor(Color.BLACK);
        welText.setGravity(Gravity.CENTER_VERTICAL);
        welText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        welText.setPadding((int) (8 * scale), (int) (8 * scale), (int) (30 * scale), (int) (8 * scale));
        welText.setBackgroundDrawable(UiPublicFunctions.getResizedDrable(context, UiStringValues.POPWINDOWPICPATH + "toastbackground.png", (int) (350 * scale), (int) (67 * scale)));
    }

    /**
     * 显示在中间
     */
    public void show(String msg) {
        try {
            // The shared toast swaps its view on every call, so a centered and a top message
            // cannot both use it at once.
            setView(text);
            text.setText(checkMsg(msg));
            // The y offset of 30 is in raw pixels and is not scaled.
            setGravity(Gravity.CENTER, 0, 30);
            setDuration(LENGTH_SHORT);
            this.show();
        } catch (Exception e) {
        }

    }

    public void show(int msg) {
        // The int is shown as its decimal text, for example 404 becomes "404", and is not treated
        // as a string resource id.
        show("" + msg);
    }

    /**
     * 过滤提示信息
     */
    private String checkMsg(String msg) {
        String retValue = msg;
        // matches needs the whole string to match, and "." skips line breaks. So
        // "java.net.SocketException" is replaced, while a text that has a newline before "java" is
        // shown unchanged.
        if (TextUtil.isEmpty(retValue) || retValue.matches(".*java.*")) {
            // LANGUAGEINDEX picks the unknown-error text for the current language from the array.
            retValue = UiStringValues.PUBLIC_UNKNOWERROR[UiStringValues.LANGUAGEINDEX];
        }
        return retValue;
    }

    /**
     * 显示在顶部
     */
    public void showAtTop(String msg) {
        try {
            setView(welText);
            // The two leading spaces keep the text away from the icon drawn at its left.
            welText.setText("  " + checkMsg(msg));
            setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 30);
            // Top messages stay up for the long duration, while centered ones use the short one.
            setDuration(LENGTH_LONG);
            this.show();
        } catch (Exception e) {
        }

    }

    public void showAtTop(int msg) {
        showAtTop("" + msg);
    }
}
