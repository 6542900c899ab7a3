/*
 * Plays a movie from the app's assets full-screen in an Android view overlay placed over the Unity
 * activity, with a subtitle line and a stop button. BindTexture posts creation of the overlay to
 * the UI thread, and that overlay supplies the SurfaceHolder. LoadAsync then waits on a background
 * thread for that holder before opening the asset and preparing a MediaPlayer asynchronously. The
 * _state field tracks the MediaPlayer life cycle and gates Play, Stop, Pause, SeekTo and the
 * queries. MediaPlayer callbacks and the stop button report back through the load and
 * play-completed listeners, tagged with the bound texture ID.
 */
package com.dorreza.movietexture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

@SuppressLint("DefaultLocale")
public class FullScreenPlayer implements IPlayer, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener, View.OnClickListener
{

	// 相対ファイルパス
	private String		_relativeFilePathEFromAssets		= "";

	// ファイルディスクリプタ
	private AssetFileDescriptor	_lastAssetFileDescriptior				= null;

	// MediaPlayerの状態
	private StateType	_state								= StateType.IDLE;

	// ロード完了コールバック
	private ILoadCompletedListener		_listenerLoadCompleted				= null;

	// 再生完了コールバック
	private IPlayCompletedListener		_listenerPlayCompleted				= null;

	// MediaPlayer
	private MediaPlayer		_mediaPlayer						= null;

	// ネイティブテクスチャ
	private int			_nativeTextureID					= 0;

	/**
	 * Overlay inflated from the movie_full_frame_layout resource. _CreateFrameLayout sets it on
	 * the UI thread and UnBindeTexture clears it, and it stays invisible until Play shows it.
	 */
	private FrameLayout			_frameLayout						= null;

	// SurfaceHolder
	private SurfaceHolder		_surfaceHolder						= null;

	/**
	 * Found in _CreateFrameLayout and null until then. Subtitle text is therefore cached in
	 * _subtitleString and applied once the view exists.
	 */
	private TextView _textView = null;
	/**
	 * Clicks on this button are routed to onClick, which reports a forced stop.
	 */
	private ImageButton _stopImmageButton = null;

	// テキスト
	private String _subtitleString = "";

	// 音量
	private float _normalizeVolume = 1.0f;

	// 繰り返し
	private boolean _isLooping = false;

	// コンストラクタ
	public FullScreenPlayer(IPlayCompletedListener listenerSelfStop)
	{
		// This one listener receives both the natural end of playback from onCompletion and the
		// forced stop from the stop button. Unload does not clear it.
		_listenerPlayCompleted = listenerSelfStop;
	}

