/*
 * Application subclass whose only startup work, after the platform's onCreate, is starting the
 * LogcatHelper singleton.
 */
package com.rallara.gameplatform;

import android.app.Application;

public class ApplicationOnlyForPrintDebugInfo extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 启动捕获错误信息服务
        LogcatHelper.getInstance(this).start();
    }

}
