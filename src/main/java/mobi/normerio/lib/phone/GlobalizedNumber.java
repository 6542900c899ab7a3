/*
 * Holds a two-character region or service code and a number string, renders them as "cc#number"
 * through toString and parses that form back through valueOf. canonicalize lowercases the code
 * and, for phone regions, strips non-digits and reduces the number to a fixed national length;
 * FB_COUNTRY_CODE, KEECHAT_COUNTRY_CODE and SDK_COUNTRY_CODE values, and the global
 * CANONICALIZATION switch, bypass that step. Validation, formatting, type lookup and region
 * guessing go through libphonenumber's PhoneNumberUtil singleton. A number may carry a
 * ":"-separated sub id or, for SDK_COUNTRY_CODE, an "appId/userId" pair, and static helpers
 * convert between arrays, lists, sets and sorted strings of these objects.
 */
package mobi.normerio.lib.phone;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * equals and hashCode compare both fields case-sensitively, while compareTo ignores case, so
 * "US#1" and "us#1" sort as equal but are not equal objects.
 */
public class GlobalizedNumber implements Serializable, Comparable<GlobalizedNumber> {

    private static final long serialVersionUID = 1L;

    /**
     * Every constructor path and valueOf depend on this length; valueOf expects the '#' separator
     * at exactly this index.
     */
    public static final int COUNTRY_CODE_LEN = 2;
    public static final String FB_COUNTRY_CODE = "fb";
    public static final String KEECHAT_COUNTRY_CODE = "kc";
    public static final String VOICEMESSENGER_COUNTRY_CODE = "v0";
    public static final String VIDEOHOTLINK_COUNTRY_CODE = "v1";
    public static final String SDK_COUNTRY_CODE = "xy";
    public static final String OFFICIAL_ACCOUNT_CODE = "oa";
    /**
     * Holds whatever case the caller passed until canonicalize lowercases it, so equality before
     * canonicalization is case-sensitive.
     */
    public String countryCode_;
    public String phoneNumber_;
    /**
     * Lazily filled cache for getSubId; it is not copied by clone or generateGeneric.
     */
    public String subId_;

    /**
     * Process-wide switch read by canonicalize and validateNumber; when false, canonicalize leaves
     * numbers untouched and validateNumber delegates to GlobalizedNumberFactory.throwBrokenNumber.
     */
    public static volatile boolean CANONICALIZATION = true;
    /**
     * Matches any character outside ASCII 0-9, so Unicode digits from other scripts are removed as
     * well.
     */
    private static final Pattern nonDigitPattern_ =  Pattern.compile("[^0-9]");

    private GlobalizedNumber() {
    }

    /**
     * Only the code is checked: null or any length other than COUNTRY_CODE_LEN throws, while the
     * number is stored as given, even null.
     */
    public GlobalizedNumber(String countryCode, String phoneNumber) {
        if (countryCode == null || countryCode.length() != COUNTRY_CODE_LEN)
            throw new IllegalArgumentException("Invalid countryCode:" + countryCode);
        this.countryCode_ = countryCode;
        this.phoneNumber_ = phoneNumber;
    }

    /**
     * Returns the canonical "cc#number" string, or an empty string when construction or
     * canonicalize throws IllegalArgumentException, e.g. "us" with "555-12" (5 digits).
     */
    public static String getGlobalizedNumber(String countryCode, String number) {
        String result = "";
        try {
            GlobalizedNumber callerGn = new GlobalizedNumber(countryCode, number);
            callerGn.canonicalize();
            result = callerGn.toString();
        } catch (IllegalArgumentException e){
            // intentionally left blank
        }
        return result;
    }

    /**
     * Unlike getGlobalizedNumber, invalid input propagates as IllegalArgumentException to the
     * caller.
     */
    public static GlobalizedNumber newGlobalizedNumber(String countryCode, String number) {
        GlobalizedNumber callerGn = new GlobalizedNumber(countryCode, number);
        callerGn.canonicalize();
        return callerGn;
    }

    /**
     * Stores the pair as "appId/userId"; getAppId and getUserId split on the same slash, so an
     * appId containing "/" makes isValidSdkNumber false.
     */
    public static GlobalizedNumber newSdkGnum(String appId, String userId) {
        return new GlobalizedNumber(SDK_COUNTRY_CODE, appId + "/"+userId);
    }

