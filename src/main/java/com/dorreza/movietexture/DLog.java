/*
 * Holds one static logging switch and routes each message either to Unity or to Android logcat.
 * When both a listener game object name and a callback method name are registered, the message
 * goes to Unity through UnitySendMessage. Otherwise it goes to logcat under the tag
 * "SMovieTexture". Logging stays off until Enable(true) is called, and the two names can be
 * registered in any order.
 */
package com.dorreza.movietexture;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class DLog
{
	private static Boolean _enableLogging = false;
	private static String _gameObjectName = "";
	private static String _logMethodName  = "";

	/**
	 * Each prefix is joined to the message with no separator, so Log("started") produces
	 * "[LOG]started".
	 */
	public class Prefix
	{
		public static final String ERROR = "[ERROR]";
		public static final String EXCEPTION = "[EXCEPTION]";
		public static final String LOG = "[LOG]";
		public static final String WARNING = "[WARNING]";
	}

	public static void Log( String message_ ) 
	{
		if( _enableLogging == false )
			return;

		// Both names must be non-empty; if only the game object name is registered, messages still
		// go to logcat.
		if( _gameObjectName.isEmpty() == false && _logMethodName.isEmpty() == false )
		{
			UnityPlayer.UnitySendMessage( _gameObjectName,  _logMethodName, Prefix.LOG + message_ );
		}
		else
		{
			android.util.Log.d( "SMovieTexture", Prefix.LOG + message_ );
		}
	}

	public static void Warning( String message_ ) 
	{
		if( _enableLogging == false )
			return;

		if( _gameObjectName.isEmpty() == false && _logMethodName.isEmpty() == false )
		{
			UnityPlayer.UnitySendMessage( _gameObjectName,  _logMethodName, Prefix.WARNING + message_ );
		}
		else
		{
			android.util.Log.w( "SMovieTexture", Prefix.WARNING + message_ );
		}
	}

	public static void Error( String message_ ) 
	{
		if( _enableLogging == false )
			return;

		if( _gameObjectName.isEmpty() == false && _logMethodName.isEmpty() == false )
		{
			UnityPlayer.UnitySendMessage( _gameObjectName,  _logMethodName, Prefix.ERROR + message_ );
		}
		else
		{
			android.util.Log.e( "SMovieTexture", Prefix.ERROR + message_ );
		}
	}

	public static void Exception( Exception exception_ ) 
	{
		if( _enableLogging == false )
			return;

		// The stack trace is written into an in-memory buffer so the whole trace can be sent as
		// one string with a single prefix.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream( os );

		exception_.printStackTrace( ps );

		if( _gameObjectName.isEmpty() == false && _logMethodName.isEmpty() == false )
		{
			UnityPlayer.UnitySendMessage( _gameObjectName,  _logMethodName, Prefix.EXCEPTION + os.toString() );
		}
		else
		{
			android.util.Log.e( "SMovieTexture", Prefix.EXCEPTION + os.toString() );
		}
	}

	public static void RegisterUnityListenerGameObjectName( String gameObjectName_ )
	{
		_gameObjectName = gameObjectName_;
	}

	public static void RegisterLogCallback( String callbackMethodName_ )
	{
		_logMethodName = callbackMethodName_;
	}

	/**
	 * Holds across all later calls, because the flag is static and is checked at the start of
	 * every log method.
	 */
	public static void Enable( Boolean enable_ )
	{
		_enableLogging = enable_;
	}
}
