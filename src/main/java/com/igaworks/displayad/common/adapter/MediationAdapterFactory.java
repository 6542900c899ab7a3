/*
 * Hands out one shared adapter per supported network: IGAW, FACEBOOK_AD or FAN (both get the same
 * Facebook instance) and ADMOB, while any other type gives null. Because instances are shared,
 * listeners and banner state set by one caller are seen by the next.
 */
package com.igaworks.displayad.common.adapter;

import com.igaworks.displayad.common.AdDisplayTypes;

/**
 * handles adapter related operations
 *
 */
public class MediationAdapterFactory {

	private static MediationAdapter igaworksAdapter = new IgaworksAdapter();
	private static MediationAdapter facebookAdapter = new FacebookAudienceNetworkAdapter();
	private static MediationAdapter admobAdapter = new AdmobAdapter();
	
	
	/**
	 * provides default logic to get Mediation Adapter. returns null for unsupported types
	 * @return {@link MediationAdapter}
	 */
	public static MediationAdapter getAdapter(final AdDisplayTypes.AdapterType type) {
		
		MediationAdapter adapter = null;
		
		if(type == AdDisplayTypes.AdapterType.IGAW)
		{
			if(igaworksAdapter == null)
			{
				igaworksAdapter = new IgaworksAdapter();
			}
			
			adapter = igaworksAdapter;
		}

		else if(type == AdDisplayTypes.AdapterType.FACEBOOK_AD || type == AdDisplayTypes.AdapterType.FAN)
		{
			if(facebookAdapter == null)
			{
				facebookAdapter = new FacebookAudienceNetworkAdapter();
			}

			adapter = facebookAdapter;

		}

		else if(type == AdDisplayTypes.AdapterType.ADMOB)
		{
			if(admobAdapter == null)
			{
				admobAdapter = new AdmobAdapter();
			}
			
			adapter = admobAdapter;
		}

		return adapter;
	}

	/**
	 * After clearing, the next getAdapter call for each type creates a fresh adapter with no
	 * listeners set.
	 */
	public static void clearAdapters() {
		igaworksAdapter = null;
		admobAdapter = null;
		facebookAdapter = null;
	}
}
