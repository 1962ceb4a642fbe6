/*
 * Draws decoded video to the screen through a texture renderer chosen by video type at
 * construction, then composites that renderer's output texture with an optional score bar using
 * one shader, and can also feed the same texture to a recorder. The GL callbacks run in order:
 * onSurfaceCreated builds the shader, onSurfaceChanged stores the surface size and rebuilds the
 * quad vertices, and onDrawFrame draws. It draws only once a shader, a player with a known video
 * width and a surface size all exist. Most setters forward to the texture renderer when there is
 * one. mLock guards the player and the score bar, which setPlayer and stop can change while a
 * frame is being drawn.
 */
package com.calrorio.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLES31;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.calrorio.freeview.player.ExtVideoParam;
import com.calrorio.freeview.player.FVMediaPlayer;
import com.calrorio.freeview.player.GameInfo;
import com.calrorio.freeview.player.TrailData;
import com.calrorio.freeview.player.VRStreamsInfo;
import com.calrorio.player.projection.BaseProjection;
import com.calrorio.videoenc.RenderSurfaceTexure;

import java.nio.FloatBuffer;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL渲染类<br>
 * 用于渲染视频数据输出
 * 
 */
public class FVRender extends FVAbsRender {
	private OnRenderListener mRenderListener;

	private FVMediaPlayer mPlayer = null;

	private FVRenderMode mContentMode = FVRenderMode.FV_RENDER_MODE_KEEP_ASPECT;

	/**
	 * Holds -1 until the texture renderer produces an output texture; onDrawFrame returns early
	 * while it is negative.
	 */
	private int mTextureIdRender = -1;

	/**
	 * Created in onSurfaceCreated; onDrawFrame skips every frame while it is still null.
	 */
	private ShaderSource mShader = null;
	
	private BaseProjection mProjection = null;

	//surface 尺寸
	private int mSurfaceWidth = 0;
	private int mSurfaceHeight = 0;

	private boolean mEnableSharpen = true;
	private float mSharpness = 0.5F;
	
	//比分条渲染相关
	private ScoreBarRender mScoreBarRender = null;
	private int mTextureIdScoreBar = -1;
	private GameInfo mGameInfo = null;
	
	private RenderSurfaceTexure mEncRenderTexture = null;

	/**
	 * Held while reading or changing mPlayer and the score bar, so stop cannot destroy them in the
	 * middle of a draw.
	 */
	protected ReentrantLock mLock = new ReentrantLock();

	private IMFreeViewPlayer.FVVideoType mVideoType;

	public FVRender(GLSurfaceView surfaceView, IMFreeViewPlayer.FVVideoType videoType) {
		super(surfaceView);

		mProjection = new BaseProjection();
		mVideoType = videoType;
		
		//创建不同视频类型对应的功能Render类（成员变量），同时设置默认锐化强度
		switch (videoType) {
		// VR always stretches to the whole surface; setContentMode refuses to change this mode for
		// VR later.
		case FV_VIDEO_VR: {
			mRenderTexture = new VRRenderTexture(this);
			mContentMode = FVRenderMode.FV_RENDER_MODE_FILL_PARENT;
			mSharpness = 0.2f;
		}
			break;
		case FV_VIDEO_IBR_AI: {
			mRenderTexture = new FVAIRenderTexture(this);
			mSharpness = 0.2f;
		}
			break;
		case FV_VIDEO_IBR_MULTIPLY_STREAMS: {
			mRenderTexture = new FVMSRenderTexture(this);
			mSharpness = 0.6f;
		}
			break;
		case FV_VIDEO_GENERAL: {
			mRenderTexture = new GeneralRenderTexture(this);
			mSharpness = 0.0f;
			
			mEnableSharpen = false;
		}
		    break;
		case FV_VIDEO_RECT: {
			mRenderTexture = new RectRenderTexture(this);
			mSharpness = 0.1f;
		}
			break;
			
		// Any other type leaves no texture renderer, and the forwarding setters then do nothing.
		default:
			mRenderTexture = null;
			break;
		}
	}
	
	@Override
	public void handleDrag(float x, float y) {
		if (mRenderTexture != null) {
			mRenderTexture.handleDrag(x, y);
		}
	}

	@Override
	public void setContentMode(FVRenderMode mode) {
		// VR keeps the FILL_PARENT mode set by the constructor, so the call is ignored for it.
		if (mVideoType != IMFreeViewPlayer.FVVideoType.FV_VIDEO_VR) {
			mContentMode = mode;
			applyVertices();
		}
	}
	