    public static GlobalizedNumber newVideoHotLinkGnum(String id) {
        return new GlobalizedNumber(VIDEOHOTLINK_COUNTRY_CODE, id);
    }

    /**
     * Parses with the uppercased code as default region and formats in the layout the raw input
     * used; if parsing fails the stored number is returned unchanged.
     */
    public String getFormattedString() {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        String result;
        try {
            String countryCode = countryCode_.toUpperCase(Locale.ENGLISH);
            Phonenumber.PhoneNumber pn = util.parseAndKeepRawInput(this.phoneNumber_, countryCode);
            result = util.formatInOriginalFormat(pn, countryCode);
        } catch (NumberParseException e) {
            result = this.phoneNumber_;
        }
        return result;
    }


    /**
     * This "cc#number" form is what valueOf, string2gnum and parseSortedString read back.
     */
    public String toString() {
        return countryCode_ + "#" + phoneNumber_;
    }


    @Override
    public boolean equals(Object anotherObject) {
        boolean same = false;
        if (anotherObject instanceof GlobalizedNumber) {
            GlobalizedNumber gn = (GlobalizedNumber) anotherObject;
            if (this.countryCode_.equals(gn.countryCode_) && this.phoneNumber_.equals(gn.phoneNumber_))
                same = true;
        }
        return same;
    }

    public int hashCode(){
        // The sum of both hashes keeps hashCode consistent with equals, which compares the same
        // two fields.
        return 	countryCode_.hashCode() + phoneNumber_.hashCode();
    }


    /**
     * A string shorter than three characters makes charAt throw StringIndexOutOfBoundsException
     * rather than IllegalArgumentException; for "us#4155551234" the code is "us" and the number
     * "4155551234".
     */
    public static GlobalizedNumber valueOf(String stringNumber) {
        if(stringNumber.charAt(COUNTRY_CODE_LEN) != '#')
            throw new IllegalArgumentException("Invalid GlobalizedNumber:" + stringNumber);
        String countryCode = stringNumber.substring(0, COUNTRY_CODE_LEN);
        String phoneNumber = stringNumber.substring(COUNTRY_CODE_LEN + 1);
        return new GlobalizedNumber(countryCode, phoneNumber);
    }

    /**
     * Resolves a possibly shortened destination against an already canonicalized caller, borrowing
     * the caller's region and leading digits.
     */
    public static GlobalizedNumber valueOf(String destination,
                                           GlobalizedNumber canonicalizedCaller) {
        // Canonicalizing in the caller's region may itself throw IllegalArgumentException for a
        // destination that region rejects.
        GlobalizedNumber canonicalizedDest = new GlobalizedNumber(
                canonicalizedCaller.countryCode_, destination).canonicalize();
        // FB_COUNTRY_CODE destinations and KR destinations of 10 or more digits are already
        // complete, so no caller prefix is added.
        if (canonicalizedCaller.countryCode_.equals(FB_COUNTRY_CODE) ||
           (canonicalizedCaller.countryCode_.equalsIgnoreCase("kr") && canonicalizedDest.phoneNumber_.length() >=10 )) {
            return canonicalizedDest;
        }

        // Example: caller "us#4155551234" and destination "555-6789" give 10 - 7 = 3, so "415" is
        // prepended, yielding "4155556789".
        int diff = canonicalizedCaller.phoneNumber_.length() - canonicalizedDest.phoneNumber_.length();
        if (diff >0) {
            canonicalizedDest.phoneNumber_ = canonicalizedCaller.phoneNumber_
                    .substring(0, diff) + canonicalizedDest.phoneNumber_;
        }

        // A destination longer than the caller's number cannot be completed from the caller's
        // prefix and is rejected.
        if (diff < 0)
            throw new IllegalArgumentException("Invalid number:" + destination);
        
        return canonicalizedDest;
    }


    /**
     * Entries that fail valueOf are silently dropped, so the result can be shorter than the input
     * and indices do not line up.
     */
    public static List<GlobalizedNumber> string2gnum(List<String> gnumStrings) {
        List<GlobalizedNumber> gnumList = new ArrayList<GlobalizedNumber>();
        for (String gnum_str : gnumStrings) {
            try {
                gnumList.add(GlobalizedNumber.valueOf(gnum_str));
            } catch (Exception e) {
                // intentionally empty
            }
        }
        return gnumList;
    }

