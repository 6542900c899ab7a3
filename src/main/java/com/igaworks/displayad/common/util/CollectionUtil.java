/*
 * Null-tolerant emptiness checks: null counts as empty, so isNotEmpty returns false for null.
 */
package com.igaworks.displayad.common.util;

import java.util.Collection;

public class CollectionUtil {
	public static boolean isNullOrEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isNullOrEmpty(collection);
	}
}
