/*
 * Turns the server's invitation reward answer into values the caller reads through the getters.
 * decode strips the header from the raw bytes, then decrypts and decompresses them, and returns
 * null if any of that throws. parse reads the UTF-8 JSON, fills the reward list from
 * data.activities and the counters from data.inviteStat, and sets code to 0 on a "0" code. Every
 * value is kept as the string that optString gives, so once parse has reached a key, a missing key
 * reads as an empty string rather than null.
 */
package com.fl.gamehelper.protocol.game;

import android.text.TextUtils;

import com.fl.gamehelper.base.info.KakaoInvitationRewardInfo;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.secret.SimpleCipher;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请奖励配置
 */
public class KakaoInvitationRewardResponse extends ResponseData {

	/**
	 * Filled by parseInviteStat; stays null if inviteStat is absent or empty, or if parse never
	 * got that far.
	 */
	private String totalInviteNumber ;
	private String curDayInviteNumber ;
	private String successInviteNumber ;
	private String inviteExpiration ;
	private String activityId ;
	private String maxTotalInviteNumber ;
	private String trackr_key ;
	/**
	 * Rebuilt on each parseActivities call; null until parse gets past reading data, and empty
	 * when activities is missing.
	 */
	private List<KakaoInvitationRewardInfo> list ;
	
	@Override
	public byte[] decode(byte[] data) {
		byte[] pdata = null;
		
		try {
			pdata = SimpleCipher
					.decompressAfterdecrypt(SimpleCipher.cancelHead(data));
		} catch (Exception e) {
		}
		
		return pdata;
	}

	@Override
	public void parse(byte[] response) {
		try {
			String sResponse = new String(response , "UTF-8") ;
			
			GLogUtils.i("Response邀请奖励配置" , sResponse) ;
			
			//data
			String rs = new JSONObject(sResponse).optString("data") ;
			// The data string is parsed twice, once for each section. If data is missing,
			// optString gives an empty string and new JSONObject throws, so nothing after this
			// line runs and code keeps its earlier value.
			parseActivities(new JSONObject(rs).optJSONArray("activities")) ;
			
			//inviteStat
			parseInviteStat(new JSONObject(rs).optString("inviteStat")) ;
			
			// code becomes 0 only for a successful answer whose data parsed.
			String status = new JSONObject(sResponse).optString("code") ;
			// Trimming means a code such as " 0" still counts as success.
			if (!TextUtils.isEmpty(status) && status.trim().equals("0")) {
				code = 0 ;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析活动配置
	 * @param jsonArray
	 */
	private void parseActivities(JSONArray jsonArray){
		// Assigned before the null check, so callers get an empty list rather than null when
		// activities is missing.
		list = new ArrayList<KakaoInvitationRewardInfo>() ;
		if(jsonArray != null){
			for (int i = 0; i < jsonArray.length(); i++) {
				KakaoInvitationRewardInfo info = new KakaoInvitationRewardInfo() ;
				JSONObject obj = jsonArray.optJSONObject(i) ;
				info.setId(obj.optString("id")) ;
				info.setAccInviteNumber(obj.optString("accInviteNumber")) ;
				info.setAccInviteReward(obj.optString("accInviteReward")) ;
				info.setConfigId(obj.optString("configId")) ;
				info.setRewardIcon(obj.optString("rewardIcon")) ;
				info.setRewardName(obj.optString("rewardName")) ;
				list.add(info) ;
			}
		}
	}
	
	/**
	 * 解析邀请统计
	 * @param rs
	 */
	private void parseInviteStat(String rs){
		// An empty inviteStat leaves every counter field untouched. A malformed one is caught
		// here, so parse still goes on to check code.
		if (!TextUtils.isEmpty(rs) && rs != null) {
			try {
				JSONObject jsonObject = new JSONObject(rs) ;
				totalInviteNumber = jsonObject.optString("totalInviteNumber") ;
				curDayInviteNumber = jsonObject.optString("curDayInviteNumber") ;
				successInviteNumber = jsonObject.optString("successInviteNumber") ;
				inviteExpiration = jsonObject.optString("inviteExpiration") ;
				activityId = jsonObject.optString("activityId") ;
				// The JSON key is trackrKey, while the field and its getter keep the name
				// trackr_key.
				trackr_key = jsonObject.optString("trackrKey") ;
				maxTotalInviteNumber = jsonObject.optString("maxTotalInviteNumber") ;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	public List<KakaoInvitationRewardInfo> getList() {
		return list;
	}
	
	public String getTotalInviteNumber() {
		return totalInviteNumber;
	}
	
	public String getCurDayInviteNumber() {
		return curDayInviteNumber;
	}
	
	public String getSuccessInviteNumber() {
		return successInviteNumber;
	}
	
	public String getInviteExpiration() {
		return inviteExpiration;
	}
	
	public String getActivityId() {
		return activityId;
	}
	
	public String getTrackr_key() {
		return trackr_key;
	}
	
	public String getMaxTotalInviteNumber() {
		return maxTotalInviteNumber;
	}
	
}
