/*
 * Contract for the package's movie players: asynchronous loading tied to a native texture ID,
 * playback control and state queries. It also defines the two listener interfaces and the state
 * enum that implementations report through.
 */
package com.dorreza.movietexture;

interface IPlayer
{
    void LoadAsync(String relativeFilePathEFromStreamingAssets_, ILoadCompletedListener listenerLoadCompleted);

    void LoadAsyncAtAbsolutePath(String absolutePath_, ILoadCompletedListener listenerLoadCompleted);

    void Unload();

    void Update();

    void RenderObject();

    void BindTexture(int nativeTextureID_);

    void UnBindeTexture();

    void Play();

    void Stop();

    void Pause();

    void Resume();

    void SeekTo(int timeMS);

    void Set3DSoundVolumeMag(float volumeMagByDistance_, float normalizedAudioPan_);

    void SetEnable3DSound(boolean enable_);

    void SetVolume(float normalizeVolume_);

    void SetLooping(boolean loop_);

    boolean IsPlaying();

    boolean IsPaused();

    boolean IsCompletedPlay();

    boolean IsLooping();

    int GetDuration();

    int GetCurrentPosition();

    StateType GetCurrentState();

    void SetSubtitleText(String text_);

    /**
     * Called when playback ends, either naturally or through a forced stop, with the bound texture
     * ID.
     */
    interface IPlayCompletedListener
    {
        void OnCompleted(int nativeTextureID, Facade.CompletedType type);
    }

    /**
     * Receives the outcome of a load. FullScreenPlayer passes an empty message on success and
     * error text on failure.
     */
    interface ILoadCompletedListener
    {
        void OnLoadCompleted(int nativeTextureID, Facade.ResultType result, String message);
    }

    /**
     * Mirrors the MediaPlayer life cycle, with END added for an unloaded player.
     */
    enum StateType
    {
        IDLE, // 何もない
        INITIALIZED, // 内部リソースのロード済み
        PREPARING, // ファイルのロード中
        PREPARED, // ロード済み
        STARTED, // 再生中
        PAUSED, // 一時停止
        STOPPED, // 停止
        PLAYBACK_COMPLETED, // 再生完了
        ERROR, // エラー発生
        END // 終了
    }
}