	@Override
	public void setPlayer(FVMediaPlayer player) {
		mLock.lock();
		mPlayer = player;
		if (mRenderTexture != null) {
			mRenderTexture.setPlayer(player);
		}
		mLock.unlock();
		// Vertices are rebuilt outside the lock; applyVertices reads only the content mode, the
		// surface size and the texture renderer's render size.
		applyVertices();
	}

	@Override
	public void setExtVideoParam(ExtVideoParam param) {
		if (mRenderTexture != null) {
			mRenderTexture.setExtVideoParam(param);
		}
	}

	@Override
	public void setGameInfo(GameInfo info) {
		// With the score bar disabled, no bar renderer is ever created, so renderScreen draws
		// without an overlay.
		if (!mEnableScoreBar) {
			return;
		}
		if (mScoreBarRender == null) {
			mScoreBarRender = new ScoreBarRender();
		}
		if (info != null) {
			mScoreBarRender.setGameInfo(info);
		}
	}

	@Override
	public void setTrailData(TrailData data) {
		if (mRenderTexture != null) {
			mRenderTexture.setTrailData(data);
		}
	}

	@Override
	public void setEnableSimpleDIBRWeight(boolean enable) {
		if (mRenderTexture != null) {
			mRenderTexture.setEnableSimpleDIBRWeight(enable);
		}
	}

	@Override
	public void setVRStreams(VRStreamsInfo info) {
		if (mRenderTexture != null) {
			mRenderTexture.setVRStreams(info);
		}
	}

	@Override
	public void setOnRenderListener(OnRenderListener listener) {
		mRenderListener = listener;
	}

	/**
	 * 设置锐化效果
	 * 
	 * @param enable
	 *            锐化使能
	 * @param sharp
	 *            锐化效果
	 */
	@Override
	public void setSharpness(boolean enable, float sharp) {
		mEnableSharpen = enable;
		mSharpness = sharp;
		Log.i("6dof", "setSharpness: " + enable + ", " + sharp);
	}
	
	@Override
	public float getSharpness() {
		return mSharpness;
	}
	
	@Override
	public boolean getSharpEnable() {
		return mEnableSharpen;
	}

	@Override
	public boolean isPlayingEnhanceStream() {
		if (mRenderTexture != null) {
			return mRenderTexture.isPlayingEnhanceStream();
		}
		return false;
	}

	@Override
	public void setVRProjFlag(boolean flag) {
		if (mRenderTexture != null) {
			mRenderTexture.setVRProjFlag(flag);
		}
	}
	
	@Override
	public void setVRRect(float[] rects) {
		if (mVideoType == IMFreeViewPlayer.FVVideoType.FV_VIDEO_VR 
				|| mVideoType == IMFreeViewPlayer.FVVideoType.FV_VIDEO_RECT) {
			if (mRenderTexture != null) {
				mRenderTexture.setVRRect(rects);
			}
		}
	}

	@Override
	public boolean coordinateConvert(float[] points, boolean is_abs) {
		return false;
	}

	@Override
	public boolean normalize(float[] points) {
		return false;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		initRenderMediacodec();
		mRenderTexture.loadShader();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.i("[6dof]", "onSurfaceChanged: res = " + width + "x" + height);

		// The listener fires only while a stored dimension is still zero, which means on the first
		// size change and not on later resizes.
		if ((mSurfaceWidth == 0 || mSurfaceHeight == 0) && mSurfaceCreateListener != null) {
			mSurfaceCreateListener.onSurfaceChanged(width, height);
		}
		
		mSurfaceWidth = width;
		mSurfaceHeight = height;
		
		// The surface size drives the quad scaling, so the vertices are rebuilt on every size
		// change.
		applyVertices();
	}

