/*
 * Writes SDK log lines to Logcat under one tag, but only after detectDebugMode, run through
 * initLogLevel, has raised the shared static logLevel to Log.DEBUG. That happens only when a
 * package named by SDK_DEBUG_TAG is installed on the device. Each log method walks the given
 * thread's stack for the first frame in a com.igaworks. class other than LogUtil, and appends that
 * frame's class name, method and line to the message. logException also prints the exception
 * message and every frame of its stack between two separator lines. The four message methods
 * differ only in the Log priority they write at.
 */
package com.igaworks.displayad.common.util;

import android.content.Context;
import android.util.Log;

public class ErrorLogger {
    /**
     * Used with contains(), so it matches anywhere in a frame's class name, not only as a prefix.
     */
    private final static String APACHE_IGAWORKS = "com.igaworks.";
    private final static String LOG_TAG = "IgaworksDisplayAd";
    private final static String SDK_DEBUG_TAG = "com.igaworks.adpopcorn.debug";
    /**
     * Starts at 1, below Log.DEBUG (3), so every method here stays silent until detectDebugMode
     * stores Log.DEBUG. It is static, so one call affects all callers in the process.
     */
    private static int logLevel = 1;

    /**
     * Must run before any output is wanted. Each call repeats the detection and replaces the
     * previous level.
     */
    public static void initLogLevel(Context context, boolean isDebugMode){
        detectDebugMode(context, isDebugMode);
    }

