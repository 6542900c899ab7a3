// Stand-in for the IGAWorks SDK's device-id manager (outside this tree). The advertising id
// is this device's own: made once at random and kept in the app's preferences, as a device
// keeps its ad id; limit-ad-tracking is off unless the preference "limit_ad_tracking" is set.
package com.igaworks.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIDManger {
    private static DeviceIDManger instance;
    private final Context context;

    private DeviceIDManger(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DeviceIDManger getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DeviceIDManger(context);
        }
        return instance;
    }

    /** Returns the id now and hands it to the listener as well. */
    public AdvertisingIdClient.AdInfo getAndroidADID(Context context, AdvertisingIdClient.ADIDCallbackListener listener) {
        SharedPreferences prefs = this.context.getSharedPreferences("igaw_device_id", Context.MODE_PRIVATE);
        String id = prefs.getString("adid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("adid", id).commit();
        }
        AdvertisingIdClient.AdInfo info = new AdvertisingIdClient.AdInfo(id, prefs.getBoolean("limit_ad_tracking", false));
        if (listener != null) {
            listener.onResult(info);
        }
        return info;
    }
}
