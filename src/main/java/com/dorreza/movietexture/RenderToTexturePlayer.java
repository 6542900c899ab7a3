/*
 * Plays a video with Android's MediaPlayer and copies each decoded frame into a caller-supplied
 * GL_TEXTURE_2D through an offscreen framebuffer, for a Unity host to sample. BindTexture records
 * the target texture ID and builds the external SurfaceTexture, shaders and quad buffers; the
 * player made by LoadAsync or LoadAsyncAtAbsolutePath draws into a Surface over that
 * SurfaceTexture, so it must exist by then. New frames are flagged through onFrameAvailable, and
 * RenderObject, on the GL thread, latches the frame and draws a quad into the framebuffer, saving
 * and restoring host GL state around the draw. A StateType field mirroring MediaPlayer's state
 * machine gates every playback call and is advanced by both the public calls and the player
 * callbacks.
 */
package com.dorreza.movietexture;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.Surface;

import com.unity3d.player.UnityPlayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

@SuppressLint({ "DefaultLocale", "NewApi" })
public class RenderToTexturePlayer implements SurfaceTexture.OnFrameAvailableListener, IPlayer, MediaPlayer.OnCompletionListener, 
																		MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener
{
// Static variables
	private static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

	// Passes the quad position through and multiplies each texture coordinate by textureMatrix,
	// which RenderObject refreshes from the SurfaceTexture every frame.
	private static final String VERTEX_SHADER_CODE =
			"attribute vec4 position;"
					+ "attribute mediump vec4 textureCoordinate;"
					+ "varying mediump vec2 coordinate;"
					+ "uniform mat4 textureMatrix;"
					+ "void main() {" 
					+ "  vec4 temp = vec4(textureCoordinate.x, textureCoordinate.y, 1, 1);"
					+ "  coordinate = (textureMatrix * temp).xy; " 
					+ "  gl_Position = position;" + "}";

	// The extension line is required to sample a samplerExternalOES; the texture uniform is set to
	// unit 0 in RenderObject, matching its glActiveTexture(GL_TEXTURE0).
	private static final String FRAGMENT_SHADER_CODE =
			"#extension GL_OES_EGL_image_external : require\n"
					+ "varying highp vec2 coordinate;"
					+ "uniform samplerExternalOES texture;"
					+ "void main () {"
			+ "    gl_FragColor = texture2D(texture, coordinate);" + "}";

	private static float SQUARE_SIZE = 1.0f;
	// Quad spanning all of clip space, corners counterclockwise from (-1,-1); with the viewport
	// set to the video size it covers every texel of the target texture.
	private static float SQUARE_COORDS[] =
	{ -SQUARE_SIZE, -SQUARE_SIZE, SQUARE_SIZE, -SQUARE_SIZE, SQUARE_SIZE, SQUARE_SIZE, -SQUARE_SIZE, SQUARE_SIZE, };
	private float TEXTURE_COORDS[] =
	{ 0, 0, 1, 0, 1, 1, 0, 1, };
	
	// Two triangles, corners 0-1-2 and 2-3-0, that together fill the quad.
	private short SQUARE_INDICES[] =
	{ 0, 1, 2, 2, 3, 0, };
	
	// Slot indices for the saved-state arrays in RenderObject. The first group indexes an int
	// array whose length is INT_MAX (9); the second restarts at 0 and indexes a boolean array of
	// length BOOL_MAX (4). GL_VIEWPORT returns four ints, so reading it at slot 5 fills slots 5 to
	// 8, named VIEWPORT0 to VIEWPORT3.
	private enum PrevBindingType
	{
		GL_FRAMEBUFFER_BINDING(0),
		GL_CURRENT_PROGRAM(1),
		GL_ARRAY_BUFFER_BINDING(2),
		GL_ELEMENT_ARRAY_BUFFER_BINDING(3),
		GL_TEXTURE_BINDING_2D(4),
		GL_VIEWPORT0(5),
		GL_VIEWPORT1(6),
		GL_VIEWPORT2(7),
		GL_VIEWPORT3(8),
		INT_MAX(9),
		GL_BLEND(0),
		GL_DEPTH_TEST(1),
		GL_CULL_FACE_MODE(2),
		GL_DEPTH_WRITEMASK(3),
		BOOL_MAX(4)
		;
		
		public int GetINTValue() { return _intValue; }

		private PrevBindingType(int value)
        {
			_intValue = value;
        }

		private final int _intValue;
	}

// Member variables
	private int _videoWidth = 0;
	private int _videoHeight = 0;
	
	// ID of the caller's texture that frames are copied into, passed to every listener callback;
	// zero when unbound.
	private int _nativeTextureID = 0;
	private int _shaderProgramHandle;
	private int _vertexShaderHandle;
	private int _fragmentShaderHandle;
	private int _textureParamHandle;
	private int _textureCoordinateHandle;
	private int _positionHandle;
	private int _textureTranformHandle;
	// Single-element arrays because the GL gen and delete calls work through arrays; a framebuffer
	// slot of 0 means none exists yet.
	private int[] _surfaceTextureHandleArray = new int[1];
	private int[] _frameBufferHandleArray = new int[1];
	private float[] _videoTextureMatrix = new float[16];
	
	private SurfaceTexture _videoSurfaceTexture = null;
	private MediaPlayer _mediaPlayer = null;
	// Set by onFrameAvailable and cleared by RenderObject after latching, both inside
	// synchronized(this).
	private boolean _frameAvailable = false;
	private IPlayer.ILoadCompletedListener _listenerLoadCompleted = null;
	private IPlayer.IPlayCompletedListener _listenerPlayCompleted = null;
	private IPlayer.StateType _state = IPlayer.StateType.IDLE;
	private boolean _isLooping = false;
	// Inputs combined by _ChangeVolume; by its formulas the pan runs from -1 (left) to 1 (right).
	private float _normalizedVolume = 1.0f;
	private boolean _enable3DSound = false;
	private float _volumeMagByDistance = 1.0f;
	private float _normalizedAudioPan = 0.0f;


	private FloatBuffer _squareVertexCoordsBuffer;
	private FloatBuffer _squareTextureCoordsBuffer;
	private ShortBuffer _squareIndiceBuffer;

// Constructor
	public RenderToTexturePlayer(IPlayCompletedListener listenerSelfStop_) 
	{
		_listenerPlayCompleted = listenerSelfStop_;
	}

// IPlayer
	@Override
	public void LoadAsync(String fullPathRelativeToTheStreamingAssets_, ILoadCompletedListener delegateLoadCompleted_)
	{
		DLog.Log(String.format("RenderToTexturePlayer LoadAsync  : %s", fullPathRelativeToTheStreamingAssets_));
		// Releases any earlier player first, so each load starts with state END and no player.
		Unload();

		_listenerLoadCompleted = delegateLoadCompleted_;
		
		AssetFileDescriptor assetFileDescriptior = null;
		
		try
		{
			// The path is resolved inside the app's assets through the Unity activity; a missing
			// asset is reported as FAILED_FILE_NOT_EXIST before any player is made.
			assetFileDescriptior = UnityPlayer.currentActivity.getAssets().openFd(fullPathRelativeToTheStreamingAssets_);
		}
		catch(Exception exception_)
		{
			if (_listenerLoadCompleted != null)
			{
				_listenerLoadCompleted.OnLoadCompleted(_nativeTextureID, Facade.ResultType.FAILED_FILE_NOT_EXIST, exception_.toString());
			}
			
			DLog.Exception(exception_);
			
			return;
		}
		
		// Always true here because Unload has just cleared the field, so every load builds a new
		// player wired to this object's four callbacks.
		if (_mediaPlayer == null)
        {            
			_mediaPlayer = new MediaPlayer();
			
			_mediaPlayer.setSurface(new Surface(_videoSurfaceTexture));
			_mediaPlayer.setOnCompletionListener(this);
			_mediaPlayer.setOnErrorListener(this);
			_mediaPlayer.setOnSeekCompleteListener(this);
			_mediaPlayer.setOnPreparedListener(this);
                        
			_state = StateType.INITIALIZED;
        }
        
		try
		{
			_mediaPlayer.reset();
			
			// The asset's start offset and length pick the file's bytes out of the descriptor
			// openFd returned.
			_mediaPlayer.setDataSource(assetFileDescriptior.getFileDescriptor(), assetFileDescriptior.getStartOffset(), assetFileDescriptior.getLength());
		}
		catch(Exception exception_)
		{
			if (_listenerLoadCompleted != null)
			{
				_listenerLoadCompleted.OnLoadCompleted(_nativeTextureID, Facade.ResultType.FAILED_UNAVAILABLE_MEDIA_FORMAT, exception_.toString());
			}
			
			DLog.Exception(exception_);
			
			return;
		}
		
		// The outcome arrives later: onPrepared reports SUCCESS, or onError reports a failure
		// while the state is still PREPARING.
		_mediaPlayer.prepareAsync();
        
		_state = StateType.PREPARING;
	}

	@Override
	public void LoadAsyncAtAbsolutePath(String absolutePath_, ILoadCompletedListener delegateLoadCompleted_)
	{
		DLog.Log(String.format("RenderToTexturePlayer LoadAsyncAtAbsolutePath  : %s", absolutePath_));
		// Same flow as LoadAsync, but the player opens the path itself and a setDataSource failure
		// is reported as FAILED_FILE_NOT_EXIST.
		Unload();

		_listenerLoadCompleted = delegateLoadCompleted_;
		
		if (_mediaPlayer == null)
        {            
			_mediaPlayer = new MediaPlayer();
			
			_mediaPlayer.setSurface(new Surface(_videoSurfaceTexture));
			_mediaPlayer.setOnCompletionListener(this);
			_mediaPlayer.setOnErrorListener(this);
			_mediaPlayer.setOnSeekCompleteListener(this);
			_mediaPlayer.setOnPreparedListener(this);
                        
			_state = StateType.INITIALIZED;
        }
        
		try
		{
			_mediaPlayer.reset();
			
			_mediaPlayer.setDataSource(absolutePath_);
		}
		catch(Exception exception_)
		{
			if (_listenerLoadCompleted != null)
			{
				_listenerLoadCompleted.OnLoadCompleted(_nativeTextureID, Facade.ResultType.FAILED_FILE_NOT_EXIST, exception_.toString());
			}
			
			DLog.Exception(exception_);
			
			return;
		}
		
		_mediaPlayer.prepareAsync();
        
		_state = StateType.PREPARING;
	}
	
	@Override
	public void Unload() 
	{
		DLog.Log(String.format("RenderToTexturePlayer Unload"));

		if (_mediaPlayer != null)
		{
			// Only the player is freed; the SurfaceTexture and GL objects live on until
			// UnBindeTexture.
			_mediaPlayer.release();
			_mediaPlayer = null;
		}

		_state = StateType.END;
	}

	@Override
	public void BindTexture(int textureID_) 
	{
		// Tears down the earlier SurfaceTexture, shaders and framebuffer so a new texture ID gets
		// fresh GL objects; every step issues GL calls, so this runs on the thread owning the GL
		// context.
		UnBindeTexture();
		
		_state = StateType.IDLE;
		
		DLog.Log(String.format("RenderToTexturePlayer BindTexture textureID_ : %d", textureID_));
		
		_nativeTextureID = textureID_;
		
		_CreateSurfaceTexture();
	}
	
	private void _CreateSurfaceTexture() 
	{
		// Skipped when a SurfaceTexture exists, so buffers, texture and shaders are built once per
		// binding.
		if (_videoSurfaceTexture == null)
		{
			_CreateBuffer();
			
			GLES20.glGenTextures(1, _surfaceTextureHandleArray, 0);
			_CheckGlError("Texture generate");

			GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, _surfaceTextureHandleArray[0]);
			_CheckGlError("Texture bind");

			GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

			GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, 0);

			// This object is notified of each frame the producer queues into the external texture.
			_videoSurfaceTexture = new SurfaceTexture(_surfaceTextureHandleArray[0]);
			_videoSurfaceTexture.setOnFrameAvailableListener(this);

			_frameAvailable = false;
			
			DLog.Log(String.format("RenderToTexturePlayer create VideoSurfaceTexture"));

			loadShaders();
		}
	}
	
	@Override
	public void UnBindeTexture() 
	{
		// Each teardown step checks its own handle, so calling this with nothing bound only resets
		// the flag and texture ID.
		if (_videoSurfaceTexture != null)
		{
			_videoSurfaceTexture.release();
			_videoSurfaceTexture = null;
		}
		
		_UnloadShaders();
		_DeleteFrameBufferObject();
		
		_frameAvailable = false;
		_nativeTextureID = 0;
	}
	
	private void loadShaders()
	{
		_vertexShaderHandle = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		GLES20.glShaderSource(_vertexShaderHandle, VERTEX_SHADER_CODE);
		GLES20.glCompileShader(_vertexShaderHandle);
		_CheckGlError("Vertex shader compile");

		_fragmentShaderHandle = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		GLES20.glShaderSource(_fragmentShaderHandle, FRAGMENT_SHADER_CODE);
		GLES20.glCompileShader(_fragmentShaderHandle);
		_CheckGlError("Pixel shader compile");

		_shaderProgramHandle = GLES20.glCreateProgram();
		GLES20.glAttachShader(_shaderProgramHandle, _vertexShaderHandle);
		GLES20.glAttachShader(_shaderProgramHandle, _fragmentShaderHandle);
		GLES20.glLinkProgram(_shaderProgramHandle);
		_CheckGlError("Shader program compile");

		int[] status = new int[1];
		GLES20.glGetProgramiv(_shaderProgramHandle, GLES20.GL_LINK_STATUS, status, 0);
		// A link failure is only logged; the handles and locations below are still stored.
		if (status[0] != GLES20.GL_TRUE)
		{
			String error = GLES20.glGetProgramInfoLog(_shaderProgramHandle);
			DLog.Error("Error while linking program:\n" + error);
		}

		_textureParamHandle = GLES20.glGetUniformLocation(_shaderProgramHandle, "texture");
		_textureCoordinateHandle = GLES20.glGetAttribLocation(_shaderProgramHandle, "textureCoordinate");
		_positionHandle = GLES20.glGetAttribLocation(_shaderProgramHandle, "position");
		_textureTranformHandle = GLES20.glGetUniformLocation(_shaderProgramHandle, "textureMatrix");
	}

	private void _UnloadShaders()
	{
		// Handles are zeroed after deletion so repeated calls issue no further GL deletes.
		if (_shaderProgramHandle > 0)
		{
			GLES20.glDeleteProgram(_shaderProgramHandle);
			_shaderProgramHandle = 0;
		}
		
		if (_vertexShaderHandle > 0)
		{
			GLES20.glDeleteShader(_vertexShaderHandle);
			_vertexShaderHandle = 0;
		}

		if (_fragmentShaderHandle > 0)
		{
			GLES20.glDeleteShader(_fragmentShaderHandle);
			_fragmentShaderHandle = 0;
		}
	}

	// Copies the quad arrays into direct native-order buffers that GL reads from client memory.
	// Sizes are element count times element bytes: 6 shorts take 12 bytes, 8 floats take 32. Each
	// position is reset to 0 so GL reads from the first element.
	private void _CreateBuffer()
	{
        ByteBuffer index_temp_buffer = ByteBuffer.allocateDirect(SQUARE_INDICES.length*2);
		index_temp_buffer.order(ByteOrder.nativeOrder());
		_squareIndiceBuffer = index_temp_buffer.asShortBuffer();
		_squareIndiceBuffer.put(SQUARE_INDICES);
		_squareIndiceBuffer.position(0);
		
        ByteBuffer vbb = ByteBuffer.allocateDirect(SQUARE_COORDS.length*4);
        vbb.order(ByteOrder.nativeOrder());
        _squareVertexCoordsBuffer = vbb.asFloatBuffer();
        _squareVertexCoordsBuffer.put(SQUARE_COORDS);
        _squareVertexCoordsBuffer.position(0);

        ByteBuffer texturebb = ByteBuffer.allocateDirect(TEXTURE_COORDS.length*4);
        texturebb.order(ByteOrder.nativeOrder());
        _squareTextureCoordsBuffer = texturebb.asFloatBuffer();
        _squareTextureCoordsBuffer.put(TEXTURE_COORDS);
        _squareTextureCoordsBuffer.position(0);
	}
	
	// Allocates the target texture's storage at the video size as RGB 565 with no initial data,
	// attaches it as colour attachment 0 of a new framebuffer, clears it and returns to
	// framebuffer 0.
	private void _CreateFrameBufferObject(int targetTextureID_, int width_, int height_)
	{
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, targetTextureID_);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, width_, height_, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, null);
        GLES20.glGenFramebuffers(1, _frameBufferHandleArray, 0);
        _CheckGlError("_CreateTargetTextureFrameBufferObject glGenFramebuffers ");
        
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, _frameBufferHandleArray[0]);
        _CheckGlError("_CreateTargetTextureFrameBufferObject glBindFramebuffer ");
        
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, targetTextureID_, 0);
        _CheckGlError("_CreateTargetTextureFrameBufferObject glFramebufferTexture2D ");
		
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);    
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        DLog.Log(String.format("CreateFrameBufferObject Texture:%d Width:%d Height:%d", targetTextureID_, width_, height_));
	}
	
	private void _DeleteFrameBufferObject()
	{
		if (_frameBufferHandleArray[0] > 0)
		{
			GLES20.glDeleteFramebuffers(1, _frameBufferHandleArray, 0);
			// Zeroing the slot makes the next RenderObject with a pending frame build a new
			// framebuffer.
			_frameBufferHandleArray[0] = 0;
		}
	}

	@Override
	public void Update()
	{

	}
	
	@Override
	public void RenderObject() 
	{
		// Nothing is drawn until a frame is pending, so the target texture keeps its last contents
		// in between.
		if (_frameAvailable)
		{
			// Built on the first frame rather than at bind time, with the size read from the
			// player; a 1280x720 video gives a 1280x720 texture and viewport.
			if (_frameBufferHandleArray[0] <= 0)
			{
				_videoWidth = _mediaPlayer.getVideoWidth();
				_videoHeight = _mediaPlayer.getVideoHeight();
				
				_CreateFrameBufferObject(_nativeTextureID, _videoWidth, _videoHeight);
			}

			// Saves host bindings, viewport and enable flags into slots named by PrevBindingType
			// so the steps after the draw can put them back.
			int[] prevHandler = new int[PrevBindingType.INT_MAX.GetINTValue()];
			boolean[] prevEnable = new boolean[PrevBindingType.BOOL_MAX.GetINTValue()];
			
	        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, prevHandler, PrevBindingType.GL_FRAMEBUFFER_BINDING.GetINTValue());
	        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, prevHandler, PrevBindingType.GL_CURRENT_PROGRAM.GetINTValue());
	        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, prevHandler, PrevBindingType.GL_VIEWPORT0.GetINTValue());
	        GLES20.glGetIntegerv(GLES20.GL_ARRAY_BUFFER_BINDING, prevHandler, PrevBindingType.GL_ARRAY_BUFFER_BINDING.GetINTValue());
	        GLES20.glGetIntegerv(GLES20.GL_ELEMENT_ARRAY_BUFFER_BINDING, prevHandler, PrevBindingType.GL_ELEMENT_ARRAY_BUFFER_BINDING.GetINTValue());
	        GLES20.glGetIntegerv(GLES20.GL_TEXTURE_BINDING_2D, prevHandler, PrevBindingType.GL_TEXTURE_BINDING_2D.GetINTValue());
	        GLES20.glGetBooleanv(GLES20.GL_BLEND, prevEnable, PrevBindingType.GL_BLEND.GetINTValue());
	        GLES20.glGetBooleanv(GLES20.GL_DEPTH_TEST, prevEnable, PrevBindingType.GL_DEPTH_TEST.GetINTValue());
	        GLES20.glGetBooleanv(GLES20.GL_CULL_FACE, prevEnable, PrevBindingType.GL_CULL_FACE_MODE.GetINTValue());
	        GLES20.glGetBooleanv(GLES20.GL_DEPTH_WRITEMASK, prevEnable, PrevBindingType.GL_DEPTH_WRITEMASK.GetINTValue());

	        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, _frameBufferHandleArray[0]);
	        _CheckGlError("glBindFramebuffer this._frameBufferIDArray[0]");
	        
	        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, _surfaceTextureHandleArray[0]);
	        _CheckGlError("glBindTexture this._surfaceTextureIDArray[0]");

			// The lock keeps onFrameAvailable from setting the flag between latching and clearing
			// it; a frame arriving meanwhile sets it afterwards and is latched next call.
			synchronized (this)
			{
				try
				{
					_videoSurfaceTexture.updateTexImage();
				}
				catch(Exception exception_)
				{
					DLog.Exception(exception_);
				}
				
				_CheckGlError("RenderObject::updateTexImage ");
				
				// The matrix can change per frame, so it is read right after latching.
				_videoSurfaceTexture.getTransformMatrix(_videoTextureMatrix);
				_frameAvailable = false;
			}

			// Viewport equals the texture size so the quad maps onto every texel; blending, depth
			// and culling are switched off so the frame is copied unchanged.
			GLES20.glViewport(0, 0, _videoWidth, _videoHeight);
			GLES20.glDisable(GLES20.GL_BLEND);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			GLES20.glDisable(GLES20.GL_CULL_FACE);
			GLES20.glDepthMask(false);

			// With no GL buffers bound, the attribute and index pointers below are read from the
			// direct client buffers.
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

			GLES20.glUseProgram(_shaderProgramHandle);
			_CheckGlError("glUseProgram ");

			GLES20.glUniform1i(_textureParamHandle, 0);
			_CheckGlError("glUniform1i textureParamHandle");

			GLES20.glEnableVertexAttribArray(_positionHandle);
			GLES20.glVertexAttribPointer(_positionHandle, 2, GLES20.GL_FLOAT, false, 0, _squareVertexCoordsBuffer);
			_CheckGlError("glVertexAttribPointer glVertexAttribPointer");

			GLES20.glEnableVertexAttribArray(_textureCoordinateHandle);
			GLES20.glVertexAttribPointer(_textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, _squareTextureCoordsBuffer);
			_CheckGlError("glVertexAttribPointer textureCoordinateHandle");

			GLES20.glUniformMatrix4fv(_textureTranformHandle, 1, false, _videoTextureMatrix, 0);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, _squareIndiceBuffer);

	        // Restores the saved state, putting the framebuffer binding back last.
	        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, prevHandler[PrevBindingType.GL_ARRAY_BUFFER_BINDING.GetINTValue()]);
	        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, prevHandler[PrevBindingType.GL_ELEMENT_ARRAY_BUFFER_BINDING.GetINTValue()]);

	        GLES20.glViewport(prevHandler[PrevBindingType.GL_VIEWPORT0.GetINTValue()], 
	        				  prevHandler[PrevBindingType.GL_VIEWPORT1.GetINTValue()], 
	        				  prevHandler[PrevBindingType.GL_VIEWPORT2.GetINTValue()], 
	        				  prevHandler[PrevBindingType.GL_VIEWPORT3.GetINTValue()]);

	        GLES20.glUseProgram(prevHandler[PrevBindingType.GL_CURRENT_PROGRAM.GetINTValue()]);
	        
	        if (prevEnable[PrevBindingType.GL_BLEND.GetINTValue()])
	        {
	        	GLES20.glEnable(GLES20.GL_BLEND);
	        }
	        else
	        {
				GLES20.glDisable(GLES20.GL_BLEND);
	        }
	        
	        if (prevEnable[PrevBindingType.GL_DEPTH_TEST.GetINTValue()])
	        {
	        	GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	        }
	        else
	        {
				GLES20.glDisable(GLES20.GL_DEPTH_TEST);
	        }
	        
	        if (prevEnable[PrevBindingType.GL_CULL_FACE_MODE.GetINTValue()])
	        {
	        	GLES20.glEnable(GLES20.GL_CULL_FACE);
	        }
	        else
	        {
				GLES20.glDisable(GLES20.GL_CULL_FACE);
	        }

			GLES20.glDepthMask(prevEnable[PrevBindingType.GL_DEPTH_WRITEMASK.GetINTValue()]);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, prevHandler[PrevBindingType.GL_FRAMEBUFFER_BINDING.GetINTValue()]);	
		}
	}
	
	@Override
	public void Play() 
	{
		DLog.Log(String.format("RenderToTexturePlayer Play"));

		if (_mediaPlayer != null)
		{
			// Start is issued only where MediaPlayer accepts it; in PREPARING, ERROR or other
			// states the call is ignored.
			if ((StateType.PREPARED == _state)
			|| (StateType.STARTED == _state)
			|| (StateType.PAUSED == _state)
			|| (StateType.PLAYBACK_COMPLETED == _state)
			|| (StateType.STOPPED == _state))
			{
				// Both channels get the plain volume, so a 3D pan is replaced until SetVolume or
				// Set3DSoundVolumeMag runs again.
				_mediaPlayer.setLooping(_isLooping);						
				_mediaPlayer.setVolume(_normalizedVolume, _normalizedVolume);
				_mediaPlayer.start();

				_state = StateType.STARTED;
			}
		}
	}

	@Override
	public void Stop()
	{
		DLog.Log(String.format("MediaPlayerHelper Stop"));
		
		if (_mediaPlayer != null)
		{
			if ((StateType.STARTED == _state)
			|| (StateType.PAUSED == _state)
			|| (StateType.PLAYBACK_COMPLETED == _state)
			|| (StateType.STOPPED == _state))
			{					
				// Stop pauses rather than calling MediaPlayer.stop, and Play accepts STOPPED, so a
				// later Play resumes without preparing again.
				_mediaPlayer.pause();

				_state = StateType.STOPPED;
			}
		}
	}

	@Override
	public void Pause()
	{
		if (_mediaPlayer != null)
		{
			if ((StateType.STARTED == _state)
			|| (StateType.PAUSED == _state)
			|| (StateType.PLAYBACK_COMPLETED == _state))
			{					
				_mediaPlayer.pause();

				_state = StateType.PAUSED;
			}
		}
	}

	@Override
	public void Resume()
	{
		// Goes through Play, so the same state check applies and looping and volume are reapplied.
		Play();
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) 
	{
		// The lock pairs with the synchronized block in RenderObject, which may run on another
		// thread.
		synchronized(this)
		{
			_frameAvailable = true;
		}
	}

	@SuppressLint("NewApi")
	public void _CheckGlError(String op) 
	{
		int error;
		// glGetError returns one flag per call, so it loops until GL_NO_ERROR to log and clear
		// each pending error.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR)
		{
			DLog.Error("GL ERROR:" + op + ": glError " + GLUtils.getEGLErrorString(error));
		}
	}

	@Override
	public void SeekTo(int timeMS_) 
	{
		if (_mediaPlayer != null)
		{
			if ((StateType.PREPARED == _state)
			|| (StateType.STARTED == _state)
			|| (StateType.PAUSED == _state)
			|| (StateType.PLAYBACK_COMPLETED == _state))
			{					
				_mediaPlayer.seekTo(timeMS_);
			}					
		}
	}
	
	@Override
	public void SetVolume(float normalizeVolume_)
	{
        _normalizedVolume = normalizeVolume_;
        
        _ChangeVolume();
	}
	
	@Override
	public void Set3DSoundVolumeMag(float volumeMagByDistance_, float normalizedAudioPan_)
	{
		_volumeMagByDistance = volumeMagByDistance_;
		_normalizedAudioPan = normalizedAudioPan_;
		
        _ChangeVolume();
	}
	
	// Without 3D sound both channels get the plain volume. With it, volume 1, magnitude 0.8 and
	// pan 0.5 give left 0.8*0.25 = 0.2 and right 0.8*0.75 = 0.6; pan -1 gives left 0.8 and right
	// 0. A pan of exactly 0 keeps the plain volume on both.
	private void _ChangeVolume()
	{
		float leftVolume_ = _normalizedVolume;
		float rightVolume_ = _normalizedVolume;
		
		if (_enable3DSound)
		{
			if (_normalizedAudioPan > 0.0f)
			{
				leftVolume_ = _normalizedVolume * _volumeMagByDistance * (0.5f - _normalizedAudioPan * 0.5f);
				rightVolume_ = _normalizedVolume * _volumeMagByDistance * (0.5f + _normalizedAudioPan * 0.5f);
			}
			else if (_normalizedAudioPan < 0.0f)
			{
				leftVolume_ = _normalizedVolume * _volumeMagByDistance * (0.5f + -_normalizedAudioPan * 0.5f);
				rightVolume_ = _normalizedVolume * _volumeMagByDistance * (0.5f - -_normalizedAudioPan * 0.5f);
			}
		}
		
		if (_mediaPlayer != null)
		{
			_mediaPlayer.setVolume(leftVolume_, rightVolume_);
		}
	}

	@Override
	public void SetEnable3DSound(boolean enable_) 
	{
        // Takes effect on the next SetVolume or Set3DSoundVolumeMag.
        _enable3DSound = enable_;
	}

	@Override
	public void SetLooping(boolean loop_) 
	{
		_isLooping = loop_;
		
		if (_mediaPlayer != null)
		{
			_mediaPlayer.setLooping(_isLooping);
		}
	}

	@Override
	public boolean IsPlaying() 
	{
		// True only in STARTED.
		return (IsPaused()) ? false : 
				((StateType.STARTED == _state) ? true : false);
	}

	@Override
	public boolean IsPaused() 
	{
		return (StateType.PAUSED == _state) ? true : false;
	}
	
	@Override
	public boolean IsCompletedPlay() 
	{
		return (StateType.PLAYBACK_COMPLETED == _state) ? true : false;
	}

	@Override
	public boolean IsLooping() 
	{
		return _isLooping;
	}

	@Override
	public int GetDuration() 
	{
		if (_mediaPlayer != null)
		{
			// 0 while idle, preparing, in error or with no player.
			if ((StateType.PREPARED == _state)
			|| (StateType.STARTED == _state)
			|| (StateType.PAUSED == _state)
			|| (StateType.PLAYBACK_COMPLETED == _state)
			|| (StateType.STOPPED == _state))
			{					
				return _mediaPlayer.getDuration();
			}					
		}           
                
		return 0;
	}

	@Override
	public int GetCurrentPosition() 
	{
		if (_mediaPlayer != null)
		{
			if ((StateType.ERROR != _state))
			{					
				return _mediaPlayer.getCurrentPosition();
			}					
		}           
                
		return 0;
	}

	@Override
	public StateType GetCurrentState()
	{
		return _state;
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer_, int errorCode_, int extra_)
    {
        boolean handled = false;

        // Callbacks from any player other than the current one are reported as unhandled.
        if(mediaPlayer_ == _mediaPlayer)
        {
                String errorDescription;

                switch(errorCode_)
                {
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                        errorDescription = "The video is streamed and its container is not valid for progressive playback";
                        break;

                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        errorDescription = "Media server died";
                        break;

                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        errorDescription = "Unspecified media player error";
                        break;

                default:
                        errorDescription = "Unknown error " + errorCode_;
                }

                DLog.Error("Error while opening the file. Unloading the media player (" + errorDescription + ", " + extra_ + ")");

				// Only a failure during preparation reaches the load listener. Returning true
				// marks the error handled, so MediaPlayer does not follow it with onCompletion.
				if ((StateType.PREPARING == _state) && (_listenerLoadCompleted != null))
				{
					_listenerLoadCompleted.OnLoadCompleted(_nativeTextureID, Facade.ResultType.FAILED_UNAVAILABLE_MEDIA_FORMAT, errorDescription);
				}

				_state = StateType.ERROR;

                handled = true;
        }

        return handled;
    }

	@Override
	public void onCompletion(MediaPlayer mediaPlayer_) 
	{
		if(mediaPlayer_ == _mediaPlayer)
        {                
			// Set before notifying, so the listener already sees IsCompletedPlay return true.
			_state = StateType.PLAYBACK_COMPLETED;
			
			DLog.Log(String.format("MediaPlayer onCompletion "));
			
			if (_listenerPlayCompleted != null)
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
	public void onPrepared(MediaPlayer mediaPlayer_) 
	{
		if(mediaPlayer_ == _mediaPlayer)
        {
			// State becomes PREPARED before the listener runs, so the listener can call Play at
			// once.
			_state = StateType.PREPARED;

			DLog.Log(String.format("MediaPlayer onPrepared"));
			
			_listenerLoadCompleted.OnLoadCompleted(_nativeTextureID, Facade.ResultType.SUCCESS, "");
        }
	}

	@Override
	public void SetSubtitleText(String text_) 
	{

	}
}
