package com.rallara.tstore.helper;

import com.rallara.tstore.pdu.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the text of a T-Store answer into a Response; null when it is no such answer.
 */
public class ConverterFactory {

	public static class Converter {
		public Response fromJson(String json) {
			try {
				JSONObject root = new JSONObject(json);
				JSONObject result = root.optJSONObject("result");
				if (result == null) {
					return null;
				}
				Response response = new Response();
				response.api_version = root.optString("api_version");
				response.identifier = root.optString("identifier");
				response.method = root.optString("method");
				response.result = new Response.Result();
				response.result.code = result.optString("code");
				response.result.message = result.optString("message");
				response.result.txid = result.optString("txid");
				response.result.receipt = result.optString("receipt");
				JSONArray products = result.optJSONArray("product");
				for (int i = 0; products != null && i < products.length(); i++) {
					JSONObject p = products.getJSONObject(i);
					Response.Product product = new Response.Product();
					product.id = p.optString("id");
					product.name = p.optString("name");
					product.type = p.optString("type");
					product.price = p.optString("price");
					response.result.product.add(product);
				}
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
