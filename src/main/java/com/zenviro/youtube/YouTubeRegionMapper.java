/*
 * Normalizes a country code to one of a fixed set of supported region codes. A static block copies
 * one enum's names into a set of directly supported codes and maps each name of a second enum to
 * SA. getRegion upper-cases its input, then returns it if supported, returns its mapped code if
 * listed, and returns US otherwise.
 */
package com.zenviro.youtube;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public class YouTubeRegionMapper {
    private static final HashSet<String> ytRegionSet;
    private static final HashMap<String, String> derivedRegionSet;

    private enum YT_REGION {
                                AR, AU, BE, BR, CA, CL, CO, CZ, EG,
                                FR, DE, GB, HK, HU, IN, IE, IL, IT,
                                JP, JO, MY, MX, MA, NL, NZ, PE, PH,
                                PL, RU, SA, SG, ZA, KR, ES, SE, TW,
                                AE, US
                    }

    private enum SA_REGION {
                                KW, OM, BH, LB, SY, YE, QA
                    }

    static
            {
                ytRegionSet = new HashSet<String>();

                for (YT_REGION region: YT_REGION.values())
                    ytRegionSet.add(region.name());

                derivedRegionSet = new HashMap<String, String>();

                for (SA_REGION region: SA_REGION.values())
                    derivedRegionSet.put(region.name(), "SA");
            }

    public static String getRegion(String region) {
        // Locale.ENGLISH keeps case folding independent of the device locale; a null region throws
        // NullPointerException. Example: "kw" becomes "KW", which is not supported directly, so it
        // maps to "SA"; "xx" falls back to "US".
        String region1 = region.toUpperCase(Locale.ENGLISH);

        if (!ytRegionSet.contains(region1)) {
            if (derivedRegionSet.containsKey(region1)) {
                region1 = derivedRegionSet.get(region1);
            }
            else {
                region1 = "US";
            }
        }

        return region1;
    }
}
