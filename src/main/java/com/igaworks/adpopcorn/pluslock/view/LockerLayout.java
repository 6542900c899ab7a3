/*
 * Builds and drives a full-screen lock view in one of two arrangements chosen by layoutMode: modes
 * 0 and 2 give a slide layout with side icons, drag badges and a countdown ring, and other modes
 * give a handle layout with a draggable center handle between a content icon and an unlock icon.
 * Over both sits a LockerPanel pushed down by panelOffset, which the user drags up to open; it
 * carries a search box whose engine choice is persisted through PlusLockStorage. Child touch
 * listeners set the static flags panelDragging and handleHeld, and onTouchEvent reads them to
 * decide whether a gesture moves the panel or the handle. Callers push state in through
 * updateProgress, updateGuide and setRewardText, which switch visibility, icons and texts per
 * lockType. Slide, click and unlock actions go out to ContentsCardLayout.instance.
 */
package com.igaworks.adpopcorn.pluslock.view;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.adpopcorn.pluslock.activity.PlusLockActivity;
import com.igaworks.adpopcorn.pluslock.core.ImageLoader;
import com.igaworks.adpopcorn.pluslock.core.ImageLoader.ImageType;
import com.igaworks.adpopcorn.pluslock.core.PlusLockStorage;
import com.igaworks.adpopcorn.pluslock.drawable.ProgressRingDrawable;
import com.igaworks.adpopcorn.pluslock.identity.CardInfo;
import com.igaworks.adpopcorn.pluslock.identity.DeviceUtil;
import com.igaworks.adpopcorn.pluslock.identity.Logger2;
import com.igaworks.adpopcorn.pluslock.model.AdItem;

import java.util.ArrayList;

/**
 * 메인 잠금 화면 뷰
 * 콘텐츠 슬라이드 패널, 검색 바, 잠금 아이콘, 진행률 표시, 가이드 등을 포함
 */
public class LockerLayout extends FrameLayout {

    // 프로그레스 바 (원형)
    private ProgressBar progressBar;
    /**
     * Multiplier from design units to pixels along the width, e.g. 98 * 1.5 = 147 px for the
     * unlock icon; most square views use scaleW for both sides so they stay round.
     */
    private double scaleW;	            // 너비 스케일 기준
    /**
     * Height multiplier for vertical sizes, text sizes and panelOffset; with scaleH 1.5 the slide
     * layout's bottom panel is (int)(214 * 1.5) = 321 px tall.
     */
    private double scaleH;              // 높이 스케일 기준
    /**
     * Set by buildLayout only in the handle layout when scaleH is below 1, and subtracted from the
     * panel height and the handle's bottom margin; scaleH 0.8 gives 8 px, so the panel is 219 - 8
     * = 211 px.
     */
    private int topInset = 0;           // 하단 패널 높이 보정값

    /**
     * Created in both layouts with id 4; in the slide layout updateProgress hides it while a
     * countdown runs.
     */
    private TextView counterText;
    private TextView guideText;

    /**
     * Must be an Activity: performSearch casts it to Activity so it can finish the screen after a
     * search.
     */
    private Context context;            // 컨텍스트
    private TextView leftTitle;
    private TextView rightTitle;

    /**
     * Found in contentPanel by id 20; its background becomes a dark translucent color while the
     * panel is dragged or open and goes back to transparent when it closes.
     */
    private LinearLayout panelBackground;

    /**
     * Gesture flag shared with onTouchEvent: true from a press on contentPanel until release, it
     * routes the following moves to panel dragging. Being static, one value covers every
     * LockerLayout.
     */
    public static boolean panelDragging;

    private String logTag = "LockerUILayout";
    /**
     * Used by the handle layout to place the right unlock zone; replaced after the first layout
     * pass by the measured width when that width is positive.
     */
    private int screenWidth;		    // 화면 너비

    private EditText searchInput;
    private ImageView searchButton;

    /**
     * Set while touchArea is pressed; onTouchEvent tests panelDragging first, so the handle logic
     * runs only when no panel drag is in progress.
     */
    public static boolean handleHeld;
    /**
     * Chooses icons and texts; the code groups the values as 0 and 1, 2, 6/7/12 and 16, with
     * values outside these groups falling back to the web variants.
     */
    private int lockType = 0;           // 잠금 타입

    /**
     * Non-null while the engine chooser is open and for 500 ms after it is dismissed;
     * toggleEnginePopup treats a non-null value as open.
     */
    private PopupWindow enginePopup;
    private ImageView engineButton;
    private LinearLayout enginePopupAnchor;
    /**
     * These three codes equal the row positions of SearchEngineAdapter, because each row's view id
     * is its position and engineClickListener stores that id directly as searchEngine.
     */
    private final int ENGINE_NAVER = 0;
    private final int ENGINE_DAUM = 1;
    private final int ENGINE_GOOGLE = 2;
    /**
     * Restored from storage in initDrawables (default 0, the Naver code) and saved on each pick in
     * the chooser; performSearch maps it to one of the base addresses below.
     */
    private int searchEngine = ENGINE_NAVER;
    /**
     * Base search addresses; performSearch appends the typed keyword directly after the trailing
     * query parameter.
     */
    private final String naverUrl = "https://m.search.naver.com/search.naver?query=";
    private final String daumUrl = "https://m.search.daum.net/search?q=";
    private final String googleUrl = "https://www.google.co.kr/search?q=";
    /**
     * Bottom inset added to the slide layout's margins so its icons sit above the navigation bar;
     * it stays 0 when buildLayout's whole-inch check finds the short screen side at 2 inches or
     * less.
     */
    private int navBarHeight = 0;

    // 좌측 아이콘
    private ImageView leftIcon;
    private ImageView leftLabelImage;

    // 우측 아이콘
    private ImageView rightIcon;
    /**
     * Icon shown inside overlayPink; updateSideIcons fills it only for lockType 16, choosing the
     * download or web icon by the current page content.
     */
    private ImageView rightIconOverlay;
    private ImageView rightLabelImage;

    /**
     * Zone codes kept in lastSide while the handle is dragged: 0 center, 1 left, 2 right.
     * Comparing with lastSide makes the icon and guide images reload only when the finger crosses
     * into another zone.
     */
    private int sideLeftState = 1;
    private int sideRightState = 2;
    private int sideCenterState = 0;

    /**
     * Vertical drag distance since ACTION_DOWN, measured between two clamped Y values, so it lies
     * within -panelOffset..panelOffset; negative means upward. The release animations start from
     * it.
     */
    private float dragDelta = 0;        // 드래그 이동량
    private float dragStartY = 0;       // 드래그 시작 Y 좌표
    /**
     * Last raw Y of the gesture, clamped to 0..panelOffset so a drag above the top or below the
     * closed position does not move the panel further.
     */
    private float touchY = 0;

    /**
     * Slide-up panel added last in buildLayout so it draws over every other child; its FrameLayout
     * top margin is its position, 0 when open and panelOffset when closed.
     */
    private LockerPanel contentPanel;   // 콘텐츠 패널 (슬라이드 업)
    /**
     * While true, onTouchEvent returns false for every event and the layout ignores gestures.
     */
    private boolean touchDisabled = false;

    /**
     * Set by the open and close animations on every frame, so it changes as soon as an animation
     * begins; closePanel and hidePanel act only when it is true.
     */
    private boolean panelOpen = false;

    /**
     * Passed straight to LockerPanel; this class does not read it.
     */
    private ArrayList items;// 콘텐츠 아이템 리스트

    /**
     * Holds one of the zone codes for the handle gesture in progress; ACTION_UP uses it to tell
     * whether the finger had reached a side zone.
     */
    private int lastSide = 0;

    /**
     * Localized texts from CardInfo, filled by init() in initDrawables; every label, title, guide
     * and toast in this class reads from it.
     */
    private CardInfo strings;

    /**
     * 검색창 입력 완료 액션 리스너
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        // Acts only on the Go action: a non-empty query is searched and an empty one shows a long
        // toast. Returning true for every action consumes it, so other IME actions do nothing.
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(actionId == EditorInfo.IME_ACTION_GO){
                if(searchInput != null && searchInput.getText().length() > 0){
                    performSearch();
                }else{
                    Toast.makeText(context, strings.emptyKeywordMessage, Toast.LENGTH_LONG).show();
                }
            }
            return true;
        }
    };

    /**
     * 검색 엔진 선택 클릭 리스너
     */
    OnClickListener engineClickListener = new OnClickListener(){

        // Handles a tap on a chooser row: the row's view id becomes the engine code, it is saved,
        // the engine button gets the matching 56-unit icon and the popup closes. On any exception
        // the popup is still closed.
        @Override
        public void onClick(View view) {
            try {
                Bitmap img = null;
                int id = view.getId();
                // The id is the row's adapter position, 0 to 2, set in
                // SearchEngineAdapter.getView.
                searchEngine = id;
                // Persisted under the same store and key that initDrawables reads, so the next
                // layout built starts with this engine.
                PlusLockStorage.getInstance(context).saveCustomInt(context, "pluslock_custom_data", "pluslock_search_web_type", searchEngine);

                if (searchEngine == ENGINE_NAVER) {
                    img = ImageLoader.loadBitmap(context, ImageType.NAVER_ICON, (int) (scaleW * 56), (int) (scaleW * 56), false);
                } else if (searchEngine == ENGINE_DAUM) {
                    img = ImageLoader.loadBitmap(context, ImageType.DAUM_ICON, (int) (scaleW * 56), (int) (scaleW * 56), false);
                } else if (searchEngine == ENGINE_GOOGLE) {
                    img = ImageLoader.loadBitmap(context, ImageType.GOOGLE_ICON, (int) (scaleW * 56), (int) (scaleW * 56), false);
                }

                // An id outside 0..2 or a failed load leaves img null; the button then keeps its
                // old icon although the id has already been saved.
                if (img != null) {
                    engineButton.setImageBitmap(img);
                }

                dismissEnginePopup();
            } catch (Exception e) {
                dismissEnginePopup();
            }
        }
    };

    /**
     * SearchEngineAdapter - 검색 엔진 선택 어댑터
     */
    public class SearchEngineAdapter extends BaseAdapter{
        /**
         * Lists three fixed rows with no backing data: getItem and getItemId are placeholders,
         * because the choice is read from each row's view id rather than from the adapter.
         */
        private Context context;
        private OnClickListener itemClickListener;
        private int itemWidth;

        /**
         * itemWidth is the popup width passed by toggleEnginePopup, so rows fill the popup
         * exactly.
         */
        public SearchEngineAdapter(Context context, int width, OnClickListener listener){
            this.itemWidth = width;
            this.context = context;
            this.itemClickListener = listener;
        }

        @Override
        public int getCount() {
            // Fixed at 3, matching the popup height of three 70-unit rows set in
            // toggleEnginePopup.
            return 3;
        }

        @Override
        public Object getItem(int position) { return null; }

        @Override
        public long getItemId(int position) { return 0; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled view is reused only if it carries a ViewHolder tag; otherwise a new row
            // is built: a white horizontal LinearLayout 70 * scaleH tall with a 56-unit icon and a
            // centered label.
            ViewHolder holder;
            if(convertView == null || convertView.getTag() == null){

                LinearLayout itemLayout = new LinearLayout(context);
                // 1. item
                itemLayout.setLayoutParams(new AbsListView.LayoutParams(itemWidth, (int)(scaleH * 70)));
                // 26-unit padding on both sides; with the icon and the label's 15-unit margin, the
                // label gets the rest of itemWidth through its weight.
                itemLayout.setPadding((int)(26 * scaleW), 0, (int)(26 * scaleW), 0);
                itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                itemLayout.setGravity(Gravity.CENTER_VERTICAL);
                itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));

                // 2. icon
                ImageView imgView = new ImageView(context);
                // The view is 56 units on each side but scaled by width and height separately,
                // while the bitmap below is requested at 56 * scaleW on both sides.
                imgView.setLayoutParams(new LinearLayout.LayoutParams((int)(56 * scaleW), (int)(56 * scaleH)));
                itemLayout.addView(imgView);

