/*
 * An immutable reward handed to the app through the IgawRewardItem interface. The getters give the
 * item's name, quantity and rtid. didGiveRewardItem passes only rtid to giveRewardItem on the
 * ServerConfig instance for the stored context. The campaign fields and clientVerify travel with
 * the item but are not sent from here.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.content.Context;

import com.igaworks.interfaces.IgawRewardItem;

/**
 * A reward the user earned (client rewards): the app gives it, then reports that through
 * didGiveRewardItem, and hears the server's answer in onDidGiveRewardItemResult.
 */
public class RewardItem implements IgawRewardItem {
	private final Context context;
	private final String campaignKey;
	private final String campaignName;
	private final String itemName;
	private final String rtid;
	private final String clientVerify;
	private final int quantity;

	public RewardItem(Context context, String campaignKey, String campaignName, String itemName, String rtid,
			String clientVerify, int quantity) {
		this.context = context;
		this.campaignKey = campaignKey;
		this.campaignName = campaignName;
		this.itemName = itemName;
		this.rtid = rtid;
		this.clientVerify = clientVerify;
		this.quantity = quantity;
	}

	@Override
	public String getItemName() {
		return itemName;
	}

	@Override
	public int getQuantity() {
		return quantity;
	}

	@Override
	public String getRTID() {
		return rtid;
	}

	@Override
	public void didGiveRewardItem() {
		ServerConfig.getInstance(context).giveRewardItem(rtid);
	}
}
