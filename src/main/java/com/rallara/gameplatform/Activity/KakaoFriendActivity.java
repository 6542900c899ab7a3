/*
 * Builds its layout in code: a row of three equal tabs above a container for the two friend
 * fragments. Selecting tab 0 or 1 creates that tab's fragment on first use. After that, selecting
 * only shows it and hides the other, so each fragment keeps its state. Tab 2 opens the group
 * message screen without changing the selection.
 */
package com.rallara.gameplatform.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Kakao friends screen: tabs for the friends who play the game (gifts) and the friends to
 * invite, each a fragment shown in one container while the other is hidden, and the group chat messages, opened as their own
 * screen.
 */
public class KakaoFriendActivity extends FragmentActivity {

	/** The Kakao message templates the app registered for a gift and for an invitation. */
	public static final String GAME_FRIEND_TEMPLATE_ID = "1233";
	public static final String INVITATION_TEMPLATE_ID = "1234";

	/**
	 * A fixed id the container needs so that fragment transactions can find it.
	 */
	private static final int CONTAINER_ID = 1000;

	private TextView[] tabs;
	private final Fragment[] pages = new Fragment[2];
	/**
	 * Starts at -1 so the first select(0) isn't skipped as already current.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout tabRow = new LinearLayout(this);
		tabRow.setOrientation(LinearLayout.HORIZONTAL);
		tabs = new TextView[] { tab("게임 친구", 0), tab("친구 초대", 1), tab("그룹 메시지", 2) };
		for (TextView tab : tabs) {
			// Width 0 with weight 1 gives each tab a third of the row.
			tabRow.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		FrameLayout container = new FrameLayout(this);
		container.setId(CONTAINER_ID);
		root.addView(tabRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 lets the container take all the height below the tabs.
		root.addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		select(0);
	}

	private TextView tab(String title, final int index) {
		TextView tab = new TextView(this);
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		// Vertical padding is given in raw pixels, not scaled to density.
		tab.setPadding(0, 20, 0, 20);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(index);
			}
		});
		return tab;
	}

	private void select(int index) {
		// Returns before current and the colors change, so the previously selected tab stays
		// highlighted.
		if (index == 2) {
			startActivity(new Intent(this, KakaoGroupMessageActivity.class));
			return;
		}
		if (index == current) {
			return;
		}
		current = index;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setBackgroundColor(i == index ? Color.rgb(255, 220, 0) : Color.rgb(235, 235, 235));
			tabs[i].setTextColor(Color.BLACK);
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (pages[index] == null) {
			pages[index] = index == 0 ? KakaoGameFriendFragment.getFragmentInstance(GAME_FRIEND_TEMPLATE_ID)
					: KakaoFriendInvitationFragment.getFragmentInstance(INVITATION_TEMPLATE_ID);
			transaction.add(CONTAINER_ID, pages[index]);
		} else {
			transaction.show(pages[index]);
		}
		// 1 - index names the other page (0 for 1, 1 for 0), which may not exist yet.
		if (pages[1 - index] != null) {
			transaction.hide(pages[1 - index]);
		}
		transaction.commit();
	}
}