                //3.  Info Text
                LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(0, (int)(60 * scaleH) , 1);
                // Width 0 with weight 1 lets the label take whatever width remains after the
                // padding and the icon.
                infoParams.leftMargin = (int)(15 * scaleW);

                TextView textView = new TextView(context);
                textView.setLayoutParams(infoParams);
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                itemLayout.addView(textView);

                //4. Holder
                holder = new ViewHolder();
                holder.rowLayout = itemLayout;
                holder.iconView = imgView;
                holder.labelView = textView;

                convertView = itemLayout;
                convertView.setTag(holder);

            }else{
                // Content is rebound below for new and recycled rows alike, so a reused row gets
                // the label and, when its bitmap loads, the icon of its new position.
                holder = (ViewHolder)convertView.getTag();
            }

            // 1. icon image
            if(position == 0){
                // Positions 0, 1 and 2 load the Naver, Daum and Google icons and names; a null
                // bitmap leaves the image the row already had.
                Bitmap img = ImageLoader.loadBitmap(context, ImageType.NAVER_ICON, (int) (56 * scaleW), (int) (56 * scaleW), false);
                if(img != null){
                    holder.iconView.setImageBitmap(img);
                }
                holder.labelView.setText(strings.naverName);
            }else if(position == 1){
                Bitmap img = ImageLoader.loadBitmap(context, ImageType.DAUM_ICON, (int) (56 * scaleW), (int) (56 * scaleW), false);
                if(img != null){
                    holder.iconView.setImageBitmap(img);
                }
                holder.labelView.setText(strings.daumName);
            }else if(position == 2){
                Bitmap img = ImageLoader.loadBitmap(context, ImageType.GOOGLE_ICON, (int) (56 * scaleW), (int) (56 * scaleW), false);
                if(img != null){
                    holder.iconView.setImageBitmap(img);
                }
                holder.labelView.setText(strings.googleName);
            }

