package com.rallara.tstore.pdu;

import java.util.ArrayList;
import java.util.List;

/**
 * A T-Store payment answer: {"api_version", "identifier", "method",
 * "result": {"code", "message", "txid", "receipt", "product": [{"id", "name", "price", ...}]}}.
 */
public class Response {

	public String api_version;
	public String identifier;
	public String method;
	public Result result;

	public static class Result {
		public String code;
		public String message;
		public String txid;
		public String receipt;
		public List<Product> product = new ArrayList<Product>();
	}

	public static class Product {
		public String id;
		public String name;
		public String type;
		public String price;
	}
}
