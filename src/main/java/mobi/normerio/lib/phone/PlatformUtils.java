/*
 * Answers questions about the running Android device: API-level thresholds read from
 * Build.VERSION.SDK_INT, phone-model families matched against Build.MODEL, whether the screen is
 * large, and a bounded random integer. Each version and model check rereads the build fields and
 * logs at verbose level on every call, so none of those results are cached. The tablet flag works
 * differently: it is computed once when the class is initialized, from the application context
 * held by VoiceManager.INSTANCE, and isTablet only returns that stored value.
 */
package mobi.normerio.lib.phone;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.zenviro.arcvoice.client.VoiceManager;

import java.util.Locale;
import java.util.Random;

/**
 * This utility class provides convenience methods for determining the platform.
 */
public class PlatformUtils {
    private static final String TAG = "PlatformUtils";
    /**
     * This runs during class initialization, so VoiceManager.INSTANCE.appLevelContext must already
     * be set before any member of this class is first used; otherwise determineTablet dereferences
     * null and class initialization fails.
     */
    private static final boolean isTablet = determineTablet();

    /**
     * The level is logged on every call, so each isAtLeast check below writes a log line.
     */
    private static int getAndroidVersion() {
        int version = Build.VERSION.SDK_INT;
        Log.v(TAG, "API Level is " + version);
        return version;
    }

    public static boolean isAtLeastLollipopMR1() {
        return getAndroidVersion() >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isAtLeastApiLevel8() {
        return getAndroidVersion()
                >= Build.VERSION_CODES.FROYO;
    }

    public static boolean isAtLeastApiLevel18() {
        return getAndroidVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isAtLeastApiLevel19() {
        return getAndroidVersion() >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAtLeastApiLevel9() {
        return getAndroidVersion() >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isAtLeastApiLevel10() {
        return getAndroidVersion() >= Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    public static boolean isAtLeastIceCreamSandwich() {
        return getAndroidVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isAtleastHoneyComb() {
        return getAndroidVersion() >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isAtleastJellyBean() {
        return getAndroidVersion() >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isAtleastJellyBeanMR1() {
        return getAndroidVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Android API Level 4 => Android version 1.6 This platform represents
     * Android-donut (Android 1.6) from the code-name perspective
     *
     * @return true if the device runs API level 4
     */
    public static boolean isPlatformAndroid_1_6_Donut() {
        // This uses equality rather than a threshold, so it is true only on API level 4 and false
        // on every later level.
        return getAndroidVersion() == Build.VERSION_CODES.DONUT;
    }

    public static boolean isGalaxyS() {
        // Upper-casing lets the model codes below be written in capitals however the device
        // reports its model string.
        String model = Build.MODEL.toUpperCase(Locale.getDefault());
        Log.v(TAG, "Phone Model:" + model);
        boolean isGS = false;
        // Matching is by substring, so a model string that wraps a listed code in extra characters
        // still counts as a Galaxy S.
        if (model.contains("GT-I9000") || model.contains("GT-I9010") ||
                model.contains("SPH-D700") || model.contains("SGH-I897") ||
                model.contains("SGH-T959") || model.contains("SCH-I500") ||
                model.contains("SCH-I400") || model.contains("SC-02B") ||
                model.contains("SCH-R910") || model.contains("SCH-I909") ||
                model.contains("SHW-M110S") || model.contains("SHW-M130") ||
                model.contains("SCH-I909") || model.contains("SCH-M190") ||
                model.contains("SPH-D700")) {
            isGS = true;
        }
        Log.v(TAG, "Is Phone Model Galaxy S? " + isGS);
        return isGS;
    }

    public static boolean isNote2() {
        String model = Build.MODEL.toUpperCase(Locale.getDefault());
        Log.v(TAG, "Phone Model:" + model);
        boolean isNote2 = false;

        // As above, substring matching means a listed code such as SGH-I317 also matches any
        // longer model name containing it.
        if (model.contains("GT-N7100") || model.contains("GT-N7102") ||
                model.contains("GT-N7105") || model.contains("GT-N7108") ||
                model.contains("SCH-I605") || model.contains("SCH-R950") || model
                .contains("SGH-I317") ||
                model.contains("SGH-I317M") || model.contains("SGH-T889") || model
                .contains("SGH-T889V") ||
                model.contains("SPH-L900") || model.contains("SCH-N719") || model
                .contains("SGH-N025") ||
                model.contains("SHV-E250K") || model.contains("SHV-E250L") || model
                .contains("SHV-E250S")) {
            isNote2 = true;
        }

        Log.v(TAG, "Is Phone Model Note 2? " + isNote2);
        return isNote2;
    }

    public static boolean isDroidRazrM() {
        String model = Build.MODEL.toUpperCase(Locale.getDefault());
        Log.v(TAG, "Phone Model:" + model);

        boolean isXT907 = model.contains("XT907");

        Log.v(TAG, "DroidRazrM XT907 " + isXT907);

        return isXT907;
    }

    public static boolean isSamsungS3() {
        String model = Build.MODEL.toUpperCase(Locale.getDefault());
        Log.v(TAG, "Phone Model:" + model);
        boolean isS3 = false;

        if (model.contains("GT-I9300") || model.contains("GT-I9305") ||
                model.contains("SHV-E210") ||
                model.contains("SGH-T999") ||
                model.contains("SGH-I747") ||
                model.contains("SGH-N064") ||
                model.contains("SGH-N035") || model.contains("SCH-J021") ||
                model.contains("SCH-R530") ||
                model.contains("SCH-I535") ||
                model.contains("SPH-L710") ||
                model.contains("GT-I9308") ||
                model.contains("SCH-I939")) {
            isS3 = true;
        }
        Log.v(TAG, "Is Phone Model S3? " + isS3);
        return isS3;
    }

    public static boolean modelSamplesAt48K() {
        String model = Build.MODEL.toUpperCase(Locale.getDefault());
        Log.v(TAG, "Phone Model:" + model);

        boolean samplesAt48k = false;

        // Only this one model code is treated as sampling at 48k; every other model returns false.
        if (model.contains("GT-S5282")) {
            samplesAt48k = true;
        }

        Log.v(TAG, "Model Samples at 48k " + samplesAt48k);

        return samplesAt48k;
    }

    /**
     * Returns a value in the inclusive range min..max. For min 3 and max 5, nextInt(3) yields 0 to
     * 2, and adding 3 gives 3 to 5. If max is below min, or max - min + 1 overflows int, the bound
     * is not positive and Random.nextInt throws IllegalArgumentException.
     */
    public static int getRandomNumber(int min, int max) {
        // A new generator is created on every call.
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    public static boolean isTablet() {
        return isTablet;
    }

    private static boolean determineTablet() {
        boolean result = false;
        Context context = VoiceManager.INSTANCE.appLevelContext;
        // The mask isolates the size bits of screenLayout, so they can be compared with a single
        // size constant while the other layout flags in that field are ignored.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE);

        boolean large = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE);

        // Both large and extra-large screens are reported as tablets; small, normal and undefined
        // sizes are not.
        if (xlarge || large) {
            result = true;
        }
        return result;
    }
}
