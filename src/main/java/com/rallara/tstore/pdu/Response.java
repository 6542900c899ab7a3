/*
 * Holds a parsed answer, of which only the result code is kept, as a plain public field.
 */
package com.rallara.tstore.pdu;

/**
 * A T-Store payment answer: {"result": {"code", "message", "txid", "product": [...]}, ...}; the
 * result code ("0000" paid) is read here.
 */
public class Response {

	public Result result;

	public static class Result {
		public String code;
	}
}
