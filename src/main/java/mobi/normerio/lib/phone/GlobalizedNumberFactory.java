package mobi.normerio.lib.phone;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.Locale;

/**
 * Starting from a local phone number, the factory will create a globalized
 * version of it including the international prefix and the country of origin.
 */
public class GlobalizedNumberFactory {
	/**
	 * Region codes must be exactly this many characters; valueOf(String) relies on the same length
	 * by expecting '#' at index 2.
	 */
	private static final int COUNTRY_CODE_LEN = 2;

	/**
	 * Validates first. Special country codes keep the phone text as given. Any other phone is
	 * parsed, and the stored country is the region of the parsed number, which may differ from
	 * defaultCountry when the phone carries its own international prefix.
	 */
	public static GlobalizedNumber newInstance(String defaultCountry,
			String phoneToCheck) throws GlobalizedNumberFactoryException {
		throwBrokenNumber(defaultCountry, phoneToCheck); // throw exception if necessary

		// Lower case is used for the special-code checks; libphonenumber is given the upper-case
		// region.
		String country = defaultCountry.toLowerCase();
		GlobalizedNumber number = null;
		if (isSpecialCountryCode(country)) {
			number = new GlobalizedNumber(country, phoneToCheck);
		} else {
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			try {
				PhoneNumber fixedNumberProto = phoneUtil.parse(phoneToCheck,
						country.toUpperCase(Locale.ENGLISH));

				// The national significant number holds digits only, keeping any leading zero
				// the region requires.
				number = new GlobalizedNumber(getCountryCode(fixedNumberProto),
						phoneUtil.getNationalSignificantNumber(fixedNumberProto));
			} catch (NumberParseException e) {
				// A parse failure surfaces as an unchecked IllegalArgumentException, not as
				// GlobalizedNumberFactoryException, so callers catching only the checked type will
				// not stop it.
				throw new IllegalArgumentException(
						"canonicalizedCaller is not valid", e);
			}
		}
		return number;
	}

	private static boolean isSpecialCountryCode(String country) {
		return GlobalizedNumber.isSpecialCountryCode(country);
	}

	/**
	 * Skips throwBrokenNumber and parsing; country and phone are stored as given.
	 */
	public static GlobalizedNumber unverifiedInstance(String country,
			String phone) {
		return new GlobalizedNumber(country, phone);
	}

	/**
	 * Get the textual rappresentation for the number in the international
	 * format, forced to be shown left to right.
	 * 
	 * @param defaultCountry
	 *            the default country where the phone is likely from in terms of
	 *            location
	 * @param phoneToCheck
	 *            the actual phone to be checked
	 * @return a string with the rappresentation of the phone
	 * @throws GlobalizedNumberFactoryException
	 */
	public static String getFormattedNumber(String defaultCountry,
			String phoneToCheck) throws GlobalizedNumberFactoryException {
		String formattedNumberWithoutLTREncoding = getFormattedNumberRaw(
				defaultCountry, phoneToCheck);
		return alwaysLeftToRight(formattedNumberWithoutLTREncoding);
	}

