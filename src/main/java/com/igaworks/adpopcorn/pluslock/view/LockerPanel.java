/*
 * Builds the slide-up panel in code: a fixed-height top strip, then a weighted area with a search
 * bar above a scrolling list of cards. Sizes scale from a reference of 720 px wide by 1280 px
 * tall. The owning layout drives the panel through setOpened, collapse, onTouched, reset, and
 * refresh, which rebuilds the rows from the shared items list.
 */
package com.igaworks.adpopcorn.pluslock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.pluslock.core.ImageLoader;
import com.igaworks.adpopcorn.pluslock.core.ImageLoader.ImageType;
import com.igaworks.adpopcorn.pluslock.core.PlusLockStorage;
import com.igaworks.adpopcorn.pluslock.identity.CardInfo;
import com.igaworks.adpopcorn.pluslock.model.AdItem;

import java.util.ArrayList;

/**
 * The panel LockerLayout slides up over the lock screen. Its top strip (id 21, holding the arrow,
 * id 5) shows while it is closed; below it (id 20) the search bar (engine anchor 6 with the engine
 * button 7, input 8, search button 9) and the list of cards. The arrow shows in locker styles 0
 * and 2, which turn it.
 */
public class LockerPanel extends LinearLayout {
	/**
	 * A raw list of AdItem objects, held by reference, so refresh shows whatever it contains at
	 * that moment; any other element type throws a ClassCastException there.
	 */
	private final ArrayList items;
	private final LinearLayout cardList;
	private final ScrollView scrollView;
	private final EditText searchInput;
	private final double scale;
	/**
	 * Stays false until setOpened(true); while it is false, touches hide the keyboard.
	 */
	private boolean opened = false;

	public LockerPanel(Context context, ArrayList items, int layoutMode) {
		super(context);
		this.items = items;
		setOrientation(VERTICAL);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// A 1080 px wide screen gives a scale of 1.5, so the 56 px icon becomes 84 px.
		scale = dm.widthPixels / 720.0;
		int icon = (int) (56 * scale);

		LinearLayout top = new LinearLayout(context);
		top.setId(21);
		top.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		// The strip's height scales with screen height, not width: a 1920 px tall screen gives 130
		// * 1920 / 1280 = 195 px.
		addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (130 * dm.heightPixels / 1280.0)));
		ImageView arrow = new ImageView(context);
		arrow.setId(5);
		arrow.setImageBitmap(ImageLoader.loadBitmap(context, ImageType.PANEL_ARROW, icon, icon / 2, false));
		arrow.setVisibility(layoutMode == 0 || layoutMode == 2 ? VISIBLE : GONE);
		// The arrow is half as tall as it is wide: 84 by 42 px at scale 1.5.
		top.addView(arrow, new LayoutParams(icon, icon / 2));

		LinearLayout background = new LinearLayout(context);
		background.setId(20);
		background.setOrientation(VERTICAL);
		// A height of 0 with weight 1 lets this area fill all the height below the strip.
		addView(background, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout searchBar = new LinearLayout(context);
		searchBar.setGravity(Gravity.CENTER_VERTICAL);
		searchBar.setBackgroundColor(Color.WHITE);
		int pad = (int) (16 * scale);
		searchBar.setPadding(pad, pad, pad, pad);
		background.addView(searchBar);
		LinearLayout engineAnchor = new LinearLayout(context);
		engineAnchor.setId(6);
		searchBar.addView(engineAnchor);
		ImageView engineButton = new ImageView(context);
		engineButton.setId(7);
		// The search engine last chosen in LockerLayout's popup: 0 Naver, 1 Daum, 2 Google.
		int engine = PlusLockStorage.getInstance(context).loadCustomInt(context, "pluslock_custom_data", "pluslock_search_web_type", 0);
		String[] engineIcons = {ImageType.NAVER_ICON, ImageType.DAUM_ICON, ImageType.GOOGLE_ICON};
		// A stored value outside 0 to 2 falls back to the first icon instead of indexing past the
		// array.
		engineButton.setImageBitmap(ImageLoader.loadBitmap(context, engineIcons[engine >= 0 && engine < 3 ? engine : 0], icon, icon, false));
		engineAnchor.addView(engineButton, new LayoutParams(icon, icon));
		searchInput = new EditText(context);
		searchInput.setId(8);
		searchInput.setSingleLine(true);
		searchInput.setHint(CardInfo.getInstance(context).searchHint);
		searchInput.setImeOptions(EditorInfo.IME_ACTION_GO);
		// Width 0 with weight 1 stretches the input between the engine icon and the search button.
		searchBar.addView(searchInput, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		ImageView searchButton = new ImageView(context);
		searchButton.setId(9);
		searchButton.setImageBitmap(ImageLoader.loadBitmap(context, ImageType.SEARCH_ICON, icon, icon, false));
		searchBar.addView(searchButton, new LayoutParams(icon, icon));

		scrollView = new ScrollView(context);
		cardList = new LinearLayout(context);
		cardList.setOrientation(VERTICAL);
		scrollView.addView(cardList);
		// Also weighted, so the list takes the height the search bar leaves and scrolls within it.
		background.addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// Runs last, after cardList exists, so the first rows are built during construction.
		refresh();
	}

	/** Lists the cards again: title and unlock reward of each. */
	public void refresh() {
		cardList.removeAllViews();
		for (Object item : items) {
			AdItem card = (AdItem) item;
			TextView row = new TextView(getContext());
			// A card worth 50 with unit "P" reads "Title   +50P"; a card with no unlock reward
			// shows only its title.
			row.setText(card.getTitle() + (card.getUnlockReward() > 0 ? "   +" + card.getUnlockReward() + card.getRewardUnit() : ""));
			row.setTextColor(Color.WHITE);
			row.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (30 * scale));
			row.setPadding((int) (32 * scale), (int) (24 * scale), (int) (32 * scale), (int) (24 * scale));
			cardList.addView(row);
		}
	}

	/** A touch on the closed panel puts the keyboard away. */
	public void onTouched() {
		if (!opened) hideKeyboard();
	}

	/** Back to the top of the list after a drag. */
	public void reset() {
		scrollView.scrollTo(0, 0);
	}

	/** Leaves the search input before the panel closes. */
	public void collapse() {
		searchInput.clearFocus();
		hideKeyboard();
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
		if (!opened) hideKeyboard();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no window token the panel is not attached yet, so there is no keyboard to hide and
		// the call is skipped.
		if (imm != null && getWindowToken() != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}
}