	@Override
	public void onDrawFrame(GL10 gl) {//绘制当前帧
		long pts = 0;
		mLock.lock();
		// A non-positive video width means the player has no video size yet, so nothing is drawn.
		if (mShader == null || mPlayer == null || mPlayer.getVideoWidth() <= 0 
				|| mSurfaceWidth<=0) {
			mLock.unlock();
			return;
		}
		
		// The texture renderer must prepare its output for the surface size; a false return drops
		// this frame.
		if (!mRenderTexture.createRenderTexture(mSurfaceWidth, mSurfaceHeight)) {
			mLock.unlock();
			return;
		}
		
		pts = mRenderTexture.onDrawFrame();//绘制到输出纹理，返回当前帧时间戳
		mTextureIdRender = mRenderTexture.getOutputTextureId();//输出纹理id

		if (pts < 0 || mTextureIdRender < 0) {//出错
			mLock.unlock();
			return;
		}
		
		// The lock is released for encoding, so a stop in between can null mPlayer; onRender
		// checks it again.
		mLock.unlock();
		
		// Frames are encoded only once the recorder is prepared; the screen is drawn either way.
		if (mEnableRecoder && mRecorder != null && mRecorder.isPrepared()) {
			// The encoding texture is created once, from the first output texture id and the
			// recorder's encode size, and is reused after that.
			if (mEncRenderTexture == null) {//初始化编码纹理
				mEncRenderTexture = new RenderSurfaceTexure(mTextureIdRender, mRecorder);
				mEncRenderTexture.setVideoSize(mRecorder.getEncWidth(), mRecorder.getEncHeight());
			}

			mEncRenderTexture.draw();//编码绘制到前面
		}

		// The screen is drawn under the lock, so stop cannot destroy the score bar meanwhile.
		mLock.lock();
		// The bar texture is refreshed every frame before drawing. renderScreen also checks the
		// bar renderer, so a stale id left over after stop is not drawn.
		if (mScoreBarRender != null) {
			mScoreBarRender.updateTexture();
			mTextureIdScoreBar = mScoreBarRender.getTextureId();
		}
		
		// Clearing to opaque black makes any part of the surface the quad does not cover appear
		// black.
		GLES31.glClearColor(0f, 0f, 0f, 1f);
		GLES31.glClear(GLES31.GL_COLOR_BUFFER_BIT | GLES31.GL_DEPTH_BUFFER_BIT);

		GLES31.glUseProgram(mShader.getProgram());//输出到屏幕之前会对当前帧处理glUseProgram处理显示
		renderScreen();
		
		if (mRenderListener != null && mPlayer != null) {
			mRenderListener.onRender(pts, mRenderTexture.getViewId());
		}
		mLock.unlock();
	}
	
	@Override
	public void stop() {
		mLock.lock();
		if (mScoreBarRender != null) {
			mScoreBarRender.destroy();
			mScoreBarRender = null;
		}

		// Clearing the player makes onDrawFrame skip all later frames until setPlayer supplies a
		// new one.
		mPlayer = null;
		mLock.unlock();
	}
	
	/**
	 * surface texture回调函数(SurfacTexture.OnFrameAvailableListener接口实现者)<br>
	 * 当解码数据输出SurfaceTexture时系统回调此函数， 用于每一帧数据的同步
	 */
	@Override
	public void onFrameAvailable(SurfaceTexture surface) {
		if (mRenderListener != null) {
			mRenderListener.onFrameAvailable();
		}
		if (mRenderTexture != null) {
			mRenderTexture.onFrameAvailable();
		}
	}
	
	/**
	 * 设置投影参数
	 * 
	 */
	private void applyVertices() {//设置VertexBuffer
		// Builds a four-vertex triangle strip in clip space, centred on the origin at depth 1. It
		// writes the strip into the projection's vertex buffer and then rewinds the buffer to
		// position 0.
		if (mContentMode == FVRenderMode.FV_RENDER_MODE_FILL_PARENT) {//填充模式
			//铺满整个surface
			float[] vertices = new float[] {
					-1,  1, 1,
					-1, -1, 1,
					 1,  1, 1,
					 1, -1, 1
			};
			
			FloatBuffer bVertice = mProjection.getVertexBuffer();
			bVertice.put(vertices);
			bVertice.position(0);
			
			Log.i("6dof", "resetVertices: ContentMode == FV_RENDER_MODE_FILL_PARENT");
		} else {//通过surface的宽度和高度设置显示
			// Without a render size or a surface size, the previous vertices stay unchanged.
			if (mRenderTexture.getRenderWidth() <= 0 || mRenderTexture.getRenderHeight() <= 0 
					|| mSurfaceWidth <= 0 || mSurfaceHeight <= 0) {
				Log.i("6dof", "resetVertices: surface res = " + mSurfaceWidth + "x" + mSurfaceHeight);
				return;
			}
			
			float rw = mRenderTexture.getRenderWidth();
			float rh = mRenderTexture.getRenderHeight();
			
			// Example: a 1920x1080 render size on a 1080x1920 surface gives sw 0.5625 and sh 1.78.
			// KEEP_ASPECT takes r = 0.5625, so nw = 0.5625*1920/1080 = 1.0 and nh =
			// 0.5625*1080/1920 = 0.32, which is a full-width band. KEEP_ASPECT_FILL takes r =
			// 1.78, so nw = 3.16 and nh = 1.0, and the sides fall outside clip space and are
			// cropped.
			float sw = (float)mSurfaceWidth/rw;
			float sh = (float)mSurfaceHeight/rh;
			
			float r = 1.0f;
			switch (mContentMode) {
			//保持宽高比，全屏显示
			case FV_RENDER_MODE_KEEP_ASPECT: {
				r = Math.min(sw, sh);
			}
				break;
			//保持宽高比，全屏填充
			case FV_RENDER_MODE_KEEP_ASPECT_FILL: {
				r = Math.max(sw, sh);
			}
				break;
				
			// Other modes keep r at 1, so the quad spans exactly the render size in surface
			// pixels.
			default:
				break;
			}
			
			float nw = r*rw/mSurfaceWidth;
			float nh = r*rh/mSurfaceHeight;

			float[] vertices = new float[] {
					-nw,  nh, 1,
					-nw, -nh, 1,
					 nw,  nh, 1,
					 nw, -nh, 1
			};
			
			FloatBuffer bVertice = mProjection.getVertexBuffer();
			bVertice.put(vertices);
			bVertice.position(0);
			
			Log.i("6dof", "setVertices: surface res = " + mSurfaceWidth + "x" + mSurfaceHeight
					+ ", nW = " + nw + ", nH = " + nh);
		}
	}

