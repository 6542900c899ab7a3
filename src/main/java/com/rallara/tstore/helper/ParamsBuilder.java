/*
 * Collects key/value pairs and joins them in the order keys were first put, with put returning the
 * builder so calls chain.
 */
package com.rallara.tstore.helper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a T-Store payment request, joined as "key=value&key=value".
 */
public class ParamsBuilder {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public ParamsBuilder put(String key, String value) {
		// A null value becomes empty, e.g. put("a","1").put("b",null) builds "a=1&b="; putting a
		// key again replaces its value but keeps its first position.
		params.put(key, value == null ? "" : value);
		return this;
	}

	public String build() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
