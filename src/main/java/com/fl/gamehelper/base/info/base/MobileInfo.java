/*
 * Collects device identifiers and display sizes once per instance, in the constructor's initData,
 * and exposes them through getters. Some getters turn null into an empty string or a zero-filled
 * default. A separate static path fetches the Google advertising id on a background thread, caches
 * it in idfa and notifies a listener when done. The static context field is shared by both paths
 * and by the permission helpers, and each constructor call and each ini_Idfa call overwrites it.
 * The permission helpers request one runtime permission, showing an explanatory dialog through
 * mHandler first when the system suggests a rationale, and start the advertising-id lookup once it
 * is granted.
 */
package com.fl.gamehelper.base.info.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.rallara.gameplatform.listener.FLOnGetIdfaLisener;
import com.rallara.gameplatform.permission.PermissionsManager;
import com.rallara.gameplatform.permission.PermissionsResultAction;
import com.fl.gamehelper.ui.widget.TipToast;
import com.drarotia.kit.device.DeviceInfo;
import com.drarotia.kit.net.NetUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Method;

public class MobileInfo {
    /**
     * Static although the constructor sets it, so the static helpers and the lookup thread use the
     * most recent caller's Context; the permission helpers cast it to Activity.
     */
    private static Context context;
    private String deviceId = "";
    private String serial = "";
    private String cpuInfo = "";
    private String wifiInfo = "";
    private String Language;
    private String Country;
    private String IMEI = null;
    private String IMSI = null;
    private int width = 0;
    private int height = 0;
    private String CellID;
    private String SMSCenter;
    private String APN;
    /**
     * Starts as ""; ini_Idfa treats "" as not yet fetched.
     */
    private static String idfa = "";
    private String model = "";
    private String cpuHardware = "";
    private static FLOnGetIdfaLisener flOnGetIdfaLisener;



    public MobileInfo(Context context) {
        // context must be set before initData, which reads it throughout.
        this.context = context;
        initData();
    }

    public String getDeviceId() {
        return (deviceId == null) ? "" : deviceId;
    }


