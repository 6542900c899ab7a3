/*
 * A mutable holder for one parsed campaign response. The campaign list and the mediation schedule
 * are independent fields, and each stays null until its setter runs.
 */
package com.igaworks.displayad.common.model;

import java.util.ArrayList;

/**
 * The ad server's answer to a campaign request: its result, the campaigns and the mediation
 * schedule (the nested response).
 */
public class AdResponse {
	/**
	 * test, resultMsg and resCloseButton have setters only; nothing here reads them back.
	 */
	private boolean test;
	private boolean result;
	/**
	 * The server's result code, the value that DAErrorCode reports as the reason when no ad can be
	 * shown.
	 */
	private int resultCode;
	private String resultMsg;
	private ArrayList<AdItem> adItems;
	private MediationInfo nestedAdResponse;
	private String resCloseButton;

	public void setTest(boolean test) {
		this.test = test;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public ArrayList<AdItem> getAdItems() {
		return adItems;
	}

	public void setAdItems(ArrayList<AdItem> adItems) {
		this.adItems = adItems;
	}

	public MediationInfo getNestedAdResponse() {
		return nestedAdResponse;
	}

	public void setNestedAdResponse(MediationInfo nestedAdResponse) {
		this.nestedAdResponse = nestedAdResponse;
	}

	public void setResCloseButton(String resCloseButton) {
		this.resCloseButton = resCloseButton;
	}
}
