package com.fl.gamehelper.ui.util;

/**
 * Checks of what the player types into the account popups, as the rule texts of
 * UiStringValues give them: an account of 4 to 20 letters, digits, "_" or "-"; a password of at
 * least 6 characters without blanks; a bound contact that is a phone number or an e-mail address.
 */
public class ToolsUtil {

	public static boolean checkAccount(String account) {
		return account != null && account.matches("[A-Za-z0-9_-]{4,20}");
	}

	public static boolean checkPassword(String password) {
		return password != null && password.length() >= 6 && !password.matches(".*\\s.*");
	}

	public static boolean checkPhoneAndEmail(String phoneOrEmail) {
		return phoneOrEmail != null
				&& (phoneOrEmail.matches("\\+?[0-9]{8,15}") || phoneOrEmail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"));
	}
}
