/*
 * True only for a non-null string with at least one character.
 */
package com.igaworks.displayad.common.util;

public class StringUtil2 {
	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}
}
