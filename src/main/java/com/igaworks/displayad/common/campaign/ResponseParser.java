/*
 * Turns a campaign response body into an AdResponse model: top-level flags, a campaign list with
 * image lists, and an optional mediation block with network items. Nested arrays and objects are
 * read with getString, which returns their JSON text, and then parsed again by the matching
 * helper. Each method catches and logs its own exceptions and returns whatever it built before the
 * failure. A key that is absent leaves the model's default value.
 */
package com.igaworks.displayad.common.campaign;

import com.igaworks.displayad.common.model.AdImage;
import com.igaworks.displayad.common.model.AdItem;
import com.igaworks.displayad.common.model.AdNetworkItem;
import com.igaworks.displayad.common.model.AdResponse;
import com.igaworks.displayad.common.model.MediationInfo;
import com.igaworks.displayad.common.util.ErrorLogger;
import com.igaworks.displayad.common.util.StringUtil2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {
	
	/**
	 * Returns null only when StringUtil2.isNotEmpty rejects the input. Malformed JSON still
	 * returns an empty AdResponse, because the object is created before parsing starts.
	 */
	public static AdResponse parseResponse(final String json){
		AdResponse adResponse = null;
		try{
			if(StringUtil2.isNotEmpty(json)){
				adResponse = new AdResponse();
				
				// Keys are read in order, so a wrongly typed value (for example a non-boolean
				// "Result") skips every key after it.
				JSONObject jsonObject = new JSONObject(json);
				if(jsonObject.has("IsTest")){adResponse.setTest(jsonObject.getBoolean("IsTest"));}
				if(jsonObject.has("Result")){adResponse.setResult(jsonObject.getBoolean("Result"));}
				if(jsonObject.has("ResultCode")){adResponse.setResultCode(jsonObject.getInt("ResultCode"));}
				if(jsonObject.has("ResultMsg")){adResponse.setResultMsg(jsonObject.getString("ResultMsg"));}
				// A failure inside parseCampaignList or parseMediation is absorbed there, so this
				// method continues with the next key.
				if(jsonObject.has("CampaignList")){adResponse.setAdItems(parseCampaignList(jsonObject.getString("CampaignList")));}
				if(jsonObject.has("Mediation")){adResponse.setNestedAdResponse(parseMediation(jsonObject.getString("Mediation")));}
				
				
				if(jsonObject.has("ResCloseButton")){adResponse.setResCloseButton(jsonObject.getString("ResCloseButton"));}
				
			}
		} catch(Exception e){
			// a partially filled response is still returned
			ErrorLogger.logException(Thread.currentThread(), e);
		}
		return adResponse;
		
	}
	
	/**
	 * Returns null for input StringUtil2.isNotEmpty rejects, and an empty MediationInfo for
	 * unparsable JSON.
	 */
	public static MediationInfo parseMediation(final String json){
		MediationInfo mediationInfo = null;
		try{
			if(StringUtil2.isNotEmpty(json)){
				mediationInfo = new MediationInfo();
				
				JSONObject jsonObject = new JSONObject(json);
				if(jsonObject.has("MediationRefreshRate")){mediationInfo.setMediationRefreshRate(jsonObject.getInt("MediationRefreshRate"));}
				if(jsonObject.has("MediationSchedule")){mediationInfo.setAdItems(parseMediationNetworks(jsonObject.getString("MediationSchedule")));}
				if(jsonObject.has("UseECPMOption")){mediationInfo.setUseECPMOption(jsonObject.getBoolean("UseECPMOption"));}
			}
		}catch(Exception e){
			ErrorLogger.logException(Thread.currentThread(), e);
		}

		return mediationInfo;
	}
	
	/**
	 * No empty-string check here: "" makes the JSONArray constructor throw, and the method returns
	 * null. An empty array also gives null. A bad element stops the loop, so three elements with a
	 * non-object second one yield a list of one item.
	 */
	private static ArrayList<AdNetworkItem> parseMediationNetworks(final String json){
		ArrayList<AdNetworkItem> adNetworkItems = null;
		try{
			
			JSONArray jsonArray = new JSONArray(json);
			if(jsonArray.length() > 0){
				adNetworkItems = new ArrayList<AdNetworkItem>();
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					
					AdNetworkItem adNetworkItem = new AdNetworkItem();
					
					if(jsonObject.has("AdNetworkName")){adNetworkItem.setAdType(jsonObject.getString("AdNetworkName"));}
					if(jsonObject.has("IntegrationKey")){
						
						// The raw string is stored as-is; it is then parsed as a JSON object for
						// the placement id.
						String integrationKey = jsonObject.getString("IntegrationKey");
						adNetworkItem.setIntegrationKey(integrationKey);
						
						if(StringUtil2.isNotEmpty(integrationKey)){
							JSONObject integrationKeyJson = new JSONObject(integrationKey);
							
							// The first key found wins: {"PlacementId":"a","app_code":"b"} sets
							// "a".
							if(integrationKeyJson.has("PlacementId")){adNetworkItem.setPlacementId(integrationKeyJson.getString("PlacementId"));}
							else if(integrationKeyJson.has("adUnitID")){adNetworkItem.setPlacementId(integrationKeyJson.getString("adUnitID"));}
							else if(integrationKeyJson.has("app_code")){adNetworkItem.setPlacementId(integrationKeyJson.getString("app_code"));}
							else if(integrationKeyJson.has("adUnitID")){adNetworkItem.setPlacementId(integrationKeyJson.getString("adUnitID"));}
						}
						
						
						
					}
					if(jsonObject.has("IntegrationTypeCode")){adNetworkItem.setIntegrationTypeCode(jsonObject.getInt("IntegrationTypeCode"));}
					
					adNetworkItems.add(adNetworkItem);
				}
			}
		}catch(Exception e){
			ErrorLogger.logException(Thread.currentThread(), e);
		}

		return adNetworkItems;
	}
	
	/**
	 * Returns null for empty input or an empty array. A failure partway through keeps the images
	 * added before it.
	 */
	private static ArrayList<AdImage> parseImageList(final String json){
		ArrayList<AdImage> adImages = null;
		try{
			
			if(StringUtil2.isNotEmpty(json) == false)
				return null;
			
			JSONArray jsonArray = new JSONArray(json);
			if(jsonArray.length() > 0){
				adImages = new ArrayList<AdImage>();
				for(int i = 0; i < jsonArray.length(); i++){
					AdImage image = new AdImage();
					// Missing ImageURL, Height or Width leave that image's defaults, and the image
					// is still added.
					if(jsonArray.getJSONObject(i).has("ImageURL")){
						image.setImageUrl(jsonArray.getJSONObject(i).getString("ImageURL"));
					}
					if(jsonArray.getJSONObject(i).has("Height")){
						image.setHeight(jsonArray.getJSONObject(i).getInt("Height"));
					}
					if(jsonArray.getJSONObject(i).has("Width")){
						image.setWidth(jsonArray.getJSONObject(i).getInt("Width"));
					}
					
					adImages.add(image);
				}
			}

		}catch(Exception e){
			ErrorLogger.logException(Thread.currentThread(), e);
		}
		return adImages;
	}
	
	/**
	 * Each element is read as text and parsed as its own object. An element that fails to parse
	 * ends the loop, and the items before it are kept. An empty array returns null.
	 */
	private static ArrayList<AdItem> parseCampaignList(final String json){
		ArrayList<AdItem> adItems = null;
		try{
			
			if(StringUtil2.isNotEmpty(json) == false)
				return null;
			
			JSONArray jsonArray = new JSONArray(json);
			if(jsonArray.length() > 0){
				adItems = new ArrayList<AdItem>();
				for(int i = 0; i < jsonArray.length(); i++){
					String campagin = jsonArray.getString(i);
					AdItem item = new AdItem();
					
					JSONObject campaignJson = new JSONObject(campagin);
					if(campaignJson.has("AdFormat")){item.setAdFormat(campaignJson.getInt("AdFormat"));}
					if(campaignJson.has("AdNetworkName")){item.setAdNetworkName(campaignJson.getString("AdNetworkName"));}
					// Image-list errors are absorbed inside parseImageList, so the campaign is
					// still read and added, with null images.
					if(campaignJson.has("ImageList")){item.setImages(parseImageList(campaignJson.getString("ImageList")));}
					if(campaignJson.has("ImpressionURL")){item.setImpressionUrl(campaignJson.getString("ImpressionURL"));}
					if(campaignJson.has("IsWebContent")){item.setWebAd(campaignJson.getBoolean("IsWebContent"));}
					if(campaignJson.has("Key")){item.setCampaignKey(campaignJson.getString("Key"));}
					if(campaignJson.has("Name")){item.setCampaignName(campaignJson.getString("Name"));}
					if(campaignJson.has("RedirectURL")){item.setClickUrl(campaignJson.getString("RedirectURL"));}
					if(campaignJson.has("VideoURL")){item.setVideoUrl(campaignJson.getString("VideoURL"));}
					if(campaignJson.has("ViewType")){item.setViewType(campaignJson.getInt("ViewType"));}
					if(campaignJson.has("WebData")){item.setHtml(campaignJson.getString("WebData"));}
					if(campaignJson.has("ADType")){item.setAdTypeCode(campaignJson.getInt("ADType"));}
					if(campaignJson.has("Desc")){item.setDescription(campaignJson.getString("Desc"));}
					
					if(campaignJson.has("LandscapeImageURL")){item.setLandscapeImageUrl(campaignJson.getString("LandscapeImageURL"));}
					if(campaignJson.has("AverageRating")){item.setAverageRating(campaignJson.getString("AverageRating"));}
					if(campaignJson.has("NumberOfDownloads")){item.setNumberOfDownloads(campaignJson.getString("NumberOfDownloads"));}
					if(campaignJson.has("IconImageURL")){item.setIconImageUrl(campaignJson.getString("IconImageURL"));}
					if(campaignJson.has("ClickAction")){item.setClickAction(campaignJson.getString("ClickAction"));}
					
					
					if(campaignJson.has("TemplateType")){item.setTemplateType(campaignJson.getInt("TemplateType"));}
					if(campaignJson.has("TemplateData")){item.setTemplateData(campaignJson.getString("TemplateData"));}
					
					adItems.add(item);
				}
			}

		}catch(Exception e){
			ErrorLogger.logException(Thread.currentThread(), e);
		}
		return adItems;
	}
}
