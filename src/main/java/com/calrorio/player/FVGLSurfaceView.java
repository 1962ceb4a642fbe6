/*
 * Sizes a GL view from the video's aspect ratio and a content mode, and keeps two results: the
 * size the view reports to its parent, and a render size that can be larger or smaller than it.
 * setVideoSize, setContentMode and setExtVideoParam store their input and request a new layout.
 * onMeasure then runs doMeasure, which derives both sizes, and reports the measure size. The
 * render and measure getters return whatever the last measure pass computed, so they read zero
 * before the first layout.
 */
package com.calrorio.player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import com.calrorio.freeview.player.ExtVideoParam;

/**
 * 自定义GLSurfaceView
 * 
 * 主要添加自定义渲染区域大小（因UI设置尺寸和实际渲染区域大小不一致情况下）
 *
 */
public class FVGLSurfaceView extends GLSurfaceView {
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private int mRenderWidth;
	private int mRenderHeight;
	private int mMeasureWidth;
	private int mMeasureHeight;
	
	private ExtVideoParam mVideoParam = null;

	private FVAbsRender.FVRenderMode mContentMode = FVAbsRender.FVRenderMode.FV_RENDER_MODE_KEEP_ASPECT;
	
	public FVGLSurfaceView(Context context) {
		super(context);
	}

	public FVGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Layout is requested only when the size really changes, so repeated calls with the same size
	 * do nothing.
	 */
	public void setVideoSize(int w, int h) {
		if (mVideoWidth != w || mVideoHeight != h) {
			mVideoWidth = w;
			mVideoHeight = h;
			requestLayout();
		}
	}
	
	public void setContentMode(FVAbsRender.FVRenderMode mode) {
		mContentMode = mode;
		requestLayout();
	}
	
	/**
	 * Example: a 1080x1920 view with a 16:9 video gives a view_ratio of 0.5625, which is below the
	 * video_ratio of 1.78. KEEP_ASPECT keeps the full width, sets the height to (int)(1080/1.78) =
	 * 607 and measures 1080x607. KEEP_ASPECT_FILL keeps the full height, renders 3413x1920 and
	 * still measures 1080x1920, so the extra width falls outside the view.
	 */
	private void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		
		double view_ratio = (double)width / height;
		double video_ratio = 16.0/9.0;
		//有扩展视频参数时以相机宽高为准，否则使用视频尺寸，尺寸未知时默认16:9
		if (mVideoParam != null) {
			video_ratio = (double)mVideoParam.cam_width / mVideoParam.cam_height;
		} else if (mVideoWidth != 0 && mVideoHeight != 0) {
			video_ratio = (double)mVideoWidth / mVideoHeight;
		}
		
		//ContentMode 不为FV_RENDER_MODE_KEEP_ASPECT或FV_RENDER_MODE_KEEP_ASPECT_FILL时，渲染区域和Measure区域经等同view size
		if (mContentMode == FVAbsRender.FVRenderMode.FV_RENDER_MODE_KEEP_ASPECT 
				|| mContentMode == FVAbsRender.FVRenderMode.FV_RENDER_MODE_KEEP_ASPECT_FILL) {
			int renderWidth = width;
			int renderHeight = height;
			if (mContentMode == FVAbsRender.FVRenderMode.FV_RENDER_MODE_KEEP_ASPECT) {
				//保持宽高比，全屏显示，黑边
				if (video_ratio <= view_ratio) {
					//全高，依据高度计算宽度
					renderWidth = (int)(height * video_ratio);
				} else {
					renderHeight = (int)(width/video_ratio);
				}
				mMeasureWidth = renderWidth;
				mMeasureHeight = renderHeight;
			} else if (mContentMode == FVAbsRender.FVRenderMode.FV_RENDER_MODE_KEEP_ASPECT_FILL) {
				//保持宽高比，全屏填充,上下或左右裁剪
				if (video_ratio <= view_ratio) {
					renderHeight = (int)(width/video_ratio);
				} else {
					renderWidth = (int)(height * video_ratio);
				}
				mMeasureWidth = width;
				mMeasureHeight = height;
			}
			
			mRenderWidth = renderWidth;
			mRenderHeight = renderHeight;
		} else {
			mRenderWidth = width;
			mMeasureWidth = width;
			
			mRenderHeight = height;
			mMeasureHeight = height;
		}

		Log.i("[6dof]", "do_measure: measure size = " + mMeasureWidth + "x" + mMeasureHeight 
				+ " render size = " + mRenderWidth + "x" + mRenderHeight
				+ ", view size = " + width + "x" + height);
	}
	
	public void setExtVideoParam(ExtVideoParam param) {
		mVideoParam = param;
		requestLayout();
	}
	
	public int getRenderWidth() {
		return mRenderWidth;
	}
	
	public int getRenderHeight() {
		return mRenderHeight;
	}
	
	public int getMeasureWidth() {
		return mMeasureWidth;
	}
	
	public int getMeasureHeight() {
		return mMeasureHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		doMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent receives the measure size, not the render size, which in fill mode can exceed
		// it.
		setMeasuredDimension(mMeasureWidth, mMeasureHeight);
	}

}