            // Size in pixels, e.g. 26 * 1.5 gives 39 px.
            holder.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(26 * scaleH));

            // The row id is its position; engineClickListener reads it as the engine code, which
            // is why the ENGINE_ constants are 0, 1 and 2.
            holder.rowLayout.setId(position);
            holder.rowLayout.setOnClickListener(itemClickListener);
            return convertView;
        }

        /**
         * Keeps a row's three views in the row's tag so a recycled row is rebound without being
         * rebuilt.
         */
        public class ViewHolder{
            LinearLayout rowLayout;
            ImageView iconView;
            TextView labelView;
        }
    }

    /**
     * LockerLayout 생성자
     * @param context 컨텍스트
     * @param lockType 잠금 타입
     * @param screenWidth 화면 너비
     * @param scaleW 너비 스케일
     * @param scaleH 높이 스케일
     * @param items 콘텐츠 아이템 리스트
     * @param lockerStyle 잠금 스타일 모드
     */
    public LockerLayout(Context context, int lockType, int screenWidth, double scaleW, double scaleH, ArrayList items, int lockerStyle){
        super(context);
        // Publishes the newest instance statically so other classes can reach it; constructing
        // another LockerLayout replaces the reference.
        instance = this;
        this.context = context;
        this.lockType = lockType;
        this.screenWidth = screenWidth;
        this.scaleW = scaleW;
        this.scaleH = scaleH;
        this.items = items;
        this.layoutMode = lockerStyle;
        // Clears a drag flag that an earlier instance may have left set, since the flag is static.
        panelDragging = false;

        // Order matters: layoutMode is assigned before initDrawables because panelOffset depends
        // on it, and initDrawables must run before buildLayout, which uses the drawables, the
        // guide animations, panelOffset and strings.
        initDrawables();
        buildLayout();
    }

    /**
     * 현재 인스턴스 참조
     */
    public static LockerLayout instance;

    /**
     * Built once in initDrawables and shared by the views that buildLayout and the update methods
     * create; most are ovals filled with one color through a two-stop gradient of identical
     * colors.
     */
    private GradientDrawable circleBackground;        // 원형 그라데이션 배경
    private GradientDrawable leftDot;               // 흰색 원형 배경
    private GradientDrawable badgeBackground;         // 뱃지 배경

    private GradientDrawable countdownBackground;     // 카운트다운 배경
    private GradientDrawable overlayDarkBackground;   // 반투명 오버레이 배경
    private GradientDrawable overlayPinkBackground;   // 강조색 오버레이 배경
    private GradientDrawable cornerBackground;        // 모서리 둥근 배경
    private GradientDrawable touchAreaBackground;     // 터치 영역 배경
    private GradientDrawable highlightBackground;     // 하이라이트 배경

    /**
     * Same color in two stroke widths: in the handle layout updateProgress swaps in the 21-wide
     * ring while a countdown runs and the 6-wide ring when idle or finished.
     */
    private ProgressRingDrawable progressRing;
    private ProgressRingDrawable thinProgressRing;

    /**
     * Five-frame looping animations at 150 ms per frame, so one cycle lasts 750 ms; onTouchEvent
     * starts them when the handle is pressed and stops them when the finger reaches a side or
     * lifts.
     */
    private AnimationDrawable leftGuideAnim;   // 좌측 드래그 가이드 애니메이션
    private AnimationDrawable rightGuideAnim;      // 우측 드래그 가이드 애니메이션

    /**
     * Exist only in the handle layout (layoutMode not 0 or 2) and stay null in the slide layout.
     */
    private ImageView unlockIcon;         // 잠금해제 아이콘 (우측)
    private ImageView centerIcon;         // 좌측 콘텐츠 아이콘 (잠금 타입에 따른 아이콘)
    private ImageView leftGuideIcon;          // 좌측 가이드 아이콘
    private ImageView rightGuideIcon;         // 우측 가이드 아이콘

    /**
     * Exist only in the slide layout (layoutMode 0 or 2) and stay null in the handle layout.
     */
    private LinearLayout leftBadge;              // 좌측 뱃지 레이아웃
    private LinearLayout rightBadge;             // 우측 뱃지 레이아웃
    private LinearLayout countdownRing;          // 카운트다운 링 레이아웃
    private LinearLayout overlayDark;            // 반투명 오버레이 레이아웃
    private LinearLayout overlayPink;            // 강조색 오버레이 레이아웃

    /**
     * Panel header found by id 21; darkened when the panel opens or a short drag snaps it back
     * open, and cleared when it closes.
     */
    private LinearLayout panelLayoutTop;
    private TextView countdownText;              // 카운트다운 텍스트
    /**
     * The handle the user drags sideways in the handle layout; it holds the progress ring and the
     * seconds text.
     */
    private FrameLayout touchArea;              // 터치 영역 (드래그 감지)

    /**
     * Kept between updateGuide calls, so a call with total -1 or an empty unit reuses the previous
     * reward text.
     */
    private long rewardAmount;                      // 보상 금액
    private String rewardUnit;                           // 보상 단위

    /**
     * 드로어블 및 애니메이션 초기화
     */
    private void initDrawables(){
        // Builds the shared drawables, restores the saved search engine, loads the texts and
        // computes panelOffset. Everything sits in one try block, so an exception partway leaves
        // the later fields at their defaults; panelOffset, for one, stays 0.
        try {
            circleBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0x88ffffff, 0x44ffffff} );
            circleBackground.setShape(GradientDrawable.OVAL);
            circleBackground.setGradientType(GradientDrawable.RADIAL_GRADIENT);

            leftDot = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xffffffff, 0xffffffff} );
            leftDot.setShape(GradientDrawable.OVAL);
            leftDot.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            badgeBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xffffffff, 0xffffffff} );
            badgeBackground.setShape(GradientDrawable.OVAL);
            badgeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            countdownBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xffffffff, 0xffffffff});
            countdownBackground.setShape(GradientDrawable.OVAL);
            countdownBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            overlayDarkBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0x4dfd2700, 0x4dfd2700} );
            overlayDarkBackground.setShape(GradientDrawable.OVAL);
            overlayDarkBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            overlayPinkBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xfffd2700, 0xfffd2700} );
            overlayPinkBackground.setShape(GradientDrawable.OVAL);
            overlayPinkBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            cornerBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xffffffff, 0xffffffff} );
            cornerBackground.setShape(GradientDrawable.RECTANGLE);
            // Corner radius follows the width scale: 8 * 1.5 gives 12 px.
            cornerBackground.setCornerRadius((int)(8 * scaleW));
            cornerBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            touchAreaBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0x80000000, 0x80000000} );
            touchAreaBackground.setShape(GradientDrawable.OVAL);
            touchAreaBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            highlightBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xff3bf0bf, 0xff3bf0bf} );
            highlightBackground.setShape(GradientDrawable.OVAL);
            highlightBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            // Stroke widths are fixed values, not multiplied by a scale.
            progressRing = new ProgressRingDrawable();
            progressRing.setColors(new int[]{0xff3bf0bf, 0xff3bf0bf});
            progressRing.setStrokeWidth(21.0F);

            thinProgressRing = new ProgressRingDrawable();
            thinProgressRing.setColors(new int[]{0xff3bf0bf, 0xff3bf0bf});
            thinProgressRing.setStrokeWidth(6.0F);

            PlusLockStorage ps = PlusLockStorage.getInstance(context);
            // Store name, key and default must match the save in engineClickListener; default 0 is
            // ENGINE_NAVER.
            searchEngine = ps.loadCustomInt(context, "pluslock_custom_data", "pluslock_search_web_type", 0);

            strings = CardInfo.getInstance(context);
            strings.init();

            // The closed panel's top edge: 1155 units in the handle layout and 1150 in the slide
            // layout, i.e. 1732 or 1725 px at scaleH 1.5.
            if(layoutMode != 0 && layoutMode != 2){
                panelOffset = (int)(scaleH * 1155);
            }else{
                panelOffset = (int)(scaleH * 1150);
            }

            initGuideAnimations();
        } catch (Exception e) {
        }
    }

    /**
     * 드래그 가이드 애니메이션 초기화 (좌측과 우측 화살표)
     */
    private void initGuideAnimations(){
        // Both sequences are built the same way from bundled images: the default image followed by
        // frames 01 to 04, each shown for 150 ms.
        Bitmap btMarkerLeft = ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/img_left_guide_default.png", 0, 0, false);
        Bitmap btPurpleLeft1 = ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/img_left_guide_01.png", 0, 0, false);
        Bitmap btPurpleLeft2 = ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/img_left_guide_02.png", 0, 0, false);
        Bitmap btPurpleLeft3 = ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/img_left_guide_03.png", 0, 0, false);
        Bitmap btPurpleLeft4 = ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/img_left_guide_04.png", 0, 0, false);

        leftGuideAnim = new AnimationDrawable();
        leftGuideAnim.addFrame(new BitmapDrawable(btMarkerLeft), 150);
        leftGuideAnim.addFrame(new BitmapDrawable(btPurpleLeft1), 150);
        leftGuideAnim.addFrame(new BitmapDrawable(btPurpleLeft2), 150);
        leftGuideAnim.addFrame(new BitmapDrawable(btPurpleLeft3), 150);
        leftGuideAnim.addFrame(new BitmapDrawable(btPurpleLeft4), 150);
        // Not one-shot, so the frames loop until stop() is called.
        leftGuideAnim.setOneShot(false);

        Bitmap btMarkerRight = ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/img_right_guide_default.png", 0, 0, false);
        Bitmap btPurpleRight1 = ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/img_right_guide_01.png", 0, 0, false);
        Bitmap btPurpleRight2 = ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/img_right_guide_02.png", 0, 0, false);
        Bitmap btPurpleRight3 = ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/img_right_guide_03.png", 0, 0, false);
        Bitmap btPurpleRight4 = ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/img_right_guide_04.png", 0, 0, false);

        rightGuideAnim = new AnimationDrawable();
        rightGuideAnim.addFrame(new BitmapDrawable(btMarkerRight), 150);
        rightGuideAnim.addFrame(new BitmapDrawable(btPurpleRight1), 150);
        rightGuideAnim.addFrame(new BitmapDrawable(btPurpleRight2), 150);
        rightGuideAnim.addFrame(new BitmapDrawable(btPurpleRight3), 150);
        rightGuideAnim.addFrame(new BitmapDrawable(btPurpleRight4), 150);
        rightGuideAnim.setOneShot(false);
    }

    /**
     * Package-visible; set by initDrawables and read by buildLayout, closePanel and onTouchEvent
     * as the closed panel position and the drag clamp.
     */
    int panelOffset = 0;
    /**
     * Overwritten by the constructor's lockerStyle before initDrawables runs; 0 and 2 select the
     * slide layout and any other value the handle layout.
     */
    private int layoutMode = 3;
    /**
     * 메인 레이아웃 빌드
     */
    private void buildLayout(){

        // Reset because it is recomputed below for the chosen layout.
        topInset = 0;

        int panelHeight = 0;
        // Slide layout: 214 units with no inset. Handle layout: 274 units minus topInset, e.g. 411
        // px at scaleH 1.5 and 219 - 8 = 211 px at scaleH 0.8.
        if(layoutMode == 0 || layoutMode == 2){
            panelHeight = (int)(scaleH * 214); //214는 하단 패널의 높이
        }else{
            if(scaleH < 1){
                topInset = (int)(scaleH * 10);
            }

            panelHeight = (int)(scaleH * 274) - topInset;
        }

        // Full-size container with BOTTOM gravity that pins panelLayout to the bottom of the
        // screen.
        LinearLayout baseLayout = new LinearLayout(context);
        baseLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        baseLayout.setGravity(Gravity.BOTTOM);

        // 1. 하단 컨텐츠 영역
        LinearLayout panelLayout = new LinearLayout(context);
        LinearLayout.LayoutParams panelLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, panelHeight);

        try {
            int densityDpi = getResources().getDisplayMetrics().densityDpi;
            int height = getResources().getDisplayMetrics().heightPixels;
            int width = getResources().getDisplayMetrics().widthPixels;

            int minLength = Math.min(width, height);
            // Both operands are ints, so the quotient is whole before it becomes a double: 1080 px
            // at 420 dpi gives 2, which does not pass the test, while 1080 px at 160 dpi gives 6.
            // An exception here leaves navBarHeight unchanged.
            double inch = minLength / densityDpi;
            if(inch > 2){
                navBarHeight = DeviceUtil.getNavigationBarHeight(context);
            }else{
                navBarHeight = 0;
            }

        } catch (Exception e) {
        }

        panelLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Background requested at the 720-unit design width by the panel height; if loading fails
        // the panel has no background.
        Bitmap panelBitmap = ImageLoader.loadBitmap(context, ImageType.PANEL_BACKGROUND, (int)(720 * scaleW), panelHeight, false);
        if (panelBitmap != null) {
            panelLayout.setBackgroundDrawable(new BitmapDrawable(panelBitmap));
        }

        baseLayout.addView(panelLayout);

        // Handle layout. The row's widths and margins add up to the 720-unit design width: 74 + 98
        // + 25 + 78 + 23 + 124 + 23 + 78 + 25 + 98 + 74 = 720, putting the 124-unit counterText at
        // the center.
        if(layoutMode != 0 && layoutMode != 2){
            panelLayout.setGravity(Gravity.CENTER);
            panelLayout.setLayoutParams(panelLayoutParams);

            // Panel Left Icon
            centerIcon = new ImageView(context);
            LinearLayout.LayoutParams centerIconParams = new LinearLayout.LayoutParams((int)(scaleW * 98), (int)(scaleW * 98));
            centerIconParams.leftMargin = (int)(scaleW * 74);
            centerIcon.setLayoutParams(centerIconParams);
            panelLayout.addView(centerIcon);

            leftGuideIcon = new ImageView(context);
            LinearLayout.LayoutParams leftGuideParams = new LinearLayout.LayoutParams((int)(scaleW * 78), (int)(scaleH * 43));
            leftGuideParams.leftMargin = (int)(scaleW * 25);
            leftGuideParams.rightMargin = (int)(scaleW * 23);
            leftGuideIcon.setLayoutParams(leftGuideParams);
            leftGuideIcon.setBackgroundDrawable(leftGuideAnim);
            panelLayout.addView(leftGuideIcon);

            // Panel Middle Text
            counterText = new TextView(context);
            LinearLayout.LayoutParams counterParams = new LinearLayout.LayoutParams((int)(scaleW * 124), (int)(scaleW * 124));
            counterText.setLayoutParams(counterParams);
            counterText.setId(4);
            panelLayout.addView(counterText);

            rightGuideIcon = new ImageView(context);
            LinearLayout.LayoutParams rightGuideParams = new LinearLayout.LayoutParams((int)(scaleW * 78), (int)(scaleH * 43));
            rightGuideParams.leftMargin = (int)(scaleW * 23);
            rightGuideParams.rightMargin = (int)(scaleW * 25);
            rightGuideIcon.setLayoutParams(rightGuideParams);
            panelLayout.addView(rightGuideIcon);
            rightGuideIcon.setBackgroundDrawable(rightGuideAnim);

            // Panel Right Icon
            unlockIcon = new ImageView(context);
            LinearLayout.LayoutParams unlockIconParams = new LinearLayout.LayoutParams((int)(scaleW * 98), (int)(scaleW * 98));
            unlockIconParams.rightMargin = (int)(scaleW * 74);
            unlockIcon.setLayoutParams(unlockIconParams);
            // Starts with the default unlock image; updateLockIcons switches between it and the
            // highlighted variant.
            Bitmap unlockBitmap = ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/ic_unlock_r_default.png", (int)(scaleW * 98), (int)(scaleH * 98), false);
            if (unlockBitmap != null) {
                unlockIcon.setImageBitmap(unlockBitmap);
            }
            panelLayout.addView(unlockIcon);

            // Added first, so the title row, touchArea and contentPanel added afterwards draw
            // above the bottom panel.
            addView(baseLayout);

            // 하단 리워드 타이틀
            LinearLayout titleLayout = new LinearLayout(context);
            // Bottom row 90 units tall: 246-unit titles at both ends with a weighted spacer
            // between, placing the reward texts under the left and right icons.
            LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(scaleH * 90));
            titleLayoutParams.gravity = Gravity.BOTTOM;
            titleLayout.setLayoutParams(titleLayoutParams);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);

            leftTitle = new TextView(context);
            LinearLayout.LayoutParams leftTitleParams = new LinearLayout.LayoutParams((int)(scaleW * 246), (int)(scaleH * 90));
            leftTitleParams.gravity = Gravity.CENTER;
            leftTitle.setGravity(Gravity.CENTER);
            leftTitle.setLayoutParams(leftTitleParams);
            leftTitle.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            leftTitle.setTextColor(Color.parseColor("#ffffff"));
            leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(scaleH * 24));

            TextView titleSpacer = new TextView(context);
            titleSpacer.setLayoutParams(new LinearLayout.LayoutParams(0, (int)(scaleH * 90), 1));

            rightTitle = new TextView(context);
            LinearLayout.LayoutParams rightTitleParams = new LinearLayout.LayoutParams((int)(scaleW * 246), (int)(scaleH * 90));
            rightTitleParams.gravity = Gravity.CENTER;
            rightTitle.setGravity(Gravity.CENTER);
            rightTitle.setLayoutParams(rightTitleParams);
            rightTitle.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            rightTitle.setTextColor(Color.parseColor("#ffffff"));
            rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(scaleH * 24));

            titleLayout.addView(leftTitle);
            titleLayout.addView(titleSpacer);
            titleLayout.addView(rightTitle);
            addView(titleLayout);

            // 드래그 핸들
            touchArea = new FrameLayout(context);
            LayoutParams touchAreaParams = new FrameLayout.LayoutParams((int)(scaleW * 138), (int)(scaleW * 138));
            // With height 138 and bottom margin 68 the handle's middle is 68 + 69 = 137 units up,
            // half the 274-unit panel, so it sits over the counterText slot; topInset lowers it by
            // the same amount the panel shrinks.
            touchAreaParams.bottomMargin = (int)(scaleH * 68) - topInset;
            touchAreaParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            touchArea.setLayoutParams(touchAreaParams);
            touchArea.setBackgroundDrawable(touchAreaBackground);
            // Marks the handle as held on press and clears both flags on release. Returning false
            // lets the event go on, so a gesture not consumed below reaches this layout's
            // onTouchEvent, which does the tracking.
            touchArea.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    int action = arg1.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        panelDragging = false;
                        handleHeld = true;
                    } else if (action == MotionEvent.ACTION_UP) {
                        panelDragging = false;
                        handleHeld = false;
                    }
                    return false;
                }
            });

            // 108-unit ring inset 15 units from the top and left of the 138-unit handle, leaving
            // 15 on each side (15 + 108 + 15 = 138) so it is centered; it starts as the thin ring
            // on a 0..100 range.
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            LayoutParams progressParams = new FrameLayout.LayoutParams((int)(scaleW * 108), (int)(scaleW * 108));
            progressParams.gravity = Gravity.TOP;
            progressParams.topMargin = (int)(scaleW * 15);
            progressParams.leftMargin = (int)(scaleW * 15);
            progressBar.setLayoutParams(progressParams);
            progressBar.setProgressDrawable(thinProgressRing);
            progressBar.setMax(100);

            // Same size as the handle so the seconds are centered over the ring; added after the
            // bar so it draws on top.
            countdownText = new TextView(context);
            LayoutParams countdownTextParams = new FrameLayout.LayoutParams((int)(scaleW * 138), (int)(scaleW * 138));
            countdownText.setGravity(Gravity.CENTER);
            countdownText.setLayoutParams(countdownTextParams);
            countdownText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            countdownText.setTextColor(Color.parseColor("#ffffff"));
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(scaleH * 48));

            touchArea.addView(progressBar);
            touchArea.addView(countdownText);
            // Added after the title row so the handle draws over it.
            addView(touchArea);
        }else{
            // Panel Left Icon
            panelLayout.setGravity(Gravity.CENTER_VERTICAL);
            // Slide layout. Each row child gets navBarHeight as bottom margin, lifting the row's
            // contents above the navigation bar.
            panelLayout.setLayoutParams(panelLayoutParams);

            leftIcon = new ImageView(context);
            LinearLayout.LayoutParams leftIconParams = new LinearLayout.LayoutParams((int)(scaleW * 90), (int)(scaleW * 90));
            leftIconParams.leftMargin = (int)(scaleW * 64);
            leftIconParams.bottomMargin = navBarHeight;
            leftIcon.setLayoutParams(leftIconParams);
            Bitmap leftIconBitmap = ImageLoader.loadBitmap(context, ImageType.LEFT_ICON, (int) (scaleW * 90), (int) (scaleW * 90), false);
            if (leftIconBitmap != null) {
                leftIcon.setImageBitmap(leftIconBitmap);
            }
            // Calls animateSlide(true) for each touch event the icon receives, press, moves and
            // release alike, not once per tap.
            leftIcon.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    if(ContentsCardLayout.instance != null){
                        ContentsCardLayout.instance.animateSlide(true);
                    }
                    return false;
                }
            });
            panelLayout.addView(leftIcon);

            leftLabelImage = new ImageView(context);
            LinearLayout.LayoutParams leftLabelParam = new LinearLayout.LayoutParams((int)(scaleW * 106), (int)(scaleH * 26));
            leftLabelParam.rightMargin = (int)(9 * scaleW);
            leftLabelParam.bottomMargin = navBarHeight;
            leftLabelImage.setLayoutParams(leftLabelParam);
            Bitmap img = ImageLoader.loadBitmap(context, ImageType.LEFT_LABEL, (int)(106 * scaleW), (int)(26 * scaleH), false);
            if(img != null){
                leftLabelImage.setImageBitmap(img);
            }
            panelLayout.addView(leftLabelImage);

            // Panel Middle Text
            guideText = new TextView(context);
            // Width 0 with weight 1 fills whatever the icons and labels leave; updateGuide writes
            // the guide and reward lines into it.
            LinearLayout.LayoutParams guideTextParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            guideTextParams.bottomMargin = navBarHeight;
            guideText.setLayoutParams(guideTextParams);
            guideText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            guideText.setTextColor(Color.parseColor("#ffffff"));
            // Light sans-serif when available, otherwise plain sans-serif.
            Typeface tf = Typeface.create("sans-serif-light", Typeface.NORMAL);
            if (null == tf) {
                tf = Typeface.SANS_SERIF;
            }
            guideText.setTypeface(tf);
            guideText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(26 * scaleH));
            panelLayout.addView(guideText);

            rightLabelImage = new ImageView(context);
            LinearLayout.LayoutParams rightImageParam = new LinearLayout.LayoutParams((int)(scaleW * 106), (int)(scaleH * 26));
            rightImageParam.bottomMargin = navBarHeight;
            rightImageParam.leftMargin = (int)(9 * scaleW);
            rightLabelImage.setLayoutParams(rightImageParam);
            Bitmap img2 = ImageLoader.loadBitmap(context, ImageType.RIGHT_LABEL, (int)(106 * scaleW), (int)(26 * scaleH), false);
            if(img2 != null){
                rightLabelImage.setImageBitmap(img2);
            }
            // Starts hidden; updateGuide shows the left or the right label depending on the side
            // being dragged.
            rightLabelImage.setVisibility(View.INVISIBLE);
            panelLayout.addView(rightLabelImage);

            // Panel Right Icon
            rightIcon = new ImageView(context);
            LinearLayout.LayoutParams rightIconParams = new LinearLayout.LayoutParams((int)(scaleW * 90), (int)(scaleW * 90));
            rightIconParams.bottomMargin = navBarHeight;
            rightIconParams.rightMargin = (int)(scaleW * 64);
            rightIcon.setLayoutParams(rightIconParams);
            Bitmap rightIconBitmap = ImageLoader.loadBitmap(context, ImageType.DOWNLOAD_ICON, (int)(scaleW * 90), (int)(scaleW * 90), false);
            if (rightIconBitmap != null) {
                rightIcon.setImageBitmap(rightIconBitmap);
            }
            // Mirror of leftIcon's listener, calling animateSlide(false) for each touch event.
            rightIcon.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {

                    if(ContentsCardLayout.instance != null){
                        ContentsCardLayout.instance.animateSlide(false);
                    }

                    return false;
                }
            });
            panelLayout.addView(rightIcon);

            // 2-1. 슬라이드 왼쪽 클릭 뱃지 이미지
            leftBadge = new LinearLayout(context);
            // Badges start at the icons' size and place but hidden; updateGuide resizes and shows
            // them as the finger drags.
            LayoutParams leftBadgeParams = new FrameLayout.LayoutParams((int)(scaleW * 90), (int)(scaleW * 90));
            leftBadgeParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            leftBadgeParams.leftMargin = (int)(scaleW * 64);
            leftBadgeParams.bottomMargin = (int)(scaleH * 60) + navBarHeight;
            leftBadge.setLayoutParams(leftBadgeParams);
            leftBadge.setVisibility(View.INVISIBLE);
            addView(leftBadge);

            rightBadge = new LinearLayout(context);
            LayoutParams rightTextureParams = new FrameLayout.LayoutParams((int)(scaleW * 90), (int)(scaleW * 90));
            rightTextureParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            rightTextureParams.rightMargin = (int)(scaleW * 64);
            rightTextureParams.bottomMargin = (int)(scaleH * 60) + navBarHeight;
            rightBadge.setLayoutParams(rightTextureParams);
            rightBadge.setVisibility(View.INVISIBLE);
            addView(rightBadge);

            // Full-screen wrapper pinning counterText to the bottom-right corner, 38 units from
            // the edge; counterText is kept between 134 and 250 units wide.
            LinearLayout counterLinearLayout = new LinearLayout(context);
            counterLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            counterLinearLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            counterLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

            counterText = new TextView(context);
            LinearLayout.LayoutParams counterParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            counterParams.bottomMargin = (int)(scaleH * 70) + navBarHeight / 2 ;
            counterParams.rightMargin = (int)(scaleW * 38);
            counterText.setLayoutParams(counterParams);
            counterText.setMinHeight((int)(scaleH * 90));
            counterText.setMinWidth((int)(scaleW * 134));
            counterText.setMaxWidth((int)(scaleW * 250));
            counterText.setPadding((int)(scaleW * 15),0,(int)(scaleW * 15),(int)(scaleH * 24));
            counterText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            counterText.setId(4);
            counterLinearLayout.addView(counterText);

            // counterLinearLayout is added before baseLayout, so the bottom panel draws over the
            // counter wherever they overlap.
            addView(counterLinearLayout);
            addView(baseLayout);

            // 카운트다운 링
            countdownRing = new LinearLayout(context);
            // Countdown group: the 144-unit ring at right 54 / bottom 36 holds a 132-unit bar, 6
            // units in from each side. overlayDark (190 at 30 / 12) and overlayPink (144 at 54 /
            // 36) are centered about 125 and 126 units from the right edge (30 + 95, 54 + 72), so
            // the pulsing halo surrounds the ring's position.
            LayoutParams countdownRingParams = new FrameLayout.LayoutParams((int)(scaleW * 144), (int)(scaleW * 144));
            countdownRingParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            countdownRingParams.rightMargin = (int)(scaleW * 54);
            countdownRingParams.bottomMargin = (int)(scaleH * 36) + navBarHeight;
            countdownRing.setLayoutParams(countdownRingParams);
            countdownRing.setOrientation(LinearLayout.VERTICAL);
            countdownRing.setGravity(Gravity.CENTER);
            countdownRing.setBackgroundDrawable(countdownBackground);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams((int)(scaleW * 132), (int)(scaleW * 132));
            progressBar.setLayoutParams(progressParams);
            ProgressRingDrawable drawable = new ProgressRingDrawable();
            // Two-color ring, 10 wide, used only for the slide layout's countdown, separate from
            // the shared rings built in initDrawables.
            drawable.setColors(new int[]{0xffd26cc2, 0xfffd2d00});
            drawable.setStrokeWidth(10.0F);
            progressBar.setProgressDrawable(drawable);
            progressBar.setMax(100);
            countdownRing.addView(progressBar);
            addView(countdownRing);

            // 카운트다운 텍스트
            countdownText = new TextView(context);
            LayoutParams countdownTextParams = new FrameLayout.LayoutParams((int)(scaleW * 144), (int)(scaleW * 144));
            countdownTextParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            countdownTextParams.rightMargin = (int)(scaleW * 54);
            countdownTextParams.bottomMargin = (int)(scaleH * 36) + navBarHeight;
            countdownText.setLayoutParams(countdownTextParams);
            countdownText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            countdownText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            countdownText.setTextColor(Color.parseColor("#000000"));
            addView(countdownText);

            // 반투명 오버레이
            overlayDark = new LinearLayout(context);
            LayoutParams overlayDarkParams = new FrameLayout.LayoutParams((int)(scaleW * 190), (int)(scaleW * 190)); // 190 * 190
            overlayDarkParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            overlayDarkParams.rightMargin = (int)(scaleW * 30);
            overlayDarkParams.bottomMargin = (int)(scaleH * 12) + navBarHeight;
            overlayDark.setLayoutParams(overlayDarkParams);
            overlayDark.setOrientation(LinearLayout.VERTICAL);
            overlayDark.setGravity(Gravity.CENTER);
            overlayDark.setBackgroundDrawable(overlayDarkBackground);

            // 강조색 오버레이
            overlayPink = new LinearLayout(context);
            LayoutParams overlayPinkParams = new FrameLayout.LayoutParams((int)(scaleW * 144), (int)(scaleW * 144)); // 144 * 144
            overlayPinkParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            overlayPinkParams.rightMargin = (int)(scaleW * 54);
            overlayPinkParams.bottomMargin = (int)(scaleH * 36) + navBarHeight;
            overlayPink.setLayoutParams(overlayPinkParams);
            overlayPink.setOrientation(LinearLayout.VERTICAL);
            overlayPink.setGravity(Gravity.CENTER);
            overlayPink.setBackgroundDrawable(overlayPinkBackground);

            rightIconOverlay = new ImageView(context);
            LinearLayout.LayoutParams rightIconOverlayParams = new LinearLayout.LayoutParams((int)(scaleW * 90), (int)(scaleW * 90));
            rightIconOverlay.setLayoutParams(rightIconOverlayParams);
            overlayPink.addView(rightIconOverlay);


            // Both overlays start GONE; updateProgress step 3 shows them and pulses overlayDark.
            addView(overlayDark);
            addView(overlayPink);

            overlayDark.setVisibility(View.GONE);
            overlayPink.setVisibility(View.GONE);
        }

        // content
        contentPanel = new LockerPanel(context, items, layoutMode);
        LayoutParams contentPanelParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentPanelParams.gravity = Gravity.TOP;
        // The panel starts closed, pushed down by panelOffset. onTouchEvent and closePanel
        // move it by changing this margin.
        contentPanelParams.topMargin = panelOffset;
        contentPanel.setLayoutParams(contentPanelParams);
        addView(contentPanel);

        // These lookups depend on LockerPanel's children carrying ids 5 to 9, 20 and 21;
        // findViewById returns null for a missing id, and the later calls on these fields would
        // then throw out of the constructor.
        arrowIcon = (ImageView)contentPanel.findViewById(5);
        enginePopupAnchor = (LinearLayout)contentPanel.findViewById(6);
        engineButton = (ImageView)contentPanel.findViewById(7);
        searchInput = (EditText)contentPanel.findViewById(8);
        searchButton = (ImageView)contentPanel.findViewById(9);

        panelBackground = (LinearLayout)contentPanel.findViewById(20);
        panelLayoutTop = (LinearLayout)contentPanel.findViewById(21);
        // Opens or closes the engine chooser under enginePopupAnchor; any exception is ignored.
        engineButton.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View view) {
                try {
                    toggleEnginePopup();
                } catch (Exception e) {
                }
            }
        });

        // A press on the panel starts a panel drag and cancels a handle hold; release clears both.
        // onTouched is forwarded on each event, and returning false leaves the event unconsumed so
        // onTouchEvent can track it.
        contentPanel.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                int action = arg1.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    panelDragging = true;
                    handleHeld = false;
                } else if (action == MotionEvent.ACTION_UP) {
                    panelDragging = false;
                    handleHeld = false;

                }

                if (contentPanel != null) {
                    contentPanel.onTouched();
                }

                return false;
            }
        });

        // Applies the starting icons for the constructor's lockType in the chosen layout.
        setLockType(lockType);

        // Same empty check as the IME Go action.
        searchButton.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View arg0) {

                if(searchInput != null && searchInput.getText().length() > 0){
                    performSearch();
                }else{
                    Toast.makeText(context, strings.emptyKeywordMessage, Toast.LENGTH_LONG).show();
                }
            }
        });

        searchInput.setOnEditorActionListener(editorActionListener);

        if (layoutMode != 0 && layoutMode != 2) {
            if (layoutMode == 1 || layoutMode == 3) {
                updateLockIcons(false, false);
            }
        } else {
            updateSideIcons(0);
        }

        // Runs on the UI thread once the view is attached; if layout has happened by then, the
        // real width replaces the constructor's screenWidth for the handle's zone limits,
        // otherwise the old value stays.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    int layoutWidth = getWidth();
                    Logger2.log(context, logTag, "lockerUILayoutWidth : " + layoutWidth, 2);
                    if (layoutWidth > 0) {
                        screenWidth = layoutWidth;
                    }
                } catch (Exception e) {
                }
            }
        });

        contentPanel.setFocusable(true);
        contentPanel.setFocusableInTouchMode(true);
    }

    /**
     * Found by id 5; in the slide layout it is rotated 180 degrees when the panel opens and back
     * to 0 when it closes.
     */
    private ImageView arrowIcon;
    /**
     * Last step passed to updateProgress; updateGuide reads it to choose the lockType 16 guide.
     */
    private int panelState = 0;
    /**
     * Set by step 3 once the countdown completes and cleared by step 0, and by step 5 in the slide
     * layout.
     */
    private boolean countdownActive = false;

    /**
     * 검색 실행 (검색 엔진에 따라 URL 생성 후 기본 브라우저로 열기)
     */
    private void performSearch(){
        // Builds the search address from the chosen engine and the keyword, reports the keyword to
        // PlusLockActivity, then stores the address for later if the keyguard is up or opens it.
        // Browsers are tried in turn: the stock browser's launch intent, then Chrome's, then a
        // plain ACTION_VIEW; a null launch intent makes the next call on it throw, which moves on
        // to the next option. The activity is finished on every path.
        String searchText = "";
        String searchUri = "";
        // Outside the try blocks, so a context that is not an Activity throws ClassCastException
        // to the caller.
        Activity activity = (Activity) context;

        try {
            // 1. 기본 브라우저
            try {
                searchText = searchInput.getText().toString();

                if (searchEngine == ENGINE_NAVER) {
                    searchUri = naverUrl;
                } else if (searchEngine == ENGINE_DAUM) {
                    searchUri = daumUrl;
                } else if (searchEngine == ENGINE_GOOGLE) {
                    searchUri = googleUrl;
                }
                if (PlusLockActivity.plusLockActivity != null) {
                    PlusLockActivity.plusLockActivity.requestKeywordCollect(searchText);
                }

                // 잠금 상태이면 검색 URL을 저장해 두고 종료
                if(isKeyguardLocked()){
                    // Keyguard up: the full address is saved under pluslock_search_url and the
                    // screen closes without opening a browser.
                    PlusLockStorage.getInstance(context).saveString(context, "pluslock_search_url", searchUri+searchText);
                    activity.finish();
                }else{
                    // Reuses the stock browser's launch intent, turned into a VIEW of the address;
                    // FLAG_ACTIVITY_NEW_TASK is set because the start goes through context.
                    Intent intent =  context.getPackageManager().getLaunchIntentForPackage("com.android.browser");
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(searchUri+searchText));
                    context.startActivity(intent);
                    activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();

                // 2. 크롬
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.android.chrome");
                // Reached on any exception in the first attempt, including one from the keyguard
                // branch.
                launchIntent.setAction(Intent.ACTION_VIEW);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.setData(Uri.parse(searchUri+searchText));
                activity.startActivity(launchIntent);
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();

            // 3. 기본 VIEW 인텐트
            try {
                // Last resort: lets the system choose any handler for the address; a failure here
                // is ignored and the activity is still finished.
                Uri uri = Uri.parse(searchUri+searchText);
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(viewIntent);
            } catch (Exception e2) {
            }
            activity.finish();
        }
    }

    /**
     * 키가드 상태인지 확인
     * @return true면 화면이 잠금 상태
     */
    private boolean isKeyguardLocked()
    {
        // Returns KeyguardManager's restricted-input flag, which is true while the keyguard is
        // showing or input is restricted.
        return ((KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
    }

    /**
     * 검색 엔진 선택 팝업 토글
     */
    private void toggleEnginePopup(){
        // Toggles on the field, not on isShowing: a non-null popup is dismissed and dropped;
        // otherwise a new ListView popup is built and shown as a drop-down under
        // enginePopupAnchor.
        try {
            if(enginePopup != null){
                enginePopup.dismiss();
                enginePopup = null;
            }else{
                enginePopup = new PopupWindow(context);

                // -1 asks for the platform's default popup animation.
                enginePopup.setAnimationStyle(-1);

                int width = (int)(scaleW * 213);
                ListView list = new ListView(context);
                list.setAdapter(new SearchEngineAdapter(context, width, engineClickListener));
                list.setDivider(new ColorDrawable(0xffe9e9e9));
                // Divider height 0, so rows meet directly and the divider color is not seen.
                list.setDividerHeight(0);

                enginePopup.setWidth(width);
                // Room for exactly three rows, e.g. (int)(70 * 1.5) * 3 = 315 px, the same row
                // height the adapter uses.
                enginePopup.setHeight((int)(scaleH * 70) * 3);

                // An empty background drawable together with outside-touchable lets a tap outside
                // the popup dismiss it.
                enginePopup.setBackgroundDrawable(new BitmapDrawable());
                enginePopup.setOutsideTouchable(true);
                enginePopup.setTouchable(true);
                enginePopup.setContentView(list);

                enginePopup.showAsDropDown(enginePopupAnchor, 0, 0);

                // Clearing the field 500 ms after dismissal means a tap on engineButton that also
                // closed the popup as an outside touch still finds enginePopup non-null and takes
                // the close branch instead of reopening the chooser at once.
                enginePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if(enginePopup != null){
                            enginePopup.dismiss();
                        }
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                enginePopup = null;
                            }
                        }, 500);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * 검색 엔진 선택 팝업 닫기
     */
    private void dismissEnginePopup(){
        // Dismisses only a visible popup; the field is cleared later by the dismiss listener.
        if (enginePopup != null && enginePopup.isShowing()) {
            enginePopup.dismiss();
        }
    }

    /**
     * 콘텐츠 패널 새로고침
     */
    public void refreshContent(){
        // Delegates to the panel; does nothing while contentPanel is null.
        if(contentPanel != null){
            contentPanel.refresh();
        }
    }

    /**
     * 잠금 타입 설정
     * @param lockType 설정할 잠금 타입
     */
    public void setLockType(int lockType)
    {
        // Stores the type and refreshes the icons: updateLockIcons for modes 1 and 3,
        // updateSideIcons(0) for modes 0 and 2; other layoutMode values get no refresh.
        this.lockType = lockType;

        if (layoutMode != 0 && layoutMode != 2) {
            if (layoutMode == 1 || layoutMode == 3) {
                updateLockIcons(false, false);
            }
        } else {
            updateSideIcons(0);
        }
    }

    /**
     * 잠금 아이콘 업데이트
     * @param isClickButton 좌측 콘텐츠 아이콘 강조 여부
     * @param isSlideRight 우측 잠금해제 아이콘 강조 여부
     */
    private void updateLockIcons(boolean isClickButton, boolean isSlideRight){
        // Picks the center icon set by lockType, the ani_02 image while the content side is
        // highlighted and the default image otherwise, then puts the highlight disc behind
        // whichever of centerIcon and unlockIcon is active. Only the handle layout has these
        // views; any exception is swallowed.
        try {

            if (lockType == 0 || lockType == 1) {
                if (isClickButton) {
                    centerIcon.setImageDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/ic_web_l_ani_02.png", (int)(scaleW * 98), (int)(scaleH * 98), false)));
                } else {
                    centerIcon.setImageDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/ic_web_l_default.png", (int)(scaleW * 98), (int)(scaleH * 98), false)));
                }
            } else if (lockType == 2) {
                if (isClickButton) {
                    centerIcon.setImageDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/ic_sign_l_ani_02.png", (int)(scaleW * 98), (int)(scaleH * 98), false)));
                } else {
                    centerIcon.setImageDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/ic_sign_l_default.png", (int)(scaleW * 98), (int)(scaleH * 98), false)));
                }
            } else if (lockType == 6 || lockType == 7 || lockType == 12) {
                if (isClickButton) {
                    centerIcon.setImageDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/ic_down_l_ani_02.png", (int)(scaleW * 98), (int)(scaleH * 98), false)));
                } else {
                    centerIcon.setImageDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/ic_down_l_default.png", (int)(scaleW * 98), (int)(scaleH * 98), false)));
                }
            } else if (lockType == 16) {
                // lockType 16: the mov icons show until the current item's media key is found in
                // the completed-video list in storage; after that the down icons if its page
                // content has download type 1, else the web icons. Without a PlusLockActivity the
                // mov icons show.
                if (PlusLockActivity.plusLockActivity != null) {
                    AdItem bi = PlusLockActivity.plusLockActivity.getContents(1);

                    String mediaKey = "";
                    if (bi != null && bi.getPageContent() != null) {
                        mediaKey = bi.getPageContent().getMediaKey();
                    }

                    boolean videoCompleted = PlusLockStorage.getInstance(context).isExistData(context, "pluslock_already_complete_video_list", mediaKey);

                    // 동영상을 아직 모두 재생하지 않았는지 체크
                    if (videoCompleted == false) {
                        if (isClickButton) {
                            centerIcon.setImageDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/ic_mov_l_ani_02.png", (int)(scaleW * 98), (int)(scaleH * 98), false)));
                        } else {
                            centerIcon.setImageDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/ic_mov_l_default.png", (int)(scaleW * 98), (int)(scaleH * 98), false)));
                        }
                    } else {
                        // 페이지 컨텐츠의 다운로드 여부를 판별
                        if (bi != null && bi.getPageContent() != null && bi.getPageContent().getDownloadType() == 1) {
                            if (isClickButton) {
                                centerIcon.setImageDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/ic_down_l_ani_02.png", (int)(scaleW * 98), (int)(scaleH * 98), false)));
                            } else {
                                centerIcon.setImageDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/ic_down_l_default.png", (int)(scaleW * 98), (int)(scaleH * 98), false)));
                            }
                        } else {
                            if (isClickButton) {
                                centerIcon.setImageDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/ic_web_l_ani_02.png", (int)(scaleW * 98), (int)(scaleH * 98), false)));
                            } else {
                                centerIcon.setImageDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/ic_web_l_default.png", (int)(scaleW * 98), (int)(scaleH * 98), false)));
                            }
                        }
                    }
                } else {
                    if (isClickButton) {
                        centerIcon.setImageDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/ic_mov_l_ani_02.png", (int)(scaleW * 98), (int)(scaleH * 98), false)));
                    } else {
                        centerIcon.setImageDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/ic_mov_l_default.png", (int)(scaleW * 98), (int)(scaleH * 98), false)));
                    }
                }
            } else {
                if (isClickButton) {
                    centerIcon.setImageDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/ic_web_l_ani_02.png", (int)(scaleW * 98), (int)(scaleH * 98), false)));
                } else {
                    centerIcon.setImageDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/ic_web_l_default.png", (int)(scaleW * 98), (int)(scaleH * 98), false)));
                }
            }

            // The highlight oval is a background, so it shows as a colored disc behind the icon
            // bitmap; the transparent color removes it.
            if (isClickButton) {
                centerIcon.setBackgroundDrawable(highlightBackground);
            } else {
                centerIcon.setBackgroundColor(0x00000000);
            }

            // unlockIcon follows isSlideRight on its own, so both icons, one or neither can be
            // highlighted.
            if (isSlideRight) {
                setIconFromAsset(unlockIcon, "com/igaworks/adpopcorn/pluslock/res/ic_unlock_r_ani_02.png", false);
                unlockIcon.setBackgroundDrawable(highlightBackground);
            } else {
                setIconFromAsset(unlockIcon, "com/igaworks/adpopcorn/pluslock/res/ic_unlock_r_default.png", false);
                unlockIcon.setBackgroundColor(0x00000000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 좌우 아이콘 업데이트 (콘텐츠 슬라이드 모드)
     * @param fingerLockerDirection 1: 좌측 선택, 2: 우측 선택, 3: 우측 기본, 그 외: 기본
     */
    private void updateSideIcons(int fingerLockerDirection){
        // Slide layout only. Direction 1: right icon plain, left icon darkened. 2: right icon
        // darkened, left untouched. 3: right icon plain, left untouched. Other values: both plain.
        // For lockType 16 the right icon uses the download image and rightIconOverlay gets
        // download or web by the page content's download type.
        try {
            if (layoutMode == 0 || layoutMode == 2) {

                if (fingerLockerDirection == 1) {
                    // right icon
                    if (lockType == 0 || lockType == 1) {
                        setIconFromAsset(rightIcon, ImageType.WEB_ICON, false);
                    } else if (lockType == 2) {
                        setIconFromAsset(rightIcon, ImageType.SIGN_ICON, false);
                    } else if (lockType == 6 || lockType == 7 || lockType == 12) {
                        setIconFromAsset(rightIcon, ImageType.DOWNLOAD_ICON, false);
                    } else if (lockType == 16) {
                        setIconFromAsset(rightIcon, ImageType.DOWNLOAD_ICON, false);

                        if (PlusLockActivity.plusLockActivity != null) {
                            AdItem bi = PlusLockActivity.plusLockActivity.getContents(1);

                            // 페이지 컨텐츠의 다운로드 여부를 판별
                            if (bi != null && bi.getPageContent() != null && bi.getPageContent().getDownloadType() == 1) {
                                setIconFromAsset(rightIconOverlay, ImageType.DOWNLOAD_ICON, false);
                            } else {
                                setIconFromAsset(rightIconOverlay, ImageType.WEB_ICON, false);
                            }
                        } else {
                            setIconFromAsset(rightIconOverlay, ImageType.DOWNLOAD_ICON, false);
                        }
                    } else {
                        setIconFromAsset(rightIcon, ImageType.WEB_ICON, false);
                    }

                    // left icon
                    setIconFromAsset(leftIcon, ImageType.LEFT_ICON, true);
                } else if (fingerLockerDirection == 2) {
                    // right icon
                    if (lockType == 0 || lockType == 1) {
                        setIconFromAsset(rightIcon, ImageType.WEB_ICON, true);
                    } else if (lockType == 2) {
                        setIconFromAsset(rightIcon, ImageType.SIGN_ICON, true);
                    } else if (lockType == 6 || lockType == 7 || lockType == 12) {
                        setIconFromAsset(rightIcon, ImageType.DOWNLOAD_ICON, true);
                    } else if (lockType == 16) {
                        setIconFromAsset(rightIcon, ImageType.DOWNLOAD_ICON, true);

                        if (PlusLockActivity.plusLockActivity != null) {
                            AdItem bi = PlusLockActivity.plusLockActivity.getContents(1);

                            // 페이지 컨텐츠의 다운로드 여부를 판별
                            if (bi != null && bi.getPageContent() != null && bi.getPageContent().getDownloadType() == 1) {
                                setIconFromAsset(rightIconOverlay, ImageType.DOWNLOAD_ICON, false);
                            } else {
                                setIconFromAsset(rightIconOverlay, ImageType.WEB_ICON, false);
                            }
                        } else {
                            setIconFromAsset(rightIconOverlay, ImageType.DOWNLOAD_ICON, false);
                        }
                    } else {
                        setIconFromAsset(rightIcon, ImageType.WEB_ICON, true);
                    }
                } else if (fingerLockerDirection == 3) {
                    // right icon
                    if (lockType == 0 || lockType == 1) {
                        setIconFromAsset(rightIcon, ImageType.WEB_ICON, false);
                    } else if (lockType == 2) {
                        setIconFromAsset(rightIcon, ImageType.SIGN_ICON, false);
                    } else if (lockType == 6 || lockType == 7 || lockType == 12) {
                        setIconFromAsset(rightIcon, ImageType.DOWNLOAD_ICON, false);
                    } else if (lockType == 16) {
                        setIconFromAsset(rightIcon, ImageType.DOWNLOAD_ICON, false);

                        if (PlusLockActivity.plusLockActivity != null) {
                            AdItem bi = PlusLockActivity.plusLockActivity.getContents(1);

                            // 페이지 컨텐츠의 다운로드 여부를 판별
                            if (bi != null && bi.getPageContent() != null && bi.getPageContent().getDownloadType() == 1) {
                                setIconFromAsset(rightIconOverlay, ImageType.DOWNLOAD_ICON, false);
                            } else {
                                setIconFromAsset(rightIconOverlay, ImageType.WEB_ICON, false);
                            }
                        } else {
                            setIconFromAsset(rightIconOverlay, ImageType.DOWNLOAD_ICON, false);
                        }
                    } else {
                        setIconFromAsset(rightIcon, ImageType.WEB_ICON, false);
                    }
                } else {
                    // right icon
                    if (lockType == 0 || lockType == 1) {
                        setIconFromAsset(rightIcon, ImageType.WEB_ICON, false);
                    } else if (lockType == 2) {
                        setIconFromAsset(rightIcon, ImageType.SIGN_ICON, false);
                    } else if (lockType == 6 || lockType == 7 || lockType == 12) {
                        setIconFromAsset(rightIcon, ImageType.DOWNLOAD_ICON, false);
                    } else if (lockType == 16) {
                        setIconFromAsset(rightIcon, ImageType.DOWNLOAD_ICON, false);

                        if (PlusLockActivity.plusLockActivity != null) {
                            AdItem bi = PlusLockActivity.plusLockActivity.getContents(1);

                            // 페이지 컨텐츠의 다운로드 여부를 판별
                            if (bi != null && bi.getPageContent() != null && bi.getPageContent().getDownloadType() == 1) {
                                setIconFromAsset(rightIconOverlay, ImageType.DOWNLOAD_ICON, false);
                            } else {
                                setIconFromAsset(rightIconOverlay, ImageType.WEB_ICON, false);
                            }
                        } else {
                            setIconFromAsset(rightIconOverlay, ImageType.DOWNLOAD_ICON, false);
                        }

                    } else {
                        setIconFromAsset(rightIcon, ImageType.WEB_ICON, false);
                    }
                    // left icon
                    setIconFromAsset(leftIcon, ImageType.LEFT_ICON, false);
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * 아이콘 이미지 설정 및 필터 적용
     */
    private void setIconFromAsset(ImageView iv, String path, boolean darken){
        // With darken set, a black MULTIPLY color filter turns every visible pixel black while
        // keeping the bitmap's transparency. A failed load leaves the view's current image.
        try {
            Bitmap b = ImageLoader.loadBitmap(context, path, 0, 0, false);
            if (b != null) {
                if(darken){
                    BitmapDrawable drawable = new BitmapDrawable(b);
                    drawable.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
                    iv.setImageDrawable(drawable);
                }else{
                    iv.setImageDrawable(new BitmapDrawable(b));
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * 처리 단계에 따른 진행률 업데이트
     */
    public void updateProgress(int step, int max, int value){
        // Applies a processing step: 0 resets, 1 shows a running countdown, 3 marks completion, 4
        // hides the countdown and 5 resets it to zero; other steps only record panelState. Seconds
        // left are (max - value) / 1000 in integer math, e.g. max 15000 and value 4200 give 10.
        try {

            // Recorded before the switch so the updateGuide call in step 3 already sees 3.
            panelState = step;
            int seconds = (max - value) / 1000;

            switch(step){

                case 0:
                    if (layoutMode != 0 && layoutMode != 2) {
                        // Handle layout: the thick ring, empty, on a 0..100 range.
                        progressBar.setProgressDrawable(progressRing);
                        progressBar.setMax(100);
                        progressBar.setProgress(0);
                    } else {
                        countdownRing.setVisibility(View.VISIBLE);
                        countdownText.setVisibility(View.VISIBLE);
                        counterText.setVisibility(View.INVISIBLE);
                        overlayDark.setVisibility(View.INVISIBLE);
                        overlayPink.setVisibility(View.INVISIBLE);
                        overlayDark.clearAnimation();
                        progressBar.setMax(100);
                        progressBar.setProgress(0);
                    }
                    countdownActive = false;
                    break;
                case 1:
                    if (layoutMode != 0 && layoutMode != 2) {
                        // With a known total the ring's range becomes 0..max at the given value,
                        // so max 15000 and value 4200 fill 28% and the text shows 10; max 0 only
                        // switches back to the thin ring.
                        if(max != 0){
                            progressBar.setProgressDrawable(progressRing);
                            countdownText.setText("" + seconds);
                            progressBar.setMax(max);
                            progressBar.setProgress(value);
                        }else{
                            progressBar.setProgressDrawable(thinProgressRing);
                        }
                    } else {
                        // Slide layout: once under one second remains, seconds is 0 and the
                        // visibility reset is skipped, leaving the views as they are; the text is
                        // the seconds followed by s'.
                        if(seconds != 0){
                            countdownRing.setVisibility(View.VISIBLE);
                            countdownText.setVisibility(View.VISIBLE);
                            overlayDark.setVisibility(View.INVISIBLE);
                            overlayPink.setVisibility(View.INVISIBLE);
                            overlayDark.clearAnimation();
                            counterText.setVisibility(View.INVISIBLE);
                        }

                        if(max != 0){
                            countdownText.setText(seconds + "s'");
                            progressBar.setMax(max);
                            progressBar.setProgress(value);
                        }
                    }
                    break;
                // Completion. Handle layout: full thin ring, icons reset and handle shown. Slide
                // layout: the ring gives way to the overlays, overlayDark pulses from alpha 1 to
                // 0.3 and back each second without end, and updateGuide shows the right-side
                // guide.
                case 3:
                    if (layoutMode != 0 && layoutMode != 2) {
                        progressBar.setProgressDrawable(thinProgressRing);
                        countdownText.setText("");
                        progressBar.setMax(100);
                        progressBar.setProgress(100);
                        updateLockIcons(false, false);
                        touchArea.setVisibility(View.VISIBLE);
                    } else {
                        countdownRing.setVisibility(View.INVISIBLE);
                        countdownText.setVisibility(View.INVISIBLE);

                        overlayDark.setVisibility(View.VISIBLE);
                        overlayPink.setVisibility(View.VISIBLE);
                        overlayDark.clearAnimation();

                        AlphaAnimation alpha = new AlphaAnimation(1f, 0.3f);
                        alpha.setDuration(1000);
                        alpha.setInterpolator(new LinearInterpolator());
                        alpha.setRepeatCount(Animation.INFINITE);
                        alpha.setRepeatMode(Animation.REVERSE);
                        overlayDark.startAnimation(alpha);

                        // total 0 sets rewardAmount to 0; the empty unit keeps rewardUnit.
                        updateGuide(false, false, false, 0, 0, "");
                    }
                    // Set after updateGuide ran, but that call already saw panelState 3 and chose
                    // the post-video guide for lockType 16.
                    countdownActive = true;
                    break;
                // Hides the countdown in the slide layout or shows a full thin ring in the handle
                // layout; countdownActive is left as it was.
                case 4:
                    if (layoutMode != 0 && layoutMode != 2) {
                        progressBar.setProgressDrawable(thinProgressRing);
                        countdownText.setText("");
                        progressBar.setMax(100);
                        progressBar.setProgress(100);
                    } else {
                        countdownRing.setVisibility(View.INVISIBLE);
                        countdownText.setVisibility(View.INVISIBLE);
                        overlayDark.setVisibility(View.INVISIBLE);
                        overlayPink.setVisibility(View.INVISIBLE);
                        overlayDark.clearAnimation();
                        countdownText.setText("");
                    }
                    break;
                // Like step 0, but the slide layout shows 0s' and only the slide layout clears
                // countdownActive.
                case 5:
                    if (layoutMode != 0 && layoutMode != 2) {
                        progressBar.setProgressDrawable(thinProgressRing);
                        countdownText.setText("");
                        progressBar.setMax(100);
                        progressBar.setProgress(100);
                    } else {
                        countdownRing.setVisibility(View.VISIBLE);
                        countdownText.setVisibility(View.VISIBLE);
                        counterText.setVisibility(View.INVISIBLE);
                        overlayDark.setVisibility(View.INVISIBLE);
                        overlayPink.setVisibility(View.INVISIBLE);
                        overlayDark.clearAnimation();

                        progressBar.setMax(100);
                        progressBar.setProgress(0);

                        countdownActive = false;
                        countdownText.setText("0s'");

                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
        }
    }

    /**
     * 리워드 텍스트 설정
     */
    public void setRewardText(long cash, String unit, long coin, String coinUnit, boolean result){
        // Fills the title row under the icons. With result true only the left title changes, to
        // the download or web title by the current page content. Otherwise the left title shows
        // the coin amount or a lockType title, and the right title shows the cash amount or the
        // unlock title.
        try {

            if(result){
                AdItem bi = PlusLockActivity.plusLockActivity.getContents(1);

                if (bi != null && bi.getPageContent() != null) {
                    // 페이지 컨텐츠의 다운로드 여부를 판별
                    if (bi != null && bi.getPageContent() != null && bi.getPageContent().getDownloadType() == 1) {
                        leftTitle.setText(strings.downloadTitle);
                    } else {
                        leftTitle.setText(strings.webTitle);
                    }
                } else {
                    leftTitle.setText(strings.webTitle);
                }

            }else{
                if(coin > 0){
                    // A unit longer than two characters moves to its own line: coin 30 with "P"
                    // gives +30P, with "Coin" gives +30 and Coin on the next line.
                    if(coinUnit != null && coinUnit.length() > 2){
                        coinUnit = "\n" + coinUnit;
                    }

                    // lockType 16 shows the coin amount only until the video is recorded complete;
                    // afterwards the download or web title replaces it.
                    if (lockType == 16) {
                        if (PlusLockActivity.plusLockActivity != null) {
                            AdItem bi = PlusLockActivity.plusLockActivity.getContents(1);

                            String mediaKey = "";
                            if (bi != null && bi.getPageContent() != null) {
                                mediaKey = bi.getPageContent().getMediaKey();
                            }
                            boolean videoCompleted = PlusLockStorage.getInstance(context).isExistData(context, "pluslock_already_complete_video_list", mediaKey);

                            // 동영상을 아직 모두 재생하지 않았는지 체크
                            if (videoCompleted == false) {
                                leftTitle.setText("+" + coin + coinUnit);
                            } else {
                                // 페이지 컨텐츠의 다운로드 여부를 판별
                                if (bi != null && bi.getPageContent() != null && bi.getPageContent().getDownloadType() == 1) {
                                    leftTitle.setText(strings.downloadTitle);
                                } else {
                                    leftTitle.setText(strings.webTitle);
                                }
                            }
                        } else {
                            leftTitle.setText("+" + coin + coinUnit);
                        }
                    } else {
                        leftTitle.setText("+" + coin + coinUnit);
                    }


                }else{
                    if (lockType == 0 || lockType == 1) {
                        leftTitle.setText(strings.webTitle);
                    } else if (lockType == 2) {
                        leftTitle.setText(strings.signTitle);
                    } else if (lockType == 6 || lockType == 7 || lockType == 12) {
                        leftTitle.setText(strings.downloadTitle);
                    } else if (lockType == 16) {
                        if (PlusLockActivity.plusLockActivity != null) {
                            AdItem bi = PlusLockActivity.plusLockActivity.getContents(1);

                            String mediaKey = "";
                            if (bi != null && bi.getPageContent() != null) {
                                mediaKey = bi.getPageContent().getMediaKey();
                            }
                            boolean videoCompleted = PlusLockStorage.getInstance(context).isExistData(context, "pluslock_already_complete_video_list", mediaKey);

                            // 동영상을 아직 모두 재생하지 않았는지 체크
                            if (videoCompleted == false) {
                                leftTitle.setText(strings.videoTitle);
                            } else {
                                // 페이지 컨텐츠의 다운로드 여부를 판별
                                if (bi != null && bi.getPageContent() != null && bi.getPageContent().getDownloadType() == 1) {
                                    leftTitle.setText(strings.downloadTitle);
                                } else {
                                    leftTitle.setText(strings.webTitle);
                                }
                            }
                        } else {
                            leftTitle.setText(strings.videoTitle);
                        }
                    } else {
                        leftTitle.setText(strings.webTitle);
                    }
                }

                // rightTitle is written only on this path, not when result is true.
                if(cash > 0){
                    rightTitle.setText("+" + cash + unit);
                }else{
                    rightTitle.setText(strings.unlockTitle);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * 열린 패널 닫기 (애니메이션 포함 여부 선택)
     */
    public void closePanel(boolean animate){
        // Acts only while panelOpen. Animated: over 250 ms the top margin runs from 0 to
        // panelOffset, 862 px halfway with panelOffset 1725; past 90% of the time the dim
        // background is cleared and the video position restored, which can happen on several
        // frames. Immediate: jumps to panelOffset and clears both dim backgrounds.
        try {
            if(panelOpen){
                if(animate){
                    Animation animation = new Animation(){

                        @Override
                        public boolean willChangeBounds(){
                            return true;
                        }

                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t){

                            LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            lp.gravity = Gravity.TOP;
                            lp.topMargin = (int)(panelOffset * interpolatedTime);
                            contentPanel.setLayoutParams(lp);

                            panelOpen = false;

                            if(interpolatedTime > 0.9){
                                panelBackground.setBackgroundColor(Color.parseColor("#00000000"));
                                if(ContentsCardLayout.instance != null){
                                    ContentsCardLayout.instance.restoreVideoPosition();
                                }
                            }

                        }
                    };
                    contentPanel.clearAnimation();
                    animation.setDuration(250);
                    contentPanel.startAnimation(animation);
                }else{
                    LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.TOP;
                    lp.topMargin = panelOffset;
                    contentPanel.setLayoutParams(lp);

                    panelOpen = false;
                    panelBackground.setBackgroundColor(Color.parseColor("#00000000"));
                    panelLayoutTop.setBackgroundColor(Color.parseColor("#00000000"));
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * 가이드 텍스트 업데이트
     * @param isLeft true면 좌측, false면 우측 가이드
     * @param showBadge 뱃지 표시 여부
     * @param highlightIcon 아이콘 강조 여부
     * @param dy 드래그 이동량 (뱃지 크기)
     * @param total 보상 금액 (-1이면 유지)
     * @param unit 보상 단위
     */
    public void updateGuide(boolean isLeft, boolean showBadge, boolean highlightIcon, float dy, long total, String unit) {
        // Slide layout only. The drag distance dy sizes a badge centered on the dragged side's
        // icon, at most the icon's 90 units, and highlightIcon darkens that side's icon. Left
        // side: left label and the unlock guide, headed by the reward when positive. Right side:
        // right label and a guide chosen by lockType.
        try {
            // -1 keeps the stored amount; any other value, 0 included, replaces it.
            if(total != -1){
                rewardAmount = total;
            }

            if(unit != null && unit.length() > 0){
                rewardUnit = unit;
            }

            if (layoutMode == 0 || layoutMode == 2) {

                if (isLeft) {
                    if (showBadge) {
                        // With scaleW 1.5 the cap is 135; dy -60 gives 60 and leftMargin 163 - 30
                        // = 133. The 109-unit center is the icon's 64-unit margin plus half its
                        // 90-unit width, so the badge grows from the icon's middle.
                        int badgeSize = (int) Math.abs(dy);
                        if (badgeSize > (int) (scaleW * 90)) {
                            badgeSize = (int) (scaleW * 90);
                        }

                        LayoutParams lp = new FrameLayout.LayoutParams(badgeSize, badgeSize);
                        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        lp.leftMargin = (int) (scaleW * 109) - badgeSize / 2;
                        lp.bottomMargin = (int) (scaleH * 105) + navBarHeight - badgeSize / 2;
                        leftBadge.setLayoutParams(lp);
                        leftBadge.setVisibility(View.VISIBLE);
                        rightBadge.setVisibility(View.INVISIBLE);
                        leftBadge.setBackgroundDrawable(badgeBackground);

                        if (highlightIcon) {
                            updateSideIcons(1);
                        } else {
                            updateSideIcons(0);
                        }

                    } else {
                        leftBadge.setVisibility(View.INVISIBLE);
                        rightBadge.setVisibility(View.INVISIBLE);
                        updateSideIcons(0);
                    }

                    leftLabelImage.setVisibility(View.VISIBLE);
                    rightLabelImage.setVisibility(View.INVISIBLE);
                    // e.g. amount 50 and unit P give +50 P with the unlock guide on a second line.
                    if (rewardAmount > 0) {
                        guideText.setText("+" + rewardAmount + " " + rewardUnit + "\n" + strings.unlockGuide);
                    } else {
                        guideText.setText(strings.unlockGuide);
                    }

                } else {
                    if (showBadge) {
                        int badgeSize = (int) Math.abs(dy);
                        if (badgeSize > (int) (scaleW * 90)) {
                            badgeSize = (int) (scaleW * 90);
                        }

                        LayoutParams lp = new FrameLayout.LayoutParams(badgeSize, badgeSize);
                        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        lp.rightMargin = (int) (scaleW * 109) - badgeSize / 2;
                        // Mirror of the left badge, measured from the right edge where rightIcon
                        // sits 64 units in.
                        lp.bottomMargin = (int) (scaleH * 105) + navBarHeight - badgeSize / 2;
                        rightBadge.setLayoutParams(lp);
                        leftBadge.setVisibility(View.INVISIBLE);
                        rightBadge.setVisibility(View.VISIBLE);
                        rightBadge.setBackgroundDrawable(badgeBackground);

                        if (highlightIcon) {
                            updateSideIcons(2);
                        } else {
                            updateSideIcons(0);
                        }
                    } else {

                        leftBadge.setVisibility(View.INVISIBLE);
                        rightBadge.setVisibility(View.INVISIBLE);
                        updateSideIcons(0);
                    }

                    leftLabelImage.setVisibility(View.INVISIBLE);
                    rightLabelImage.setVisibility(View.VISIBLE);

                    // lockType 12 and unlisted types reach the sign guide at the end of this
                    // chain.
                    if (lockType == 0 || lockType == 1) {
                        guideText.setText(strings.webGuide);
                    } else if (lockType == 2) {
                        guideText.setText(strings.signGuide);
                    } else if (lockType == 6 || lockType == 7) {
                        guideText.setText(strings.downloadGuide);
                    } else if (lockType == 16) {
                        // lockType 16: the video guide until the countdown completes
                        // (countdownActive or panelState 3), then the download or web guide by the
                        // page content.
                        if (!countdownActive && panelState != 3) {
                            guideText.setText(strings.videoGuide);
                        } else if (PlusLockActivity.plusLockActivity != null) {
                            AdItem bi = PlusLockActivity.plusLockActivity.getContents(1);

                            // 페이지 컨텐츠의 다운로드 여부를 판별
                            if (bi != null && bi.getPageContent() != null && bi.getPageContent().getDownloadType() == 1) {
                                guideText.setText(strings.downloadGuide);
                            } else {
                                guideText.setText(strings.webGuide);
                            }
                        } else {
                            guideText.setText(strings.webGuide);
                        }
                    } else if (lockType == 12) {
                        guideText.setText(strings.signGuide);
                    } else {
                        guideText.setText(strings.signGuide);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 드래그 상태 해제 후 콘텐츠 패널 상태 초기화
     */
    public void releaseDrag() {
        // Clears the panel drag flag so onTouchEvent stops moving the panel, then resets the
        // panel's own state.
        LockerLayout.panelDragging = false;
        if(contentPanel != null) {
            contentPanel.reset();
        }
    }

    /**
     * 좌우 스와이프 힌트 표시 (카운트 슬라이드 모드)
     */
    public void showSwipeHint(){
        // Handle layout only: resets both icons, recenters touchArea and shows it.
        if (layoutMode == 1 || layoutMode == 3) {
            updateLockIcons(false, false);
            updateTouchAreaLayout(0, true);

            if(touchArea != null){
                touchArea.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 터치 영역 레이아웃 업데이트
     */
    private void updateTouchAreaLayout(int leftMargin, boolean centerHorizontal) {
        // Rebuilds the handle's params at its fixed size and bottom margin, either centered or
        // pinned at leftMargin from the left while it follows the finger.
        try {
            FrameLayout.LayoutParams touchParams = new FrameLayout.LayoutParams((int) (scaleW * 138), (int) (scaleW * 138));
            touchParams.bottomMargin = (int) (scaleH * 68) - topInset;

            if (centerHorizontal) {
                touchParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            } else {
                touchParams.gravity = Gravity.BOTTOM;
                touchParams.leftMargin = leftMargin;
            }

            touchArea.setLayoutParams(touchParams);
        } catch (Exception e) {
        }
    }

    /**
     * 패널 최소화
     */
    public void hidePanel(){
        // Collapses the panel's contents if it is open, then marks it not opened in either case;
        // the panel's position is not changed here, closePanel does that.
        try {
            if (contentPanel != null && panelOpen) {
                contentPanel.collapse();
            }

            contentPanel.setOpened(false);
        } catch (Exception e) {
        }
    }

    /**
     * 터치 이벤트 처리
     * - 패널 드래그: 콘텐츠 패널 열기/닫기
     * - 핸들 드래그: 수평 위치에 따라 손가락 방향 결정 (왼쪽/가운데/오른쪽)
     * - 손가락 방향에 따라 다른 동작 수행
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Receives the events children leave unconsumed and ignores them unless panelDragging or
        // handleHeld is set and touchDisabled is not. Panel drags move contentPanel vertically;
        // handle drags move touchArea sideways.
        try {
            final float touchY;

            if (panelDragging || handleHeld) {

            } else {
                return false;
            }

            if (touchDisabled) {
                return false;
            }

            // Raw Y is screen-relative, so tracking is unaffected by contentPanel moving under the
            // finger; it is then clamped to 0..panelOffset.
            touchY = motionEvent.getRawY();
            this.touchY = touchY;


            if (this.touchY > panelOffset) {
                this.touchY = panelOffset;
            }
            if (this.touchY < 0) {
                this.touchY = 0;
            }

            if (panelDragging) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    dragStartY = this.touchY;
                    dragDelta = 0;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

                    // Dims behind the panel as soon as it is dragged.
                    panelBackground.setBackgroundColor(Color.parseColor("#e6000000"));

                    dragDelta = this.touchY - dragStartY;

                    LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.TOP;
                    // Open panel: the margin equals the drag distance, clamped to 0..panelOffset.
                    // Closed panel: panelOffset plus the distance, clamped the same way, so it
                    // only follows upward drags; pressing at 1600 and moving to 1300 with
                    // panelOffset 1725 gives dragDelta -300 and margin 1425.
                    if (panelOpen) {
                        if ((int) dragDelta < 0) {
                            lp.topMargin = 0;
                        } else if ((int) dragDelta > panelOffset) {
                            lp.topMargin = panelOffset;
                        } else {
                            lp.topMargin = (int) dragDelta;
                        }
                    } else {
                        if (panelOffset + (int) dragDelta < 0) {
                            lp.topMargin = 0;
                        } else if (panelOffset + (int) dragDelta > panelOffset) {
                            lp.topMargin = panelOffset;
                        } else {
                            lp.topMargin = panelOffset + (int) dragDelta;
                        }
                    }
                    contentPanel.setLayoutParams(lp);

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    // A drag of at least 200 units, 300 px at scaleH 1.5, toggles the panel; a
                    // shorter one animates it back to where it was.
                    if (Math.abs(dragDelta) >= (int) (200 * scaleH)) {

                        if (panelOpen) {

                            // Closing: the margin runs from dragDelta to panelOffset, so after a
                            // 400 px downward drag with panelOffset 1725 the distance is 1325.
                            final int distance = panelOffset - (int) dragDelta;
                            Animation animation = new Animation() {

                                @Override
                                public boolean willChangeBounds() {
                                    return true;
                                }

                                @Override
                                protected void applyTransformation(float interpolatedTime, Transformation t) {

                                    LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                    lp.gravity = Gravity.TOP;
                                    // margin = dragDelta + distance * t, which reaches panelOffset
                                    // at t = 1; halfway in the example it is 400 + 662 = 1062.
                                    lp.topMargin = (int) dragDelta + (int) (distance * interpolatedTime);
                                    contentPanel.setLayoutParams(lp);

                                    panelOpen = false;
                                }
                            };
                            contentPanel.clearAnimation();
                            animation.setDuration(250);
                            contentPanel.startAnimation(animation);
                            // Attached right after startAnimation; the animation only runs on
                            // later frames, so the start and end callbacks still arrive.
                            animation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                    if (!panelOpen) {
                                        contentPanel.setOpened(false);
                                    }
                                    panelLayoutTop.setBackgroundColor(Color.parseColor("#00000000"));
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Slide layout: a 0-degree rotation kept after it ends resets
                                    // the arrow.
                                    if(layoutMode == 0 || layoutMode == 2){
                                        RotateAnimation anim = new RotateAnimation(0, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                        anim.setDuration(0);
                                        anim.setFillAfter(true);
                                        arrowIcon.startAnimation(anim);
                                    }

                                    panelBackground.setBackgroundColor(Color.parseColor("#00000000"));

                                    if(ContentsCardLayout.instance != null){
                                        ContentsCardLayout.instance.restoreVideoPosition();
                                    }
                                }
                            });
                        } else {

                            // Opening: the distance is what remains of the margin, e.g. 1725 - 300
                            // = 1425, so it runs from 1425 down to 0.
                            final int distance = panelOffset + (int) dragDelta;
                            Animation animation = new Animation() {

                                @Override
                                public boolean willChangeBounds(){
                                    return true;
                                }

                                @Override
                                protected void applyTransformation(float interpolatedTime, Transformation t) {
                                    LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                    lp.gravity = Gravity.TOP;
                                    // margin = panelOffset + dragDelta - distance * t, which lands
                                    // on 0 at t = 1.
                                    lp.topMargin = panelOffset + (int) dragDelta - (int) (distance * interpolatedTime);
                                    contentPanel.setLayoutParams(lp);

                                    panelOpen = true;
                                }
                            };
                            contentPanel.clearAnimation();
                            animation.setDuration(250);
                            contentPanel.startAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                    panelLayoutTop.setBackgroundColor(Color.parseColor("#e6000000"));
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if(layoutMode == 0 || layoutMode == 2){
                                        RotateAnimation anim = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                        anim.setDuration(0);
                                        anim.setFillAfter(true);
                                        arrowIcon.startAnimation(anim);
                                    }
                                    panelBackground.setBackgroundColor(Color.parseColor("#e6000000"));

                                    // After the open animation the panel is marked opened and
                                    // video playback is paused.
                                    if(panelOpen){
                                        contentPanel.setOpened(true);
                                    }

                                    if(ContentsCardLayout.instance != null){
                                        ContentsCardLayout.instance.pauseVideo();
                                    }
                                }
                            });
                        }
                    } else

                    {

                        // Short drag on an open panel: the dim backgrounds stay and the margin
                        // returns to 0.
                        if (panelOpen) {
                            panelBackground.setBackgroundColor(Color.parseColor("#e6000000"));
                            panelLayoutTop.setBackgroundColor(Color.parseColor("#e6000000"));

                            final int distance = (int) (dragDelta);
                            Animation animation = new Animation() {

                                @Override
                                public boolean willChangeBounds() {
                                    return true;
                                }

                                @Override
                                protected void applyTransformation(float interpolatedTime, Transformation t) {
                                    LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                    lp.gravity = Gravity.TOP;
                                    // dragDelta - dragDelta * t, which reaches 0 at t = 1.
                                    lp.topMargin = (int) dragDelta - (int) (distance * interpolatedTime);
                                    contentPanel.setLayoutParams(lp);

                                    panelOpen = true;
                                }
                            };
                            contentPanel.clearAnimation();
                            animation.setDuration(250);
                            contentPanel.startAnimation(animation);
                        } else {

                            // Short drag on a closed panel: an upward drag of -150 goes from
                            // panelOffset - 150 back to panelOffset.
                            final int distance = Math.abs((int) dragDelta);
                            Animation animation = new Animation() {

                                @Override
                                public boolean willChangeBounds() {
                                    return true;
                                }

                                @Override
                                protected void applyTransformation(float interpolatedTime, Transformation t) {
                                    LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                    lp.gravity = Gravity.TOP;
                                    lp.topMargin = panelOffset + (int) dragDelta + (int) (distance * interpolatedTime);
                                    contentPanel.setLayoutParams(lp);

                                    panelOpen = false;
                                }
                            };
                            contentPanel.clearAnimation();
                            animation.setDuration(250);
                            contentPanel.startAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    // Back at the closed position, both dim backgrounds are
                                    // cleared.
                                    panelBackground.setBackgroundColor(Color.parseColor("#00000000"));
                                    panelLayoutTop.setBackgroundColor(Color.parseColor("#00000000"));
                                }
                            });
                        }
                    }

                    // Only ACTION_UP ends the panel drag here.
                    panelDragging = false;
                }
            } else if (handleHeld) {
                // Handle press: icons reset, both guide animations restart and the zone starts as
                // center.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    updateLockIcons(false, false);

                    leftGuideIcon.setBackgroundDrawable(leftGuideAnim);
                    rightGuideIcon.setBackgroundDrawable(rightGuideAnim);
                    leftGuideAnim.start();
                    rightGuideAnim.start();

                    lastSide = sideCenterState;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

                    // Turns the touch X into the handle's left margin by subtracting 75 units.
                    // Left zone when it is at most 200 units, right zone when at least screenWidth
                    // minus 300 units: with scaleW 1.5 and width 1080, x 350 gives 238, left, and
                    // x 800 gives 688, right.
                    int moveX = (int) motionEvent.getX() - (int) (75 * scaleW);

                    // In a side zone the handle snaps to a fixed spot, 54 units from the left or
                    // screenWidth - 192 units (792 px in the example), and hides; the guide on
                    // that side shows its 04 frame and the other its default image.
                    if (moveX <= (int) (200 * scaleW)) {
                        moveX = (int) (54 * scaleW);
                        touchArea.setVisibility(View.GONE);

                        if (lastSide != sideLeftState) {
                            updateLockIcons(true, false);
                            lastSide = sideLeftState;

                            leftGuideAnim.stop();
                            rightGuideAnim.stop();
                            leftGuideIcon.setBackgroundDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/img_left_guide_04.png", (int) (scaleW * 78), (int) (scaleH * 43), false)));
                            rightGuideIcon.setBackgroundDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/img_right_guide_default.png", (int) (scaleW * 78), (int) (scaleH * 43), false)));
                        }
                    } else if (moveX >= screenWidth - (int) (300 * scaleW)) {
                        moveX = screenWidth - (int) (192 * scaleW);
                        touchArea.setVisibility(View.GONE);

                        if (lastSide != sideRightState) {
                            updateLockIcons(false, true);
                            lastSide = sideRightState;

                            leftGuideAnim.stop();
                            rightGuideAnim.stop();

                            leftGuideIcon.setBackgroundDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/img_left_guide_default.png", (int) (scaleW * 78), (int) (scaleH * 43), false)));
                            rightGuideIcon.setBackgroundDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/img_right_guide_04.png", (int) (scaleW * 78), (int) (scaleH * 43), false)));
                        }
                    } else {
                        // Back in the middle the handle reappears and the guide animations
                        // restart.
                        touchArea.setVisibility(View.VISIBLE);

                        if (lastSide != sideCenterState) {
                            updateLockIcons(false, false);
                            lastSide = sideCenterState;

                            leftGuideIcon.setBackgroundDrawable(leftGuideAnim);
                            rightGuideIcon.setBackgroundDrawable(rightGuideAnim);
                            leftGuideAnim.start();
                            rightGuideAnim.start();
                        }
                    }

                    // Applied on each move, so in the middle the handle follows the finger.
                    updateTouchAreaLayout(moveX, false);

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Release: guide images reset, then the zone decides the action.
                    int moveX = (int) motionEvent.getX();

                    leftGuideAnim.stop();
                    rightGuideAnim.stop();
                    leftGuideIcon.setBackgroundDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/img_left_guide_default.png", (int) (98 * scaleW), (int) (98 * scaleH), false)));
                    rightGuideIcon.setBackgroundDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/pluslock/res/img_right_guide_default.png", (int) (98 * scaleW), (int) (98 * scaleH), false)));

                    moveX = moveX - (int) (75 * scaleW);

                    // Cleared before acting, so later events find neither flag set and are
                    // ignored.
                    handleHeld = false;

                    // A release between both limits without having entered a side recenters the
                    // handle. Releasing in the right zone or after entering it calls unlockScreen;
                    // the left zone or after entering it calls handleClick.
                    if (moveX > (int) (200 * scaleW) && lastSide != sideLeftState) {
                        if(moveX < screenWidth - (int) (300 * scaleW) && lastSide != sideRightState){
                            updateLockIcons(false, false);
                            touchArea.setVisibility(View.VISIBLE);

                            updateTouchAreaLayout(0, true);
                        }else{
                            try {
                                if (ContentsCardLayout.instance != null) {
                                    ContentsCardLayout.instance.unlockScreen();
                                }

                                updateLockIcons(false, true);
                            } catch (Exception e) {
                            }
                        }

                    } else {

                        try {
                            if (ContentsCardLayout.instance != null) {
                                ContentsCardLayout.instance.handleClick();
                            }

                            updateLockIcons(true, false);
                        } catch (Exception e) {
                        }
                    }
                }
            }

        } catch (Exception e) {
        }

        // True even after a swallowed exception, so the layout keeps receiving the rest of the
        // gesture.
        return true;
    }
}
