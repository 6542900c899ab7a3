/*
 * Parses a JSON reply and turns a successful one into a list of reward items. The constructor
 * wraps the body in brackets and logs it. parseRewards then reads the status fields into this
 * object and builds items only when Result is true, ClientVerify equals the static
 * expectedClientVerify and ResultCode is 1. The getters return those parsed fields and log each
 * value, so they hold reply data only after parseRewards has run.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.content.Context;

import com.igaworks.interfaces.IgawRewardItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardResult2 {
	private final String logTag = "[REWARD]";
	private String responseBody;
	private Context context;
	private String logMessage;
	private StackTraceElement[] stackTrace;

	/**
	 * These are the key names read from the reply; the getX calls on them throw JSONException when
	 * a required key is absent.
	 */
	private final String resultKey = "Result";
	private final String resultCodeKey = "ResultCode";
	private final String resultMsgKey = "ResultMsg";
	private final String clientVerifyKey = "ClientVerify";
	private final String rewardInfosKey = "RewardInfos";
	private final String campaignKeyName = "CampaignKey";
	private final String campaignNameKey = "CampaignName";
	private final String itemNameKey = "ItemName";
	private final String quantityKey = "Quantity";
	private final String rtidKey = "RTID";
	private final String signedKey = "Signed";
	private final String usnKey = "USN";
	
	private boolean result;
	private int resultCode;
	private String message;
	private String clientVerify;
	private String signed;
	private String usn;
	/**
	 * Carried across items: a reward without its own Quantity takes the last value seen.
	 */
	private int quantity = 0;
	
	RequestTracker reporter;
	/**
	 * The reply's ClientVerify must equal this value. While it is null, every reply takes the
	 * failure branch, since String.equals(null) is false.
	 */
	public static String expectedClientVerify = null;
	
	/**
	 * Leaves responseBody and context null.
	 */
	public RewardResult2(){
		reporter = new RequestTracker(); 
	}
	
	public RewardResult2(Context context, String responseBody) {
		this.reporter = new RequestTracker();
		this.context = context;
		// The brackets make a single JSON object parse as a one-element array in parseRewards.
		this.responseBody = "[" + responseBody + "]";
		logMessage = "HTTP Response = " + this.responseBody;
		stackTrace = new Throwable().getStackTrace();
		Logger2.logWithStackTrace(context, logTag, stackTrace, logMessage, 2);
	}

	/**
	 * Returns null unless the reply passes the checks and ResultCode is 1; every other code is
	 * only logged. A JSONException, for example from a missing Result or USN key, is logged and
	 * rethrown, and fields read before it stay set.
	 */
	public List<IgawRewardItem> parseRewards() throws JSONException {

    	List<IgawRewardItem> rewards = null;
    	JSONArray resultArray;
    	JSONObject resultObj;
    
    	try {
    		resultArray = new JSONArray(responseBody);
    		resultObj = new JSONObject();

    		// Only the last element is kept. For an empty array, resultObj stays an empty object
    		// and the next line throws JSONException.
    		for(int i = 0; i < resultArray.length(); i++)
    		{
    			resultObj = resultArray.getJSONObject(i);
    		}

			result = resultObj.getBoolean(resultKey);
			resultCode = resultObj.getInt(resultCodeKey);
			message = resultObj.getString(resultMsgKey);
			clientVerify = resultObj.getString(clientVerifyKey);
			signed = resultObj.getString(signedKey);
			usn = resultObj.getString(usnKey);
			
			// Quantity is optional at the top level and defaults to 0.
			if(resultObj.has(quantityKey))
				quantity = resultObj.getInt(quantityKey);
    		
        	// Server reported failure or the client verify value does not match.
        	if (!result || !clientVerify.equals(expectedClientVerify)) {
    	    	logMessage = "Result" + String.valueOf(result);
    	    	stackTrace = new Throwable().getStackTrace();
    	    	Logger2.logWithStackTrace(context, logTag, stackTrace, logMessage, 2); 
    	    	// The failure branch always logs code 100, whatever ResultCode holds.
    	    	logMessage = "Error Code = " + String.valueOf(100);
    	    	Logger2.logWithStackTrace(context, logTag, stackTrace, logMessage, 2);
        	} else {
    	    	logMessage = "Result = " + String.valueOf(result);
    	    	stackTrace = new Throwable().getStackTrace();
    	    	Logger2.logWithStackTrace(context, logTag, stackTrace, logMessage, 2);

    	    	switch (resultCode) {
    	    	case 1 :
    	    		JSONArray resultRewardInfosObj = resultObj.getJSONArray(rewardInfosKey);
    	    		rewards = new ArrayList<IgawRewardItem>(resultRewardInfosObj.length());
            
    	    		for (int i = 0; i < resultRewardInfosObj.length(); i++) {
    		    		JSONObject rewardInfo = resultRewardInfosObj.getJSONObject(i);
    		    		// An item's Quantity overrides the current value. For example, a top-level
    		    		// value of 3 followed by one item with 5 and one without gives 5 and 5.
    		    		if(rewardInfo.has(quantityKey))
    		    			quantity = rewardInfo.getInt(quantityKey);
    		    		// Each item receives the shared ClientVerify value and the current
    		    		// quantity.
    		    		rewards.add(new RewardItem(context,
    		    				rewardInfo.getString(campaignKeyName),
    		    				rewardInfo.getString(campaignNameKey),
    		    				rewardInfo.getString(itemNameKey),
    		    				rewardInfo.getString(rtidKey),
    		    				clientVerify,
    		    				quantity));
    	    		}
            
    	    			logMessage = "Result Code = " + String.valueOf(1);
    	    			stackTrace = new Throwable().getStackTrace();
    	    			Logger2.logWithStackTrace(context, logTag, stackTrace, logMessage, 2);
    	    			
    	    			break;
            
    	    		// Codes 100, 1100, 5000 and 1000 produce no items, only a log line.
    	    		case 100:
    	    			logMessage = "Error Code = " + String.valueOf(100);
    	    			stackTrace = new Throwable().getStackTrace();
    	    			Logger2.logWithStackTrace(context, logTag, stackTrace, logMessage, 2);
    	    			
    	    			break;
            
    	    		case 1100:
    	    			logMessage = "Error Code = " + String.valueOf(1100);
    	    			stackTrace = new Throwable().getStackTrace();
    	    			Logger2.logWithStackTrace(context, logTag, stackTrace, logMessage, 2);
            
    	    			break;
            
    	    		case 5000:
    	    			logMessage = "Error Code = " + String.valueOf(5000);
    	    			stackTrace = new Throwable().getStackTrace();
    	    			Logger2.logWithStackTrace(context, logTag, stackTrace, logMessage, 2);
            
    	    			break;
            
    	    		case 1000:
    	    			logMessage = "Error Code = " + String.valueOf(1000);
    	    			stackTrace = new Throwable().getStackTrace();
    	    			Logger2.logWithStackTrace(context, logTag, stackTrace, logMessage, 2);
                
    	    			break;
            
    	    		default:
    	    			logMessage = "Undefined Error Code";
    	    			stackTrace = new Throwable().getStackTrace();
    	    			Logger2.logWithStackTrace(context, logTag, stackTrace, logMessage, 2);
    	    			
    	    			logMessage = "Error Code = " + String.valueOf(100);
    	    			Logger2.logWithStackTrace(context, logTag, stackTrace, logMessage, 2);
    	    	}
    		}
        } catch (JSONException e) {
        	e.printStackTrace();
        	
        	logMessage = "JSONException";
        	stackTrace = new Throwable().getStackTrace();
        	Logger2.logWithStackTrace(context, logTag, stackTrace, logMessage, 0); 
        	
        	throw e;
        }
           
        return rewards;
	}


	/**
	 * Like the other getters, it logs the value with the current stack before returning it. Before
	 * parseRewards, it returns false, 0 for the code and null for the strings.
	 */
	public boolean getResult(){
		logMessage = "mResult = " + String.valueOf(result);
		stackTrace = new Throwable().getStackTrace();
		Logger2.logWithStackTrace(context, logTag, stackTrace, logMessage, 2);
		
		return result;
	}
	
	public int getResultCode(){
		logMessage = "mResultCode = " + String.valueOf(resultCode);
		stackTrace = new Throwable().getStackTrace();
		Logger2.logWithStackTrace(context, logTag, stackTrace, logMessage, 2);
		
		return resultCode;
	}
	
	public String getMessage(){
		logMessage = "mMessage = " + message;
		stackTrace = new Throwable().getStackTrace();
		Logger2.logWithStackTrace(context, logTag, stackTrace, logMessage, 2);
		
		return message;
	}
	
	public String getClientVerify(){
		logMessage = "mClientVerify = " + clientVerify;
		stackTrace = new Throwable().getStackTrace();
		Logger2.logWithStackTrace(context, logTag, stackTrace, logMessage, 2);
		
		return clientVerify;
	}
	
	public String getSigned(){
		logMessage = "mSigned = " + signed;
		stackTrace = new Throwable().getStackTrace();
		Logger2.logWithStackTrace(context, logTag, stackTrace, logMessage, 2);
		
		return signed;
	}
	
	public String getUsn(){
		logMessage = "mUSN = " + usn;
		stackTrace = new Throwable().getStackTrace();
		Logger2.logWithStackTrace(context, logTag, stackTrace, logMessage, 2);
		
		return usn;
	}
}
