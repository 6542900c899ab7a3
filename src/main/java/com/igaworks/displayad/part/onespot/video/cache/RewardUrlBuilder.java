/*
 * Builds a reward-completion URL. The keys from setKeys and the call's arguments are signed,
 * formatted into a query, passed through IgawBase64.encodeString and appended as the q parameter.
 * setKeys should run first; otherwise mediaKey appears as the text null in the signed text and the
 * query.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.content.Context;

import com.igaworks.util.IgawBase64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class RewardUrlBuilder {
	
	private String sdkVersion = Constants.sdkVersion;
	private String rewardUrl = null;
    private String mediaKey = null;
    private String signKey = null;
    
	// the second argument is not used
	public String buildCompleteUrl(String usn, String rtid, String cv, String rewardKey, String google_ad_id)
			throws InvalidKeyException, NoSuchAlgorithmException {
		
		final String baseUrl = "https://api.rewardserver.example/ap/v3/sdk/media/mediaservice.svc/CompletePendingClientReward";
        // The signed text joins mediaKey, usn, cv and rewardKey in this order, with no separator.
        String plainText = 	mediaKey + usn + cv + rewardKey;
        String sign = RequestSigner.sign(signKey, plainText);
        String query = String.format(
                "media_key=%s&usn=%s&cv=%s&sign=%s&rkey=%s&version=%s" + "&google_ad_id=%s",
                mediaKey, 
                usn,
                cv,
                sign,
                rewardKey, 
                sdkVersion,
                google_ad_id);

        // The whole query, signature included, becomes the single q value.
        String encoded = IgawBase64.encodeString(query);
        rewardUrl = baseUrl + "?q=" + encoded;
        
		return rewardUrl;
		
	}
	
	/**
	 * context is accepted but not stored.
	 */
	public void setKeys(String p_mediaKey, String p_signKey, Context context){
		this.mediaKey = p_mediaKey;
		this.signKey = p_signKey;
	}
}
