package api.pwrd.sdk.base;

public class SDKConst {
    /////-------------------- 回调错误常量 ---------------------  Start -----------------//////
    public static int ERROR_CANCELED = 1;
    public static int ERROR_FAILED = 2;
     //// -------------------- 回调错误常量 ---------------------  End -----------------/////



    ////----------------- SDKTYPE 常量 -----------------   START---------------////
    public final static int SDK_TYPE_NONE = -1;
    
    /**
     * Values are not in declaration order. PlatformManager's switch matches on them, and only
     * types with a case there load a platform.
     */
    public final static int SDK_TYPE_LAOHU = 1; // 老虎
    public final static int SDK_TYPE_ONE = 0;
    public final static int SDK_TYPE_XIAOMI = 3; // 小米
    public final static int SDK_TYPE_IWPLAY = 5;
    public final static int SDK_TYPE_EFUN = 6; // efun
    public final static int SDK_TYPE_OASIS = 8;

    public final static int SDK_TYPE_UC = 2;

    public final static int SDK_TYPE_RALLARA = 7; // 飞流
    public final static int SDK_TYPE_37 = 4; // 37wan

    //////---------- 测试 SDK 常量 ------------ START ------------/////
    public final static int SDK_TYPE_LAOHU_TEST = 100; // 老虎
    //////---------- 测试 SDK 常量 ------------ END -------------/////

    ////----------------- SDKTYPE 常量 -----------------   END---------------////


    ////---------------------- 渠道 SDK 不同接口常量 ----------------------////
    public enum SubmitInfoType{
        LOGIN,
        CREATE_ROLE,
        ROLE_LEVEL_CHANGE,
        ROLE_VIP_LEVEL_CHANGE,
        RESOURCE_LOADED,
        FIRST_CHARGE,
        /**
         * PlatformManager never dispatches ACHIVEMENT. Achievements go through submitAchivement
         * instead.
         */
        ACHIVEMENT,

    }
    ////---------------------- 渠道 SDK 不同接口常量 ----------------------////
}