	// アセットリソースロード
	@Override
	public void LoadAsync(String relativeFilePathEFromStreamingAssets_, ILoadCompletedListener listenerLoadCompleted_)
	{
		// 現在再生されているリソースを解放
		Unload();

		// 内部ステート変数更新 データソース設定待ちに
		_state = StateType.IDLE;

		// 相対ファイルパス保存
		_relativeFilePathEFromAssets = relativeFilePathEFromStreamingAssets_;
		// The listener is stored after Unload because Unload clears it.
		_listenerLoadCompleted = listenerLoadCompleted_;

		// SurfaceHolderが用意されるまで待ってからロード
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The holder comes from _CreateFrameLayout, which BindTexture posts, and
				// UnBindeTexture nulls it. This loop polls every 100 ms until a holder exists, so
				// BindTexture must run and the layout must contain the surface view before the
				// load can go ahead.
				while(_surfaceHolder == null)
				{
					try
					{
						Thread.sleep(100);
					} catch(Exception excetpion_)
					{
						DLog.Exception(excetpion_);
					}
				}
				// _LoadAsync runs on this background thread, so its failure callbacks are invoked
				// here rather than on the UI thread.
				_LoadAsync();
			}
		}).start();
	}

	/**
	 * The call does nothing and never invokes the listener.
	 */
	@Override
	public void LoadAsyncAtAbsolutePath(String absolutePath_, ILoadCompletedListener listenerLoadCompleted_)
	{
	}

	/**
	 * @fn
	 * 非同期ロード
	 */
	private void _LoadAsync()
	{
		AssetFileDescriptor assetFileDescriptior;
		try
		{
			// openFd only works for assets stored uncompressed in the APK. Any failure to open is
			// reported as FAILED_FILE_NOT_EXIST.
			assetFileDescriptior =
					UnityPlayer.currentActivity.getAssets().openFd(_relativeFilePathEFromAssets);
		} catch(Exception exception_)
		{
			if(_listenerLoadCompleted != null)
			{
				_listenerLoadCompleted.OnLoadCompleted(
						_nativeTextureID, Facade.ResultType.FAILED_FILE_NOT_EXIST, exception_.toString());
			}
			DLog.Exception(exception_);
			return;
		}

		// After Unload the player is always null here. Each LoadAsync therefore gets a fresh
		// MediaPlayer bound to the current surface and to this object's callbacks.
		if(_mediaPlayer == null)
		{
			_mediaPlayer = new MediaPlayer();
			_mediaPlayer.setDisplay(_surfaceHolder);
			_mediaPlayer.setOnCompletionListener(this);
			_mediaPlayer.setOnErrorListener(this);
			_mediaPlayer.setOnSeekCompleteListener(this);
			_mediaPlayer.setOnPreparedListener(this);
			_state = StateType.INITIALIZED;
		}

		// The data source is set only when the asset's start offset differs from the last one.
		// Unload clears _lastAssetFileDescriptior, so a load started through LoadAsync always sets
		// it. A failure here is reported as FAILED_UNAVAILABLE_MEDIA_FORMAT.
		if(_lastAssetFileDescriptior == null ||
				_lastAssetFileDescriptior.getStartOffset() != assetFileDescriptior.getStartOffset())
		{
			try
			{
				_mediaPlayer.setDataSource(assetFileDescriptior.getFileDescriptor(),
						assetFileDescriptior.getStartOffset(),
						assetFileDescriptior.getLength());
				_lastAssetFileDescriptior = assetFileDescriptior;
			} catch(Exception exception_)
			{
				if(_listenerLoadCompleted != null)
				{
					_listenerLoadCompleted.OnLoadCompleted(_nativeTextureID,
							Facade.ResultType.FAILED_UNAVAILABLE_MEDIA_FORMAT,
							exception_.toString());
				}
				DLog.Exception(exception_);
				return;
			}
		}

		// PREPARING must be set before prepareAsync, because onPrepared acts only in that state
		// and then reports SUCCESS.
		_state = StateType.PREPARING;
		_mediaPlayer.prepareAsync();
	}

	/**
	 * @fn
	 * アンロード時処理
	 */
	@Override
	public void Unload()
	{
		// リソースリリース
		DLog.Log(String.format("FullScreenPlayer Unload"));
		if(_mediaPlayer != null)
		{
			// Releasing the player drops its callbacks. The overlay, surface holder and
			// play-completed listener are kept, so a new LoadAsync can reuse the bound surface.
			_mediaPlayer.release();
			_mediaPlayer = null;
		}
		// ロードコールバックをnullに
		_listenerLoadCompleted = null;
		_lastAssetFileDescriptior = null;
		// With the player gone, the control methods do nothing and the queries return 0 until a
		// new load.
		_state = StateType.END;
	}

	/**
	 * Update and RenderObject do nothing, because the video goes to the SurfaceView handed to the
	 * MediaPlayer, not into the bound texture.
	 */
	@Override
	public void Update()
	{
	}

	@Override
	public void RenderObject()
	{
	}

	/**
	 * @fn
	 * テクスチャ更新有効
	 * @param nativeTextureID_ ネイティブテクスチャID
	 */
	@Override
	public void BindTexture(int nativeTextureID_)
	{
		// Unbinding first removes any earlier overlay and clears the surface holder. The
		// _frameLayout check below then always finds null, so a new overlay is created.
		UnBindeTexture();

		// サーフェイスビューを生成するのはUIThreadじゃないと動かない
		_nativeTextureID = nativeTextureID_;

		if(_frameLayout == null)
		{
			// The runnable runs later on the UI thread, so _surfaceHolder is still null when this
			// method returns. LoadAsync's polling bridges that gap.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					_CreateFrameLayout();
				}
			});
		}
	}

	/**
	 * @fn
	 * テクスチャ更新無効
	 */
	@Override
	public void UnBindeTexture()
	{
		if(_frameLayout != null)
		{
			// The overlay is copied to a local because the field is nulled right away, before the
			// posted removal runs.
			final FrameLayout frameLayout = _frameLayout;
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					ViewGroup viewGroup = (ViewGroup) frameLayout.getParent();
					if(viewGroup != null)
					{
						viewGroup.removeView(frameLayout);
					}
				}
			});
			_frameLayout = null;
		}
		_nativeTextureID = 0;
		_textView = null;
		// Clearing the holder makes a later LoadAsync wait for the overlay of the next
		// BindTexture.
		_surfaceHolder = null;
		_subtitleString = "";
	}

	/**
	 * @fn
	 * 再生
	 */
	@Override
	public void Play()
	{
		DLog.Log("FullScreenPlayer Play : ");
		// In any other state, such as PREPARING, ERROR or END, the call is ignored.
		if(_mediaPlayer != null &&
				(StateType.PREPARED == _state ||
						StateType.STARTED == _state ||
						StateType.PAUSED == _state ||
						StateType.PLAYBACK_COMPLETED == _state ||
						StateType.STOPPED == _state))
		{
			// A stopped MediaPlayer must be prepared again before start(). This prepare is
			// synchronous and blocks the caller. If it fails, playback is abandoned and the state
			// stays STOPPED.
			if(StateType.STOPPED == _state)
			{
				try
				{
					_mediaPlayer.prepare();
				} catch(Exception exception_)
				{
					DLog.Exception(exception_);
					return;
				}
			}
			// Showing the overlay is posted to the UI thread and may run after start() below. If
			// the overlay was never created, nothing becomes visible, yet playback still starts.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(_frameLayout != null)
					{
						// 表示
						_frameLayout.setVisibility(View.VISIBLE);
						_frameLayout.requestLayout();
					}
				}
			});
			// 繰り返し
			_mediaPlayer.setLooping(_isLooping);
			// Looping follows the last SetLooping value on every Play.
			_mediaPlayer.start();
			_state = StateType.STARTED;
		}
	}

	/**
	 * @fn
	 * 停止
	 */
	@Override
	public void Stop()
	{
		DLog.Log("FullScreenPlayer Stop");
		// STOPPED is accepted, so repeated Stop calls are allowed. From PREPARING or ERROR nothing
		// happens.
		if(_mediaPlayer != null &&
				(StateType.PREPARED == _state ||
						StateType.STARTED == _state ||
						StateType.PAUSED == _state ||
						StateType.PLAYBACK_COMPLETED == _state ||
						StateType.STOPPED == _state))
		{
			_mediaPlayer.stop();
			_state = StateType.STOPPED;
		}
	}

	/**
	 * @fn
	 * フレームレイアウト生成
	 */
	private void _CreateFrameLayout()
	{
		try
		{
			DLog.Log("FullScreenPlayer CreateFrameLayout");
			Activity activity = UnityPlayer.currentActivity;
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			if(layoutInflater != null)
			{
				if(_frameLayout == null)
				{
					// ViewFrameを追加
					int id = activity.getResources().getIdentifier("movie_full_frame_layout", "layout", activity.getPackageName());
					_frameLayout = (FrameLayout) layoutInflater.inflate(id, null);
					// The overlay is added as a content view filling the activity on top of its
					// existing content. That is why findViewById on the activity finds the
					// overlay's children below.
					UnityPlayer.currentActivity.addContentView(_frameLayout, new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
				}

				// フォーカス移動をタッチからもできるようにする
				_frameLayout.setFocusableInTouchMode(true);
				_frameLayout.setFocusable(true);

				// サーフェイスを表示するViewを取得
				int surfaceViewId = activity.getResources().getIdentifier("surfaceView_FullScreen", "id", activity.getPackageName());
				SurfaceView surfaceView = (SurfaceView) activity.findViewById(surfaceViewId);
				if(surfaceView != null)
				{
					surfaceView.setZOrderMediaOverlay(true); // サーフェースを最前面にするようにZオーダー設定
					// Setting this holder lets a pending LoadAsync continue. If the surface view
					// is missing, the holder stays null.
					_surfaceHolder = surfaceView.getHolder();
				}

				// テキストを表示するViewを取得
				int textViewId = activity.getResources().getIdentifier("textView_Subtitle", "id", activity.getPackageName());
				_textView = (TextView) activity.findViewById(textViewId);

				// textViewができたらテキスト情報を設定
				if(_textView != null)
				{
					// Reapplies any text set before the view existed.
					SetSubtitleText(_subtitleString);
				}

				int stopImageButtonId = activity.getResources().getIdentifier("imageButton_Stop", "id", activity.getPackageName());
				_stopImmageButton = (ImageButton) activity.findViewById(stopImageButtonId);
				if(_stopImmageButton != null)
				{
					_stopImmageButton.setClickable(true);
					_stopImmageButton.setOnClickListener(this);
					_stopImmageButton.setFocusableInTouchMode(true);
				}
				// フレームレイアウト非表示
				_frameLayout.setVisibility(View.INVISIBLE);
			}
		} catch(Exception exception_)
		{
			// Any failure is only logged, which can leave _surfaceHolder null.
			DLog.Exception(exception_);
		}
	}

	/**
	 * @fn
	 * 一時停止
	 */
	@Override
	public void Pause()
	{
		// 再生中または一時停止中から実行される
		if((_mediaPlayer != null) &&
				((StateType.STARTED == _state) ||
						(StateType.PAUSED == _state) ||
						(StateType.PLAYBACK_COMPLETED == _state)))
		{
			// Pausing from PLAYBACK_COMPLETED moves the state to PAUSED, so IsCompletedPlay then
			// returns false.
			_mediaPlayer.pause();
			_state = StateType.PAUSED;
		}
	}

	/**
	 * @fn
	 * 再開する
	 */
	@Override
	public void Resume()
	{
		// Same as Play, so it also re-shows the overlay and applies the looping setting.
		Play();
	}

	/**
	 * @fn
	 * ポジションを合わせる
	 * @param timeMS_ ms単位
	 */
	@Override
	public void SeekTo(int timeMS_)
	{
		// 再生中または一時停止中から実行される
		if((_mediaPlayer != null) &&
				((StateType.PREPARED == _state) ||
						(StateType.STARTED == _state) ||
						(StateType.PAUSED == _state) ||
						(StateType.PLAYBACK_COMPLETED == _state)))
		{
			// Seeking leaves _state unchanged, and onSeekComplete only logs the result.
			_mediaPlayer.seekTo(timeMS_);
		}
	}

	/**
	 * @fn
	 * @brief 3D空間のオーディオ情報を設定する
	 * @param[in] volumeMagByDistance_ 距離による減衰の補正倍率
	 * @param[in] normalizedAudioPan_ 音像定位
	 */
	@Override
	public void Set3DSoundVolumeMag(float volumeMagByDistance_, float normalizedAudioPan_)
	{
	}

	/**
	 * @fn
	 * 3D音源を有効化
	 * @param enable_ 有効ならtrue
	 */
	@Override
	public void SetEnable3DSound(boolean enable_)
	{
	}

	/**
	 * @fn
	 * 音量設定
	 * @param normalizeVolume_ 音量
	 */
	@Override
	public void SetVolume(float normalizeVolume_)
	{
		_normalizeVolume = normalizeVolume_;
		if(_mediaPlayer != null)
		{
			// The same gain is applied to both channels. Without a player the value is only
			// stored.
			_mediaPlayer.setVolume(_normalizeVolume, _normalizeVolume);
		}
	}

	/**
	 * @fn
	 * ループ設定
	 * @param loop_ ループするならtrue
	 */
	@Override
	public void SetLooping(boolean loop_)
	{
		_isLooping = loop_;
		if(_mediaPlayer != null)
		{
			// Without a player the flag is only stored, and IsLooping reports it either way.
			_mediaPlayer.setLooping(_isLooping);
		}
	}

	/**
	 * @fn
	 * 再生中か調べる
	 * @return boolean 再生中ならtrue
	 */
	@Override
	public boolean IsPlaying()
	{
		// True only in STARTED. For example, after a natural end the state is PLAYBACK_COMPLETED,
		// so this returns false.
		return (!IsPaused() && StateType.STARTED == _state);
	}

	/**
	 * @fn
	 * ポーズ中か調べる
	 * @return boolean ポーズ中ならtrue
	 */
	@Override
	public boolean IsPaused()
	{
		return (StateType.PAUSED == _state);
	}

	/**
	 * @fn
	 * 再生終了しているか
	 * @return 再生終了していればtrue
	 */
	@Override
	public boolean IsCompletedPlay()
	{
		return (StateType.PLAYBACK_COMPLETED == _state);
	}

	/**
	 * @fn
	 * ループ再生かどうか
	 * @return boolean ループ再生中ならtrue
	 */
	@Override
	public boolean IsLooping()
	{
		return _isLooping;
	}

	/**
	 * @fn
	 * メディアファイル全体の再生時間をミリ秒単位で取得する
	 * @return メディアの再生時間をミリ秒単位で格納する
	 */
	@Override
	public int GetDuration()
	{
		// Outside these states, such as PREPARING, ERROR or before any load, 0 is returned instead
		// of querying the player.
		if(_mediaPlayer != null &&
				(StateType.PREPARED == _state ||
						StateType.STARTED == _state ||
						StateType.PAUSED == _state ||
						StateType.PLAYBACK_COMPLETED == _state ||
						StateType.STOPPED == _state))
		{
			return _mediaPlayer.getDuration();
		}
		return 0;
	}

	/**
	 * @fn
	 * 現在の再生位置をミリ秒単位で取得する
	 * @return 現在の再生位置をミリ秒単位で格納する
	 */
	@Override
	public int GetCurrentPosition()
	{
		if(_mediaPlayer != null)
		{
			// After onError the position reads as 0 rather than being queried from the player.
			if(StateType.ERROR == _state)
			{
				return 0;
			}
			return _mediaPlayer.getCurrentPosition();
		} else
		{
			return 0;
		}
	}

	@Override
	public StateType GetCurrentState()
	{
		return _state;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer_)
	{
		// Events from any player other than the current one are ignored, and so is the prepare
		// that Play does after Stop, which is no load.
		if(mediaPlayer_ == _mediaPlayer && StateType.PREPARING == _state)
		{
			_state = StateType.PREPARED;
			if(_listenerLoadCompleted != null)
			{
				_listenerLoadCompleted.OnLoadCompleted(_nativeTextureID, Facade.ResultType.SUCCESS, "");
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer_, int errorCode_, int extra_)
	{
		if(mediaPlayer_ == _mediaPlayer)
		{
			// エラー解析
			String errorDescription;
			switch(errorCode_)
			{
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					errorDescription = "Media server died";
					break;
				case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
					errorDescription = "The video is streamed and its container is not valid for progressive playback";
					break;
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					errorDescription = "Unspecified media player error";
					break;
				default:
					errorDescription = "Unknown error " + errorCode_;
			}
			// エラーログ表示
			DLog.Error("Error while opening the file. Unloading the media player (" + errorDescription + ", " + extra_ + ")");
			// Only an error during PREPARING is reported as a load failure. Errors during playback
			// only log and set ERROR.
			if(StateType.PREPARING == _state && _listenerLoadCompleted != null)
			{
				_listenerLoadCompleted.OnLoadCompleted(_nativeTextureID, Facade.ResultType.FAILED_UNAVAILABLE_MEDIA_FORMAT, errorDescription);
			}
			_state = StateType.ERROR;
			// Returning true marks the error as handled, so MediaPlayer does not go on to call
			// onCompletion.
			return true;
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer_)
	{
		if(mediaPlayer_ == _mediaPlayer)
		{
			// With looping on, MediaPlayer does not report completion, so this runs only when a
			// non-looping run ends.
			_state = StateType.PLAYBACK_COMPLETED;
			DLog.Log("MediaPlayer onCompletion ");
			if(_listenerPlayCompleted != null)
			{
				_listenerPlayCompleted.OnCompleted(_nativeTextureID, Facade.CompletedType.PLAYBACK_COMPLETION);
			}
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mediaPlayer_)
	{
		if(mediaPlayer_ == _mediaPlayer)
		{
			DLog.Log(String.format("MediaPlayer onSeekComplete %d", _mediaPlayer.getCurrentPosition()));
		}
	}

	@Override
	public void onClick(View view_)
	{
		if(view_ == _stopImmageButton)
		{
			// The button does not stop playback itself. Stopping is left to whoever handles
			// FORCE_STOP.
			if(_listenerPlayCompleted != null)
			{
				_listenerPlayCompleted.OnCompleted(_nativeTextureID, Facade.CompletedType.FORCE_STOP);
			}
		}
	}

	@Override
	public void SetSubtitleText(String text_)
	{
		// TextViewにStringを設定する
		_subtitleString = text_;
		// The runnable reads the field when it runs, so if several calls are queued, each one
		// shows the latest text. While the view is null, the text stays cached for
		// _CreateFrameLayout.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(_textView != null)
				{
					_textView.setText(_subtitleString);
				}
			}
		});
	}
}
