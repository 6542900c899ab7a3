/*
 * Deprecated class holding one private country-code string that no other class can reach.
 */
package mobi.raltetec.global;

@Deprecated
public class CountryCode {
	private static final String US = "us";
}
