/*
 * After a successful answer, a subclass's fetchData reads its own fields. Callers may then store
 * the member with savePropertiesInfo and saveNickName; both do nothing when the answer has no
 * member.
 */
package com.fl.gamehelper.base;

import android.content.Context;

import com.fl.gamehelper.base.info.UserData;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.drarotia.kit.protocolbase.ResponseData;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * An answer of the platform portal: a JSON object with "code" (0 on success), "tips" for the user,
 * the fields of the action and, for the actions that concern an account, a "member" object
 * {uuid, username, nickname, sourceid, accounttype, status, sign, timestamp, accountbound}.
 * The whole object is iRootJsonNode; fetchData reads the action's fields from it on success.
 */
public abstract class FlResponseBase extends ResponseData {

	protected DataCollection iDataSource;
	protected JSONObject iRootJsonNode;
	/**
	 * Null when the answer has no "member" object.
	 */
	protected JSONObject iMemberNode;

	public FlResponseBase(DataCollection aDataSource) {
		iDataSource = aDataSource;
	}

	@Override
	public void parse(byte[] aData) {
		try {
			// The bytes are read as UTF-8 text before parsing.
			JSONObject root = new JSONObject(new String(aData, StandardCharsets.UTF_8));
			iRootJsonNode = root;
			iMemberNode = root.optJSONObject("member");
			// A missing "tips" gives "", and a missing or non-numeric "code" gives -1.
			tips = root.optString("tips");
			code = root.optInt("code", -1);
		} catch (Exception e) {
			// Unreadable JSON leaves code at -1, so NetDataEngine reports onProtocolError.
			// fetchData is skipped, and the early return keeps it from running.
			code = -1;
			return;
		}
		if (code == 0) {
			fetchData();
		}
	}

	/**
	 * Reads this action's fields from iRootJsonNode after a successful answer.
	 */
	protected abstract void fetchData();

	/**
	 * Stores the answer's member as the current account (the fields it carries replace the stored
	 * ones) and its uuid as the platform user id. Does nothing when the answer has no member.
	 */
	public void savePropertiesInfo() {
		if (iMemberNode == null) {
			return;
		}
		Context context = iDataSource.Context();
		PropertiesInfo info = new PropertiesInfo(context);
		// Each optString falls back to the stored value. A member holding only uuid and sign keeps
		// the stored username, status and the rest.
		info.uuid = iMemberNode.optString("uuid", info.uuid);
		info.username = iMemberNode.optString("username", info.username);
		info.sourceid = iMemberNode.optString("sourceid", info.sourceid);
		info.accountType = iMemberNode.optString("accounttype", info.accountType);
		info.stauts = iMemberNode.optString("status", info.stauts);
		info.sign = iMemberNode.optString("sign", info.sign);
		info.timestamp = iMemberNode.optString("timestamp", info.timestamp);
		info.accountBound = iMemberNode.optString("accountbound", info.accountBound);
		UserData.putPropertiesInfo(context, info);
		// The user id is stored after the account, from the merged uuid, so it matches what was
		// just saved.
		PreferenceUtil.saveFlUserId(context, info.uuid);
	}

	/**
	 * Stores the member's nickname, when the answer has one.
	 */
	public void saveNickName() {
		// The has() check keeps an answer without a nickname from clearing the stored one.
		if (iMemberNode != null && iMemberNode.has("nickname")) {
			UserData.setFLNickname(iDataSource.Context(), iMemberNode.optString("nickname"));
		}
	}
}
