/*
 * Records a transaction. initData stores the product id, order id, private data, amount and
 * channel, and getCommandInfo sends them as orderid, amount, merpriv, channel and virtualGoodsId.
 * Fields not set through initData stay null and are left out of the object.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

/**
 * 交易记录
 */
public class PayOrderRecordRequest extends FlRequestBase {

	private String mCporderid;
	private String mAmount;
	private String mErpriv;
	private String mChannel;
	private String productId;// 支付的时候商品id

	public PayOrderRecordRequest(DataCollection aDataSource, GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		mAction = "pay/orderrecord";
	}

	@Override
	protected JSONObject getCommandInfo() {
		org.json.JSONObject cmdInfo = null;

		try {
			cmdInfo = new JSONObject();

			cmdInfo.put("orderid", mCporderid);
			cmdInfo.put("amount", mAmount);
			cmdInfo.put("merpriv", mErpriv);
			cmdInfo.put("channel", mChannel);
			cmdInfo.put("virtualGoodsId", productId);

		} catch (org.json.JSONException e2) {
			e2.printStackTrace();
			cmdInfo = null;
		}
		return cmdInfo;
	}

	/**
	 * productId comes first here but is put last, so arguments must follow this signature rather
	 * than the JSON key order.
	 */
	public void initData(String productId, String cporderid, String erpriv,
			String amount, String channel) {
		this.mCporderid = cporderid;
		this.mAmount = amount;
		this.mErpriv = erpriv;
		this.mChannel = channel;
		this.productId = productId;

	}

}
