/*
 * Binds a list of OfferItem objects to reusable rows of an Android list. The constructor resolves
 * theme colors and builds the borders, backgrounds, icons and slash pattern once, and rows then
 * reuse them. getView recycles rows through a ViewHolder that caches their child views. It clears
 * what a previous item left behind, then fills the header, the participation figures and two
 * six-slot reward tracks parsed from comma-separated reward strings. startBlink is called only
 * from getView, after that reset, to pulse the slot of a step in progress, and setItems swaps the
 * list that getCount and getView read.
 */
package com.igaworks.adpopcorn.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.BitmapAssets;
import com.igaworks.adpopcorn.cores.common.CommonResources;
import com.igaworks.adpopcorn.cores.common.DeviceMetrics;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextViewHelper;
import com.igaworks.adpopcorn.cores.model.OfferItem;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows are built by OfferItemViewFactory and bound in getView from the OfferItem at
 * each position, using drawables, bitmaps and colors prepared once in the constructor.
 */
public class OfferListAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Backing list read by getCount and getView. getView casts each entry to OfferItem, so the
	 * list must hold only OfferItem objects. A null list makes getCount return 0 rows.
	 */
	private List items = null;
	/**
	 * Source of the fixed labels and format strings shown in a row, such as the overlay message,
	 * the step labels, the reward format and the participant-count format.
	 */
	private CommonResources labels = null;
	/**
	 * One listener shared by all rows. It is attached to each row's item container, whose tag
	 * carries the row position.
	 */
	private View.OnClickListener clickListener = null;

	/**
	 * Rounded white rectangles with a 2-pixel stroke, differing only in stroke color. They are
	 * built once in the constructor.
	 */
	private GradientDrawable grayBorder = null;
	private GradientDrawable checkBorder = null;
	private GradientDrawable rewardBorder = null;
	/**
	 * Backgrounds for the overlay text and for the blinking slot boxes. startBlink uses
	 * selectedBackground on primary slots and completedBackground on secondary slots.
	 */
	private GradientDrawable emptyBackground = null;
	private GradientDrawable selectedBackground = null;
	private GradientDrawable completedBackground = null;

	/**
	 * Icons loaded once and reused for all rows. lockedIcon marks completed primary steps and
	 * checkedIcon completed secondary steps. nonPaymentIcon marks open steps of a track flagged
	 * non-payment or left with no next reward.
	 */
	private Bitmap lockedIcon = null;
	private Bitmap checkedIcon = null;
	private Bitmap nonPaymentIcon = null;
	/**
	 * slashBitmap is tiled by slashPattern to fill slot boxes whose step has no reward entry.
	 */
	private Bitmap slashBitmap = null;
	private ShapeDrawable slashPattern = null;

	/**
	 * Device factors read in the constructor. density multiplies pixel sizes for the blink strokes
	 * and the thumbnail size. scale is passed to TextViewHelper and multiplies the overlay
	 * padding.
	 */
	private double scale = 1.0f;
	private double density = 1.0f;

	/**
	 * Color strings in "#" hex form, passed to Color.parseColor. They come from the theme when it
	 * sets them, otherwise from fixed defaults.
	 */
	private String rewardColor = "";
	private String rewardCheckColor = "";
	private String textColor = "";

	/**
	 * Passed unchanged to OfferItemViewFactory.createView whenever a new row has to be built.
	 */
	private boolean compact = false;

	/**
	 * Receives a weak reference to each row returned by getView. Because the references are weak,
	 * they do not keep rows from being garbage-collected.
	 */
	private List viewRefs = new ArrayList();

	/**
	 * Stores the arguments, reads the device metrics and resolves the three theme colors. It then
	 * builds the shared drawables and loads the shared bitmaps, so getView only reuses these
	 * objects for each row.
	 */
	public OfferListAdapter(Context context, int textViewResourceId, List items, CommonResources labels, boolean compact, android.view.View.OnClickListener clickListener) {
		this.context = context;

		this.items = items;
		this.labels = labels;
		this.compact = compact;
		this.clickListener = clickListener;

		this.density = DeviceMetrics.getDensity();
		this.scale = DeviceMetrics.getScale();
		// A theme color is used only when it differs from its default constant. It is then turned
		// into "#" plus Integer.toHexString of the int, which Color.parseColor reads back;
		// otherwise a fixed hex default is used. The same rule applies to all three colors.
		if (AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME) {
			this.rewardColor = "#"+Integer.toHexString(AdPOPcornStyler.themeStyle.rewardThemeColor);
		}else {
			this.rewardColor = "#ffeb4f23";
		}

		if (AdPOPcornStyler.themeStyle.rewardCheckThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_CHECK_THEME) {
			this.rewardCheckColor = "#"+Integer.toHexString(AdPOPcornStyler.themeStyle.rewardCheckThemeColor);
		}else {
			this.rewardCheckColor = "#ff007aff";
		}

		if (AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
			this.textColor = "#"+Integer.toHexString(AdPOPcornStyler.themeStyle.textThemeColor);
		}else {
			this.textColor = "#ff262626";
		}

		// rewardBorder is set behind the bonus text in getView. Its stroke takes rewardColor as
		// resolved here, so a later theme change reaches it only when a new adapter is built.
		rewardBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
		rewardBorder.setShape(GradientDrawable.RECTANGLE);
		rewardBorder.setCornerRadius(5.0f);
		rewardBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		rewardBorder.setStroke(2, Color.parseColor(rewardColor));

		checkBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
		checkBorder.setShape(GradientDrawable.RECTANGLE);
		checkBorder.setCornerRadius(5.0f);
		checkBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		checkBorder.setStroke(2, Color.parseColor(rewardCheckColor));

		grayBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
		grayBorder.setShape(GradientDrawable.RECTANGLE);
		grayBorder.setCornerRadius(5.0f);
		grayBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		grayBorder.setStroke(2, Color.parseColor("#cdcdcd"));

		// Rounded background with a corner radius of 30 and a 10-pixel stroke, placed behind the
		// overlay message in getView.
		emptyBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{16777215, 16777215});
		emptyBackground.setShape(GradientDrawable.RECTANGLE);
		emptyBackground.setCornerRadius(30.0f);
		emptyBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		emptyBackground.setStroke(10, Color.parseColor("#ffffff"));

		// The stroke width scales with density: at density 2.0 it is (int)(3*2.0) = 6 pixels. No
		// corner radius is set, so these highlight boxes stay square.
		selectedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{1715047907, 1715047907});
		selectedBackground.setShape(GradientDrawable.RECTANGLE);
		selectedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		selectedBackground.setStroke((int)(3*density), Color.parseColor("#086fd7"));

		completedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{1714006653, 1714006653});
		completedBackground.setShape(GradientDrawable.RECTANGLE);
		completedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		completedBackground.setStroke((int)(3*density), Color.parseColor("#1f8360"));

		// Loaded once. The same Bitmap objects are set on the slot images of every row that shows
		// them.
		lockedIcon = BitmapAssets.loadBitmap(context, "com/igaworks/adpopcorn/res/ic_premium_payment_02.png");
		checkedIcon = BitmapAssets.loadBitmap(context, "com/igaworks/adpopcorn/res/ic_premium_payment_01.png");
		nonPaymentIcon = BitmapAssets.loadBitmap(context, "com/igaworks/adpopcorn/res/ic_premium_non_payment.png");

		slashBitmap = BitmapAssets.loadBitmap(context, "com/igaworks/adpopcorn/res/img_slash_black.png");
		// The pattern gets a repeating BitmapShader only when the bitmap loaded. With a null
		// bitmap the ShapeDrawable keeps its plain paint.
		slashPattern = new ShapeDrawable();
		if (slashBitmap != null) {
			BitmapShader shader = new BitmapShader(slashBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			slashPattern.getPaint().setShader(shader);
		}
	}
	/**
	 * Starts a pulsing alpha animation and sets a highlight background on one slot box. isPrimary
	 * picks the primary boxes 1 to 6 with selectedBackground, otherwise the secondary boxes 7 to
	 * 12 with completedBackground. slot is 1-based, and a value outside 1 to 6 matches no case and
	 * changes nothing. getView passes the completed count plus one: with 2 primary steps done
	 * slotBox3 blinks, and with 6 done the slot is 7 and nothing blinks. A new Animation is made
	 * on each call, so each box runs its own.
	 */
	private void startBlink(boolean isPrimary, ViewHolder holder, int slot) {
		Animation anim = new AlphaAnimation(1.0F, 0.6F);
		anim.setDuration(500L);
		anim.setInterpolator(new LinearInterpolator());
		// With REVERSE the alpha goes from 1.0 to 0.6 and back, one full pulse per second, until
		// clearAnimation runs in getView.
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);

		// Primary slots 1 to 6 map straight to slotBox1 through slotBox6.
		if (isPrimary) {
			switch (slot) {
			case 1:
				holder.slotBox1.setBackgroundDrawable(selectedBackground);
				holder.slotBox1.startAnimation(anim);
				break;
			case 2:
				holder.slotBox2.setBackgroundDrawable(selectedBackground);
				holder.slotBox2.startAnimation(anim);
				break;
			case 3:
				holder.slotBox3.setBackgroundDrawable(selectedBackground);
				holder.slotBox3.startAnimation(anim);
				break;
			case 4:
				holder.slotBox4.setBackgroundDrawable(selectedBackground);
				holder.slotBox4.startAnimation(anim);
				break;
			case 5:
				holder.slotBox5.setBackgroundDrawable(selectedBackground);
				holder.slotBox5.startAnimation(anim);
				break;
			case 6:
				holder.slotBox6.setBackgroundDrawable(selectedBackground);
				holder.slotBox6.startAnimation(anim);
				break;
			}
		} else {
			// Secondary slots 1 to 6 map to slotBox7 through slotBox12, the boxes of the second
			// track.
			switch (slot) {
			case 1:
				holder.slotBox7.setBackgroundDrawable(completedBackground);
				holder.slotBox7.startAnimation(anim);
				break;
			case 2:
				holder.slotBox8.setBackgroundDrawable(completedBackground);
				holder.slotBox8.startAnimation(anim);
				break;
			case 3:
				holder.slotBox9.setBackgroundDrawable(completedBackground);
				holder.slotBox9.startAnimation(anim);
				break;
			case 4:
				holder.slotBox10.setBackgroundDrawable(completedBackground);
				holder.slotBox10.startAnimation(anim);
				break;
			case 5:
				holder.slotBox11.setBackgroundDrawable(completedBackground);
				holder.slotBox11.startAnimation(anim);
				break;
			case 6:
				holder.slotBox12.setBackgroundDrawable(completedBackground);
				holder.slotBox12.startAnimation(anim);
				break;
			}
		}
	}

	/**
	 * Replaces the list reference that getCount and getView read. Nothing here notifies the list
	 * view, so the caller calls notifyDataSetChanged for the rows to be rebound from the new list.
	 */
	public void setItems(List items) {
		this.items = items;
	}
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Caches the child views of a row so getView can rebind a recycled row without repeated
	 * findViewById calls. Slots 1 to 6 belong to the primary track: priceText, slotText, slotImage
	 * and slotBox 1 to 6. Slots 7 to 12 belong to the secondary track: itemLabel 1 to 6 with
	 * slotText, slotImage and slotBox 7 to 12.
	 */
	private final class ViewHolder {
		private LinearLayout itemContainer;

		private ImageView thumbnailImage;
		private LinearLayout headerLayout;
		private TextView titleText, rewardText, pointsText, bonusText, statusText;

		private TextView detailText1;
		private TextView labelText1;
		private TextView amountText;

		private TextView labelText2;
		private TextView valueText;
		private TextView captionText1;

		private TextView captionText2;
		private TextView labelText3;
		private TextView detailText2;

		private TextView countText;
		private TextView countLabelText;
		private TextView warningText;

		private TextView priceText1;
		private TextView slotText1;
		private ImageView slotImage1;

		private TextView priceText2;
		private TextView slotText2;
		private ImageView slotImage2;

		private TextView priceText3;
		private TextView slotText3;
		private ImageView slotImage3;

		private TextView priceText4;
		private TextView slotText4;
		private ImageView slotImage4;

		private TextView priceText5;
		private TextView slotText5;
		private ImageView slotImage5;

		private TextView priceText6;
		private TextView slotText6;
		private ImageView slotImage6;

		private TextView itemLabel1;
		private TextView slotText7;
		private ImageView slotImage7;

		private TextView itemLabel2;
		private TextView slotText8;
		private ImageView slotImage8;

		private TextView itemLabel3;
		private TextView slotText9;
		private ImageView slotImage9;

		private TextView itemLabel4;
		private TextView slotText10;
		private ImageView slotImage10;

		private TextView itemLabel5;
		private TextView slotText11;
		private ImageView slotImage11;

		private TextView itemLabel6;
		private TextView slotText12;
		private ImageView slotImage12;

		private LinearLayout slotLayout1;
		private LinearLayout slotLayout2;
		private LinearLayout overlayLayout;
		private TextView overlayText;

		private LinearLayout slotBox1;
		private LinearLayout slotBox2;
		private LinearLayout slotBox3;
		private LinearLayout slotBox4;
		private LinearLayout slotBox5;
		private LinearLayout slotBox6;
		private LinearLayout slotBox7;
		private LinearLayout slotBox8;
		private LinearLayout slotBox9;
		private LinearLayout slotBox10;
		private LinearLayout slotBox11;
		private LinearLayout slotBox12;

		/**
		 * Looks up each child by a fixed integer id. These ids must match the ids given to the
		 * views built by OfferItemViewFactory.createView, because findViewById returns null for an
		 * id it does not find. getView uses these fields without null checks.
		 */
		public ViewHolder(View layout) {
			this.itemContainer = ((LinearLayout)layout.findViewById(0));
			this.thumbnailImage = ((ImageView)layout.findViewById(1));
			this.headerLayout = ((LinearLayout)layout.findViewById(2));
			this.titleText = ((TextView)layout.findViewById(3));
			this.rewardText = ((TextView)layout.findViewById(4));
			this.pointsText = ((TextView)layout.findViewById(5));
			this.bonusText = ((TextView)layout.findViewById(6));
			this.statusText = ((TextView)layout.findViewById(7));

			this.detailText1 = ((TextView)layout.findViewById(8));
			this.labelText1 = ((TextView)layout.findViewById(9));
			this.amountText = ((TextView)layout.findViewById(10));

			this.labelText2 = ((TextView)layout.findViewById(11));
			this.valueText = ((TextView)layout.findViewById(12));
			this.captionText1 = ((TextView)layout.findViewById(13));

			this.captionText2 = ((TextView)layout.findViewById(14));
			this.labelText3 = ((TextView)layout.findViewById(15));
			this.detailText2 = ((TextView)layout.findViewById(16));

			this.countText = ((TextView)layout.findViewById(17));
			this.countLabelText = ((TextView)layout.findViewById(18));
			this.warningText = ((TextView)layout.findViewById(19));

			this.priceText1 = ((TextView)layout.findViewById(20));
			this.slotText1 = ((TextView)layout.findViewById(21));
			this.slotImage1 = ((ImageView)layout.findViewById(22));
			this.priceText2 = ((TextView)layout.findViewById(23));
			this.slotText2 = ((TextView)layout.findViewById(24));
			this.slotImage2 = ((ImageView)layout.findViewById(25));
			this.priceText3 = ((TextView)layout.findViewById(26));
			this.slotText3 = ((TextView)layout.findViewById(27));
			this.slotImage3 = ((ImageView)layout.findViewById(28));
			this.priceText4 = ((TextView)layout.findViewById(29));
			this.slotText4 = ((TextView)layout.findViewById(30));
			this.slotImage4 = ((ImageView)layout.findViewById(31));
			this.priceText5 = ((TextView)layout.findViewById(32));
			this.slotText5 = ((TextView)layout.findViewById(33));
			this.slotImage5 = ((ImageView)layout.findViewById(34));
			this.priceText6 = ((TextView)layout.findViewById(35));
			this.slotText6 = ((TextView)layout.findViewById(36));
			this.slotImage6 = ((ImageView)layout.findViewById(37));

			this.itemLabel1 = ((TextView)layout.findViewById(38));
			this.slotText7 = ((TextView)layout.findViewById(39));
			this.slotImage7 = ((ImageView)layout.findViewById(40));
			this.itemLabel2 = ((TextView)layout.findViewById(41));
			this.slotText8 = ((TextView)layout.findViewById(42));
			this.slotImage8 = ((ImageView)layout.findViewById(43));
			this.itemLabel3 = ((TextView)layout.findViewById(44));
			this.slotText9 = ((TextView)layout.findViewById(45));
			this.slotImage9 = ((ImageView)layout.findViewById(46));
			this.itemLabel4 = ((TextView)layout.findViewById(47));
			this.slotText10 = ((TextView)layout.findViewById(48));
			this.slotImage10 = ((ImageView)layout.findViewById(49));
			this.itemLabel5 = ((TextView)layout.findViewById(50));
			this.slotText11 = ((TextView)layout.findViewById(51));
			this.slotImage11 = ((ImageView)layout.findViewById(52));
			this.itemLabel6 = ((TextView)layout.findViewById(53));
			this.slotText12 = ((TextView)layout.findViewById(54));
			this.slotImage12 = ((ImageView)layout.findViewById(55));

			// slotLayout1 and slotLayout2 wrap the two tracks and are hidden when a track has no
			// steps. overlayLayout and overlayText form the cover shown over some rows.
			this.slotLayout1 = ((LinearLayout)layout.findViewById(58));
			this.slotLayout2 = ((LinearLayout)layout.findViewById(59));
			this.overlayLayout = ((LinearLayout)layout.findViewById(60));
			this.overlayText = ((TextView)layout.findViewById(61));

			// The twelve slot boxes, in track order. They receive the blink, the tint colors and
			// the slash pattern.
			this.slotBox1 = ((LinearLayout)layout.findViewById(62));
			this.slotBox2 = ((LinearLayout)layout.findViewById(63));
			this.slotBox3 = ((LinearLayout)layout.findViewById(64));
			this.slotBox4 = ((LinearLayout)layout.findViewById(65));
			this.slotBox5 = ((LinearLayout)layout.findViewById(66));
			this.slotBox6 = ((LinearLayout)layout.findViewById(67));
			this.slotBox7 = ((LinearLayout)layout.findViewById(68));
			this.slotBox8 = ((LinearLayout)layout.findViewById(69));
			this.slotBox9 = ((LinearLayout)layout.findViewById(70));
			this.slotBox10 = ((LinearLayout)layout.findViewById(71));
			this.slotBox11 = ((LinearLayout)layout.findViewById(72));
			this.slotBox12 = ((LinearLayout)layout.findViewById(73));
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes each entry is an OfferItem. position comes from the list view and stays
		// below getCount().
		OfferItem item = (OfferItem)this.items.get(position);
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so a new row is built and its
		// ViewHolder stored as its tag. A recycled row must have been made here, since its tag is
		// cast back to ViewHolder.
		if (convertView == null) {
			// compact is passed through so the factory builds the row variant this adapter was
			// created with.
			convertView = OfferItemViewFactory.createView(this.context, this.compact);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}

		String thumbnailUrl = item.getThumbnailUrl();
		String offerTitle = item.getTitle();
		String unitName = item.getUnitName();
		String currency = item.getCurrency();

		// The completed counts give the number of finished steps on each track. They index the
		// reward arrays below and choose the blinking slot.
		int primaryCount = item.getPrimaryCount();
		int secondaryCount = item.getSecondaryCount();
		int primaryCompleted = item.getPrimaryCompleted();
		int secondaryCompleted = item.getSecondaryCompleted();

		String campaignKey = item.getCampaignKey();
		String participateAmount = item.getParticipateAmount();
		String participateCount = item.getParticipateCount();

		// Step rewards default to empty strings. A track with fewer than six entries, or with no
		// steps at all, leaves the remaining steps empty, and those slots later get the slash
		// pattern.
		String primaryStep1 = "";
		String primaryStep2 = "";
		String primaryStep3 = "";
		String primaryStep4 = "";
		String primaryStep5 = "";
		String primaryStep6 = "";
		String nextPrimaryReward = "";

		String secondaryStep1 = "";
		String secondaryStep2 = "";
		String secondaryStep3 = "";
		String secondaryStep4 = "";
		String secondaryStep5 = "";
		String secondaryStep6 = "";
		String nextSecondaryReward = "";

		// The overlay rules are checked in order. A completed offer is covered, with padding of 30
		// times scale. An offer that is not restricted shows no overlay. A restricted offer with
		// any progress on either track (a step in progress or a nonzero completed count) also
		// shows none. Only a restricted offer with no progress at all is covered, with padding of
		// 40 times scale. At scale 1.5 that is 45 pixels for completed offers and 60 for untouched
		// ones.
		if (item.isCompleted()) {
			holder.overlayLayout.setVisibility(View.VISIBLE);
			holder.overlayLayout.setBackgroundColor(Color.parseColor("#99000000"));
			TextViewHelper.styleText(holder.overlayText, this.labels.overlayMessage, 40, 0, Color.parseColor("#ffffff"), null, 0, false, TextUtils.TruncateAt.END, false, this.scale);
			holder.overlayText.setBackgroundDrawable(this.emptyBackground);
			holder.overlayText.setPadding(0, (int)(30.0D * this.scale), 0, (int)(30.0D * this.scale));
		} else if (((item.isCompleted())) || (!item.isRestricted())) {
			holder.overlayLayout.setVisibility(View.GONE);
		} else if (((item.isPrimaryInProgress())) || (item.getPrimaryCompleted() != 0) || (((item.isSecondaryInProgress())) || (item.getSecondaryCompleted() != 0))) {
			holder.overlayLayout.setVisibility(View.GONE);
		} else {
			holder.overlayLayout.setVisibility(View.VISIBLE);
			holder.overlayLayout.setBackgroundColor(Color.parseColor("#99000000"));
			TextViewHelper.styleText(holder.overlayText, this.labels.overlayMessage, 40, 0, Color.parseColor("#ffffff"), null, 0, false, TextUtils.TruncateAt.END, false, this.scale);
			holder.overlayText.setBackgroundDrawable(this.emptyBackground);
			holder.overlayText.setPadding(0, (int)(40.0D * this.scale), 0, (int)(40.0D * this.scale));
		}

		// Clears the background and animation of each slot box first, because a recycled row still
		// carries those from the item it showed before. Without this, an old blink or tint would
		// appear on the wrong offer. This reset must run before startBlink below.
		holder.slotBox1.setBackgroundDrawable(null);
		holder.slotBox1.clearAnimation();
		holder.slotBox2.setBackgroundDrawable(null);
		holder.slotBox2.clearAnimation();
		holder.slotBox3.setBackgroundDrawable(null);
		holder.slotBox3.clearAnimation();
		holder.slotBox4.setBackgroundDrawable(null);
		holder.slotBox4.clearAnimation();
		holder.slotBox5.setBackgroundDrawable(null);
		holder.slotBox5.clearAnimation();
		holder.slotBox6.setBackgroundDrawable(null);
		holder.slotBox6.clearAnimation();
		holder.slotBox7.setBackgroundDrawable(null);
		holder.slotBox7.clearAnimation();
		holder.slotBox8.setBackgroundDrawable(null);
		holder.slotBox8.clearAnimation();
		holder.slotBox9.setBackgroundDrawable(null);
		holder.slotBox9.clearAnimation();
		holder.slotBox10.setBackgroundDrawable(null);
		holder.slotBox10.clearAnimation();
		holder.slotBox11.setBackgroundDrawable(null);
		holder.slotBox11.clearAnimation();
		holder.slotBox12.setBackgroundDrawable(null);
		holder.slotBox12.clearAnimation();

		// At most one slot per track blinks: the slot after the last completed step. For example,
		// primaryCompleted 0 makes slot 1 blink.
		if (item.isPrimaryInProgress()) {
			startBlink(true, holder, item.getPrimaryCompleted() + 1);
		}

		if (item.isSecondaryInProgress()) {
			// The secondary track blinks independently, so both tracks can have one pulsing slot
			// at the same time.
			startBlink(false, holder, item.getSecondaryCompleted() + 1);
		}

		boolean existPrimary = false;
		boolean existSecondary = false;

		// Comma-separated step rewards; the entry at the completed count is the next reward to earn.
		if (primaryCount > 0) {
			// String.split drops trailing empty entries, so "100,200," gives two entries. An empty
			// entry in the middle, as in "100,,300", stays and is treated as an empty step.
			// Entries past the sixth fill no slot but still count toward the array length.
			String[] itemArray = item.getPrimaryRewards().split(",");
			for (int i = 0; i < itemArray.length; i++) {
				if (i == 0) {
					primaryStep1 = itemArray[i];
				} else if (i == 1) {
					primaryStep2 = itemArray[i];
				} else if (i == 2) {
					primaryStep3 = itemArray[i];
				} else if (i == 3) {
					primaryStep4 = itemArray[i];
				} else if (i == 4) {
					primaryStep5 = itemArray[i];
				} else if (i == 5) {
					primaryStep6 = itemArray[i];
				}

				// The next reward does not depend on i, so each pass sets the same value. It is
				// empty for a non-payment track and when all steps are done; otherwise it is the
				// entry at index primaryCompleted. With "100,200,300", 1 completed step gives
				// "200" and 3 give an empty string. When primaryCompleted exceeds the length,
				// neither branch runs and the value stays empty.
				if ((item.isPrimaryNonPayment()) || (primaryCompleted == itemArray.length)) {
					nextPrimaryReward = "";
				} else if (itemArray.length > primaryCompleted) {
					nextPrimaryReward = itemArray[primaryCompleted];
				}
			}
			// Set only for a track with a positive count. It decides below whether the track's
			// slot layout is shown.
			existPrimary = true;
		}

		// Parsed the same way as the primary rewards. For example, "10,20" with secondaryCompleted
		// 0 fills steps 1 and 2 and makes "10" the next reward.
		if (secondaryCount > 0) {
			String[] itemArray = item.getSecondaryRewards().split(",");
			for (int i = 0; i < itemArray.length; i++) {
				if (i == 0) {
					secondaryStep1 = itemArray[i];
				} else if (i == 1) {
					secondaryStep2 = itemArray[i];
				} else if (i == 2) {
					secondaryStep3 = itemArray[i];
				} else if (i == 3) {
					secondaryStep4 = itemArray[i];
				} else if (i == 4) {
					secondaryStep5 = itemArray[i];
				} else if (i == 5) {
					secondaryStep6 = itemArray[i];
				}

				if ((item.isSecondaryNonPayment()) || (secondaryCompleted == itemArray.length)) {
					nextSecondaryReward = "";
				} else if (itemArray.length > secondaryCompleted) {
					nextSecondaryReward = itemArray[secondaryCompleted];
				}
			}
			existSecondary = true;
		}

		// A transparent color clears any header background left on a recycled row.
		holder.headerLayout.setBackgroundColor(Color.TRANSPARENT);
		// The white container color is set on each bind, so a recycled row never keeps another
		// color.
		holder.itemContainer.setBackgroundColor(Color.parseColor("#ffffff"));
		// The container's tag holds the row position as an Integer, so the shared clickListener
		// can tell which row was tapped. A tap on the fourth row gives 3.
		holder.itemContainer.setTag(Integer.valueOf(position));
		holder.itemContainer.setOnClickListener(clickListener);

		// The URL is stored on the image view as its tag before the load call, so the view carries
		// the URL of the item it now shows. The requested size is 128 scaled by density, for
		// example 256 by 256 pixels at density 2.0.
		holder.thumbnailImage.setTag(thumbnailUrl);
		ImageLoader.loadImage(this.context, thumbnailUrl, holder.thumbnailImage, (int)(128.0F * density), (int)(128.0F * density), null);

		// Only the title uses the theme text color; the other texts in the row use fixed colors.
		TextViewHelper.styleText(holder.titleText, offerTitle, 32, 0, Color.parseColor(textColor), null, 0, true, TextUtils.TruncateAt.END, true, this.scale);

		// rewardFormat receives one argument: the reward amount joined with the currency. For
		// example, amount 100 with currency "pt" gives "100pt".
		TextViewHelper.styleText(holder.rewardText, String.format(this.labels.rewardFormat, item.getRewardAmount() + "" + currency), 24, 0, Color.parseColor("#444848"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);

		// Built by concatenation rather than formatting: the prefix, unit name, currency and
		// suffix, in that order.
		TextViewHelper.styleText(holder.pointsText, this.labels.pointsPrefix + unitName + currency + this.labels.pointsSuffix, 24, 0, Color.parseColor("#eb4f23"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);

		// The bonus text shows the reward for a completed offer. For campaign type 19 it shows the
		// participated or participate label, and for any other offer the default action label.
		if (item.isCompleted()) {
			TextViewHelper.styleText(holder.bonusText, item.getRewardAmount() + "" + currency, 24, 0, Color.parseColor("#eb4f23"), null, 0, true, TextUtils.TruncateAt.END, true, this.scale);
		} else if (item.getCampaignType() == 19) {
			// Only for campaign type 19: the flag is read from the "participateFlag" preferences
			// file (private), keyed by campaign key, and is false when absent.
			boolean participate = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE).getBoolean(campaignKey, false);


			if (participate == true) {
				TextViewHelper.styleText(holder.bonusText, this.labels.participatedLabel, 24, 0, Color.parseColor("#eb4f23"), null, 0, true, TextUtils.TruncateAt.END, true, this.scale);
			} else {
				TextViewHelper.styleText(holder.bonusText, this.labels.participateLabel, 24, 0, Color.parseColor("#eb4f23"), null, 0, true, TextUtils.TruncateAt.END, true, this.scale);
			}
		} else {
			TextViewHelper.styleText(holder.bonusText, this.labels.defaultActionLabel, 24, 0, Color.parseColor("#eb4f23"), null, 0, true, TextUtils.TruncateAt.END, true, this.scale);
		}

		// Each bind puts the same rewardBorder instance behind the bonus text.
		holder.bonusText.setBackgroundDrawable(this.rewardBorder);

		TextViewHelper.styleText(holder.statusText, this.labels.statusLabel, 26, 0, Color.parseColor("#000000"), null, 0, true, TextUtils.TruncateAt.END, true, this.scale);


		// Three captions show the currency in parentheses, for example "(pt)".
		TextViewHelper.styleText(holder.detailText1, "(" + currency + ")", 22, 0, Color.parseColor("#666666"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		TextViewHelper.styleText(holder.labelText1, this.labels.amountTitle, 24, 0, Color.parseColor("#ffffff"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);

		// A non-empty participateAmount is shown with a plus sign, so "50" gives "+50", and null
		// or empty gives "0". The count shows its value as is, or "0" when it is null or empty.
		String amountValue = ((participateAmount != null) && (participateAmount.length() != 0)) ? "+" + participateAmount : "0";
		String countValue = ((participateCount != null) && (participateCount.length() != 0)) ? participateCount : "0";
		TextViewHelper.styleText(holder.amountText, amountValue, 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		TextViewHelper.styleText(holder.labelText2, this.labels.countTitle, 24, 0, Color.parseColor("#ffffff"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		TextViewHelper.styleText(holder.valueText, countValue + "", 30, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		TextViewHelper.styleText(holder.captionText1, this.labels.primaryCaption, 26, 0, Color.parseColor("#000000"), null, 0, true, TextUtils.TruncateAt.END, true, this.scale);
		TextViewHelper.styleText(holder.captionText2, "(" + currency + ")", 22, 0, Color.parseColor("#666666"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		TextViewHelper.styleText(holder.labelText3, this.labels.secondaryCaption, 26, 0, Color.parseColor("#000000"), null, 0, true, TextUtils.TruncateAt.END, true, this.scale);
		TextViewHelper.styleText(holder.detailText2, "(" + currency + ")", 22, 0, Color.parseColor("#666666"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);

		// participantFormat is filled with the participant count boxed as an Integer.
		String numberInfo = String.format(this.labels.participantFormat, new Object[]{Integer.valueOf(item.getParticipantCount())});
		TextViewHelper.styleText(holder.countText, numberInfo, 22, 0, Color.parseColor("#5e656f"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		TextViewHelper.styleText(holder.countLabelText, this.labels.participantLabel, 22, 0, Color.parseColor("#5e656f"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		TextViewHelper.styleText(holder.warningText, this.labels.warningMessage, 22, 0, Color.parseColor("#d11817"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		// Step labels 1 to 6 over the primary slots. Setting them black on each bind undoes any
		// grey a recycled row carries, and the branches below may grey them again.
		TextViewHelper.styleText(holder.priceText1, this.labels.stepLabel1, 24, 0, Color.parseColor("#000000"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		TextViewHelper.styleText(holder.priceText2, this.labels.stepLabel2, 24, 0, Color.parseColor("#000000"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		TextViewHelper.styleText(holder.priceText3, this.labels.stepLabel3, 24, 0, Color.parseColor("#000000"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		TextViewHelper.styleText(holder.priceText4, this.labels.stepLabel4, 24, 0, Color.parseColor("#000000"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		TextViewHelper.styleText(holder.priceText5, this.labels.stepLabel5, 24, 0, Color.parseColor("#000000"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		TextViewHelper.styleText(holder.priceText6, this.labels.stepLabel6, 24, 0, Color.parseColor("#000000"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);


		// Each non-empty step reward becomes its slot's text. Empty steps get an empty string,
		// which also clears text left over from a recycled row.
		if ((primaryStep1 != null) && (primaryStep1.length() > 0)) {
			TextViewHelper.styleText(holder.slotText1, primaryStep1 + "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		} else {
			TextViewHelper.styleText(holder.slotText1, "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		}

		if ((primaryStep2 != null) && (primaryStep2.length() > 0)) {
			TextViewHelper.styleText(holder.slotText2, primaryStep2 + "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		} else {
			TextViewHelper.styleText(holder.slotText2, "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		}

		if ((primaryStep3 != null) && (primaryStep3.length() > 0)) {
			TextViewHelper.styleText(holder.slotText3, primaryStep3 + "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		} else {
			TextViewHelper.styleText(holder.slotText3, "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		}


		if ((primaryStep4 != null) && (primaryStep4.length() > 0)) {
			TextViewHelper.styleText(holder.slotText4, primaryStep4 + "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		} else {
			TextViewHelper.styleText(holder.slotText4, "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		}

		if ((primaryStep5 != null) && (primaryStep5.length() > 0)) {
			TextViewHelper.styleText(holder.slotText5, primaryStep5 + "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		} else {
			TextViewHelper.styleText(holder.slotText5, "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		}

		if ((primaryStep6 != null) && (primaryStep6.length() > 0)) {
			TextViewHelper.styleText(holder.slotText6, primaryStep6 + "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		} else {
			TextViewHelper.styleText(holder.slotText6, "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		}

		// Default state of the six primary slots: text shown, icon hidden. The branches below
		// switch individual slots to their icon.
		holder.slotText1.setVisibility(View.VISIBLE);
		holder.slotImage1.setVisibility(View.GONE);
		holder.slotText2.setVisibility(View.VISIBLE);
		holder.slotImage2.setVisibility(View.GONE);
		holder.slotText3.setVisibility(View.VISIBLE);
		holder.slotImage3.setVisibility(View.GONE);
		holder.slotText4.setVisibility(View.VISIBLE);
		holder.slotImage4.setVisibility(View.GONE);
		holder.slotText5.setVisibility(View.VISIBLE);
		holder.slotImage5.setVisibility(View.GONE);
		holder.slotText6.setVisibility(View.VISIBLE);
		holder.slotImage6.setVisibility(View.GONE);

		// Presets the icon by track type. An icon becomes visible only through one of the branches
		// below, and each of those branches also sets its own bitmap.
		if (item.isPrimaryNonPayment()) {
			holder.slotImage1.setImageBitmap(this.nonPaymentIcon);

			holder.slotImage2.setImageBitmap(this.nonPaymentIcon);

			holder.slotImage3.setImageBitmap(this.nonPaymentIcon);

			holder.slotImage4.setImageBitmap(this.nonPaymentIcon);

			holder.slotImage5.setImageBitmap(this.nonPaymentIcon);

			holder.slotImage6.setImageBitmap(this.nonPaymentIcon);
		} else {
			holder.slotImage1.setImageBitmap(this.lockedIcon);
			holder.slotImage2.setImageBitmap(this.lockedIcon);
			holder.slotImage3.setImageBitmap(this.lockedIcon);
			holder.slotImage4.setImageBitmap(this.lockedIcon);
			holder.slotImage5.setImageBitmap(this.lockedIcon);
			holder.slotImage6.setImageBitmap(this.lockedIcon);
		}

		// Completed steps are greyed and show lockedIcon on a tinted box. For example,
		// primaryCompleted 2 switches slots 1 and 2 and leaves slots 3 to 6 showing their reward
		// text. The checks are cumulative, so a count above 6 marks all six slots.
		if (primaryCompleted >= 1) {
			holder.priceText1.setTextColor(Color.parseColor("#9ca0a7"));

			holder.slotText1.setVisibility(View.GONE);
			holder.slotImage1.setVisibility(View.VISIBLE);
			holder.slotImage1.setImageBitmap(this.lockedIcon);
			holder.slotBox1.setBackgroundColor(Color.parseColor("#26398de3"));
		}
		if (primaryCompleted >= 2) {
			holder.priceText2.setTextColor(Color.parseColor("#9ca0a7"));

			holder.slotText2.setVisibility(View.GONE);
			holder.slotImage2.setVisibility(View.VISIBLE);
			holder.slotImage2.setImageBitmap(this.lockedIcon);
			holder.slotBox2.setBackgroundColor(Color.parseColor("#26398de3"));
		}
		if (primaryCompleted >= 3) {
			holder.priceText3.setTextColor(Color.parseColor("#9ca0a7"));

			holder.slotText3.setVisibility(View.GONE);
			holder.slotImage3.setVisibility(View.VISIBLE);
			holder.slotImage3.setImageBitmap(this.lockedIcon);
			holder.slotBox3.setBackgroundColor(Color.parseColor("#26398de3"));
		}
		if (primaryCompleted >= 4) {
			holder.priceText4.setTextColor(Color.parseColor("#9ca0a7"));

			holder.slotText4.setVisibility(View.GONE);
			holder.slotImage4.setVisibility(View.VISIBLE);
			holder.slotImage4.setImageBitmap(this.lockedIcon);
			holder.slotBox4.setBackgroundColor(Color.parseColor("#26398de3"));
		}
		if (primaryCompleted >= 5) {
			holder.priceText5.setTextColor(Color.parseColor("#9ca0a7"));

			holder.slotText5.setVisibility(View.GONE);
			holder.slotImage5.setVisibility(View.VISIBLE);
			holder.slotImage5.setImageBitmap(this.lockedIcon);
			holder.slotBox5.setBackgroundColor(Color.parseColor("#26398de3"));
		}
		if (primaryCompleted >= 6) {
			holder.priceText6.setTextColor(Color.parseColor("#9ca0a7"));

			holder.slotText6.setVisibility(View.GONE);
			holder.slotImage6.setVisibility(View.VISIBLE);
			holder.slotImage6.setImageBitmap(this.lockedIcon);
			holder.slotBox6.setBackgroundColor(Color.parseColor("#26398de3"));
		}

		// For a non-payment track all six step labels are greyed. Each step that has a reward
		// entry and is not yet completed shows nonPaymentIcon on the tinted box. Completed steps
		// keep lockedIcon from above, since each check here requires the completed count to be
		// below the slot number.
		if (item.isPrimaryNonPayment()) {
			holder.priceText1.setTextColor(Color.parseColor("#9ca0a7"));
			holder.priceText2.setTextColor(Color.parseColor("#9ca0a7"));
			holder.priceText3.setTextColor(Color.parseColor("#9ca0a7"));
			holder.priceText4.setTextColor(Color.parseColor("#9ca0a7"));
			holder.priceText5.setTextColor(Color.parseColor("#9ca0a7"));
			holder.priceText6.setTextColor(Color.parseColor("#9ca0a7"));

			if ((primaryStep1 != null) && (primaryStep1.length() > 0) && (primaryCompleted < 1)) {
				holder.slotText1.setVisibility(View.GONE);
				holder.slotImage1.setVisibility(View.VISIBLE);
				holder.slotImage1.setImageBitmap(this.nonPaymentIcon);
				holder.slotBox1.setBackgroundColor(Color.parseColor("#26398de3"));
			}
			if ((primaryStep2 != null) && (primaryStep2.length() > 0) && (primaryCompleted < 2)) {
				holder.slotText2.setVisibility(View.GONE);
				holder.slotImage2.setVisibility(View.VISIBLE);
				holder.slotImage2.setImageBitmap(this.nonPaymentIcon);
				holder.slotBox2.setBackgroundColor(Color.parseColor("#26398de3"));
			}
			if ((primaryStep3 != null) && (primaryStep3.length() > 0) && (primaryCompleted < 3)) {
				holder.slotText3.setVisibility(View.GONE);
				holder.slotImage3.setVisibility(View.VISIBLE);
				holder.slotImage3.setImageBitmap(this.nonPaymentIcon);
				holder.slotBox3.setBackgroundColor(Color.parseColor("#26398de3"));
			}
			if ((primaryStep4 != null) && (primaryStep4.length() > 0) && (primaryCompleted < 4)) {
				holder.slotText4.setVisibility(View.GONE);
				holder.slotImage4.setVisibility(View.VISIBLE);
				holder.slotImage4.setImageBitmap(this.nonPaymentIcon);
				holder.slotBox4.setBackgroundColor(Color.parseColor("#26398de3"));
			}
			if ((primaryStep5 != null) && (primaryStep5.length() > 0) && (primaryCompleted < 5)) {
				holder.slotText5.setVisibility(View.GONE);
				holder.slotImage5.setVisibility(View.VISIBLE);
				holder.slotImage5.setImageBitmap(this.nonPaymentIcon);
				holder.slotBox5.setBackgroundColor(Color.parseColor("#26398de3"));
			}
			if ((primaryStep6 != null) && (primaryStep6.length() > 0) && (primaryCompleted < 6)) {
				holder.slotText6.setVisibility(View.GONE);
				holder.slotImage6.setVisibility(View.VISIBLE);
				holder.slotImage6.setImageBitmap(this.nonPaymentIcon);
				holder.slotBox6.setBackgroundColor(Color.parseColor("#26398de3"));
			}

		} else if ((nextPrimaryReward == null) || (nextPrimaryReward.length() < 1)) {
			// Reached when the track is not non-payment but has no next reward. That happens when
			// all steps are done, when primaryCompleted runs past the array, when the entry at
			// that index is empty, or when there are no primary steps. Each slot past the
			// completed count shows nonPaymentIcon. For example, "100,200" with 2 completed greys
			// all labels and switches slots 3 to 6, which the next block then covers with the
			// slash pattern because their steps are empty.
			holder.priceText1.setTextColor(Color.parseColor("#9ca0a7"));
			holder.priceText2.setTextColor(Color.parseColor("#9ca0a7"));
			holder.priceText3.setTextColor(Color.parseColor("#9ca0a7"));
			holder.priceText4.setTextColor(Color.parseColor("#9ca0a7"));
			holder.priceText5.setTextColor(Color.parseColor("#9ca0a7"));
			holder.priceText6.setTextColor(Color.parseColor("#9ca0a7"));

			if (primaryCompleted < 1) {
				holder.slotText1.setVisibility(View.GONE);
				holder.slotImage1.setVisibility(View.VISIBLE);
				holder.slotImage1.setImageBitmap(this.nonPaymentIcon);
				holder.slotBox1.setBackgroundColor(Color.parseColor("#26398de3"));
			}
			if (primaryCompleted < 2) {
				holder.slotText2.setVisibility(View.GONE);
				holder.slotImage2.setVisibility(View.VISIBLE);
				holder.slotImage2.setImageBitmap(this.nonPaymentIcon);
				holder.slotBox2.setBackgroundColor(Color.parseColor("#26398de3"));
			}
			if (primaryCompleted < 3) {
				holder.slotText3.setVisibility(View.GONE);
				holder.slotImage3.setVisibility(View.VISIBLE);
				holder.slotImage3.setImageBitmap(this.nonPaymentIcon);
				holder.slotBox3.setBackgroundColor(Color.parseColor("#26398de3"));
			}
			if (primaryCompleted < 4) {
				holder.slotText4.setVisibility(View.GONE);
				holder.slotImage4.setVisibility(View.VISIBLE);
				holder.slotImage4.setImageBitmap(this.nonPaymentIcon);
				holder.slotBox4.setBackgroundColor(Color.parseColor("#26398de3"));
			}
			if (primaryCompleted < 5) {
				holder.slotText5.setVisibility(View.GONE);
				holder.slotImage5.setVisibility(View.VISIBLE);
				holder.slotImage5.setImageBitmap(this.nonPaymentIcon);
				holder.slotBox5.setBackgroundColor(Color.parseColor("#26398de3"));
			}
			if (primaryCompleted < 6) {
				holder.slotText6.setVisibility(View.GONE);
				holder.slotImage6.setVisibility(View.VISIBLE);
				holder.slotImage6.setImageBitmap(this.nonPaymentIcon);
				holder.slotBox6.setBackgroundColor(Color.parseColor("#26398de3"));
			}
		}

		// Runs after the tints, so the tiled slash pattern replaces any background, including a
		// blink background, on boxes whose step is empty.
		if ((primaryStep1 == null) || (primaryStep1.length() < 1)) {
			holder.slotBox1.setBackgroundDrawable(this.slashPattern);
		}
		if ((primaryStep2 == null) || (primaryStep2.length() < 1)) {
			holder.slotBox2.setBackgroundDrawable(this.slashPattern);
		}
		if ((primaryStep3 == null) || (primaryStep3.length() < 1)) {
			holder.slotBox3.setBackgroundDrawable(this.slashPattern);
		}
		if ((primaryStep4 == null) || (primaryStep4.length() < 1)) {
			holder.slotBox4.setBackgroundDrawable(this.slashPattern);
		}
		if ((primaryStep5 == null) || (primaryStep5.length() < 1)) {
			holder.slotBox5.setBackgroundDrawable(this.slashPattern);
		}
		if ((primaryStep6 == null) || (primaryStep6.length() < 1)) {
			holder.slotBox6.setBackgroundDrawable(this.slashPattern);
		}

		// The secondary track reuses the six primary step labels for its item labels. They are
		// reset to black each bind, as the primary labels are.
		TextViewHelper.styleText(holder.itemLabel1, this.labels.stepLabel1, 24, 0, Color.parseColor("#000000"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		TextViewHelper.styleText(holder.itemLabel2, this.labels.stepLabel2, 24, 0, Color.parseColor("#000000"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		TextViewHelper.styleText(holder.itemLabel3, this.labels.stepLabel3, 24, 0, Color.parseColor("#000000"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		TextViewHelper.styleText(holder.itemLabel4, this.labels.stepLabel4, 24, 0, Color.parseColor("#000000"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		TextViewHelper.styleText(holder.itemLabel5, this.labels.stepLabel5, 24, 0, Color.parseColor("#000000"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		TextViewHelper.styleText(holder.itemLabel6, this.labels.stepLabel6, 24, 0, Color.parseColor("#000000"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);

		// The same text rules as the primary slots, applied to slots 7 to 12.
		if ((secondaryStep1 != null) && (secondaryStep1.length() > 0)) {
			TextViewHelper.styleText(holder.slotText7, secondaryStep1 + "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		} else {
			TextViewHelper.styleText(holder.slotText7, "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		}

		if ((secondaryStep2 != null) && (secondaryStep2.length() > 0)) {
			TextViewHelper.styleText(holder.slotText8, secondaryStep2 + "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		} else {
			TextViewHelper.styleText(holder.slotText8, "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		}

		if ((secondaryStep3 != null) && (secondaryStep3.length() > 0)) {
			TextViewHelper.styleText(holder.slotText9, secondaryStep3 + "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		} else {
			TextViewHelper.styleText(holder.slotText9, "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		}

		if ((secondaryStep4 != null) && (secondaryStep4.length() > 0)) {
			TextViewHelper.styleText(holder.slotText10, secondaryStep4 + "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		} else {
			TextViewHelper.styleText(holder.slotText10, "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		}

		if ((secondaryStep5 != null) && (secondaryStep5.length() > 0)) {
			TextViewHelper.styleText(holder.slotText11, secondaryStep5 + "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		} else {
			TextViewHelper.styleText(holder.slotText11, "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		}

		if ((secondaryStep6 != null) && (secondaryStep6.length() > 0)) {
			TextViewHelper.styleText(holder.slotText12, secondaryStep6 + "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		} else {
			TextViewHelper.styleText(holder.slotText12, "", 24, 0, Color.parseColor("#fe5a59"), null, 0, true, TextUtils.TruncateAt.END, false, this.scale);
		}

		// Same default visibility as for the primary slots: text shown, icon hidden.
		holder.slotText7.setVisibility(View.VISIBLE);
		holder.slotImage7.setVisibility(View.GONE);
		holder.slotText8.setVisibility(View.VISIBLE);
		holder.slotImage8.setVisibility(View.GONE);
		holder.slotText9.setVisibility(View.VISIBLE);
		holder.slotImage9.setVisibility(View.GONE);
		holder.slotText10.setVisibility(View.VISIBLE);
		holder.slotImage10.setVisibility(View.GONE);
		holder.slotText11.setVisibility(View.VISIBLE);
		holder.slotImage11.setVisibility(View.GONE);
		holder.slotText12.setVisibility(View.VISIBLE);
		holder.slotImage12.setVisibility(View.GONE);

		// The icon preset uses checkedIcon where the primary track uses lockedIcon.
		if (item.isSecondaryNonPayment()) {
			holder.slotImage7.setImageBitmap(this.nonPaymentIcon);

			holder.slotImage8.setImageBitmap(this.nonPaymentIcon);

			holder.slotImage9.setImageBitmap(this.nonPaymentIcon);

			holder.slotImage10.setImageBitmap(this.nonPaymentIcon);

			holder.slotImage11.setImageBitmap(this.nonPaymentIcon);

			holder.slotImage12.setImageBitmap(this.nonPaymentIcon);
		} else {
			holder.slotImage7.setImageBitmap(this.checkedIcon);
			holder.slotImage8.setImageBitmap(this.checkedIcon);
			holder.slotImage9.setImageBitmap(this.checkedIcon);
			holder.slotImage10.setImageBitmap(this.checkedIcon);
			holder.slotImage11.setImageBitmap(this.checkedIcon);
			holder.slotImage12.setImageBitmap(this.checkedIcon);
		}

		// Completed secondary steps show checkedIcon on a tint that differs from the primary
		// track's. For example, secondaryCompleted 1 switches slot 7 only.
		if (secondaryCompleted >= 1) {
			holder.itemLabel1.setTextColor(Color.parseColor("#9ca0a7"));

			holder.slotText7.setVisibility(View.GONE);
			holder.slotImage7.setVisibility(View.VISIBLE);
			holder.slotImage7.setImageBitmap(this.checkedIcon);
			holder.slotBox7.setBackgroundColor(Color.parseColor("#2629aa7d"));
		}
		if (secondaryCompleted >= 2) {
			holder.itemLabel2.setTextColor(Color.parseColor("#9ca0a7"));

			holder.slotText8.setVisibility(View.GONE);
			holder.slotImage8.setVisibility(View.VISIBLE);
			holder.slotImage8.setImageBitmap(this.checkedIcon);
			holder.slotBox8.setBackgroundColor(Color.parseColor("#2629aa7d"));
		}
		if (secondaryCompleted >= 3) {
			holder.itemLabel3.setTextColor(Color.parseColor("#9ca0a7"));

			holder.slotText9.setVisibility(View.GONE);
			holder.slotImage9.setVisibility(View.VISIBLE);
			holder.slotImage9.setImageBitmap(this.checkedIcon);
			holder.slotBox9.setBackgroundColor(Color.parseColor("#2629aa7d"));
		}
		if (secondaryCompleted >= 4) {
			holder.itemLabel4.setTextColor(Color.parseColor("#9ca0a7"));

			holder.slotText10.setVisibility(View.GONE);
			holder.slotImage10.setVisibility(View.VISIBLE);
			holder.slotImage10.setImageBitmap(this.checkedIcon);
			holder.slotBox10.setBackgroundColor(Color.parseColor("#2629aa7d"));
		}
		if (secondaryCompleted >= 5) {
			holder.itemLabel5.setTextColor(Color.parseColor("#9ca0a7"));

			holder.slotText11.setVisibility(View.GONE);
			holder.slotImage11.setVisibility(View.VISIBLE);
			holder.slotImage11.setImageBitmap(this.checkedIcon);
			holder.slotBox11.setBackgroundColor(Color.parseColor("#2629aa7d"));
		}
		if (secondaryCompleted >= 6) {
			holder.itemLabel6.setTextColor(Color.parseColor("#9ca0a7"));

			holder.slotText12.setVisibility(View.GONE);
			holder.slotImage12.setVisibility(View.VISIBLE);
			holder.slotImage12.setImageBitmap(this.checkedIcon);
			holder.slotBox12.setBackgroundColor(Color.parseColor("#2629aa7d"));
		}

		// The same rule as the primary non-payment branch, applied to boxes 7 to 12 with the
		// secondary tint.
		if (item.isSecondaryNonPayment()) {
			holder.itemLabel1.setTextColor(Color.parseColor("#9ca0a7"));
			holder.itemLabel2.setTextColor(Color.parseColor("#9ca0a7"));
			holder.itemLabel3.setTextColor(Color.parseColor("#9ca0a7"));
			holder.itemLabel4.setTextColor(Color.parseColor("#9ca0a7"));
			holder.itemLabel5.setTextColor(Color.parseColor("#9ca0a7"));
			holder.itemLabel6.setTextColor(Color.parseColor("#9ca0a7"));

			if ((secondaryStep1 != null) && (secondaryStep1.length() > 0) && (secondaryCompleted < 1)) {
				holder.slotText7.setVisibility(View.GONE);
				holder.slotImage7.setVisibility(View.VISIBLE);
				holder.slotImage7.setImageBitmap(this.nonPaymentIcon);
				holder.slotBox7.setBackgroundColor(Color.parseColor("#2629aa7d"));
			}
			if ((secondaryStep2 != null) && (secondaryStep2.length() > 0) && (secondaryCompleted < 2)) {
				holder.slotText8.setVisibility(View.GONE);
				holder.slotImage8.setVisibility(View.VISIBLE);
				holder.slotImage8.setImageBitmap(this.nonPaymentIcon);
				holder.slotBox8.setBackgroundColor(Color.parseColor("#2629aa7d"));
			}
			if ((secondaryStep3 != null) && (secondaryStep3.length() > 0) && (secondaryCompleted < 3)) {
				holder.slotText9.setVisibility(View.GONE);
				holder.slotImage9.setVisibility(View.VISIBLE);
				holder.slotImage9.setImageBitmap(this.nonPaymentIcon);
				holder.slotBox9.setBackgroundColor(Color.parseColor("#2629aa7d"));
			}
			if ((secondaryStep4 != null) && (secondaryStep4.length() > 0) && (secondaryCompleted < 4)) {
				holder.slotText10.setVisibility(View.GONE);
				holder.slotImage10.setVisibility(View.VISIBLE);
				holder.slotImage10.setImageBitmap(this.nonPaymentIcon);
				holder.slotBox10.setBackgroundColor(Color.parseColor("#2629aa7d"));
			}
			if ((secondaryStep5 != null) && (secondaryStep5.length() > 0) && (secondaryCompleted < 5)) {
				holder.slotText11.setVisibility(View.GONE);
				holder.slotImage11.setVisibility(View.VISIBLE);
				holder.slotImage11.setImageBitmap(this.nonPaymentIcon);
				holder.slotBox11.setBackgroundColor(Color.parseColor("#2629aa7d"));
			}
			if ((secondaryStep6 != null) && (secondaryStep6.length() > 0) && (secondaryCompleted < 6)) {
				holder.slotText12.setVisibility(View.GONE);
				holder.slotImage12.setVisibility(View.VISIBLE);
				holder.slotImage12.setImageBitmap(this.nonPaymentIcon);
				holder.slotBox12.setBackgroundColor(Color.parseColor("#2629aa7d"));
			}

		} else if ((nextSecondaryReward == null) || (nextSecondaryReward.length() < 1)) {
			// The same cases as the primary branch with no next reward, but only the icon and its
			// visibility change here. The box background stays as it was set above.
			holder.itemLabel1.setTextColor(Color.parseColor("#9ca0a7"));
			holder.itemLabel2.setTextColor(Color.parseColor("#9ca0a7"));
			holder.itemLabel3.setTextColor(Color.parseColor("#9ca0a7"));
			holder.itemLabel4.setTextColor(Color.parseColor("#9ca0a7"));
			holder.itemLabel5.setTextColor(Color.parseColor("#9ca0a7"));
			holder.itemLabel6.setTextColor(Color.parseColor("#9ca0a7"));

			if (secondaryCompleted < 1) {
				holder.slotText7.setVisibility(View.GONE);
				holder.slotImage7.setVisibility(View.VISIBLE);
				holder.slotImage7.setImageBitmap(this.nonPaymentIcon);
			}
			if (secondaryCompleted < 2) {
				holder.slotText8.setVisibility(View.GONE);
				holder.slotImage8.setVisibility(View.VISIBLE);
				holder.slotImage8.setImageBitmap(this.nonPaymentIcon);
			}
			if (secondaryCompleted < 3) {
				holder.slotText9.setVisibility(View.GONE);
				holder.slotImage9.setVisibility(View.VISIBLE);
				holder.slotImage9.setImageBitmap(this.nonPaymentIcon);
			}
			if (secondaryCompleted < 4) {
				holder.slotText10.setVisibility(View.GONE);
				holder.slotImage10.setVisibility(View.VISIBLE);
				holder.slotImage10.setImageBitmap(this.nonPaymentIcon);
			}
			if (secondaryCompleted < 5) {
				holder.slotText11.setVisibility(View.GONE);
				holder.slotImage11.setVisibility(View.VISIBLE);
				holder.slotImage11.setImageBitmap(this.nonPaymentIcon);
			}
			if (secondaryCompleted < 6) {
				holder.slotText12.setVisibility(View.GONE);
				holder.slotImage12.setVisibility(View.VISIBLE);
				holder.slotImage12.setImageBitmap(this.nonPaymentIcon);
			}
		}

		// As on the primary track, boxes for empty secondary steps get the slash pattern last.
		if ((secondaryStep1 == null) || (secondaryStep1.length() < 1)) {
			holder.slotBox7.setBackgroundDrawable(this.slashPattern);
		}
		if ((secondaryStep2 == null) || (secondaryStep2.length() < 1)) {
			holder.slotBox8.setBackgroundDrawable(this.slashPattern);
		}
		if ((secondaryStep3 == null) || (secondaryStep3.length() < 1)) {
			holder.slotBox9.setBackgroundDrawable(this.slashPattern);
		}
		if ((secondaryStep4 == null) || (secondaryStep4.length() < 1)) {
			holder.slotBox10.setBackgroundDrawable(this.slashPattern);
		}
		if ((secondaryStep5 == null) || (secondaryStep5.length() < 1)) {
			holder.slotBox11.setBackgroundDrawable(this.slashPattern);
		}
		if ((secondaryStep6 == null) || (secondaryStep6.length() < 1)) {
			holder.slotBox12.setBackgroundDrawable(this.slashPattern);
		}
		// A track's slot layout is shown only when its count is positive. When the count is zero
		// or negative, its reward string is never parsed and the layout is hidden.
		if ((existPrimary)) {
			holder.slotLayout1.setVisibility(View.VISIBLE);
		}else {
			holder.slotLayout1.setVisibility(View.GONE);
		}

		if ((existSecondary)) {
			holder.slotLayout2.setVisibility(View.VISIBLE);
		}else {
			holder.slotLayout2.setVisibility(View.GONE);
		}

		// A reference is added on every call, including for recycled rows, so the list can hold
		// several entries for the same row.
		this.viewRefs.add(new WeakReference(convertView));

		// The returned row is the recycled convertView when one was given, otherwise the newly
		// built row.
		return convertView;
	}
}
