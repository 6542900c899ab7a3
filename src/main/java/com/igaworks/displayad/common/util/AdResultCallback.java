/*
 * The result is an untyped Object, so receivers must cast it to the type they expect.
 */
package com.igaworks.displayad.common.util;

/**
 * Receives the result of an ad request once it is parsed.
 */
public interface AdResultCallback {
	void onResult(Object result);
}
