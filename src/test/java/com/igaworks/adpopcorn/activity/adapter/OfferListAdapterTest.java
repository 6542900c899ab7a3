/*
 * Builds OfferListAdapter rows under Robolectric and checks their child views by numeric id
 * through the text, shown and bitmap helpers. adapter() turns JSON strings into OfferItems and
 * wraps them in an adapter on a new example activity. The first test instead uses the adapter and
 * list that the example activity builds itself. The other tests cover recycling a row, the action
 * label and the non-payment step track.
 */
package com.igaworks.adpopcorn.activity.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.CommonResources;
import com.igaworks.adpopcorn.cores.model.OfferItem;
import com.igaworks.adpopcorn.example.AdPOPcornExampleActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfferListAdapterTest {
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int shown(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	private static Object bitmap(View row, int id) {
		// The casts need an ImageView that holds a BitmapDrawable; the Bitmap itself is returned
		// so two views can be compared by identity.
		return ((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap();
	}

	private static OfferListAdapter adapter(String... offers) throws Exception {
		List<OfferItem> items = new ArrayList<OfferItem>();
		for (String offer : offers) items.add(new OfferItem(new JSONObject(offer)));
		return new OfferListAdapter(Robolectric.buildActivity(AdPOPcornExampleActivity.class).setup().get(), 0, items, new CommonResources(), false, null);
	}

	@Test
	public void exampleListBuildsRowsForItsOffers() {
		AdPOPcornExampleActivity activity = Robolectric.buildActivity(AdPOPcornExampleActivity.class).setup().get();
		TextView status = (TextView) activity.getWindow().getDecorView().findViewWithTag("status");
		// Finds the list as the fifth child of the status view's parent, so this breaks if the
		// example layout order changes.
		ListView list = (ListView) ((ViewGroup) status.getParent()).getChildAt(4);
		OfferListAdapter adapter = (OfferListAdapter) list.getAdapter();
		assertEquals(3, adapter.getCount());

		// Passing null as the convertView makes the adapter inflate a new row.
		View row = adapter.getView(0, null, list);
		assertEquals("Fantasy Quest", text(row, 3));
		assertEquals("Reward 300P", text(row, 4));
		assertEquals("+300", text(row, 10));
		// Step 1 of 3 is done: its box shows the icon, steps 2 and 3 their rewards, 4 to 6 nothing;
		// step 2, in progress, blinks.
		assertEquals(View.GONE, shown(row, 21));
		assertEquals(View.VISIBLE, shown(row, 22));
		assertEquals("200", text(row, 24));
		assertEquals("300", text(row, 27));
		assertEquals("", text(row, 30));
		assertNotNull(row.findViewById(63).getAnimation());
		assertEquals(View.VISIBLE, shown(row, 58));
		assertEquals(View.GONE, shown(row, 60));

		// Position 2 is the completed offer, which shows the overlay and hides the view checked as
		// 58.
		View done = adapter.getView(2, null, list);
		assertEquals(View.VISIBLE, shown(done, 60));
		assertEquals("Not available", text(done, 61));
		// A restricted offer not yet started gets the same overlay.
		assertEquals("Not available", text(adapter.getView(1, null, list), 61));
		assertEquals(View.GONE, shown(done, 58));

		// A click on the row's view with id 0 reports the offer title through the example's status
		// text.
		row.findViewById(0).performClick();
		assertEquals("offer: Fantasy Quest", status.getText().toString());
	}

	@Test
	public void recycledRowDropsThePreviousOffersState() throws Exception {
		OfferListAdapter adapter = adapter(
				"{\"title\":\"Done\",\"completed\":true,\"primaryCount\":2,\"primaryCompleted\":1,\"primaryRewards\":\"10,20\",\"primaryInProgress\":true}",
				"{\"title\":\"Fresh\",\"primaryCount\":2,\"primaryRewards\":\"10,20\"}");
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, shown(row, 60));
		assertEquals(View.VISIBLE, shown(row, 22));
		assertNotNull(row.findViewById(63).getAnimation());

		// The row is passed back as convertView, and the adapter must return that same view with
		// the first offer's overlay, step boxes and animation reset.
		assertSame(row, adapter.getView(1, row, null));
		assertEquals("Fresh", text(row, 3));
		assertEquals(View.GONE, shown(row, 60));
		assertEquals(View.VISIBLE, shown(row, 21));
		assertEquals(View.GONE, shown(row, 22));
		assertNull(row.findViewById(63).getAnimation());
	}

	@Test
	public void actionLabelFollowsCampaignTypeAndParticipation() throws Exception {
		OfferListAdapter adapter = adapter("{\"campaignKey\":\"daily\",\"campaignType\":19}", "{\"campaignKey\":\"other\",\"campaignType\":1}");
		View row = adapter.getView(0, null, null);
		assertEquals("Join", text(row, 6));
		// Participation is read from the participateFlag preferences under the campaign key; after
		// the flag is committed, binding again shows Joined. The type 1 offer shows Get.
		row.getContext().getSharedPreferences("participateFlag", 0).edit().putBoolean("daily", true).commit();
		assertEquals("Joined", text(adapter.getView(0, row, null), 6));
		assertEquals("Get", text(adapter.getView(1, null, null), 6));
	}

	@Test
	public void nonPaymentTrackMarksItsOpenStepsOnly() throws Exception {
		// Three steps with one done on the non-payment track, with rewards 10, 20 and 30.
		OfferListAdapter adapter = adapter("{\"primaryCount\":3,\"primaryCompleted\":1,\"primaryRewards\":\"10,20,30\",\"primaryNonPayment\":true}");
		View row = adapter.getView(0, null, null);
		assertEquals(View.GONE, shown(row, 24));
		assertEquals(View.VISIBLE, shown(row, 25));
		// The open step's icon must use a different Bitmap object from the done step's icon.
		assertNotSame(bitmap(row, 22), bitmap(row, 25));
		// Step 4 has no reward: no icon, and the slash pattern behind it.
		assertEquals(View.GONE, shown(row, 31));
		assertNotNull(row.findViewById(65).getBackground());
	}
}
