/*
 * Builds profile storage keys as the MD5 hash of the number's string form, a dash, then the item.
 * The item is given either as an enum name or as an integer.
 */
package mobi.raltetec.profile;

import mobi.normerio.lib.hash.MD5;
import mobi.normerio.lib.phone.GlobalizedNumber;

public class UserProfile {
    private static final String PROFILE_BUCKET = "talkrayprofile";

    public static String getPrefix() {
        return PROFILE_BUCKET;
    }

    public static String getLocation(GlobalizedNumber gnum, Item profileItem) {
        return MD5.hash(gnum.toString()) + "-" + profileItem.name();
    }

    /**
     * For the same item, this overload gives digits while the enum overload gives a name such as
     * Avatar, so the keys differ.
     */
    public static String getLocation(GlobalizedNumber gnum, int profileItem) {
        return MD5.hash(gnum.toString()) + "-" + String.valueOf(profileItem);
    }

    public static enum Item {
        Avatar,
        Time,
        Status
    }

}
