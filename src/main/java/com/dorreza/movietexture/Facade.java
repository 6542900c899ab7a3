/*
 * Bridges calls from Unity to video players, one per native texture ID, kept in a TreeMap.
 * BindTexture has to come first, since it is the only place a player is created and stored; every
 * other call looks the player up and does nothing when none is bound. Load results and playback
 * completions go back to Unity as JSON strings, through UnitySendMessage, to the game object and
 * method given in SetListener. The MethodIDType field in each message lets the receiver tell load
 * responses from completions. Stop unloads the player, removes it from the map and reports
 * FORCE_STOP.
 */
package com.dorreza.movietexture;

import android.annotation.SuppressLint;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class Facade
{
	/**
	 * These are the UnitySendMessage target for every JSON response, and they are set only by
	 * SetListener.
	 */
	private String _unityListenerGameObjectName 	 = "";
	private String _unityListenerResponseMethodName  = "";

	// Native 쪽의 RenderTexture ID와 플레이어의 쌍 관계를 저장한다.
	private Map<Integer, IPlayer> _playerMap = new TreeMap<Integer, IPlayer>();

	// Unity로 보내는 메시지의 종류를 구분하기위한 값
	public enum MethodIDType
	{
		/**
		 * These integers are written under the "MethodIDType" key, so the receiving side has to
		 * use the same numbers.
		 */
		AU_RESPONSE_LOAD_ASYNC( 0 ),
		AU_PLAY_COMPLETED( 1 ),

		NONE( 999 );

		private final int _intValue;

		MethodIDType( int intValue ) 
		{
			this._intValue = intValue;
		}

		public int GetINTValue() 
		{
			return _intValue;
		}

		public static int EnumToInt( MethodIDType type_ )
		{
			return type_.GetINTValue();
		}

		/**
		 * Does a linear scan of all constants: 1 gives AU_PLAY_COMPLETED, 999 gives NONE, and an
		 * unknown value such as 5 gives null.
		 */
		public static MethodIDType IntToEnum( int value_ ) 
		{
			for( MethodIDType typeEnum : MethodIDType.values() )
			{
				if( typeEnum.GetINTValue() == value_ )
				{
					return typeEnum;
				}
			}

			return null;
		}
	};

	//게임에 보내는 json 메시지의 키값만 모아둠.
	private static class JsonKey
	{
		public static final String METHOD_ID_TYPE     = "MethodIDType";
		public static final String NATIVE_TEXURE_ID   = "NativeTextureID";

		// Unity에 전달해 줄 ResponseLoadAsync json 키
		public static class ResponseLoadAsync
		{
			public static final String RESULT       = "Result";
			public static final String RESULT_DESC  = "ResultDescription";
		}
		// Unity에 전달해 줄 CompletedType json 키
		public static class PlayCompleted
		{
			public static final String COMPLETED_TYPE  = "CompletedType";
		}
	}

	// 재생 종료 이유코드
	public enum CompletedType
	{
		/**
		 * ToInt() is the value sent under the "CompletedType" key in a completion message.
		 */
		PLAYBACK_COMPLETION( 0 ),
		FORCE_STOP( 1 );

		private final int _intValue;

		CompletedType( int intValue ) 
		{
			this._intValue = intValue;
		}

		public int ToInt()
		{
			return _intValue;
		}
	};

	// 비동기 Load의 결과 코드
	public enum ResultType
	{
		/**
		 * ToInt() is the value sent under the "Result" key in a load response.
		 */
		SUCCESS( 0 ),
		FAILED_FILE_NOT_EXIST( 1 ),
		FAILED_UNAVAILABLE_MEDIA_FORMAT( 2 ),
		FAILED_EXCEPTION( 3 );

		private final int _intValue;

		ResultType( int intValue ) 
		{
			this._intValue = intValue;
		}

		public int ToInt() 
		{
			return _intValue;
		}
	};

	//게임에서 전달 받은 임시 핸들을 관리하는 플레이어에 입력 파일을 Load한다.
	public void LoadAsync( int nativeTextureID_, String fullPathRelativeToTheStreamingAssets_ )
	{
		DLog.Log( String.format( "Facade LoadAsync  : %s" ,fullPathRelativeToTheStreamingAssets_ ) );

		// If no player is bound for this ID, the call is dropped and Unity receives no load
		// response.
		if( _playerMap.containsKey( nativeTextureID_ ) )
		{
			IPlayer player = _playerMap.get( nativeTextureID_ );

			if( player != null )
			{
				player.LoadAsync( fullPathRelativeToTheStreamingAssets_, new IPlayer.ILoadCompletedListener()
				{
					@Override
					public void OnLoadCompleted( int nativeTextureID_, ResultType resultCode_, String resultDescription_ ) 
					{
						// Forwards the texture ID that the player passes to the callback, not the
						// ID captured from this method's argument.
						_HandleOnResponseLoadAsync( nativeTextureID_, resultCode_, resultDescription_ );
					}
				});
			}
		}
	}

	//절대 경로의 입력 파일을 플레이어에 Load한다.
	public void LoadAsyncAtAbsolutePath( int nativeTextureID_, String fullPath_ )
	{
		DLog.Log( String.format( "Facade LoadAsyncAtAbsolutePath  : %s" ,fullPath_ ) );

		if( _playerMap.containsKey( nativeTextureID_ ) )
		{
			IPlayer player = _playerMap.get( nativeTextureID_ );

			if( player != null )
			{
				player.LoadAsyncAtAbsolutePath( fullPath_, new IPlayer.ILoadCompletedListener()
				{
					@Override
					public void OnLoadCompleted( int nativeTextureID_, ResultType resultCode_, String resultDescription_ ) 
					{
						_HandleOnResponseLoadAsync( nativeTextureID_, resultCode_, resultDescription_ );
					}
				});
			}
		}
	}

	// 비동기 Load 후 OnCompleted 으로 부터 결과 코드를 받은 상태
	private void _HandleOnResponseLoadAsync( int nateiveTextureID_, ResultType result_,  String resultDescription_ ) 
	{
		// Builds a message such as MethodIDType 0, NativeTextureID 7, Result 1 and a description
		// string, then sends it as one JSON string.
		DLog.Log( String.format( "Facade _HandleOnResponseLoadAsync  : %d Result :%d %s", nateiveTextureID_, result_.ToInt(), resultDescription_ ) );

		try
		{
			JSONObject jsonObject = new JSONObject();

			jsonObject.put( JsonKey.METHOD_ID_TYPE, MethodIDType.EnumToInt( MethodIDType.AU_RESPONSE_LOAD_ASYNC ) );
			jsonObject.put( JsonKey.NATIVE_TEXURE_ID, nateiveTextureID_ );

			jsonObject.put( JsonKey.ResponseLoadAsync.RESULT, result_.ToInt() );
			jsonObject.put( JsonKey.ResponseLoadAsync.RESULT_DESC, resultDescription_ );

			UnityPlayer.UnitySendMessage( _unityListenerGameObjectName, _unityListenerResponseMethodName, jsonObject.toString() );
		}
		catch( Exception exception_ ) 
		{
			// JSON or send failures are logged through DLog and are not passed back into the
			// player's callback.
			DLog.Exception( exception_ );
		}
	}

	// 텍스처 ID에 플레이어를 연결한다. 없으면 새로 만든다.
	public void BindTexture( int nativeTextureID_ ) 
	{
		DLog.Log( String.format( "Facade BindTexture  : %d" ,nativeTextureID_ ) );

		// Below API level 14 no player is created, so later calls for this ID find nothing:
		// IsPlaying returns false and GetDuration returns 0.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )	//API Level 14버전 이상에만 지원되는 기능
		{
			IPlayer player;

			if( _playerMap.containsKey( nativeTextureID_ ) )
			{
				player = _playerMap.get( nativeTextureID_ );
			}
			else
			{
				//Render To Texture
				player = new RenderToTexturePlayer( new IPlayer.IPlayCompletedListener()
				{
					@Override
					public void OnCompleted( int nativeTextureID_, CompletedType completedType_ ) 
					{
						_HandleOnPlayComplete( nativeTextureID_, completedType_ );
					}
				});

				// The player is stored before BindTexture is called on it, so the map holds it
				// even if binding does not finish.
				_playerMap.put( nativeTextureID_, player );
			}

			player.BindTexture( nativeTextureID_ );
		}
	}

	public void Play( int nativeTextureID_ )
	{
		DLog.Log( String.format( "Facade Play  : %d" ,nativeTextureID_ ) );
		if( _playerMap.containsKey( nativeTextureID_ ) )
		{
			IPlayer player = _playerMap.get( nativeTextureID_ );

			if( player != null )
			{
				player.Play();
			}
		}
	}

	// 재생완료 후 OnCompleted 으로 부터 결과를 받은 상태
	private void _HandleOnPlayComplete( int nativeTextureID_, CompletedType completedType_ ) 
	{
		DLog.Log( String.format( "Facade _HandleOnPlayComplete  : %d CompletedType :%d ", nativeTextureID_, completedType_.ToInt() ) );

		// FORCE_STOP이면 Stop으로 정리한다.
		if( CompletedType.FORCE_STOP  == completedType_ )
		{
			// Stop sends the FORCE_STOP message itself, but only while the ID is still in the map;
			// a force stop that arrives after removal sends nothing.
			Stop( nativeTextureID_ );
		}
		else
		{
			// After a normal completion the player stays in the map, so Play can be called again
			// without a new BindTexture.
			_SendCompletedMessage( nativeTextureID_, completedType_ );
		}
	}

	private void _SendCompletedMessage( int nativeTextureID_, CompletedType completedType_ )
	{
		DLog.Log( String.format( "Facade _SendCompletedMessage  : %d CompletedType :%d ", nativeTextureID_, completedType_.ToInt() ) );

		try
		{
			JSONObject jsonObject = new JSONObject();

			jsonObject.put( JsonKey.METHOD_ID_TYPE, MethodIDType.EnumToInt( MethodIDType.AU_PLAY_COMPLETED ) );
			jsonObject.put( JsonKey.NATIVE_TEXURE_ID, nativeTextureID_ );
			jsonObject.put( JsonKey.PlayCompleted.COMPLETED_TYPE, completedType_.ToInt() );

			UnityPlayer.UnitySendMessage( _unityListenerGameObjectName, _unityListenerResponseMethodName, jsonObject.toString() );
		}
		catch( Exception exception_ ) 
		{
			DLog.Exception( exception_ );
		}
	}

	//재생을 완전히 종료한 상태
	public void Stop( int nativeTextureID_ ) 
	{
		DLog.Log( String.format( "Facade Stop  : %d" , nativeTextureID_) );
		// Stopping an unknown or already stopped ID returns early, so no FORCE_STOP message is
		// sent.
		if( _playerMap.containsKey( nativeTextureID_ ) == false )
			return;

		IPlayer player = _playerMap.get( nativeTextureID_ );

		if( player != null )
		{
			// The teardown runs in a fixed order: stop playback, release the loaded media, then
			// detach the texture.
			player.Stop();
			player.Unload();

			player.UnBindeTexture();
		}

		// The entry is removed even when the stored player is null, so the ID must be bound again
		// before it can be used.
		_playerMap.remove( nativeTextureID_ );
		// Unity receives FORCE_STOP whether the stop came from Unity or from the player's own
		// completion callback.
		_SendCompletedMessage( nativeTextureID_, CompletedType.FORCE_STOP );
	}

	//일시 정지 상태
	public void Pause( int nativeTextureID_ )
	{
		DLog.Log( String.format( "Facade Pause  : %d" ,nativeTextureID_ ) );

		if( _playerMap.containsKey( nativeTextureID_ ) )
		{
			IPlayer player = _playerMap.get( nativeTextureID_ );

			if( player != null )
			{
				player.Pause();
			}
		}
	}

	//Pause 후
	public void Resume( int nativeTextureID_ ) 
	{
		if( _playerMap.containsKey( nativeTextureID_ ) )
		{
			IPlayer player = _playerMap.get( nativeTextureID_ );

			if( player != null )
			{
				player.Resume();
			}
		}
	}

	//재생 중 시작부터 n msec 만큼 이동함
	public void SeekTo( int nativeTextureID_, int timeMS_ ) 
	{
		// The time is passed on unchanged, with no range check at this level.
		if( _playerMap.containsKey( nativeTextureID_ ) )
		{
			IPlayer player = _playerMap.get( nativeTextureID_ );

			if( player != null )
			{
				player.SeekTo( timeMS_ );
			}
		}
	}

	//사운드를 재생하고 있는 Player 객체의 Volume을 조절한다.
	public void SetVolume( int nativeTextureID_, float normalizeVolume_ ) 
	{
		if( _playerMap.containsKey( nativeTextureID_ ) )
		{
			IPlayer player = _playerMap.get( nativeTextureID_ );

			if( player != null )
			{
				player.SetVolume( normalizeVolume_ );
			}
		}
	}

	/**
	 * Both the distance factor and the pan value are forwarded unchanged to the player.
	 */
	public void Set3DSoundVolumeMag( int nativeTextureID_, float volumeMagByDistance_, float normalizedAudioPan_ )
	{
		if( _playerMap.containsKey( nativeTextureID_ ) )
		{
			IPlayer player = _playerMap.get( nativeTextureID_ );

			if( player != null )
			{
				player.Set3DSoundVolumeMag( volumeMagByDistance_, normalizedAudioPan_ );
			}
		}
	}

	public void SetEnable3DSound( int nativeTextureID_, boolean enable_ )
	{
		if( _playerMap.containsKey( nativeTextureID_ ) )
		{
			IPlayer player = _playerMap.get( nativeTextureID_ );

			if( player != null )
			{
				player.SetEnable3DSound( enable_ );
			}
		}
	}

	//시작부터 끝가지 계속해서 반복함
	public void SetLooping( int nativeTextureID_, boolean loop_ ) 
	{
		if( _playerMap.containsKey( nativeTextureID_ ) )
		{
			IPlayer player = _playerMap.get( nativeTextureID_ );

			if( player != null )
			{
				player.SetLooping( loop_ );
			}
		}
	}

	//플레이어가 무한 반복 재생중인지.
	public boolean IsLooping( int nativeTextureID_ ) 
	{
		// Returns false when no player is bound, which Unity sees the same way as a bound player
		// that is not looping.
		boolean  result = false;

		if( _playerMap.containsKey( nativeTextureID_ ) )
		{
			IPlayer player = _playerMap.get( nativeTextureID_ );

			if( player != null )
			{
				result = player.IsLooping();
			}
		}

		return result;
	}

	public void RenderObject( int nativeTextureID_ )
	{
		if( _playerMap.containsKey( nativeTextureID_ ) )
		{
			IPlayer player = _playerMap.get( nativeTextureID_ );

			if( player != null )
			{
				player.RenderObject();
			}
		}
	}

	//플레이어가 사용가능하고 , 현재 사용하고 있는 플레이어가 있다면 그 플레이어가 Play중인지. 
	public boolean IsPlaying( int nativeTextureID_ ) 
	{
		boolean  result = false;

		if( _playerMap.containsKey( nativeTextureID_ ) )
		{
			IPlayer player = _playerMap.get( nativeTextureID_ );

			if( player != null )
			{
				result = player.IsPlaying();
			}
		}

		return result;
	}

	//재생 중에 일시 중지 중인 플레이어가 있는지
	public boolean IsPaused( int nativeTextureID_ ) 
	{
		boolean  result = false;

		if( _playerMap.containsKey( nativeTextureID_ ) )
		{
			IPlayer player = _playerMap.get( nativeTextureID_ );

			if( player != null )
			{
				result = player.IsPaused();
			}
		}

		return result;
	}

	//플레이어가 사용가능하고 , 현재 사용하고 있는 플레이어가 있다면 현재 플레이어의 전체 재생 타임.
	public int GetDuration( int nativeTextureID_ ) 
	{
		// Returns 0 when no player is bound, so Unity cannot tell an unbound ID from a media with
		// no length.
		int result = 0;

		if( _playerMap.containsKey( nativeTextureID_ ) )
		{
			IPlayer player = _playerMap.get( nativeTextureID_ );

			if( player != null )
			{
				result = player.GetDuration();
			}
		}

		return result;
	}

	// 플레이어가 사용가능하고 , 현재 사용하고 있는 플레이어가 있다면 현재 플레이어의 현재 재생 타임.
	public int GetCurrentPosition( int nativeTextureID_ )
	{
		// Returns 0 when no player is bound, the same value as the start of the media.
		int result = 0;

		if( _playerMap.containsKey( nativeTextureID_ ) )
		{
			IPlayer player = _playerMap.get( nativeTextureID_ );

			if( player != null )
			{
				result = player.GetCurrentPosition();
			}
		}

		return result;
	}

	public void SetSubtitle( int nativeTextureID_, String subtitleString_ )
	{
		if( _playerMap.containsKey( nativeTextureID_ ) )
		{
			IPlayer player = _playerMap.get( nativeTextureID_ );

			if( player != null )
			{
				player.SetSubtitleText( subtitleString_ );
			}
		}
	}

	/**
	 * DLog sends logs to Unity only after SetListener has also registered the game object name;
	 * until then, enabled logs go to logcat.
	 */
	public void SetLog( String logCallbackName_, boolean enableLog_ )
	{
		//디버깅용 로그출력
		DLog.Enable( enableLog_ );
		DLog.RegisterLogCallback( logCallbackName_ );
	}

	//다른 레이어와의 인터 페이스를 구현하고 ,리스너에 게임오브젝트 이름을 등록한다.
	public void SetListener( String gameObjectName_, String responseMethodName_ )
	{
		_unityListenerGameObjectName  	   = gameObjectName_;
		_unityListenerResponseMethodName   = responseMethodName_;

		//디버깅용 로그출력
		DLog.RegisterUnityListenerGameObjectName( gameObjectName_ );
	}
}