	private void initRenderMediacodec() {
		//根据ScoreBarRender创建ShanderSource
		mShader = new ShaderSource(ShaderSource.mVertexSource, ShaderSource.mFragmentSourceScoreBar);
		
		Log.i("[6dof]", "initRenderMediacodec");
	}
	
	private void renderScreen() {//将输出纹理及比分条绘制到屏幕
		GLES31.glVertexAttribPointer(mShader.getVertPosHandle(), 3, GLES31.GL_FLOAT, false, 0, mProjection.getVertexBuffer());
		GLES31.glEnableVertexAttribArray(mShader.getVertPosHandle());

		GLES31.glVertexAttribPointer(mShader.getTexCoordHandle(), 2, GLES31.GL_FLOAT, false, 0, mProjection.getTextureBuffer());
		GLES31.glEnableVertexAttribArray(mShader.getTexCoordHandle());
		
		// The video goes on texture unit 0 and the score bar on unit 1, matching the sampler
		// uniforms set right after each bind.
		GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
		GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, mTextureIdRender);//播放部分显示
		GLES31.glUniform1i(mShader.getSamplerHandle(), 0);

		if (mTextureIdScoreBar > 0 && mScoreBarRender != null) {
			GLES31.glActiveTexture(GLES31.GL_TEXTURE1);
			GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, mTextureIdScoreBar);
			GLES31.glUniform1i(mShader.getScoreBarSamplerHandle(), 1);
			
			//比分条宽高比
			float image_ratio = 9.0f/16.0f;
			//比分条参数归一化
			float bar_h = 0.08f;
			// The bar width is scaled from its height by the bar image's ratio and by 9/16. For
			// example, a ratio of 10 gives 0.08*10*0.5625 = 0.45, and bar_sx = (1-0.45)/2 = 0.275
			// centres the bar horizontally.
			float bar_w = bar_h * mScoreBarRender.getResRatio() * image_ratio;
			//比分条参数
			float bar_sx = (1.0f-bar_w)/2.0f;
			float bar_sy = bar_h;
			
			GLES31.glUniform1f(mShader.getScoreBarStartXHandle(), bar_sx);
			GLES31.glUniform1f(mShader.getScoreBarStartYHandle(), bar_sy);
			GLES31.glUniform1f(mShader.getScoreBarWidthHandle(), bar_w);
			GLES31.glUniform1f(mShader.getScoreBarHeightHandle(), bar_h);
		} else {
			GLES31.glUniform1f(mShader.getScoreBarStartXHandle(), 0);
			GLES31.glUniform1f(mShader.getScoreBarStartYHandle(), 0);
			GLES31.glUniform1f(mShader.getScoreBarWidthHandle(), 0);
			GLES31.glUniform1f(mShader.getScoreBarHeightHandle(), 0);
		}

		GLES31.glUniformMatrix4fv(mShader.getMVPMatrixHandle(), 1, false, mProjection.getMVPMatrix(), 0);
		
		// The viewport always covers the whole surface; letterboxing and cropping come only from
		// the quad vertices.
		GLES31.glViewport(0 , 0, mSurfaceWidth, mSurfaceHeight);
		
		GLES31.glDrawArrays(GLES31.GL_TRIANGLE_STRIP, 0, 4);
	}
}
