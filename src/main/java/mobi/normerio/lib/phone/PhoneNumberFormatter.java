package mobi.normerio.lib.phone;

import java.util.concurrent.ConcurrentHashMap;

import mobi.normerio.lib.phone.GlobalizedNumberFactory.GlobalizedNumberFactoryException;

public class PhoneNumberFormatter {
	/**
	 * Keyed by country#number; entries are never removed, so the map grows with every distinct
	 * input.
	 */
	private ConcurrentHashMap<String, String> lazyFormattedNumbers = new ConcurrentHashMap<String, String>();
	private final String myCountry;

	public PhoneNumberFormatter(String myCountry) {
		this.myCountry = myCountry;
	}

	/**
	 * Format the phone, using the used country to make the country sure. This
	 * method requires a valid phone and returns the national number if the
	 * number is in the same country of this phone's country.
	 * 
	 * @param country
	 *            the country code of the phone (see
	 *            {@link GlobalizedNumberFactory#newInstance(String, String)})
	 *            for more details
	 * @param number
	 *            the phone number to be formatted
	 * @return a string representing the final formatted phone
	 */
	public String format(String country, String number) {
		String formattedNumber;
		try {
			// Only the checked exception is caught; an IllegalArgumentException from parsing
			// reaches the caller.
			formattedNumber = validateAndFormat(country, number);
		} catch (GlobalizedNumberFactoryException e) {
			// not valid phone. return the phone
			formattedNumber = number;
			// Invalid input is cached as itself, so later calls return it from the cache without
			// revalidating.
			lazyFormattedNumbers.put(country + "#" + number, formattedNumber);
		}
		return formattedNumber;
	}

	/**
	 * Takes a number specified as {country}#{number} and does its best to
	 * return the in-country way to show the number. Results are cached.
	 * 
	 * @param country
	 *            the country code of the phone
	 * @param number
	 *            the number to be formatted
	 * @return the formatted number
	 * @throws GlobalizedNumberFactoryException
	 *             the number is not valid or there is other kind of exceptions
	 */
	private String validateAndFormat(String country, String number)
			throws GlobalizedNumberFactoryException {
		String formattedNumber;

		// check previous time result.
		String globalizedNum = country + "#" + number;
		formattedNumber = lazyFormattedNumbers.get(globalizedNum);
		if (formattedNumber == null) {
			String phoneCountry = GlobalizedNumberFactory.getCountryCode(country,
					number);
			// getCountryCode returns lower case, so myCountry must be lower case to match.
			// Same-country numbers get the national form, others the international form without
			// direction marks.
			if (myCountry.equals(phoneCountry)) {
				formattedNumber = GlobalizedNumberFactory.getNationalNumberRaw(country,
						number);
			} else {
				formattedNumber = GlobalizedNumberFactory.getFormattedNumberRaw(country,
						number);
			}
			// New hash result
			lazyFormattedNumbers.put(globalizedNum, formattedNumber);
		}
		return formattedNumber;
	}

	
	/**
	 * Just check if number is valid in terms of country
	 * @param country the country code of the phone (see
	 *            {@link GlobalizedNumberFactory#newInstance(String, String)})
	 *            for more details
	 * @param number
	 *            the phone number to check
	 * @return true in case the number is valid
	 */
	public static boolean checkNumberValidity(String country, String number) {
		try {
			// Validity here means formatting succeeds; an IllegalArgumentException from parsing is
			// not caught.
			GlobalizedNumberFactory.getFormattedNumber(country,
					number);
			return true;
		} catch (GlobalizedNumberFactoryException e) {
			return false;
		}
	}

}
