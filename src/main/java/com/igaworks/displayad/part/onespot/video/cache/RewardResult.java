/*
 * Holds a raw response body and, once parse runs, the three values read from it. The constructor
 * never reads the JSON, so the getters return false, 0 and null until parse succeeds. A failed
 * parse can leave some fields set and others at their defaults, because it assigns them one by
 * one.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reward server's answer to a completed client reward: Result, ResultCode and ResultMsg.
 */
public class RewardResult {
	private final String responseBody;
	private boolean success;
	private int resultCode;
	private String message;

	public RewardResult(Context context, String responseBody) {
		this.responseBody = responseBody;
	}

	/** @throws JSONException when the body is no JSON object or lacks one of the three */
	public void parse() throws JSONException {
		JSONObject result = new JSONObject(responseBody);
		success = result.getBoolean("Result");
		resultCode = result.getInt("ResultCode");
		message = result.getString("ResultMsg");
	}

	public boolean isSuccess() {
		return success;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}
}
