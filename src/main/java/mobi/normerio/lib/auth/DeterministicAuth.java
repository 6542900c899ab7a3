/*
 * Derives identifiers from a gnum string without any server round trip, so the same input always
 * yields the same output. Free-pass status comes from a two-letter prefix, and tokens and
 * transaction ids are MD5.hash values over fixed text around the gnum.
 */
package mobi.normerio.lib.auth;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import mobi.normerio.lib.hash.MD5;

public class DeterministicAuth {

    private static final Set<String> clientFreePassCountries = new HashSet<String>(
            Arrays.asList("om", "ae", "qa", "sa", "kw", "bh", "eg", "iq", "jo", "lb", "ye")
    );

    /**
     * gnum must be non-null. It must split on '#' into exactly two parts, with the first part in
     * the set: "ae#123" gives true, "ae#1#2" has three parts and gives false, and "ae#" splits to
     * one part because trailing empty strings are dropped.
     */
    public static boolean isFreePass(final String gnum) {
        String[] gnumParts = gnum.split("#");
        if (gnumParts != null && gnumParts.length == 2) {
            return clientFreePassCountries.contains(gnumParts[0]);
        }
        return false;
    }

    public static String calculateAuthToken(final String gnum) {
        return MD5.hash("auth" + gnum + "token");
    }

    /**
     * Matches the provider name case-sensitively; any other provider, including null, returns
     * null. The MD5.hash result is uppercased.
     */
    public static String calculateTransactionId(String provider, String gnum) {
        if ("TMC".equals(provider)) {
            return MD5.hash(String.format("<TMC_SALT_PREFIX>%s<TMC_SALT_SUFFIX>", gnum)).toUpperCase();
        } else if ("UC".equals(provider)) {
            return MD5.hash(String.format("<UC_SALT_PREFIX>%s<UC_SALT_SUFFIX>", gnum)).toUpperCase();
        } else if ("UM".equals(provider)) {
            return MD5.hash(String.format("<UM_SALT_PREFIX>%s<UM_SALT_SUFFIX>", gnum)).toUpperCase();
        } else if ("P2P".equals(provider)) {
            return MD5.hash(String.format("<P2P_SALT_PREFIX>%s<P2P_SALT_SUFFIX>", gnum)).toUpperCase();
        }
        return null;
    }

}