    /**
     * Prints a block in this order: a separator, the located spot as "Class.method ( Line : n )",
     * ex.getMessage() (printed as "null" when absent), one line per frame of ex's own stack, and a
     * closing separator. The thread's stack only locates the spot; the exception's stack is what
     * gets printed in full.
     */
    public static void logException(Thread thread, Exception ex) {
        if (logLevel >= Log.DEBUG) {
            StackTraceElement[] eles = thread.getStackTrace();

            String errSpotFileName = null;
            String errMethodName = null;
            int errLine = 0;
            // Stops at the first match, so the frame nearest the top of the thread's stack wins.
            // VM and java.lang frames fail the prefix test. If nothing matches, the name and
            // method stay null and the line stays 0.
            for (StackTraceElement ele : eles) {
                String cl = ele.getClassName();
                if ((!cl.contains("LogUtil")) && cl.contains(APACHE_IGAWORKS)) {
                    errSpotFileName = ele.getClassName();	//FullPath까지 얻어옴. com.igaworks.test.DisplayAd 형식
                    errMethodName = ele.getMethodName();
                    errLine = ele.getLineNumber();
                    break;
                }
            }

            // Keeps only the text after the last dot. A name with no dot gives lastIndexOf -1, and
            // substring(0) returns it whole. When no frame matched, the name is null, the call
            // throws NullPointerException, the empty catch swallows it, and "null" is printed.
            try{
                errSpotFileName = errSpotFileName.substring(errSpotFileName.lastIndexOf(".") + 1);	//Full Path에서.
            }catch(Exception e){}	//클래스명만 추출.

            StackTraceElement[] errStackEles = ex.getStackTrace();
            String exceptionMessage = ex.getMessage();

            Log.e(LOG_TAG,
                    "------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
            Log.e(LOG_TAG, "Exception Log");
            Log.e(LOG_TAG, "Excepption Spot :\n\t" + errSpotFileName + "." + errMethodName + " ( Line : " + errLine + " )");
            Log.e(LOG_TAG, "Exception Message : \n\t" + exceptionMessage);
            Log.e(LOG_TAG, "StackTraceElement : ");

            // One line per frame of the exception, formatted as "(Method : m , Line : n ) -
            // fully.qualified.Class".
            for (StackTraceElement traceElement : errStackEles) {
                String errorClassByTraceError ="";
                String erroMethodByTraceError ="";
                int errorLineByTraceError = 0;

                errorClassByTraceError = traceElement.getClassName();
                erroMethodByTraceError = traceElement.getMethodName();
                errorLineByTraceError = traceElement.getLineNumber();

                Log.e(LOG_TAG, "\t(Method : "+erroMethodByTraceError + " , Line : "+ errorLineByTraceError +" ) - "+errorClassByTraceError);
            }

            Log.e(LOG_TAG,
                    "------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
        }
    }


    /**
     * Logs msg at error priority with the located spot appended, e.g. "load failed ( Foo.bar():42
     * )". msg must not be null, because msg.equals runs outside any try.
     */
    public static void logError(Thread thread, String msg) {
        if (logLevel >= Log.DEBUG) {
            StackTraceElement[] eles = thread.getStackTrace();

            String logSpotFileName = null;
            String logMethodName = null;
            int logLine = 0;
            for (StackTraceElement ele : eles) {
                String cl = ele.getClassName();

                if ((!cl.contains("LogUtil")) && cl.contains(APACHE_IGAWORKS)) {	//LogUtil Class에 대한 예외처리.
                    logSpotFileName = ele.getClassName();	//FullPath까지 얻어옴. com.igaworks.test.DisplayAd 형식
                    logMethodName = ele.getMethodName();
                    logLine = ele.getLineNumber();
                    break;
                }
            }

            try{
                logSpotFileName = logSpotFileName.substring(logSpotFileName.lastIndexOf(".") + 1);	//Full Path에서.
            }catch(Exception e){}	//클래스명만 추출.

            // A message equal to the separator line is logged as is, without the spot suffix.
            if(msg.equals("------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------")){
                Log.e(LOG_TAG,msg);
            }else{
                Log.e(LOG_TAG,msg + " ( " + logSpotFileName + "." + logMethodName + "():"	+ logLine + " )");
            }
        }
    }

    /**
     * True only when the level equals Log.DEBUG, which is the only level at which the log methods
     * print. Levels 1 and 2 both return false.
     */
    public static boolean isDebugEnabled(){
        return logLevel == Log.DEBUG;
    }

    /**
     * Looks up SDK_DEBUG_TAG as an installed package. getApplicationInfo throws
     * PackageManager.NameNotFoundException when the package is absent, and that lands in the
     * catch.
     */
    private static void detectDebugMode(Context context, boolean isDebugMode){
        // This local shadows the static field. The field is written once at the end, after the
        // decision is made.
        int logLevel = 0;
        try {
            // 디버그 앱이 설치되어 있으면 상세 로그를 출력한다.
            context.getPackageManager().getApplicationInfo(SDK_DEBUG_TAG, 0);
            logLevel = Log.DEBUG;
        } catch (Exception e) {
            // The fallback levels 2 and 1 are both below Log.DEBUG. So when the debug package is
            // absent, the log methods print nothing whichever flag is passed.
            if(isDebugMode){
                logLevel = 2;
            }else{
                logLevel = 1;
            }
        }

        ErrorLogger.logLevel = logLevel;
    }

    /**
     * Same frame lookup, msg precondition and separator rule as logError, written with Log.w.
     */
    public static void logWarning(Thread thread, String msg) {
        if (logLevel >= Log.DEBUG) {
            StackTraceElement[] eles = thread.getStackTrace();

            String logSpotFileName = null;
            String logMethodName = null;
            int logLine = 0;
            for (StackTraceElement ele : eles) {
                String cl = ele.getClassName();

                if ((!cl.contains("LogUtil")) && cl.contains(APACHE_IGAWORKS)) {	//LogUtil Class에 대한 예외처리.
                    logSpotFileName = ele.getClassName();	//FullPath까지 얻어옴. com.igaworks.test.DisplayAd 형식
                    logMethodName = ele.getMethodName();
                    logLine = ele.getLineNumber();
                    break;
                }
            }

            try{
                logSpotFileName = logSpotFileName.substring(logSpotFileName.lastIndexOf(".") + 1);	//Full Path에서.
            }catch(Exception e){}	//클래스명만 추출.

            if(msg.equals("------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------")){
                Log.w(LOG_TAG,msg);
            }else{
                Log.w(LOG_TAG, msg + " ( " + logSpotFileName + "." + logMethodName + "():"	+ logLine + " )");
            }
        }
    }

    /**
     * Same as logError but written with Log.d. It still needs logLevel at Log.DEBUG, like every
     * method here.
     */
    public static void logDebug(Thread thread, String msg) {
        if (logLevel >= Log.DEBUG) {
            StackTraceElement[] eles = thread.getStackTrace();

            String logSpotFileName = null;
            String logMethodName = null;
            int logLine = 0;
            for (StackTraceElement ele : eles) {
                String cl = ele.getClassName();

                if ((!cl.contains("LogUtil")) && cl.contains(APACHE_IGAWORKS)) {	//LogUtil Class에 대한 예외처리.
                    logSpotFileName = ele.getClassName();	//FullPath까지 얻어옴. com.igaworks.test.DisplayAd 형식
                    logMethodName = ele.getMethodName();
                    logLine = ele.getLineNumber();
                    break;
                }
            }

            try{
                logSpotFileName = logSpotFileName.substring(logSpotFileName.lastIndexOf(".") + 1);	//Full Path에서.
            }catch(Exception e){}	//클래스명만 추출.

            if(msg.equals("------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------")){
                Log.d(LOG_TAG,msg);
            }else{
                Log.d(LOG_TAG, msg + " ( " + logSpotFileName + "." + logMethodName + "():"	+ logLine + " )");
            }
        }
    }

    /**
     * Same as logError but written with Log.i.
     */
    public static void logInfo(Thread thread, String msg) {
        if (logLevel >= Log.DEBUG) {
            StackTraceElement[] eles = thread.getStackTrace();

            String logSpotFileName = null;
            String logMethodName = null;
            int logLine = 0;
            for (StackTraceElement ele : eles) {
                String cl = ele.getClassName();

                if ((!cl.contains("LogUtil")) && cl.contains(APACHE_IGAWORKS)) {	//LogUtil Class에 대한 예외처리.
                    logSpotFileName = ele.getClassName();	//FullPath까지 얻어옴. com.igaworks.test.DisplayAd 형식
                    logMethodName = ele.getMethodName();
                    logLine = ele.getLineNumber();
                    break;
                }
            }

            try{
                logSpotFileName = logSpotFileName.substring(logSpotFileName.lastIndexOf(".") + 1);	//Full Path에서.
            }catch(Exception e){}	//클래스명만 추출.

            if(msg.equals("------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------")){
                Log.i(LOG_TAG,msg);
            }else{
                Log.i(LOG_TAG, msg + " ( " + logSpotFileName + "." + logMethodName + "():"	+ logLine + " )");
            }
        }
    }
}
