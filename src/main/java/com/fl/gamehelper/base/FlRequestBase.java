/*
 * Builds the JSON body and the URL that NetDataEngine posts. Each node is filled from
 * DataCollection at the moment getDataBytes runs. The URL is rewritten to the configured server
 * before sending.
 */
package com.fl.gamehelper.base;

import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.base.ClientInfo;
import com.fl.gamehelper.base.info.base.MobileInfo;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.drarotia.kit.protocolbase.RequestData;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A request to the platform portal. It is posted as JSON to mUrl + "/" + mAction, with the
 * subclass's command wrapped in the game, client, device and account data:
 *
 * {"action":..., "game":{appid, companyid, coopid, version}, "client":{edition, platform,
 * productid, softlanguage}, "device":{uid, imei, imsi, deviceid, serial, mac, model, cpu, width,
 * height, language, country, apn, idfa}, "account":{uuid, sign, timestamp, sourceid},
 * "command":{...}}
 */
public abstract class FlRequestBase extends RequestData {

	/**
	 * This must not be null: clientNode, deviceNode and accountNode read it without checks.
	 */
	protected DataCollection iDataSource;
	protected GameInfo iGameInfo;
	/**
	 * Set by subclasses. Left as "", the URL ends in "/".
	 */
	protected String mAction = "";
	/**
	 * Set through setmUrl before sending; left as "", the URL is just "/" + mAction.
	 */
	protected String mUrl = "";

	public FlRequestBase(DataCollection aDataSource, GameInfo gameinfo) {
		iDataSource = aDataSource;
		// An explicit gameinfo wins. Otherwise the data source's is read once here, so a later
		// setmGameInfo does not change this request.
		iGameInfo = gameinfo != null ? gameinfo : aDataSource.getmGameInfo();
	}

	public void setmUrl(String url) {
		mUrl = url;
	}

	/**
	 * The fields of this request's command, or null when it has none.
	 */
	protected abstract JSONObject getCommandInfo();

	@Override
	public String getServerUrl() {
		// mUrl "X" with action "login" gives "X/login", which resolveUrl then points at the
		// configured server.
		return mUrl + "/" + mAction;
	}

	@Override
	public byte[] getDataBytes() {
		try {
			JSONObject root = new JSONObject();
			root.put("action", mAction);
			root.put("game", gameNode());
			root.put("client", clientNode());
			root.put("device", deviceNode());
			root.put("account", accountNode());
			JSONObject command = getCommandInfo();
			// A missing command still sends "command":{} so the key is always present.
			root.put("command", command == null ? new JSONObject() : command);
			// A JSONException returns null, which NetDataEngine sends as an empty body.
			return root.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			return null;
		}
	}

	private JSONObject gameNode() throws JSONException {
		JSONObject game = new JSONObject();
		// Without game info the "game" node is sent as {}.
		if (iGameInfo != null) {
			game.put("appid", iGameInfo.getmAppId());
			game.put("companyid", iGameInfo.getmCompanyId());
			game.put("coopid", iGameInfo.getmCoopId());
			game.put("version", iGameInfo.getmGameVersion());
		}
		return game;
	}

	private JSONObject clientNode() throws JSONException {
		ClientInfo client = iDataSource.getmClientInfo();
		JSONObject node = new JSONObject();
		node.put("edition", client.getEditionID());
		node.put("platform", client.getPlatformID());
		node.put("productid", client.getProductId());
		node.put("softlanguage", client.getSoftLanguage());
		return node;
	}

	private JSONObject deviceNode() throws JSONException {
		MobileInfo mobile = iDataSource.getmMobileInfo();
		// JSONObject.put with a null value adds no key, so device facts that are null, such as an
		// unreadable IMEI, are left out of the node.
		JSONObject node = new JSONObject();
		node.put("uid", iDataSource.getServiceUid());
		node.put("imei", mobile.getIMEI());
		node.put("imsi", mobile.getIMSI());
		node.put("deviceid", mobile.getDeviceId());
		node.put("serial", mobile.getSerial());
		node.put("mac", mobile.getWifiInfo());
		node.put("model", mobile.getModel());
		node.put("cpu", mobile.getCpuInfo());
		node.put("width", mobile.getWidth());
		node.put("height", mobile.getHeight());
		node.put("language", mobile.getLanguage());
		node.put("country", mobile.getCountry());
		node.put("apn", mobile.getAPN());
		node.put("idfa", mobile.getIdfa());
		return node;
	}

	private JSONObject accountNode() throws JSONException {
		// A new PropertiesInfo, so the most recently stored account is sent.
		PropertiesInfo info = iDataSource.getPropertiesInfo();
		JSONObject node = new JSONObject();
		node.put("uuid", info.uuid);
		node.put("sign", info.sign);
		node.put("timestamp", info.timestamp);
		node.put("sourceid", info.sourceid);
		return node;
	}
}