    public boolean isValid() {
        return isValid(countryCode_, phoneNumber_);

    }

    /**
     * Tries every region libphonenumber supports, keeping those where the number is both possible
     * and valid for that region.
     */
    public static ArrayList<String> guessCountryCode(String phoneNumber) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        ArrayList<String> possibleCountryCodes = new ArrayList<String>();

        for (String region : util.getSupportedRegions()) {
            try {
                boolean isValid = util.isPossibleNumber(phoneNumber, region);
                if (isValid) {
                    Phonenumber.PhoneNumber number = util.parse(phoneNumber, region);
                    if (util.isValidNumberForRegion(number, region)) {
                        // The added code is the main region for the parsed calling code, not the
                        // region being tried, so regions sharing a calling code add the same entry
                        // repeatedly and getRegionCode may add null.
                        possibleCountryCodes.add(getRegionCode(number.getCountryCode()));
                    }
                }
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }
        return possibleCountryCodes;
    }

    /**
     * FB_COUNTRY_CODE and OFFICIAL_ACCOUNT_CODE numbers only need to be non-empty; every other
     * code goes through libphonenumber, and a parse failure leaves the result false.
     */
    static boolean isValid(String defaultCountry, String phone) {
    	boolean valid = false;
        if (defaultCountry.equalsIgnoreCase(FB_COUNTRY_CODE) || defaultCountry.equalsIgnoreCase(OFFICIAL_ACCOUNT_CODE)) {
            if (phone.length() > 0)
                valid = true;
        } else {
	    	PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
	    	try {
	
	        	Phonenumber.PhoneNumber fixedNumberProto = phoneUtil.parse(phone, defaultCountry.toUpperCase(Locale.ENGLISH));
	    		valid = phoneUtil.isValidNumber(fixedNumberProto);
	        } catch (NumberParseException e) {
	        }
        }
        return valid;
    }

    /**
     * Maps the libphonenumber type to its name, using "NULL" when the number could not be parsed.
     */
    public String getPhoneNumberTypeString() {
        PhoneNumberUtil.PhoneNumberType type =getPhoneNumberType();
        String typeName;
        if (type == null) {
            typeName = "NULL";
        } else {
            switch (type) {
                case FIXED_LINE:
                    typeName = "FIXED_LINE";
                    break;
                case MOBILE:
                    typeName = "MOBILE";
                    break;
                case FIXED_LINE_OR_MOBILE:
                    typeName = "FIXED_LINE_OR_MOBILE";
                    break;
                case TOLL_FREE:
                    typeName = "TOLL_FREE";
                    break;
                case PREMIUM_RATE:
                    typeName = "PREMIUM_RATE";
                    break;
                case SHARED_COST:
                    typeName = "SHARED_COST";
                    break;
                case VOIP:
                    typeName = "VOIP";
                    break;
                case PERSONAL_NUMBER:
                    typeName = "PERSONAL_NUMBER";
                    break;
                case PAGER:
                    typeName = "PAGER";
                    break;
                case UAN:
                    typeName = "UAN";
                    break;
                case VOICEMAIL:
                    typeName = "VOICEMAIL";
                    break;
                case UNKNOWN:
                    typeName = "UNKNOWN";
                    break;
                default:
                    typeName = "DEFAULT";
                    break;
            }
        }
        return typeName;
    }

    /**
     * Returns null on NumberParseException so getPhoneNumberTypeString can tell a parse failure
     * from UNKNOWN.
     */
    private PhoneNumberUtil.PhoneNumberType getPhoneNumberType() {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumberUtil.PhoneNumberType type = null;
        try {
	        Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(this.phoneNumber_, this.countryCode_.toUpperCase(Locale.ENGLISH));
	        type = phoneUtil.getNumberType(phoneNumber);
        } catch (NumberParseException e) {
        }
        return type;
    }

    /**
     * Converts a calling code to a lowercase region, e.g. 82 to "kr"; libphonenumber's "ZZ" for an
     * unknown code, or an empty result, becomes null.
     */
    public static String getRegionCode(int countryCode){
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String resultCode = phoneUtil.getRegionCodeForCountryCode(countryCode);

        if (resultCode.length()==0|| resultCode.equals("ZZ")) {
            return null;
        } else {
            return resultCode.toLowerCase(Locale.ENGLISH);
        }
    }

