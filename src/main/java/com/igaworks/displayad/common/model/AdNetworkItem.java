/*
 * A mutable holder whose fields change meaning with their use: for a schedule entry they describe
 * the network, and for a native ad they carry its contents and URLs.
 */
package com.igaworks.displayad.common.model;

/**
 * A mediation network of a schedule (MediationSchedule entry), or a native ad, which keeps its
 * contents, its click URL as adType and its impression URL as placementId.
 */
public class AdNetworkItem {
	private String adType;
	private String integrationKey;
	private String placementId;
	private int integrationTypeCode;
	private String contents;

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	/**
	 * integrationKey and integrationTypeCode have setters only; nothing in this class reads them
	 * back.
	 */
	public void setIntegrationKey(String integrationKey) {
		this.integrationKey = integrationKey;
	}

	public String getPlacementId() {
		return placementId;
	}

	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}

	public void setIntegrationTypeCode(int integrationTypeCode) {
		this.integrationTypeCode = integrationTypeCode;
	}

	/**
	 * Meaningful only for a native ad; for a schedule entry it stays null unless a setter filled
	 * it.
	 */
	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
