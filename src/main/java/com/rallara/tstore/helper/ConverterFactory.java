/*
 * Parses answer text with org.json and copies only the result's code into a new Response, using
 * one shared Converter that keeps no state between calls.
 */
package com.rallara.tstore.helper;

import com.rallara.tstore.pdu.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the text of a T-Store answer into a Response; null when it is no such answer.
 */
public class ConverterFactory {

	public static class Converter {
		public Response fromJson(String json) {
			try {
				// optJSONObject gives null both when "result" is missing and when it is not an
				// object, so either case returns null.
				JSONObject result = new JSONObject(json).optJSONObject("result");
				if (result == null) {
					return null;
				}
				Response response = new Response();
				response.result = new Response.Result();
				// optString gives an empty string when the code is absent.
				response.result.code = result.optString("code");
				return response;
			} catch (JSONException e) {
				return null;
			}
		}
	}

	private static final Converter CONVERTER = new Converter();

	public static Converter getConverter() {
		return CONVERTER;
	}
}
