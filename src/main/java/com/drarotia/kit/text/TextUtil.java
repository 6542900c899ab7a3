/*
 * A blank-text check that treats null like empty.
 */
package com.drarotia.kit.text;

/**
 * Text checks shared by the toast and pay screens.
 */
public class TextUtil {

	/**
	 * True for null, "" and text that is only white space.
	 */
	public static boolean isEmpty(String text) {
		// trim strips every char up to ' ', so "\t\n " counts as empty.
		return text == null || text.trim().length() == 0;
	}
}
