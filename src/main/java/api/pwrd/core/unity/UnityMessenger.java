/*
 * Routes string messages from Java to the game side. When MainActivity reports a Unity build,
 * messages go through UnityPlayer.UnitySendMessage to a named object; otherwise they go to
 * CallFunction on the current activity, cast to DevelopActivity. MAIN_GAMEOBJECT is static shared
 * state set by SetMainGameObject, and it must be set before any message can reach Unity; messages
 * sent earlier are logged and dropped.
 */
package api.pwrd.core.unity;

import android.util.Log;

import api.pwrd.core.main.MainActivity;
import api.pwrd.develop.DevelopActivity;

import com.unity3d.player.UnityPlayer;

public class UnityMessenger 
{
    private static String TAG = "com.freejoy.ff.unity";  
    /** Unity主对象的名称**/
    public static String MAIN_GAMEOBJECT = null;

    /**
     * Unity初始化完毕调用此方法,设置主对象名称
     * **/
    public static void SetMainGameObject(String mainGameObject){
    	Log.i(TAG, "SetMainGameObject mainGameObject:"+ mainGameObject);
    	MAIN_GAMEOBJECT = mainGameObject;
    }
    /**
     * 发送消息给Unity 
     * 此方法调用了 SendMessageToMain 方法
     * @param msg 消息值，int类型
     * @param text 参数可多个，多个按照','逗号分隔传递
     *     参数例如 int moeny = 5;
     *     则消息定义为： 1010:"5"
     * **/
    @Deprecated 
    public static void SendMessageToMain(int msg, String... text) {  
        // Joins the arguments with commas after a "msg:" prefix, so (1010, "5", "a") sends
        // "1010:5,a" to method SystemMessageHandler; with no text arguments the result is "1010:".
        String param = "";
        for (int i = 0, l=text.length; i < l; i++) {
            if (i == 0){
                param = text[i];
            }else{
                param = param + "," + text[i];
            }
        }
        SendMessageToMain("SystemMessageHandler", msg + ":" + param);
    }

    /**
     * 发送消息给Unity主对象
     * **/
    public static void SendMessageToMain(String method, String message) {  
    	// An empty or null method name, or a null message, is logged and dropped; an empty message
    	// string is still sent.
    	if (method == null || method.isEmpty()) {
    		Log.i(TAG, "function is error");
    		return;
    	}
    	if (message == null) {
    		Log.i(TAG, "param is null");
    		return;
    	}
    	
    	if (MainActivity.isUnity())
    	{
    		if(MAIN_GAMEOBJECT == null || MAIN_GAMEOBJECT.isEmpty()){
    			Log.i(TAG, "unity uninit!!! function:"+method);
    			return;
    		}  
    		UnityPlayer.UnitySendMessage(MAIN_GAMEOBJECT, method, message);   
    	}
    	else
    	{
            ((DevelopActivity)(MainActivity.currentActivity)).CallFunction(method, message);
    	}
    }
  
    /**
     * 发送消息给Unity gameObject
     * **/
    public static void SendMessageToGameObject(String gameObject,String method, String message) {  
    	if (gameObject == null || gameObject.isEmpty()) {
    		Log.i(TAG, "gameObject is null or empty");
    		return;
    	}
    	if (method == null || method.isEmpty()) {
    		Log.i(TAG, "function is error");
    		return;
    	}    	
    	
    	if (message == null) {
    		Log.i(TAG, "param is null");
    		return;
    	}
    	
    	if (MainActivity.isUnity())
    	{
    		// Even when a target object is given, the send waits until MAIN_GAMEOBJECT is set,
    		// because this check reads MAIN_GAMEOBJECT and not gameObject.
    		if(MAIN_GAMEOBJECT == null || MAIN_GAMEOBJECT.isEmpty()){
    			Log.i(TAG, "unity uninit!!! function:"+method);
    			return;
    		}  
    		UnityPlayer.UnitySendMessage(gameObject, method, message);   
    	}
    	else
    	{
    		((DevelopActivity)(MainActivity.currentActivity)).CallFunction(method, message,gameObject);
    	}
    }
}
