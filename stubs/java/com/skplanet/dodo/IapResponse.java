package com.skplanet.dodo;

import java.nio.charset.StandardCharsets;

/** Stand-in (T-Store IAP): the JSON text of a T-Store answer. */
public class IapResponse {

	private final byte[] mContent;

	public IapResponse(String content) {
		mContent = content.getBytes(StandardCharsets.UTF_8);
	}

	public int getContentLength() {
		return mContent.length;
	}

	public String getContentToString() {
		return new String(mContent, StandardCharsets.UTF_8);
	}
}