    public String getIdfa() {
        Log.d("lyxidfa", "idfa=" + idfa);
        return idfa;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSerial() {
        return (serial == null) ? "" : serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getCpuInfo() {
        return (cpuInfo == null) ? "" : cpuInfo;
    }

    public void setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public String getWifiInfo() {
        return (wifiInfo == null) ? "" : wifiInfo;
    }

    public void setWifiInfo(String wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getModel() {
        return model;
    }

    public String getCpuHardware() {
        return cpuHardware;
    }

    public void setCpuHardware(String cpuHardware) {
        this.cpuHardware = cpuHardware;
    }

    /**
     * 初始化设备信息
     */
    private void initData() {

        // One try covers all steps, so an exception skips every later step; fields set before the
        // failing call keep their values and later ones keep their initial values.
        try {
            setAPN(NetUtil.getAccessPointTypeName(context));
            // IMEI
            String imei = DeviceInfo.initIMEI(context);
            // When no IMEI is available the Wi-Fi MAC address is stored instead, so IMEI and
            // wifiInfo can hold the same value.
            if (imei == null) {

                // IMEI为空时用Wifi MAC代替
                setIMEI(getWifiMac(context));
            } else {
                setIMEI(imei);
            }
            // IMSI
            setIMSI(DeviceInfo.initIMSI(context));
            this.setModel(Build.MODEL);
            // Cell id, SMS center and country are fixed values, not read from the device.
            this.setCellID("0");
            this.setSMSCenter("0");
            this.setCountry("86");
            this.setLanguage(PhoneInfo.getMobileLanguage());
            // Fills width and height directly rather than returning them.
            getDisplayMetrics(context);

            setCpuInfo(getCpu(context));
            setDeviceId(getDeviceId(context));
            setSerial(getSerial(context));
            setWifiInfo(getWifiMac(context));
            setCpuHardware(DeviceInfo.getCpuModel());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With a cached id the listener runs at once on the calling thread; otherwise it runs later on
     * the lookup thread. That thread reads the static listener when it finishes, so it notifies
     * whichever listener the most recent call installed.
     */
    public static void ini_Idfa(Context aContext, FLOnGetIdfaLisener tOnGetIdfaLisener) {
        context = aContext;
        flOnGetIdfaLisener = tOnGetIdfaLisener;

        if (idfa.equals("")) {
            getIdfaThread();
        } else {
            flOnGetIdfaLisener.onFinished();
        }

    }


    /**
     * getAdvertisingIdInfo blocks, so it runs off the calling thread. The listener is then called
     * on that background thread. If the lookup fails, idfa stays "" and the listener is still
     * called.
     */
    private static void getIdfaThread() {
        Thread mThread = new Thread(new Runnable() {
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    idfa = adInfo.getId();
                    flOnGetIdfaLisener.onFinished();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (flOnGetIdfaLisener != null) {
                        flOnGetIdfaLisener.onFinished();
                    }
                }
            }
        });
        mThread.start();
    }

    public void setModel(String model) {
        this.model = model;
    }


    public String getLanguage() {
        return Language;
    }

    /**
     * 设置终端当前支持的语言
     *
     * @param language
     */
    public void setLanguage(String language) {
        Language = language;
    }

    public String getCountry() {
        return Country;
    }

    /**
     * 设置请求支持数据的国家
     *
     * @param country
     */
    public void setCountry(String country) {
        Country = country;
    }

    /**
     * A null IMEI is replaced by a fifteen-digit zero string and stored, so later calls return the
     * same string.
     */
    public String getIMEI() {
        if (IMEI == null) {
            IMEI = "000000000000000";
        }
        return IMEI;
    }

    public void setIMEI(String iMEI) {
        IMEI = iMEI;
    }

    public String getIMSI() {
        // Same rule as getIMEI.
        if (IMSI == null) {
            IMSI = "000000000000000";
        }
        return IMSI;
    }

    public void setIMSI(String iMSI) {
        IMSI = iMSI;
    }

    public String getCellID() {
        return CellID;
    }

    public void setCellID(String cellID) {
        CellID = cellID;
    }

    public String getSMSCenter() {
        return SMSCenter;
    }

    public void setSMSCenter(String sMSCenter) {
        SMSCenter = sMSCenter;
    }

    public String getAPN() {
        return APN;
    }

    public void setAPN(String aPN) {
        APN = aPN;
    }

    /**
     * Takes pixel sizes from the application context's resources; if anything throws, width and
     * height keep their previous values, which are 0 before the first success.
     */
    public void getDisplayMetrics(Context context) {
        try {
            DisplayMetrics dm = new DisplayMetrics();

            dm = context.getApplicationContext().getResources()
                    .getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
        } catch (Exception e) {

        }
    }

    /**
     * Looks up the ANDROID_ID setting through Settings.System using the Settings.Secure key name;
     * a null result becomes "".
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        deviceId = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * android.os.SystemProperties is not public SDK API, so it is reached by reflection; get is
     * static, so the receiver passed to invoke is ignored, and any failure leaves the result "".
     */
    public static String getSerial(Context context) {
        String serial = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {

        }
        if (serial == null) {
            serial = "";
        }
        return serial;
    }

    public static String getCpu(Context context) {
        String cpuInfo = "";

        // Build.CPU_ABI holds the primary ABI name, such as "arm64-v8a".
        cpuInfo = Build.CPU_ABI;

        return cpuInfo;
    }

    @SuppressWarnings("deprecation")
    public static String getWifiMac(Context context) {
        String macAddress = "";
        try {
            // Any exception, including a null WifiManager, yields "", and a null connection info
            // also yields "".
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            macAddress = (wifiInfo == null) ? "" : wifiInfo.getMacAddress();
        } catch (Exception e) {

        }
        return macAddress;
    }


    /**
     * The no-argument Handler constructor ties it to the Looper of whichever thread first loads
     * MobileInfo; a message with what 1 carries the permission name in obj and shows the
     * explanation dialog.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String permissionString = (String) msg.obj;
                    showMessageOKCancel(permissionString);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * checkSelfPermission needs API level 23, hence the lint suppression. The already-granted and
     * no-rationale cases both go straight to requestPermissions; only the rationale case detours
     * through the handler and dialog, whose confirm button makes the same request.
     */
    @SuppressLint("NewApi")
    private static void android60Permission(String permissionString) {
        int permissionState = context.checkSelfPermission(permissionString);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            if (((Activity) context).shouldShowRequestPermissionRationale(permissionString)) {
                Message message = new Message();
                message.obj = permissionString;
                message.what = 1;
                mHandler.sendMessage(message);
                return;
            } else {
                requestPermissions(permissionString);
            }

        } else {
            requestPermissions(permissionString);
        }

    }

    private static void requestPermissions(String permissionString) {
        // On grant the advertising-id lookup starts; on denial only a toast asking the user to
        // enable the phone permission in settings is shown, and the lookup does not run.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) context, new String[]{permissionString}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                getIdfaThread();
            }

            @Override
            public void onDenied(String permission) {
                TipToast.getToast(context).show("请设置中打开电话权限");
            }
        });
    }

    private static void showMessageOKCancel(final String permissionString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog cannot be cancelled, so the user must choose: confirm goes on to the
        // permission request, while cancel closes the dialog without requesting.
        builder.setMessage("请在接下来出现的权限申请弹框中选择授权选项，否则游戏无法运行").setCancelable(false)
                .setTitle("温馨提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                requestPermissions(permissionString);

            }
        }).setNegativeButton("取消", null);
        AlertDialog alert = builder.create();
        alert.show();

    }
}
