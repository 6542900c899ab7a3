/*
 * Only the network list can be read back; the refresh rate and the eCPM flag are stored through
 * setters that have no getters.
 */
package com.igaworks.displayad.common.model;

import java.util.ArrayList;

/**
 * The mediation schedule of a response: the networks to try, in order.
 */
public class MediationInfo {
	private int mediationRefreshRate;
	private ArrayList<AdNetworkItem> adItems;
	private boolean useECPMOption;

	public void setMediationRefreshRate(int mediationRefreshRate) {
		this.mediationRefreshRate = mediationRefreshRate;
	}

	/**
	 * The list is returned as it is, and it is null when no schedule was set.
	 */
	public ArrayList<AdNetworkItem> getAdItems() {
		return adItems;
	}

	public void setAdItems(ArrayList<AdNetworkItem> adItems) {
		this.adItems = adItems;
	}

	public void setUseECPMOption(boolean useECPMOption) {
		this.useECPMOption = useECPMOption;
	}
}
