/*
 * Carries an order acknowledgement. A caller first fills ten string fields through initData, then
 * getCommandInfo copies them into a JSON object for the action path set in the constructor. All
 * fields start null, and a null put drops its key, so calling getCommandInfo before initData
 * yields an object with no keys.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

/**
 * 确认订单
 */
public class PayOrderAckRequest extends FlRequestBase {

	private String mFlorderid;
	private String mOrderid;
	private String mAmount;
	private String purchase_token;
	private String inapp_purchase_data;
	private String inapp_data_signature;
	private String unique_identification;
	private String sourceid;
	private String kakao_version;
	private String productId;

	public PayOrderAckRequest(DataCollection aDataSource, GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		mAction = "pay/payrecord";
	}

	@Override
	protected JSONObject getCommandInfo() {
		// Returns null instead of a partly filled object if any put throws JSONException.
		org.json.JSONObject cmdInfo = null;

		try {
			cmdInfo = new JSONObject();

			cmdInfo.put("florderid", mFlorderid);
			cmdInfo.put("orderid", mOrderid);
			cmdInfo.put("amount", mAmount);
			// productId is sent under the key virtualGoodsId, not under a key of its own name.
			cmdInfo.put("virtualGoodsId", productId);

			cmdInfo.put("purchase_token", purchase_token);
			cmdInfo.put("inapp_purchase_data", inapp_purchase_data);
			cmdInfo.put("inapp_data_signature", inapp_data_signature);
			cmdInfo.put("unique_identification", unique_identification);
			cmdInfo.put("sourceid", sourceid);
			cmdInfo.put("kakao_version", kakao_version);
		} catch (org.json.JSONException e2) {
			e2.printStackTrace();
			cmdInfo = null;
		}
		return cmdInfo;
	}

	/**
	 * The parameter order differs from the field order: purchase data comes first and the order
	 * ids and amount come last, so callers must match this signature position by position. Each
	 * parameter shadows its field, which is why every assignment goes through this.
	 */
	public void initData(String purchase_token, String inapp_purchase_data,
			String inapp_data_signature, String unique_identification,
			String sourceid, String kakao_version, String productId,
			String mFlorderid, String mOrderid, String mAmount) {
		this.mFlorderid = mFlorderid;
		this.mOrderid = mOrderid;
		this.mAmount = mAmount;
		this.productId = productId;
		this.purchase_token = purchase_token;
		this.inapp_purchase_data = inapp_purchase_data;
		this.inapp_data_signature = inapp_data_signature;
		this.unique_identification = unique_identification;
		this.sourceid = sourceid;
		this.kakao_version = kakao_version;

	}

}
