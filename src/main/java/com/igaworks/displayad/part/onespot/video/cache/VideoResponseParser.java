/*
 * Turns a JSON response string into a list of VideoAd objects. The top-level Result flag must be
 * true, IsTest is copied into the static AdSettings.isTestModeOn, and each element of the Videos
 * array is mapped key by key; absent keys leave VideoAd's defaults. Returns null when Result is
 * missing or false, when Videos is empty, or when any later step throws; only a string the
 * JSONObject constructor rejects escapes as JSONException.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoResponseParser {

	public static List<VideoAd> parseVideos(String jsonString) throws JSONException{
		boolean isResult = false;
		JSONObject jObject = new JSONObject(jsonString);
		
		try {
			if(jObject.has("Result")){
				isResult = jObject.getBoolean("Result");
			}
			if(jObject.has("IsTest")){
				// Applied before the Result check, so it takes effect even when null is returned.
				AdSettings.isTestModeOn = jObject.getBoolean("IsTest");
			}

			if(isResult == false)
				return null;

			// A missing or non-array Videos value throws here and is caught, giving null.
			int adviewCount = jObject.getJSONArray("Videos").length();

			if (adviewCount > 0) {
				// Parses the array a second time from its string form; the constructor either
				// returns an array or throws, so the null check always passes.
				JSONArray json_adviews = new JSONArray(
						jObject.getString("Videos"));
				if (json_adviews != null) {
					List<VideoAd> videoAdList = new ArrayList<VideoAd>();
					for (int i = 0; i < json_adviews.length(); i++) {

						VideoAd temp = new VideoAd();
						JSONObject obj = json_adviews.getJSONObject(i);
						if (obj.has("LandscapeImageURL"))
							temp.setLandscapeImageUrl(obj
									.getString("LandscapeImageURL"));
						if (obj.has("IconImageURL"))
							temp.setIconImageUrl(obj.getString("IconImageURL"));
						if (obj.has("Name")) {
							temp.setName(obj.getString("Name"));
						}
						if (obj.has("Desc")) {
							temp.setDesc(obj.getString("Desc"));
						}
						if (obj.has("VideoURL"))
							temp.setVideoUrl(obj.getString("VideoURL"));
						if (obj.has("RedirectURL")) {
							temp.setRedirectUrl(obj.getString("RedirectURL"));
						}
						if (obj.has("AverageRating")) {
							temp.setAverageRating(obj.getDouble("AverageRating"));
						}

						// These keys skip an explicit JSON null; keys checked only with has do not
						// skip it.
						if(obj.has("NumberOfDownloads") && !obj.isNull("NumberOfDownloads")){
							temp.setNumberOfDownloads(obj.getString("NumberOfDownloads"));
						}

						if(obj.has("ADType"))
							temp.setAdType(obj.getInt("ADType"));
						
						if(obj.has("ClickAction")&& !obj.isNull("ClickAction"))
							temp.setClickAction(obj.getString("ClickAction"));
						
						if(obj.has("Auth")&& !obj.isNull("Auth"))
							temp.setAuth(obj.getString("Auth"));
						
						if(obj.has("Key")&& !obj.isNull("Key"))
							temp.setKey(obj.getString("Key"));
						
						if(obj.has("AutoRedirect")&& !obj.isNull("AutoRedirect"))
							temp.setAutoRedirect(obj.getBoolean("AutoRedirect"));
						
						if(obj.has("VideoImpression")&& !obj.isNull("VideoImpression"))
							temp.setVideoImpression(obj.getString("VideoImpression"));
						
						// Only the Name of the first element of Items is kept.
						if(obj.has("Items")&& !obj.isNull("Items")){
							JSONArray json_items = obj.getJSONArray("Items");
							if(json_items.length()>0){
								JSONObject obj_item = json_items.getJSONObject(0);
								
								if(obj_item.has("Name")&& !obj_item.isNull("Name")){
									temp.setItemName(obj_item.getString("Name"));
								}
								
							}
						}
						videoAdList.add(temp);
					}

					return videoAdList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