    public static boolean validateNumber(GlobalizedNumber gnum) {
        return gnum == null ? false : validateNumber(gnum.countryCode_, gnum.phoneNumber_);
    }

    /**
     * Checks digit counts per region without changing the number; regions with no branch below are
     * treated as valid.
     */
    public static boolean validateNumber(String countryCode, String number) {
        boolean valid = true;
        if (countryCode.equalsIgnoreCase(FB_COUNTRY_CODE))
            valid = number.length() > 0;
        else {
            // With canonicalization off, validity is whatever
            // GlobalizedNumberFactory.throwBrokenNumber accepts, judged by whether it throws its
            // exception.
            if (!CANONICALIZATION) {
                try {
                    GlobalizedNumberFactory.throwBrokenNumber(countryCode, number);
                } catch (GlobalizedNumberFactory.GlobalizedNumberFactoryException e) {
                    valid = false;
                }
            } else {
                // Throws IllegalArgumentException on null or empty input rather than returning
                // false.
                String digits = stripNonDigit(number);
                if (countryCode.equalsIgnoreCase("us") || countryCode.equalsIgnoreCase("ca")) {
                    // Accepts "4155551234" (10 digits) or "14155551234" (11 digits with leading
                    // 1).
                    if (!(digits.length() == 10 || (digits.length() == 11 && digits.charAt(0) == '1')))
                        valid = false;
                }else if (countryCode.equalsIgnoreCase("kr")) {
                    // KR allows national 10 or 11 digits, or 12 digits starting with calling code
                    // 82.
                    if (!(digits.length() == 10 || digits.length() == 11 || (digits.length() == 12 && digits.startsWith("82")))) {
                        valid = false;
                    }
                }else if (countryCode.equalsIgnoreCase("jp")) {
                    if (!(digits.length() == 11))
                        valid = false;
                } else if (countryCode.equalsIgnoreCase("mx")) {
                    if (!(digits.length() == 10 || (digits.length() == 12 && digits.startsWith("52")))) {
                        valid = false;
                    }
                } else if (countryCode.equalsIgnoreCase("sg")) {
                    if (!(digits.length() == 8 || (digits.length() == 10 && digits.startsWith("65")))) {
                        valid = false;
                    }
                } else if (countryCode.equalsIgnoreCase("es")) {
                    if (!(digits.length() == 9 || (digits.length() == 11 && digits.startsWith("34")))) {
                        valid = false;
                    }
                } else if (countryCode.equalsIgnoreCase("it")) {
                    // IT accepts only mobile-style numbers starting with 3, or the same with the
                    // 39 prefix.
                    if (!((digits.length() == 10 && digits.startsWith("3")) || (digits.length() == 12 && digits.startsWith("393")))) {
                        valid = false;
                    }
                } else if (countryCode.equalsIgnoreCase("in")) {
                    if (!(digits.length() == 10 || (digits.length() == 12 && digits.startsWith("91")))) {
                        valid = false;
                    }
                } else if (countryCode.equalsIgnoreCase("br")) {
                    if (!(digits.length() == 10 || digits.length() == 8 || (digits.length() == 12 && digits.startsWith("55")))) {
                        valid = false;
                    }
                } else if (countryCode.equalsIgnoreCase("sa")) {
                    // SA accepts 9 national digits, a 10-digit form with a leading 0, or 12 digits
                    // starting with 966.
                    if (!(digits.length() == 9 || (digits.length() == 10 && digits.startsWith("0")) ||  (digits.length() == 12 && digits.startsWith("966")))) {
                        valid = false;
                    }
                } else if (countryCode.equalsIgnoreCase("cn")) {
                    if (!(digits.length() == 11 || (digits.length() == 13 && digits.startsWith("86")))) {
                        valid = false;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Only rejects null or empty strings; content is not inspected.
     */
    public static boolean sanityCheckNumber(String myNumber) {
        return myNumber != null && myNumber.length() > 0;

    }

    public static boolean sanityCheckCountryCode(String countryCode) {
        return countryCode != null && countryCode.length() == COUNTRY_CODE_LEN;
    }


    /**
     * Mutates this object in place and returns it, so callers can chain; each region branch either
     * rewrites the number to its national form or throws IllegalArgumentException.
     */
    public GlobalizedNumber canonicalize() {
        // Lowercasing first makes the later equals checks against the lowercase constants
        // case-insensitive.
        countryCode_ = countryCode_.toLowerCase(Locale.ENGLISH);
        // Special identifiers are not phone digits, so they skip stripping and length rules; only
        // the code is lowercased.
        if (countryCode_.equals(FB_COUNTRY_CODE) || !CANONICALIZATION || this.isKeeChat() || this.isSDK())
            return this;
        // Throws IllegalArgumentException for a null or empty number before any region rule runs.
        phoneNumber_ = GlobalizedNumber.stripNonDigit( phoneNumber_);

        // CA numbers are stored under "us", so both regions compare equal after canonicalization.
        if (countryCode_.equals("ca")) {
            countryCode_ = "us";
        }

        if (countryCode_.equals("us") || countryCode_.equals("ca")) {
            // Seven-digit local numbers are also accepted here; valueOf(destination, caller) can
            // later prefix them with a caller's area code.
            if (!(phoneNumber_.length() == 10 || (phoneNumber_.length() == 11 && phoneNumber_.charAt(0) == '1') || phoneNumber_.length() == 7))
                throw new IllegalArgumentException("Invalid US/CA number:" + phoneNumber_);
            // "+1 (415) 555-1234" becomes "14155551234", and dropping the leading 1 leaves
            // "4155551234".
            if (phoneNumber_.length() == 11)
                phoneNumber_ = phoneNumber_.substring(1);
        } else if (countryCode_.equals("gb")) {
            if (phoneNumber_.length() < 10)
                throw new IllegalArgumentException("Invalid GB number:" + phoneNumber_);
            // Keeps only the last 10 digits, so "+44 20 7946 0000" ("442079460000") becomes
            // "2079460000".
            phoneNumber_ = phoneNumber_.substring(phoneNumber_.length() - 10);
        } else if (countryCode_.equals("kr")) {
            // 10 or 11 digits are kept as is; a 12-digit "821012345678" has its leading 82
            // replaced by 0, giving "01012345678".
            if (phoneNumber_.length() == 10 || phoneNumber_.length() == 11) {
            } else if (phoneNumber_.length() == 12 && phoneNumber_.startsWith("82")) {
            	// support international phoneNumber formate
                phoneNumber_ = phoneNumber_.replaceFirst("82", "0");
            } else {
                throw new IllegalArgumentException("Invalid KR number:" + phoneNumber_);
            }
        } else if (countryCode_.equals("mx")) {
            if (phoneNumber_.length() == 10) {
            } else if (phoneNumber_.length() == 12 && phoneNumber_.startsWith("52")) {
                // The startsWith check guarantees replaceFirst removes the leading 52 and not a
                // later occurrence.
                phoneNumber_ = phoneNumber_.replaceFirst("52", "");
            } else {
                throw new IllegalArgumentException("Invalid MX number:" + phoneNumber_);
            }
        } else if (countryCode_.equals("sg")) {
            if (phoneNumber_.length() == 8) {
            } else if (phoneNumber_.length() == 10 && phoneNumber_.startsWith("65")) {
                // "6591234567" (10 digits) becomes the 8-digit "91234567".
                phoneNumber_ = phoneNumber_.replaceFirst("65", "");
            } else {
                throw new IllegalArgumentException("Invalid SG number:" + phoneNumber_);
            }
        } else if (countryCode_.equals("es")) {
            if (phoneNumber_.length() == 9) {
            } else if (phoneNumber_.length() == 11 && phoneNumber_.startsWith("34")) {
                // Drops the leading 34 from an 11-digit number, leaving the 9-digit national form.
                phoneNumber_ = phoneNumber_.replaceFirst("34", "");
            } else {
                throw new IllegalArgumentException("Invalid ES number:" + phoneNumber_);
            }
        } else if (countryCode_.equals("it")) {
            if (phoneNumber_.length() == 10) {
            } else if (phoneNumber_.length() == 12 && phoneNumber_.startsWith("39")) {
                // Drops the leading 39, leaving 10 digits.
                phoneNumber_ = phoneNumber_.replaceFirst("39", "");
            } else {
                throw new IllegalArgumentException("Invalid IT number:" + phoneNumber_);
            }
        } else if (countryCode_.equals("in")) {
            if (phoneNumber_.length() == 10) {
            } else if (phoneNumber_.length() == 12 && phoneNumber_.startsWith("91")) {
                // Drops the leading 91, leaving 10 digits.
                phoneNumber_ = phoneNumber_.replaceFirst("91", "");
            } else {
                throw new IllegalArgumentException("Invalid IN number:" + phoneNumber_);
            }
        } else if (countryCode_.equals("br")) {
            if (phoneNumber_.length() == 10) {
            } else if (phoneNumber_.length() == 8) {
                // An 8-digit number has "11" prepended to reach the 10-digit form, e.g. "12345678"
                // becomes "1112345678".
                phoneNumber_ = "11" +phoneNumber_;
            } else if (phoneNumber_.length() == 12 && phoneNumber_.startsWith("55")) {
                // Drops the leading 55 from a 12-digit number, leaving 10 digits.
                phoneNumber_ = phoneNumber_.replaceFirst("55", "");
            } else {
                throw new IllegalArgumentException("Invalid BR number:" + phoneNumber_);
            }
        } else if (countryCode_.equals("sa")) {
            if (phoneNumber_.length() == 9) {
            }else if (phoneNumber_.length() == 10 && phoneNumber_.startsWith("0")) {
                // Both SA alternatives reduce to 9 digits: a leading 0 or a leading 966 is
                // removed.
                phoneNumber_ = phoneNumber_.replaceFirst("0", "");
            } else if (phoneNumber_.length() == 12 && phoneNumber_.startsWith("966")) {
                phoneNumber_ = phoneNumber_.replaceFirst("966", "");
            } else {
                throw new IllegalArgumentException("Invalid SA number:" + phoneNumber_);
            }
        }else if (countryCode_.equals("cn")) {
            if (phoneNumber_.length() == 11) {
            }else if (phoneNumber_.length() == 13 && phoneNumber_.startsWith("86")) {
                // Drops the leading 86 from a 13-digit number, leaving 11 digits.
                phoneNumber_ = phoneNumber_.replaceFirst("86", "");
            }  else {
                throw new IllegalArgumentException("Invalid CN number:" + phoneNumber_);
            }
        }
        return this;
    }

    /**
     * Rejects null or empty input with IllegalArgumentException; a non-empty input with no digits
     * returns an empty string.
     */
    public static String stripNonDigit(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.length() == 0)
            throw new IllegalArgumentException("Empty number in GlobalizedNumber");
        return nonDigitPattern_.matcher(phoneNumber).replaceAll("");
    }
    /**
     * Strip non-digits from the given string.
     *
     * @param phoneNumber
     *            A number to strip non-digits from.
     * @return A string containing only digits.
     * Uses standard Javame isDigit
     */
    static String stripNonDigitJavame(String phoneNumber) {
        // Same contract as stripNonDigit, but Character.isDigit also keeps non-ASCII Unicode
        // digits, so results can differ from the regex version.
        if (phoneNumber == null || phoneNumber.length() == 0)
            throw new IllegalArgumentException("Empty number in GlobalizedNumber");

        int index = 0;
        // The index advances only when a digit is kept, since removing a character shifts the next
        // one into the current position; "(0)1" is walked as "0)1", then "01".
        while (index < phoneNumber.length()) {
            char currentChar = phoneNumber.charAt(index);
            if (!Character.isDigit(currentChar)) {
                String pre = phoneNumber.substring(0, index);
                String post = phoneNumber.substring(index + 1, phoneNumber.length());
                phoneNumber = pre + post;
            } else {
                index++;
            }
        }
        return phoneNumber;
    }

    /**
     * True when the arrays have equal length and each element of g1 has an equal element somewhere
     * in g2; matches are not consumed, so duplicates in g1 can pair with one element of g2.
     */
    public static boolean compareIgnoreOrder(GlobalizedNumber[] g1, GlobalizedNumber[] g2) {
        boolean same = false;
        int match = 0;

        if (g1.length == g2.length) {
            // A null element in g1 throws NullPointerException inside the loop, which is caught
            // and leaves the result false.
            try {
                for (int i = 0; i < g1.length; i++) {

                    GlobalizedNumber num1 = g1[i];
                    for (int j = 0; j < g2.length; j++) {
                        GlobalizedNumber num2 = g2[j];
                        if (num1.equals(num2)) {
                            match++;
                            break;
                        }
                    }
                }
                if (match == g1.length) {
                    same = true;
                }
            } catch (Exception e) {
            	// intentionally left blank
            }
        }

        return same;
    }

    /**
     * For FB_COUNTRY_CODE numbers keeps the part before ":", e.g. "123:4" becomes "123"; other
     * codes are returned unchanged.
     */
    public GlobalizedNumber generalizeFbId() {
        if (countryCode_.equals(FB_COUNTRY_CODE)) {
            String[] parts = phoneNumber_.split(":");

            if (parts.length > 2)
                throw new IllegalArgumentException("Invalid FB ID:" + phoneNumber_);

            phoneNumber_ = parts[0];
        }
        return this;
    }

    /**
     * A number like "123:4" has a sub id; more than one ":" is rejected with
     * IllegalArgumentException.
     */
    public boolean hasSubId() {
        String[] parts = phoneNumber_.split(":");

        if (parts.length > 2)
            throw new IllegalArgumentException("Invalid ID:" + phoneNumber_);

        return parts.length == 2;
    }

    public boolean isFb() {
        return countryCode_.equals(FB_COUNTRY_CODE);
    }
    
    public boolean isKeeChat() {
        return countryCode_.equals(KEECHAT_COUNTRY_CODE);
    }

    public boolean isOfficialAccount() { return countryCode_.equals(OFFICIAL_ACCOUNT_CODE); }

    public boolean isKeeChatOrVariant() {
        return isKeeChatOrVariant(countryCode_);
    }

    public static boolean isKeeChatOrVariant(String countryCode) {
        return countryCode.equals(KEECHAT_COUNTRY_CODE) || countryCode.equals(VOICEMESSENGER_COUNTRY_CODE);
    }

    public boolean isSDK() {
        return countryCode_.equals(SDK_COUNTRY_CODE);
    }

    /**
     * String.split drops trailing empty parts, so "app/" yields one part and is invalid, while
     * "/user" yields two and passes.
     */
    public boolean isValidSdkNumber() {
        String[] phoneParts = phoneNumber_.split("\\/");
        return  phoneParts != null && 2 == phoneParts.length;
    }

    public String getAppId() {
        return isSDK() && isValidSdkNumber()? phoneNumber_.split("\\/")[0] :null;
    }

    /**
     * For non-SDK numbers the whole number is the user id; for SDK numbers it is the part after
     * "/", or null if the pair is malformed.
     */
    public String getUserId() {
        return !isSDK()? phoneNumber_ : (!isValidSdkNumber() ? null : phoneNumber_.split("\\/")[1]);
    }

    /**
     * Returns a new instance without the ":"-suffix, leaving this object unchanged; both branches
     * throw if the number has more than one ":".
     */
    public GlobalizedNumber generateGeneric() {
        return !hasSubId() ? new GlobalizedNumber(this.countryCode_, this.phoneNumber_) :
                new GlobalizedNumber(this.countryCode_, this.getPhoneNumberNoSubId());

    }

    public String getPhoneNumberNoSubId() {
        String[] parts = phoneNumber_.split(":");

        if (parts.length > 2)
            throw new IllegalArgumentException("Invalid ID:" + phoneNumber_);

        return parts[0];

    }

    /**
     * Returns an empty string when no sub id exists; otherwise caches the part after ":" in
     * subId_, so later changes to phoneNumber_ are not reflected.
     */
    public String getSubId() {
        String result;
        if (!hasSubId())
            result = "";
        else {
            if (subId_ == null)
                subId_ = phoneNumber_.split(":")[1];

            result = subId_;
        }
        return result;
    }

    
    @Override
    public GlobalizedNumber clone() {
        // Builds a new instance through the public constructor, so the code is revalidated and the
        // cached subId_ is not carried over.
        return new GlobalizedNumber(this.countryCode_, this.phoneNumber_);
    }
    
    public int compareTo(GlobalizedNumber another) {
        int res = this.countryCode_.compareToIgnoreCase(another.countryCode_);
        if(res == 0)
            res = this.phoneNumber_.compareToIgnoreCase(another.phoneNumber_);
        return res;
    }
    
    /**
     * Sorts the "cc#number" strings lexicographically and joins them as "[a, b]", the layout
     * parseSortedString reads back.
     */
    public static String sortedStringOf(List<GlobalizedNumber> gnumList) {
        String[] gnums = new String[gnumList.size()];
        int i = 0;
        for(GlobalizedNumber gnum: gnumList) {
            gnums[i] = gnum.toString();
            i++;
        }
        Arrays.sort(gnums);
        return Arrays.toString(gnums);
    }
    
    public static List<GlobalizedNumber> parseSortedString(String gnumListString) {
        // Removes brackets and all spaces, then splits on commas; an empty list's "[]" leaves one
        // empty string, which valueOf cannot parse.
        String[] strings = gnumListString.replace("[", "").replace("]", "").replace(" ", "").split(",");
        List<GlobalizedNumber> result = new ArrayList<GlobalizedNumber>();
        for(String gnumString: strings) {
            result.add(GlobalizedNumber.valueOf(gnumString));
        }
        return result;
    }
    
    /**
     * Matches any of the six special codes regardless of case.
     */
    static boolean isSpecialCountryCode(String country) {
        return country.equalsIgnoreCase(FB_COUNTRY_CODE) || 
               country.equalsIgnoreCase(KEECHAT_COUNTRY_CODE) || 
               country.equalsIgnoreCase(VIDEOHOTLINK_COUNTRY_CODE) || 
               country.equalsIgnoreCase(VOICEMESSENGER_COUNTRY_CODE) || 
               country.equalsIgnoreCase(SDK_COUNTRY_CODE)||
               country.equalsIgnoreCase(OFFICIAL_ACCOUNT_CODE);
    }
    
    /**
     * Fills slots by index; a malformed string throws from valueOf instead of leaving a null slot.
     */
    public static GlobalizedNumber [] unsorttedArrayFromStringList(List<String> strList) {
        GlobalizedNumber [] gnums = new GlobalizedNumber[strList.size()];
        GlobalizedNumber gnum;
        for(int i=0; i <  strList.size(); i++)
            if((gnum=valueOf(strList.get(i))) != null)
                gnums[i] = gnum;
        return gnums;
    }

    public static GlobalizedNumber [] unsorttedArrayFromList(List<GlobalizedNumber> strList) {
        GlobalizedNumber [] gnums = new GlobalizedNumber[strList.size()];
        strList.toArray(gnums);
        return gnums;
    }

    /**
     * The slot index follows the set's iteration order, so the order of the result is not defined.
     */
    public static GlobalizedNumber [] unsorttedArrayFromStringSet(Set<String> gnumSet) {
        GlobalizedNumber [] gnums = new GlobalizedNumber[gnumSet.size()];
        int i=0;
        GlobalizedNumber gnum;
        for(String strGnum: gnumSet)
            if((gnum=valueOf(strGnum)) != null) {
                gnums[i] = gnum;
                i++;
            }
        return gnums;
    }
    
    /**
     * Null slots are skipped, so the list can be shorter than the array.
     */
    public static List<String> stringListFromArray(GlobalizedNumber[] gnums) {
        List<String> strList = new ArrayList<String>();
        for(int i =0; i < gnums.length; i++)
            if(gnums[i] != null)
                strList.add(gnums[i].toString());
        return strList;
    }
    
    public static List<GlobalizedNumber> listFromArray(GlobalizedNumber[] gnums) {
        // Arrays.asList returns a fixed-size list backed by the array, so writes go through to the
        // array and add or remove throws.
        return Arrays.asList(gnums);
    } 
    
    public static Set<String> stringSetFromArray(GlobalizedNumber[] gnums) {
        return new HashSet<String>(stringListFromArray(gnums));
    } 
    
    /**
     * Elements collapse by equals and hashCode, which are case-sensitive on both fields.
     */
    public static Set<GlobalizedNumber> setFromArray(GlobalizedNumber[] gnums) {
        Set<GlobalizedNumber> gnumSet = new HashSet<GlobalizedNumber>();
        Collections.addAll(gnumSet,  gnums);
        return gnumSet;
    }

    /**
     * Null elements are skipped without shrinking the array, so trailing slots stay null when the
     * set contains null.
     */
    public static GlobalizedNumber [] unsorttedArrayFromSet(Set<GlobalizedNumber> gnumSet) {
        GlobalizedNumber [] gnums = new GlobalizedNumber[gnumSet.size()];
        int i=0;
        for(GlobalizedNumber gnum: gnumSet)
            if(gnum != null) {
                gnums[i] = gnum;
                i++;
            }
        return gnums;
    }

}
