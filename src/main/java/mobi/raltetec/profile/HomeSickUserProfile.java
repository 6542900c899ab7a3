/*
 * Hides UserProfile's static getPrefix with a different bucket name.
 */
package mobi.raltetec.profile;

public class HomeSickUserProfile extends UserProfile {
    private static final String PROFILE_BUCKET = "homesickprofile";

    public static String getPrefix() {
        return PROFILE_BUCKET;
    }
}
