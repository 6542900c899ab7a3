/*
 * Turns raw reply strings into model objects with org.json. Every parse error is caught inside, so
 * callers get null or an empty list instead of an exception. array is the shared step that opens
 * the reply and picks out a named array.
 */
package com.igaworks.adpopcorn.pluslock.parser;

import com.igaworks.adpopcorn.pluslock.model.AdItem;
import com.igaworks.adpopcorn.pluslock.model.ResultModel;
import com.igaworks.adpopcorn.pluslock.model.RewardHistoryModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the server's replies: a JSON object with "Result", "ResultCode", "ResultMsg" and
 * "IsTest", and per request "Campaigns" (the cards) or "History" (the rewards).
 */
public class PlusLockJSonToModel {
	/** Null when the reply is missing or not a result object. */
	public static ResultModel toResultModel(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (!json.has("Result")) return null;
			ResultModel model = new ResultModel();
			// getBoolean throws for a value that is neither a boolean nor a "true"/"false" string,
			// and the catch then returns null. The other fields fall back to 0, "" and false.
			model.setResult(json.getBoolean("Result"));
			model.setResultCode(json.optInt("ResultCode"));
			model.setResultMsg(json.optString("ResultMsg"));
			model.setTest(json.optBoolean("IsTest"));
			return model;
		} catch (Exception e) {
			return null;
		}
	}

	/** The cards of a campaign list; empty when there are none or the reply can't be read. */
	public static ArrayList<AdItem> toAdItems(String response) {
		ArrayList<AdItem> items = new ArrayList<AdItem>();
		JSONArray array = array(response, "Campaigns");
		// A null array ends the loop at once, so an unreadable reply and a reply with no cards
		// both give an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(new AdItem(array.optJSONObject(i)));
		}
		return items;
	}

	/** The rewards of a history reply; null when the reply can't be read. */
	public static ArrayList<RewardHistoryModel> toRewardHistory(String response) {
		JSONArray array = array(response, "History");
		// Unlike toAdItems, a missing array gives null here, so callers can tell an unread reply
		// from an empty history.
		if (array == null) return null;
		ArrayList<RewardHistoryModel> history = new ArrayList<RewardHistoryModel>();
		for (int i = 0; i < array.length(); i++) {
			history.add(new RewardHistoryModel(array.optJSONObject(i)));
		}
		return history;
	}

	private static JSONArray array(String response, String name) {
		try {
			return new JSONObject(response).getJSONArray(name);
		} catch (Exception e) {
			return null;
		}
	}
}
