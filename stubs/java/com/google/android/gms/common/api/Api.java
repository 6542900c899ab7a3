package com.google.android.gms.common.api;

/** Stand-in (Google Play services): names an API a GoogleApiClient connects to. */
public final class Api {

	private final String mName;

	public Api(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