	/**
	 * Same as getFormattedNumber but without direction marks; special country codes keep the phone
	 * text as given.
	 */
	static String getFormattedNumberRaw(String defaultCountry,
			String phoneToCheck) throws GlobalizedNumberFactoryException {
		throwBrokenNumber(defaultCountry, phoneToCheck); // throw exception if necessary

		String country = defaultCountry.toLowerCase();
		String formattedNumber = null;
		if (isSpecialCountryCode(country)) {
			// there is no way to format such numbers ;) There's no nationality.
			formattedNumber = phoneToCheck;
		} else {
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			try {
				PhoneNumber fixedNumberProto = phoneUtil.parse(phoneToCheck,
						country.toUpperCase(Locale.ENGLISH));

				formattedNumber = phoneUtil.format(fixedNumberProto,
						PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

			} catch (NumberParseException e) {
				throw new IllegalArgumentException(
						"canonicalizedCaller is not valid", e);
			}
		}
		return formattedNumber;
	}

	/**
	 * Force a string to be viewed as a left to right string even on arabic
	 * devices.
	 * 
	 * @param string
	 *            the string to be forced to left-to-right
	 * @return the string wrapped in left-to-right embedding marks
	 */
	public static String alwaysLeftToRight(final String string) {
        // U+202A (left-to-right embedding) opens the forced direction and U+202C (pop directional
        // formatting) closes it.
        return String.format("\u202a%s\u202c", string);
	}

	/**
	 * This helper method reverses a string.
	 * 
	 * @param noReverse
	 *            the original string
	 * @return the reverse string
	 */
	private static String reverseString(String noReverse) {
		return new StringBuilder(noReverse).reverse().toString();
	}

	/**
	 * This helper method creates kind of an hash from a phone string, combining
	 * the hash of the string with the hash of the reversed string.
	 * 
	 * @param phone
	 *            the number to be hashed
	 * @return the hashed value
	 */
	private static int string2longHash(String phone) {
		// Integer arithmetic wraps, so the product keeps only its low 32 bits. Example: for "ab"
		// the two hashes are 3105 and 3135, and the result is -2147483618.
		return phone.hashCode() * Integer.MAX_VALUE
				+ reverseString(phone).hashCode();
	}

	/**
	 * A non-special number becomes its E.164 digits as a long, so an E.164 string like
	 * +16505550100 becomes 16505550100. Special codes get a 32-bit hash of country plus phone.
	 */
	public static long getInternationalNumber(String defaultCountry,
			String phoneToCheck) throws GlobalizedNumberFactoryException {
		throwBrokenNumber(defaultCountry, phoneToCheck); // throw exception if necessary

		String country = defaultCountry.toLowerCase();
		long internationalHashedNumber = 0L;
		if (isSpecialCountryCode(country)) {
			internationalHashedNumber = string2longHash(country + phoneToCheck);
		} else {
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			try {
				PhoneNumber fixedNumberProto = phoneUtil.parse(phoneToCheck,
						country.toUpperCase(Locale.ENGLISH));

				String phoneNumberWithPlus = phoneUtil.format(fixedNumberProto,
						PhoneNumberUtil.PhoneNumberFormat.E164);

				// E.164 allows at most 15 digits after the '+', so removing it leaves a value that
				// fits in a long.
				internationalHashedNumber = Long.parseLong(phoneNumberWithPlus
						.replace("+", ""));
			} catch (NumberParseException e) {
				throw new IllegalArgumentException(
						"canonicalizedCaller is not valid", e);
			}
		}
		return internationalHashedNumber;

	}

	/**
	 * Returns the lower-case region of the parsed number, or null for special country codes.
	 */
	public static String getCountryCode(String defaultCountry,
			String phoneToCheck) throws GlobalizedNumberFactoryException {
		throwBrokenNumber(defaultCountry, phoneToCheck); // throw exception if necessary

		String country = defaultCountry.toLowerCase();
		String countryCode = null;
		if (isSpecialCountryCode(country)) {
			countryCode = null;
		} else {
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			try {
				PhoneNumber fixedNumberProto = phoneUtil.parse(phoneToCheck,
						country.toUpperCase(Locale.ENGLISH));

				countryCode = phoneUtil.getRegionCodeForNumber(
						fixedNumberProto).toLowerCase(Locale.ENGLISH);
			} catch (NumberParseException e) {
				throw new IllegalArgumentException(
						"canonicalizedCaller is not valid", e);
			}
		}
		return countryCode;
	}

	/**
	 * Get the number formatted in the national format.
	 * 
	 * @param defaultCountry
	 *            the default country where the phone is likely from in terms of
	 *            location
	 * @param phoneToCheck
	 *            the actual phone to be checked
	 * @return the national number as a string of the phone
	 * @throws GlobalizedNumberFactoryException
	 */
	static String getNationalNumberRaw(String defaultCountry,
			String phoneToCheck) throws GlobalizedNumberFactoryException {
		throwBrokenNumber(defaultCountry, phoneToCheck); // throw exception if necessary

		String country = defaultCountry.toLowerCase();
		String nationalNumber = null;
		if (isSpecialCountryCode(country)) {
			// there is no way to format such numbers ;) There's no nationality.
			nationalNumber = null;
		} else {
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			try {
				PhoneNumber fixedNumberProto = phoneUtil.parse(phoneToCheck,
						country.toUpperCase(Locale.ENGLISH));

				nationalNumber = phoneUtil.format(fixedNumberProto,
						PhoneNumberUtil.PhoneNumberFormat.NATIONAL);

			} catch (NumberParseException e) {
				throw new IllegalArgumentException(
						"canonicalizedCaller is not valid", e);
			}
		}
		return nationalNumber;
	}

	/**
	 * Checks only the length of the country, not that it holds letters. For special country codes
	 * the phone is not checked at all and may be null.
	 */
	static void throwBrokenNumber(String defaultCountry, String phoneToCheck)
			throws GlobalizedNumberFactoryException {
		// 1) Null countryCode
		// 2) countryCode not exactly COUNTRY_CODE_LEN letters long
		boolean isValidCountry = defaultCountry != null
				&& defaultCountry.length() == COUNTRY_CODE_LEN;
		if (!isValidCountry) {
			throw new GlobalizedNumberFactoryException("Invalid countryCode:"
					+ defaultCountry);
		}

		if (!isSpecialCountryCode(defaultCountry)) {
			// 1) Null phone
			if (phoneToCheck == null) {
				throw new GlobalizedNumberFactoryException("Null phone");
			}

			// 2) Phone not valid for the country
			if (!GlobalizedNumber.isValid(defaultCountry, phoneToCheck)) {
				throw new GlobalizedNumberFactoryException("Failed validation: "
						+ defaultCountry + "#" + phoneToCheck);
			}
		}
	}

	/**
	 * Checks whether a phone is a valid number in the default country. It does
	 * not explicitly require a pre-created globalized object.
	 *
	 * @param defaultCountry
	 *            the default country where the phone is likely from in terms of
	 *            location
	 * @param phoneToCheck
	 *            the actual phone to be checked
	 * @return a boolean value that check the phone validation
	 */
	public static boolean isValidNumber(String defaultCountry,
			String phoneToCheck) {
		return GlobalizedNumber.isValid(defaultCountry, phoneToCheck);
	}

	/**
	 * Create a valid globalized phone from a string formatted as
	 * {country_code}#{phone} .
	 * 
	 * @param stringNumber
	 *            the string representing a globalized number.
	 * @return a new GlobalizedNumber object
	 * @throws GlobalizedNumberFactoryException
	 *             the string or the number it holds is not valid
	 */
	public static GlobalizedNumber valueOf(String stringNumber)
			throws GlobalizedNumberFactoryException {
		// Expects at least three characters; a shorter string throws
		// StringIndexOutOfBoundsException and null throws NullPointerException. Example:
		// "us#5551234" gives country "us" and phone "5551234".
		if (stringNumber.charAt(COUNTRY_CODE_LEN) != '#') {
			throw new GlobalizedNumberFactoryException(
					"Invalid GlobalizedNumber:" + stringNumber);
		}
		String countryCode = stringNumber.substring(0, COUNTRY_CODE_LEN);
		String phoneNumber = stringNumber.substring(COUNTRY_CODE_LEN + 1);

		return newInstance(countryCode, phoneNumber);
	}

	/**
	 * Create a valid globalized phone from another one and the destination:
	 * creating a dialing mapping.
	 * 
	 * @param destination
	 *            the actual number to be composed (can be user typed, local
	 *            number etc. see {@link #newInstance(String, String) newInstance} for
	 *            more details
	 * @param canonicalizedCaller
	 *            the already made valid GlobalizedNumber object
	 * @return returns a new GlobalizedNumber object
	 */
	public static GlobalizedNumber valueOf(String destination,
			GlobalizedNumber canonicalizedCaller) {
		if (!canonicalizedCaller.isValid()) {
			throw new IllegalArgumentException(
					"canonicalizedCaller is not valid");
		}
		try {
			// The destination is read in the caller's country, so a local number is placed in that
			// region; checked failures are rethrown unchecked.
			return newInstance(canonicalizedCaller.countryCode_, destination);
		} catch (GlobalizedNumberFactoryException e) {
			throw new IllegalArgumentException(
					"Could not create an GlobalizedNumber instance", e);
		}
	}

	public static class GlobalizedNumberFactoryException extends Exception {
		private static final long serialVersionUID = 1L;

		public GlobalizedNumberFactoryException(String string) {
			super(string);
		}
	}

	/**
	 * Same lower-case region lookup as getCountryCode(String, String), applied to an already
	 * parsed number.
	 */
	private static String getCountryCode(PhoneNumber phoneNum) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		return phoneUtil.getRegionCodeForNumber(phoneNum).toLowerCase(Locale.ENGLISH);
	}

}
