/*
 * Renders an in-between view for a pair of cameras, using OpenGL ES 3.1 compute shaders, from a
 * decoded frame that holds several camera images as tiles. setExtVideoParam turns each camera's
 * quaternion and translation into world axes, a centre and a focal length, and builds a world
 * plane from three points. initSimDIBRCore then needs a player with a known video width and those
 * stream sizes to allocate the output texture, two storage buffers and two compute programs. Each
 * runGLESComputerShader call reads the view pair and blend weight from the player under mLock. For
 * a weight below 0.001 it copies view0's tile; otherwise it places a virtual camera between the
 * two cameras, warps both tiles through the plane with two homographies and blends them.
 * mIntParams and mFloatParams carry data to the shader: sizes come from setExtVideoParam, and tile
 * offsets, weight and homographies are refreshed every frame.
 */
package com.calrorio.player;

import android.opengl.GLES11Ext;
import android.opengl.GLES31;
import android.util.Log;

import com.calrorio.freeview.player.CameraCfg;
import com.calrorio.freeview.player.ExtVideoParam;
import com.calrorio.freeview.player.FVMediaPlayer;
import com.calrorio.freeview.player.SimDIBRParams;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.locks.ReentrantLock;

public class FVSimDIBRCore {
	private int mFrameBufferId;
	private int mRenderBufferId;
	/**
	 * External texture name set via setAMCTextureId; both programs sample it through texture unit
	 * 0.
	 */
	private int mTextureIdMediacodec;
	/**
	 * RGBA8 texture of coding_width × coding_height created in initTextures; both shaders write it
	 * through image unit 2.
	 */
	private int mTextureIdRender;

	private ExtVideoParam mVideoParams = null;
	private FVMediaPlayer mPlayer = null;
	/**
	 * Becomes true only when both the texture setup and the shader build succeed.
	 */
	private boolean mInited = false;
	private SimDIBRParams mSimDIBRParams = null;
	/**
	 * One entry per camera, indexed by the view ids the player reports as view0 and view1.
	 */
	private SimCameraParams[] mSimCamParams = null;
	/**
	 * World plane n_w·X + d_w = 0 that both homographies project through; it keeps its value from
	 * the last stream that carried plane_matrix.
	 */
	private PlaneParam mPlaneParam = null;
	/**
	 * 4×4 matrix in column-major order (uploaded untransposed) applied to every sampling
	 * coordinate; it must be set before the first run.
	 */
	private float[] mTextureMatrix = null;
	
	/**
	 * Held around every write and read of mPlayer in runGLESComputerShader and setPlayer, so a
	 * player swap cannot interleave with the fetch of view parameters and video size.
	 */
	protected ReentrantLock mLock = new ReentrantLock(); 
	
	/**
	 * When false, the blend weight sent to the shader is snapped to 0 or 1, so each output pixel
	 * shows one source rather than a mix.
	 */
	private boolean mEnableWeightImagesOutput = false;
	
	public void setTextureMatrix(float[] matrix) {
		this.mTextureMatrix = matrix;
	}
	
	/**
	 * Must run before initSimDIBRCore, which reads coding_width and coding_height from the stored
	 * parameters. Streams that are not simple-DIBR still replace mVideoParams but leave
	 * mIntParams, the cameras and the plane untouched.
	 */
	public void setExtVideoParam(ExtVideoParam videoParam) {
		this.mVideoParams = videoParam;

		if(mVideoParams.is_simple_dibr == false) {
			return;
		}
		// Shader int slots 0–3: the coding size bounds the output, and the camera size is the
		// pixel space in which the homographies work.
		mIntParams[0] = mVideoParams.coding_width;
		mIntParams[1] = mVideoParams.coding_height;
		mIntParams[2] = mVideoParams.cam_width;
		mIntParams[3] = mVideoParams.cam_height;

		if(videoParam.cameras_cfg != null) {
			// cameras_cfg must hold at least camera_num entries.
			int N = videoParam.camera_num;
			// The array is sized again whenever a stream brings a different number of cameras.
			if(this.mSimCamParams == null || this.mSimCamParams.length != N) {
				this.mSimCamParams = new SimCameraParams[N];
			}
			
			for(int i = 0; i < N; i ++) {
				CameraCfg cfg =videoParam.cameras_cfg[i];
				//R calc
				Vec4d q = new Vec4d();
				// Quaternion order is w, x, y, z, as quaternion_to_rotation_matrix expects.
				q.data[0] = cfg.QW; q.data[1] = cfg.QX; q.data[2] = cfg.QY; q.data[3] = cfg.QZ;
				Mat3 R = quaternion_to_rotation_matrix(q);

				// Get camera translation
				Vec3d t = new Vec3d(-cfg.TX, -cfg.TY, -cfg.TZ);
				// The centre C solves R·C + T = 0, so C = R⁻¹(−T).
				Vec3d camera_pos = R.inv().multiplyVec3d(t);
				
				// Calculate camera coordinate axes vectors
				Vec3d cam_x = new Vec3d(R.data[0],R.data[1],R.data[2]);
				Vec3d cam_y = new Vec3d(R.data[3],R.data[4],R.data[5]);
				Vec3d cam_z = new Vec3d(R.data[6],R.data[7],R.data[8]);
				
				this.mSimCamParams[i] = new SimCameraParams();
				this.mSimCamParams[i].cam_x = cam_x;
				this.mSimCamParams[i].cam_y = cam_y;
				this.mSimCamParams[i].cam_z = cam_z;
				// k0 acts as the focal length in pixels of the cam_width × cam_height image,
				// matching the centred principal point used later.
				this.mSimCamParams[i].focal = cfg.k0;
				this.mSimCamParams[i].pos = camera_pos;
			}
	      	
			// Recomputed only when the stream carries plane points; otherwise the previous plane
			// stays.
			if(videoParam.plane_matrix != null) {
				this.mPlaneParam = compute_plane_parameters(videoParam.plane_matrix);
			}
		}
	}
	public void setPlayer(FVMediaPlayer player) {
		this.mLock.lock();
		this.mPlayer = player;
		this.mLock.unlock();
	}
	/**
	 * Both render paths bind this name with the GL_TEXTURE_EXTERNAL_OES target.
	 */
	public void setAMCTextureId(int textureId) {
		this.mTextureIdMediacodec = textureId;
	}
	/**
	 * Stays 0 until initTextures has run.
	 */
	public int getRenderTextureId() {
		return this.mTextureIdRender;
	}
	
	/**
	 * Returns false without any GL call when no player is set or its video width is not yet
	 * positive, so initSimDIBRCore can be called again later.
	 */
	private boolean initTextures() {
		FVMediaPlayer player = this.mPlayer;
		if(player == null || player.getVideoWidth() <= 0) 
			return false;
        // The output covers one tile of coding_width × coding_height, not the whole decoded frame.
        int width = mVideoParams.coding_width;
        int height = mVideoParams.coding_height;

        int[] textureids = new int[1];
        GLES31.glGenTextures(1, textureids, 0);
        mTextureIdRender = textureids[0]; 

        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, mTextureIdRender);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D,GLES31.GL_TEXTURE_MAG_FILTER,GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D,GLES31.GL_TEXTURE_MIN_FILTER,GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D,GLES31.GL_TEXTURE_WRAP_S,GLES31.GL_CLAMP_TO_EDGE);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D,GLES31.GL_TEXTURE_WRAP_T,GLES31.GL_CLAMP_TO_EDGE);
      
        // glBindImageTexture in ES 3.1 accepts only immutable textures, which glTexStorage2D
        // provides; RGBA8 matches the shaders' rgba8 image format.
        GLES31.glTexStorage2D(GLES31.GL_TEXTURE_2D, 1, GLES31.GL_RGBA8, width, height);
        GLES31.glTexSubImage2D(GLES31.GL_TEXTURE_2D, 0, 0, 0, width, height, GLES31.GL_RGBA, GLES31.GL_UNSIGNED_BYTE, null);
        
        // Generate framebuffer 
        int[] frameBuffer = new int[1];
        GLES31.glGenFramebuffers(1, frameBuffer, 0);
        mFrameBufferId = frameBuffer[0];
        
        // Generate renderbuffer.
        int[] renderBuffer = new int[1];
        GLES31.glGenRenderbuffers(1, renderBuffer, 0);
        mRenderBufferId = renderBuffer[0];
        
        //generate ssbos
        int[] ssbos = new int[2];
        // Buffer 0 receives the 19 float parameters and buffer 1 the 8 int parameters, re-uploaded
        // each frame.
        GLES31.glGenBuffers(2, ssbos, 0);
        mGLESBuffers[0] = ssbos[0];
        mGLESBuffers[1] = ssbos[1];
        return true;
	}
	/**
	 * Index 0 is the two-view warp-and-blend program and index 1 the single-tile copy;
	 * mComputerProgram uses the same indices. The static sources are set at class load, so both
	 * entries are non-null although they are declared further down.
	 */
	private String[] mComputerShader={ computerShaderProjection, computerShaderSingleProjection};
	
	/**
	 * Each output pixel inside the coding size is scaled into camera-image space, mapped by
	 * homography k (row-major, float slots 1–9 or 10–18), divided by w, scaled back and rounded. A
	 * hit inside the tile is shifted by that view's tile origin (int slots 4+k and 6+k),
	 * normalised by the video size, flipped vertically, transformed and sampled. Two hits blend,
	 * with float slot 0 weighting view1; one hit is copied; with no hit the pixel keeps its
	 * previous value.
	 */
	private static String computerShaderProjection = 
	"#version 310 es\n"
	+"#extension GL_OES_EGL_image_external_essl3 : enable\n"
	+"precision highp int;\n"
	+"precision highp float;\n"
	+"uniform samplerExternalOES oesTexture;\n"
	+"layout(binding = 2, rgba8) uniform writeonly mediump image2D outTexture;\n"
	+"layout(std430) buffer;\n"
	+"layout(binding = 0) readonly buffer Input0 {\n"
    +"    float data[];\n"
  	+"} float_params;\n"
	+"layout(binding = 1) readonly buffer Input1 {\n"
    +"    int data[];\n"
  	+"} int_params;\n"
	+"layout(local_size_x = 8, local_size_y = 8, local_size_z = 1) in;\n"
	+"uniform float video_width;\n"
	+"uniform float video_height;\n"
	+"uniform mat4 um4_TextureMatrix;\n"
	+"\n"
	+"void main() {\n"
		//get index in global work group i.e x,y position
	    +"    int x = int(gl_GlobalInvocationID.x);\n"
	    +"    int y = int(gl_GlobalInvocationID.y);\n"
	    +"    int width  = int_params.data[0];\n"
	    +"    int height = int_params.data[1];\n"
	    +"    if (x < width && y < height) {\n"
		+"        int mapped[2];\n"
	    +"        float cam_width  = float(int_params.data[2]);\n"
	    +"        float cam_height = float(int_params.data[3]);\n"
	    +"        vec4 color[2];\n"
	    +"        for (int k = 0; k < 2; k++) {\n"
		+"            float fx = float(x) * cam_width  / float(width);\n"
        +"            float fy = float(y) * cam_height / float(height);\n"
        +"            int m_off = 1 + k * 9;\n"
        +"            float tx = float_params.data[m_off + 0] * fx + float_params.data[m_off + 1] * fy + float_params.data[m_off + 2];\n"
        +"            float ty = float_params.data[m_off + 3] * fx + float_params.data[m_off + 4] * fy + float_params.data[m_off + 5];\n"
        +"            float tw = float_params.data[m_off + 6] * fx + float_params.data[m_off + 7] * fy + float_params.data[m_off + 8];\n"
		+"            fx = tx / tw;\n"
        +"            fy = ty / tw;\n"
		+"            fx = fx * float(width) / cam_width; \n"
        +"            fy = fy * float(height) / cam_height;\n"
		//fx, fy point to the image pixel position
        +"            int ix = int(fx + 0.5f);\n"
        +"            int iy = int(fy + 0.5f);\n"
        +"            if (ix >= 0 && ix < width && iy >= 0 && iy < height) {\n"
		+"                ix = ix + int_params.data[4 + k];\n"
		+"                iy = iy + int_params.data[6 + k];\n"
        +"                fx = float(ix)/video_width;\n"
        +"                fy = float(iy)/video_height;\n"
        +"                fy = 1.0 - fy;\n"
        +"                vec4 pos = um4_TextureMatrix * vec4(fx, fy, 0.0, 1.0); \n"
        +"                fx = pos.x / pos.w;\n"
        +"                fy = pos.y / pos.w;\n"
        +"                color[k] = texture(oesTexture, vec2(fx, fy)).rgba;\n"
		+"                mapped[k] = 1;\n"
		+"            } else {\n"
		+"                mapped[k] = 0;\n"
        +"            }\n"
        +"        }\n"
        +"        if (mapped[0] != 0 && mapped[1] != 0) {\n"
		+"            float w = float_params.data[0];\n"
        +"            color[0] = color[0] * (1.0f - w) + color[1] * w;\n"
        +"            imageStore(outTexture, ivec2(x, y), color[0]);\n"
        +"        } else if (mapped[0] != 0) {\n"
		+"            imageStore(outTexture, ivec2(x, y), color[0]);\n"
		+"        } else if (mapped[1] != 0) {\n"
		+"            imageStore(outTexture, ivec2(x, y), color[1]);\n"
		+"        }\n"
		+"    }\n"		
	+"}";

	/**
	 * Copies view0's tile without geometry: output (x, y) reads frame pixel (x + off_x, y +
	 * off_y), normalised, flipped and transformed as in the two-view program. Example: off_x 1920
	 * in a 3840-wide frame makes output column 0 sample u = 0.5 before the texture matrix.
	 */
	private static String computerShaderSingleProjection= 
	"#version 310 es\n"
	+"#extension GL_OES_EGL_image_external_essl3 : enable\n"
	+"precision highp int;\n"
	+"precision highp float;\n"
	+"uniform samplerExternalOES oesTexture;\n"
	+"layout(binding = 2, rgba8) uniform writeonly mediump image2D outTexture;\n"
	+"layout(local_size_x = 8, local_size_y = 8, local_size_z = 1) in;\n"
	+"uniform float video_width;\n"
	+"uniform float video_height;\n"
	+"uniform int coding_width;\n"
	+"uniform int coding_height;\n"
	+"uniform int off_x;\n"
	+"uniform int off_y;\n"
	+"uniform mat4 um4_TextureMatrix;\n"
	+"\n"
	+"void main() {\n"
	    +"    int x = int(gl_GlobalInvocationID.x);\n"
	    +"    int y = int(gl_GlobalInvocationID.y);\n"
	    +"    if (x < coding_width && y < coding_height) {\n"
	    +"        int ix = x + off_x;\n"
	    +"        int iy = y + off_y;\n"
	    +"        float fx = float(ix)/video_width;\n"
	    +"        float fy = float(iy)/video_height;\n"
	    +"        fy = 1.0 - fy;\n"
	    +"        vec4 pos = um4_TextureMatrix * vec4(fx, fy, 0.0, 1.0); \n"
	    +"        fx = pos.x / pos.w;\n"
	    +"        fy = pos.y / pos.w;\n"
	    +"        vec4 color = texture(oesTexture, vec2(fx, fy)).rgba;\n"
	    +"        imageStore(outTexture, ivec2(x, y), color);\n"
		+"    }\n"		
	+"}";

	/**
	 * Sized from mComputerShader, which is declared earlier and so is already set; an entry is
	 * zeroed when its program fails to link.
	 */
	private int[] mComputerProgram=new int[mComputerShader.length];
	// SSBOs holding the float and int shader parameters
	int[] mGLESBuffers=new int[2];
	/**
	 * Compiles and links each source in turn. The first compile or link failure logs the GL info
	 * log and returns false, leaving programs built earlier in place; true means every program
	 * linked.
	 */
	private boolean initGLESComputerShader() {
		int shader;
		int status[] = new int[1];
		for(int indx = 0; indx < this.mComputerShader.length; indx ++) {
			shader = GLES31.glCreateShader(GLES31.GL_COMPUTE_SHADER);
			mComputerProgram[indx] = GLES31.glCreateProgram();
			GLES31.glShaderSource(shader, mComputerShader[indx]);
			GLES31.glCompileShader(shader);
			
			GLES31.glGetShaderiv(shader, GLES31.GL_COMPILE_STATUS, status, 0);
			if (status[0] == 0) {
				Log.e("[6dof]ES31_ERROR", "Could not compile computer shader " + indx);
				Log.e("[6dof]ES31_ERROR", GLES31.glGetShaderInfoLog(shader));
				GLES31.glDeleteShader(shader);
				return false;
			} 
			GLES31.glAttachShader(mComputerProgram[indx], shader);
		    checkGlError("glAttachShader" + indx);
		    GLES31.glLinkProgram(mComputerProgram[indx]);
			
			GLES31.glGetProgramiv(mComputerProgram[indx], GLES31.GL_LINK_STATUS, status, 0);
			if (status[0] != GLES31.GL_TRUE) {
				Log.e("[6dof]ES31_ERROR", "Could not link program: " + indx);
				Log.e("[6dof]ES31_ERROR", GLES31.glGetProgramInfoLog(mComputerProgram[indx]));
				GLES31.glDeleteProgram(mComputerProgram[indx]);
				mComputerProgram[indx] = 0;
				return false;
			}
		}
	
		return true;
	}
	
	/**
	 * Textures come first because they need the player and the stream sizes; a false from either
	 * step leaves mInited false.
	 */
	public void initSimDIBRCore() {
		if(this.initTextures() == false)
			return;
		if(this.initGLESComputerShader() == false)
			return;
		
		this.mInited = true;
		return;
	}
	public boolean isInited() {
		return this.mInited;
	}
	/**
	 * glGetError reports one queued error per call, so it loops until GL_NO_ERROR to log and clear
	 * all of them.
	 */
	private static void checkGlError(String op) {
	    int error;
	    while ((error = GLES31.glGetError()) != GLES31.GL_NO_ERROR) {
	      Log.e("[6dof]ES31_ERROR", op + ": glError " + error);
	    }
	 }
	/**
	 * The wrapping buffers share this array, so per-frame writes reach glBufferData without
	 * rewrapping; their position stays 0 because nothing reads or writes through them.
	 */
	float[] mFloatParams=new float[19];
	FloatBuffer mFloatBuffer=FloatBuffer.wrap(mFloatParams);
	/**
	 * Int slots: [0..1] coding size, [2..3] camera size, [4..5] view0/view1 tile x, [6..7]
	 * view0/view1 tile y.
	 */
	int[] mIntParams=new int[8];
	IntBuffer mIntBuffer=IntBuffer.wrap(mIntParams);

	/**
	 * Unit-quaternion to row-major rotation matrix; a non-unit quaternion does not give a pure
	 * rotation. Example: w = z = √½ (90° about z) gives rows (0, −1, 0), (1, 0, 0), (0, 0, 1),
	 * taking x to y.
	 */
	private Mat3 quaternion_to_rotation_matrix(Vec4d q) {
	    double qw = q.data[0];
	    double qx = q.data[1];
	    double qy = q.data[2];
	    double qz = q.data[3];
	    
	    // Compute the rotation matrix
		Mat3 rotMatrix = new Mat3();
		rotMatrix.data[0] = 1 - 2 * qy * qy - 2 * qz * qz;
		rotMatrix.data[1] = 2 * qx * qy - 2 * qz * qw;
		rotMatrix.data[2] = 2 * qx * qz + 2 * qy * qw;
		rotMatrix.data[3] = 2 * qx * qy + 2 * qz * qw;
		rotMatrix.data[4] = 1 - 2 * qx * qx - 2 * qz * qz;
		rotMatrix.data[5] = 2 * qy * qz - 2 * qx * qw;
		rotMatrix.data[6] = 2 * qx * qz - 2 * qy * qw;
		rotMatrix.data[7] = 2 * qy * qz + 2 * qx * qw;
		rotMatrix.data[8] = 1 - 2 * qx * qx - 2 * qy * qy;
		
	    return rotMatrix;
	}
	/**
	 * Reads three points as x, y, z triples; the normal is (p2−p1)×(p3−p1) normalised and d =
	 * −n·p1, so n·X + d = 0 on the plane. Example: (0,0,0), (1,0,0), (0,1,0) give n = (0,0,1), d =
	 * 0. Collinear points leave a zero normal, and point order decides which side n faces.
	 */
	private PlaneParam compute_plane_parameters(float[] plane_matrix) {
    	//Given plane points
        Vec3d p1 = new Vec3d(plane_matrix[0], plane_matrix[1],  plane_matrix[2]);  
        Vec3d p2 = new Vec3d(plane_matrix[3], plane_matrix[4],  plane_matrix[5]); 
        Vec3d p3 = new Vec3d(plane_matrix[6], plane_matrix[7],  plane_matrix[8]); 

		Vec3d v1 = p2.sub(p1);
		Vec3d v2 = p3.sub(p1);
		PlaneParam result = new PlaneParam();
		result.n_w = v1.cross(v2);
		
		result.n_w.selfNormalize();
		
		result.d_w = - result.n_w.dot(p1);
		return result;
	}
	/**
	 * Maps homogeneous virtual-camera pixels to ref_cam pixels for points on the plane n_w·X + d_w
	 * = 0; both intrinsic matrices put the principal point at the centre of the given size.
	 */
	private Mat3 compute_homography_matrix(SimCameraParams virtual_cam, Vec3d n_w, double d_w, 
            int vcoding_width, int vcoding_height, SimCameraParams ref_cam, int rcoding_width, int rcoding_height) {
        // Compute intrinsic parameters
		double f1 = virtual_cam.focal;
		double cx1 = vcoding_width / 2.0; 
		double cy1 = vcoding_height / 2.0; 
        
        // Construct virtual camera's rotation matrix R_v
        Mat3 R_v = new Mat3();
        R_v.data[0] = virtual_cam.cam_x.data[0]; 
        R_v.data[1] = virtual_cam.cam_y.data[0]; 
        R_v.data[2] = virtual_cam.cam_z.data[0]; 
        R_v.data[3] = virtual_cam.cam_x.data[1]; 
        R_v.data[4] = virtual_cam.cam_y.data[1]; 
        R_v.data[5] = virtual_cam.cam_z.data[1]; 
        R_v.data[6] = virtual_cam.cam_x.data[2]; 
        R_v.data[7] = virtual_cam.cam_y.data[2]; 
        R_v.data[8] = virtual_cam.cam_z.data[2]; 

        // Construct virtual camera's intrinsic matrix K_v
        Mat3 K_v = new Mat3();
        K_v.data[0] = f1; K_v.data[1] = 0.0; K_v.data[2] = cx1;
        K_v.data[3] = 0.0; K_v.data[4] = f1; K_v.data[5] = cy1;
        K_v.data[6] = 0.0; K_v.data[7] = 0.0; K_v.data[8] = 1.0;

        // Compute intrinsic parameters
		double f2 = ref_cam.focal;
		double cx2 = rcoding_width / 2.0; 
		double cy2 = rcoding_height / 2.0; 
        Mat3 R_i = new Mat3();
        R_i.data[0] = ref_cam.cam_x.data[0]; 
        R_i.data[1] = ref_cam.cam_y.data[0]; 
        R_i.data[2] = ref_cam.cam_z.data[0]; 
        R_i.data[3] = ref_cam.cam_x.data[1]; 
        R_i.data[4] = ref_cam.cam_y.data[1]; 
        R_i.data[5] = ref_cam.cam_z.data[1]; 
        R_i.data[6] = ref_cam.cam_x.data[2]; 
        R_i.data[7] = ref_cam.cam_y.data[2]; 
        R_i.data[8] = ref_cam.cam_z.data[2]; 
        
        // Construct intrinsic parameter matrix K_i
        Mat3 K_i = new Mat3();
        K_i.data[0] = f2; K_i.data[1] = 0.0; K_i.data[2] = cx2;
        K_i.data[3] = 0.0; K_i.data[4] = f2; K_i.data[5] = cy2;
        K_i.data[6] = 0.0; K_i.data[7] = 0.0; K_i.data[8] = 1.0;
        
        // Transpose rotation matrices for later calculations
        Mat3 R_c = R_v.transpose();
        Mat3 R_i_inv = R_i.transpose();
        
        // Transform plane normal vector into camera coordinate system
        Vec3d n_c = R_c.multiplyVec3d(n_w);
        
        // Adjust plane equation distance parameter to camera coordinate system
        double d_c = d_w + n_w.dot(virtual_cam.pos);
        
        // Compute camera positions difference in camera coordinate system
        Vec3d position_diff = R_c.multiplyVec3d( ref_cam.pos.sub(virtual_cam.pos));
        
        // Calculate final homography matrix
        Mat3 R_i_inv_times_R_v = R_i_inv.multiply(R_v);

		// With M = R_iᵀR_v and t the reference centre in the virtual frame, a plane point maps to
		// M(X_c − t). Because −n_c·X_c/d_c = 1 on the plane, this equals (M + M·t·n_cᵀ/d_c)·X_c,
		// which the loop builds entry by entry.
		Mat3 correction_term = new Mat3();
		for(int i = 0; i < 3; i ++) {
			for(int j = 0; j < 3; j ++) {
				correction_term.data[i * 3 + j] = R_i_inv_times_R_v.data[i * 3 + j] + 
						(position_diff.data[0] * R_i_inv_times_R_v.data[i * 3 + 0] +
						 position_diff.data[1] * R_i_inv_times_R_v.data[i * 3 + 1] +
						 position_diff.data[2] * R_i_inv_times_R_v.data[i * 3 + 2]) * n_c.data[j] / d_c;
			}
		}
		
		// K_v⁻¹ turns a virtual pixel into a ray, the corrected matrix carries it into the
		// reference frame, and K_i projects it to a pixel; a zero focal makes inv() return
		// identity.
		Mat3 homography = K_i.multiply(correction_term).multiply(K_v.inv());
        return homography;
	}
	/**
	 * Returns the midpoint of the closest points between the viewing axes pos + s·z. s and t are
	 * not clamped, so the point may lie behind a camera. Example: cameras at (−1,0,0) and (1,0,0)
	 * looking along (1,0,1)/√2 and (−1,0,1)/√2 give dot 0, s = t = √2, and both closest points at
	 * (0,0,1).
	 */
	private Vec3d compute_intersection(SimCameraParams cam1, SimCameraParams cam2) {

		Vec3d p1 = cam1.pos;
		Vec3d d1 = cam1.cam_z.normalize();  
		Vec3d p2 = cam2.pos;   
		Vec3d d2 = cam2.cam_z.normalize();  
		
		Vec3d w0 = p2.sub(p1);
		double dot_d1d2 = d1.dot(d2);
		
		// Directions are treated as unit vectors
		double denom = 1.0 - dot_d1d2 * dot_d1d2;
		
		// Near-parallel axes make this solve ill-conditioned, so the cameras' midpoint is used.
		if (Math.abs(denom) < 1e-10) {
			return p1.add(p2).div(2.0);  
		}
		
		double dot_w0d1 = w0.dot(d1);
		double dot_w0d2 = w0.dot(d2);
		
		double s = (dot_w0d1 - dot_w0d2 * dot_d1d2) / denom;
		double t = (dot_w0d1 * dot_d1d2 - dot_w0d2) / denom;
		
		Vec3d pt1 = p1.add(d1.mul(s));
		Vec3d pt2 = p2.add(d2.mul(t));  
		
		Vec3d intersection = pt1.add(pt2).div(2.0);
		
		return intersection;
	}

	/**
	 * The distance from the intersection blends linearly and the direction is spherically
	 * interpolated, so weights 0 and 1 return the camera positions. Example: with the cameras
	 * above and weight 0.5, both radii are √2, the directions are 90° apart, the blended direction
	 * is (0,0,−1), and the result is (0,0,1−√2), on the arc rather than on the line between the
	 * cameras.
	 */
	private Vec3d calculate_virtual_viewpoint(SimCameraParams cam1, SimCameraParams cam2, Vec3d intersection, double weight) {

		Vec3d d1 = cam1.pos.sub(intersection);
		Vec3d d2 = cam2.pos.sub(intersection);
		
		double r1 = d1.norm();
		double r2 = d2.norm();
		
		double r = (1 - weight) * r1 + weight * r2;
		
		// A camera sitting on the intersection keeps its tiny offset instead of dividing by almost
		// zero.
		if (r1 > 1e-8) {
			d1.selfNormalize();
		}
		if (r2 > 1e-8) {
			d2.selfNormalize();
		}
		
		double dot_product = d1.dot(d2);
		
		// Rounding can push the dot product just past ±1, where acos returns NaN.
		dot_product = Math.max(Math.min(dot_product, 1.0), -1.0);
		
		double theta = Math.acos(dot_product);
		
		// When the directions are (anti)parallel slerp divides by zero and the arc is the straight
		// line between the cameras, so their positions are blended linearly.
		if (Math.abs(Math.sin(theta)) < 1e-8) {
			return cam1.pos.mul(1 - weight).add(cam2.pos.mul(weight));
		}
		
		Vec3d term1 = d1.mul(Math.sin((1 - weight) * theta));
		Vec3d term2 = d2.mul(Math.sin(weight * theta));
		Vec3d interpolated_dir = term1.add(term2).div(Math.sin(theta));
		
		interpolated_dir.selfNormalize();  
		
		Vec3d v = interpolated_dir.mul(r);
		return intersection.add(v);
	}
	/**
	 * Virtual z looks from the new position at the intersection, or along the source axes when
	 * they are parallel; x is taken perpendicular to both source x axes' rotation axis and z, then
	 * y completes a right-handed frame.
	 */
	private SimCameraParams compute_virtual_camera_axes(SimCameraParams cam1, SimCameraParams cam2,
			Vec3d vcamera_pos, Vec3d intersection, float weight) {
		SimCameraParams virtual_cam = new SimCameraParams();
		
		virtual_cam.cam_z = intersection.sub(vcamera_pos);
		// Parallel viewing axes never meet (compute_intersection gives the cameras' midpoint), so
		// the virtual camera looks along them.
		double dot_z = cam1.cam_z.normalize().dot(cam2.cam_z.normalize());
		if (1.0 - dot_z * dot_z < 1e-10) {
			virtual_cam.cam_z = cam1.cam_z.normalize();
		}
		virtual_cam.cam_z.selfNormalize();
		
		Vec3d cam1_x = cam1.cam_x.normalize();
		Vec3d cam2_x = cam2.cam_x.normalize();
		
		Vec3d rotation_axis = cam1_x.cross(cam2_x);
		// If the two x axes are parallel the cross product is near zero; the axis is then taken
		// perpendicular to z and the common x axis, so cam_x follows that x axis.
		if (rotation_axis.norm() > 1e-8) {
			rotation_axis.selfNormalize();
		} else {
			rotation_axis = virtual_cam.cam_z.cross(cam1_x);
		}

		// For a unit z, (z × x₁) × z = x₁ − (x₁·z)z, so the fallback axis yields cam1's x with its
		// z component removed.
		virtual_cam.cam_x = rotation_axis.cross(virtual_cam.cam_z);
		virtual_cam.cam_x.selfNormalize();
		
		// The sign of the cross product depends on the axis orientation, so x is flipped to agree
		// with the mean source x. Opposite source x axes sum to zero, normalize returns that zero
		// vector, and no flip happens.
		Vec3d average_x = cam1_x.add(cam2_x).normalize();
		double dot_product = virtual_cam.cam_x.dot(average_x);
		
		if (dot_product < 0) {
			virtual_cam.cam_x.data[0] = - virtual_cam.cam_x.data[0];
			virtual_cam.cam_x.data[1] = - virtual_cam.cam_x.data[1];
			virtual_cam.cam_x.data[2] = - virtual_cam.cam_x.data[2];
		}
		
		// z × x keeps the frame right-handed; x and z are unit and perpendicular, so normalising
		// only corrects rounding.
		virtual_cam.cam_y = virtual_cam.cam_z.cross(virtual_cam.cam_x);
		virtual_cam.cam_y.selfNormalize();
		
		// 计算虚拟相机焦距和位置
		virtual_cam.focal = cam1.focal * (1 - weight) + cam2.focal * weight;
		virtual_cam.pos = vcamera_pos;

		return virtual_cam;
	

	}
	/**
	 * World-space axes, centre and pixel focal length of one camera, used both for the stream's
	 * cameras and for the synthesised virtual camera.
	 */
	private class SimCameraParams {
		Vec3d cam_x = new Vec3d();
		Vec3d cam_y = new Vec3d();
		Vec3d cam_z = new Vec3d();
		double focal;
		Vec3d pos = new Vec3d();
	};
	private class PlaneParam {
		Vec3d n_w = new Vec3d();
		double d_w = 0.0;
	};
	/**
	 * Row-major 3×3 matrix: element (row, col) is data[row*3 + col], and each operation returns a
	 * new object.
	 */
	private class Mat3 {
		public double[] data = new double[3 * 3];
		/**
		 * Starts as identity, which inv() hands back unchanged for singular input.
		 */
		public Mat3() {
			for(int row = 0; row < 3; row ++) {
				for(int col = 0; col < 3; col ++) {
					data[row * 3 + col] = (row == col) ? 1.0 : 0.0;
				}
			}
		}
		public Mat3 transpose() {
			Mat3 result = new Mat3();
			
            for(int i = 0; i < 3; i++) {
                for(int j = 0; j < 3; j++) {
                    result.data[i * 3 + j] = 
                    		this.data[j * 3 + i];
                }
            }
			
			return result;
		}
		public Mat3 multiply(Mat3 another_mat3) {
			Mat3 mat3 = new Mat3();
			for(int row = 0; row < 3; row ++) {
				for(int col = 0; col < 3; col ++) {
					mat3.data[row * 3 + col] = 0.0;
					for (int k = 0; k < 3; k ++) {
						mat3.data[row * 3 + col] += this.data[row * 3 + k] * another_mat3.data[k * 3 + col]; 
					}
				}
			}
			return mat3;
		}
		public Vec3d multiplyVec3d(Vec3d vec3d) {
			Vec3d result = new Vec3d();
            for(int i = 0; i < 3; i++) {
                result.data[i] = 0.0;
                for(int j = 0; j < 3; j++) {
                    result.data[i] += this.data[i * 3 + j] * vec3d.data[j];
                }
            }
            return result;
		}
		/**
		 * Adjugate divided by determinant; a determinant below 1e-10 in magnitude returns identity
		 * instead of producing infinities.
		 */
		public Mat3 inv() {
			Mat3 invMatrix = new Mat3();
			
            double det = this.data[0] * (this.data[4] * this.data[8] - this.data[5] * this.data[7]) -
                   this.data[1] * (this.data[3] * this.data[8] - this.data[5] * this.data[6]) +
                   this.data[2] * (this.data[3] * this.data[7] - this.data[4] * this.data[6]);

            if(Math.abs(det) < 1e-10) {
            	return invMatrix;  //Matrix is singular;
            }
            
            invMatrix.data[0] = (this.data[4] * this.data[8] - this.data[7] * this.data[5]) / det;
            invMatrix.data[1] = (this.data[2] * this.data[7] - this.data[1] * this.data[8]) / det;
            invMatrix.data[2] = (this.data[1] * this.data[5] - this.data[2] * this.data[4]) / det;
            invMatrix.data[3] = (this.data[5] * this.data[6] - this.data[3] * this.data[8]) / det;
            invMatrix.data[4] = (this.data[0] * this.data[8] - this.data[2] * this.data[6]) / det;
            invMatrix.data[5] = (this.data[2] * this.data[3] - this.data[0] * this.data[5]) / det;
            invMatrix.data[6] = (this.data[3] * this.data[7] - this.data[4] * this.data[6]) / det;
            invMatrix.data[7] = (this.data[1] * this.data[6] - this.data[7] * this.data[0]) / det;
            invMatrix.data[8] = (this.data[0] * this.data[4] - this.data[1] * this.data[3]) / det;
            
            return invMatrix;
		}
	};
	
	/**
	 * Three-component double vector; arithmetic returns new vectors, while selfNormalize changes
	 * this one in place.
	 */
	private class Vec3d {
		public double[] data;
		public Vec3d() {
			this.data = new double[3];
			this.data[0] = 0.0;
			this.data[1] = 0.0;
			this.data[2] = 0.0;
		}
		public Vec3d(double x, double y, double z) {
			this.data = new double[3];
			this.data[0] = x;
			this.data[1] = y;
			this.data[2] = z;
		}
        public double norm() {
        	return Math.sqrt(data[0] * data[0] + data[1] * data[1] + data[2] * data[2]);
        }
        /**
         * Below length 1e-10 this returns the same instance, not a copy, so later in-place changes
         * to the result also change the original.
         */
        public Vec3d normalize() {
    		Vec3d result = new Vec3d();
        	double n = this.norm();
            if(n < 1e-10) {
            	result = this;
            } else {
            	result.data[0] = this.data[0] / n;
            	result.data[1] = this.data[1] / n;
            	result.data[2] = this.data[2] / n;
            }
            return result;
        }
        /**
         * Vectors shorter than 1e-10 are left as they are, so a zero vector stays zero instead of
         * becoming NaN.
         */
        public void selfNormalize() {
        	double n = this.norm();
        	if(n >= 1e-10) {
            	this.data[0] /= n;
            	this.data[1] /= n;
            	this.data[2] /= n;
        	}
        }
        public double dot(Vec3d vec) {
        	return this.data[0] * vec.data[0] + this.data[1] * vec.data[1] + this.data[2] * vec.data[2];
        }
		public Vec3d sub(Vec3d vec) {
    		Vec3d result = new Vec3d();
    		result.data[0] = this.data[0] - vec.data[0];
    		result.data[1] = this.data[1] - vec.data[1];
    		result.data[2] = this.data[2] - vec.data[2];
    		return result;
		}
		public Vec3d add(Vec3d vec) {
    		Vec3d result = new Vec3d();
    		result.data[0] = this.data[0] + vec.data[0];
    		result.data[1] = this.data[1] + vec.data[1];
    		result.data[2] = this.data[2] + vec.data[2];
    		return result;
		}
		public Vec3d mul(double v) {
    		Vec3d result = new Vec3d();
    		result.data[0] = this.data[0] * v;
    		result.data[1] = this.data[1] * v;
    		result.data[2] = this.data[2] * v;
    		return result;
		}
		public Vec3d div(double v) {
    		Vec3d result = new Vec3d();
    		result.data[0] = this.data[0] / v;
    		result.data[1] = this.data[1] / v;
    		result.data[2] = this.data[2] / v;
    		return result;
		}
		/**
		 * Right-handed: (1,0,0)×(0,1,0) = (0,0,1).
		 */
		public Vec3d cross(Vec3d vec) {
    		Vec3d result = new Vec3d();
    		result.data[0] = (this.data[1] * vec.data[2]) - (this.data[2] * vec.data[1]);
    		result.data[1] = (this.data[2] * vec.data[0]) - (this.data[0] * vec.data[2]);
    		result.data[2] = (this.data[0] * vec.data[1]) - (this.data[1] * vec.data[0]);
    		return result;
		}
	};
	/**
	 * Holds a quaternion in w, x, y, z order.
	 */
	private class Vec4d {
		public double[] data = new double[4];
		public Vec4d() {}
	};
	/**
	 * Takes effect at the next updateDIBRParams call.
	 */
	public void setEnableWeightImages(boolean enabled) {
		this.mEnableWeightImagesOutput = enabled;
	}
	/**
	 * Writes tile offsets, blend weight and both homographies for the current view pair into the
	 * shared arrays. It needs mSimDIBRParams from the player and mSimCamParams and mPlaneParam
	 * from setExtVideoParam; the view ids index both pic_map and the camera array.
	 */
	private void updateDIBRParams() {
		int view0 = mSimDIBRParams.view0;
		int view1 = mSimDIBRParams.view1;

		// The order matches the shader, which reads x at 4 + k and y at 6 + k, with k = 0 for
		// view0 and k = 1 for view1.
		mIntParams[4] = (int)mVideoParams.pic_map[view0].pos_x;
		mIntParams[5] = (int)mVideoParams.pic_map[view1].pos_x;
		mIntParams[6] = (int)mVideoParams.pic_map[view0].pos_y;
		mIntParams[7] = (int)mVideoParams.pic_map[view1].pos_y;

		if(this.mEnableWeightImagesOutput) {
			this.mFloatParams[0] = mSimDIBRParams.weight;
		} else {
			// Only a weight strictly above 0.5 picks view1, so 0.5 stays on view0, the same rule
			// getCurViewId uses.
			this.mFloatParams[0] = (mSimDIBRParams.weight > 0.5) ? 1.0f : 0.0f;
		}

		// Get source cameras' parameters
		SimCameraParams src_camera = this.mSimCamParams[view0];
		SimCameraParams ref_camera = this.mSimCamParams[view1];
	  	float weight = mSimDIBRParams.weight;
	  	
	    Vec3d intersection = compute_intersection(src_camera, ref_camera);
	    Vec3d vcamera_pos = calculate_virtual_viewpoint(src_camera, ref_camera, intersection, weight);
	    SimCameraParams virtual_cam = compute_virtual_camera_axes(src_camera, ref_camera, 
	    		vcamera_pos, intersection, weight);
	    
        // The virtual and both reference intrinsics use the camera image size, which is why the
        // shader scales coding coordinates into that space first.
        int vcoding_width = mVideoParams.cam_width;
        int vcoding_height = mVideoParams.cam_height;

	    // homography1 maps virtual pixels to view0 and homography2 to view1; the shader samples
	    // view k with homography k.
	    Mat3 homography1 = this.compute_homography_matrix(virtual_cam, 
	    		this.mPlaneParam.n_w, this.mPlaneParam.d_w,
	    		vcoding_width, vcoding_height,
	    		src_camera, vcoding_width, vcoding_height);
	    
	    Mat3 homography2 = this.compute_homography_matrix(virtual_cam, 
	    		mPlaneParam.n_w, mPlaneParam.d_w,
	    		vcoding_width, vcoding_height,
	    		ref_camera, vcoding_width, vcoding_height);
	
	    // float params layout: [0] weight, [1..9] homography1, [10..18] homography2
	    for(int i = 0, indx = 0; i < 9; i ++)
	    	this.mFloatParams[++indx] = (float)homography1.data[i]; 
	    for(int i = 0, indx = 10; i < 9; i ++)
	    	this.mFloatParams[indx++] = (float)homography2.data[i]; 
	}
	/**
	 * Returns 0 before the first run; otherwise it returns the source that the snapped weight
	 * shows.
	 */
	public int getCurViewId() {
		return (mSimDIBRParams != null) ? 
				((mSimDIBRParams.weight <= 0.5 ? mSimDIBRParams.view0 : mSimDIBRParams.view1))
				: 0;
	}
	/**
	 * Needs a successful initSimDIBRCore plus setTextureMatrix and setAMCTextureId. Returns false
	 * both when no player is set (nothing is drawn) and after the single-view copy; true only
	 * after the two-view program has run.
	 */
	public boolean runGLESComputerShader() {
		int coding_width = mVideoParams.coding_width;
		int coding_height = mVideoParams.coding_height;
	    // Rounds up to whole 8×8 groups to match local_size; a width of 1001 gives 126 groups
	    // (1008 invocations), and the shader's bounds check drops the extra 7 columns.
	    int dispatch_width = (coding_width + 8 - 1) >> 3;
	    int dispatch_height = (coding_height + 8 - 1) >> 3;
	    
		// Fetch the current view parameters and video size from the player
		mLock.lock();
		if(this.mPlayer == null) {
			mLock.unlock();
			return false;
		}
	    // Fetched under the lock together with the video size, so both come from the same player;
	    // the lock is released before any GL work.
	    mSimDIBRParams = this.mPlayer.nativeGetSimDIBRParams();
	    // Full decoded frame size; the shaders divide tile pixel positions by it to get 0–1
	    // texture coordinates.
	    float videoWidth=this.mPlayer.getVideoWidth();
		float videoHeight=this.mPlayer.getVideoHeight();
	    mLock.unlock();
		int uniformLocation;

		// If the weight is near zero, copy view0 with the single projection program and return false
		if (mSimDIBRParams.weight < 0.001) {
			// single view output
		    GLES31.glUseProgram(mComputerProgram[1]);
		    checkGlError("glUseProgram program_computer[1]");
		    // Uniforms apply to the program in use, so every glUniform call must follow
		    // glUseProgram for that program.
		    uniformLocation=GLES31.glGetUniformLocation(mComputerProgram[1], "video_width");
		    GLES31.glUniform1f(uniformLocation, videoWidth);
		    uniformLocation=GLES31.glGetUniformLocation(mComputerProgram[1], "video_height");
		    GLES31.glUniform1f(uniformLocation, videoHeight);
		    
	        // The sampler uniform gets unit 0, where the external texture is bound.
	        GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
	        GLES31.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureIdMediacodec);
	        uniformLocation=GLES31.glGetUniformLocation(mComputerProgram[1], "oesTexture");
	        GLES31.glUniform1i(uniformLocation, 0);
			
            uniformLocation=GLES31.glGetUniformLocation(mComputerProgram[1], "coding_width");
            GLES31.glUniform1i(uniformLocation, mVideoParams.coding_width);
            uniformLocation=GLES31.glGetUniformLocation(mComputerProgram[1], "coding_height");
            GLES31.glUniform1i(uniformLocation, mVideoParams.coding_height);
            
            int view0 = mSimDIBRParams.view0;
            uniformLocation=GLES31.glGetUniformLocation(mComputerProgram[1], "off_x");
            GLES31.glUniform1i(uniformLocation, (int)mVideoParams.pic_map[view0].pos_x);
            uniformLocation=GLES31.glGetUniformLocation(mComputerProgram[1], "off_y");
            GLES31.glUniform1i(uniformLocation, (int)mVideoParams.pic_map[view0].pos_y);
            
            GLES31.glActiveTexture(GLES31.GL_TEXTURE2);
            // Image unit 2 matches binding = 2 in both shaders, and write-only RGBA8 matches their
            // outTexture declaration.
            GLES31.glBindImageTexture(2, mTextureIdRender, 0, false, 0,
            		GLES31.GL_WRITE_ONLY, GLES31.GL_RGBA8);
		    checkGlError("glBindImageTexture");

		    // texture transform matrix
		    int matrixLocation=GLES31.glGetUniformLocation(mComputerProgram[1], "um4_TextureMatrix");
		    GLES31.glUniformMatrix4fv(matrixLocation, 1, false, mTextureMatrix, 0);
			
		    GLES31.glDispatchCompute(dispatch_width, dispatch_height, 1);
			// Makes the image writes visible to later image access and texture sampling of the
			// render texture.
			GLES31.glMemoryBarrier(GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT | GLES31.GL_TEXTURE_FETCH_BARRIER_BIT);
			
		    checkGlError("glDispatchCompute1");
			return false;
		}

		// A weight of 0.001 or more takes the two-view path; the arrays must be filled first
		// because glBufferData copies them right away.
		this.updateDIBRParams();

	    GLES31.glUseProgram(mComputerProgram[0]);
	    checkGlError("glUseProgram program_computer[0]");

	    	    
	    /* bind shader storage buffer object */
	    GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mGLESBuffers[0]);
	    GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, mGLESBuffers[0]);
	    GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, 19*4, mFloatBuffer, GLES31.GL_DYNAMIC_READ);

	    GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mGLESBuffers[1]);
	    GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 1, mGLESBuffers[1]);
	    GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, 8*4, mIntBuffer, GLES31.GL_DYNAMIC_READ);

	    uniformLocation=GLES31.glGetUniformLocation(mComputerProgram[0], "video_width");
	    GLES31.glUniform1f(uniformLocation, videoWidth);
	    uniformLocation =GLES31.glGetUniformLocation(mComputerProgram[0], "video_height");
	    GLES31.glUniform1f(uniformLocation, videoHeight);
	    
        GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
        GLES31.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureIdMediacodec);
        uniformLocation=GLES31.glGetUniformLocation(mComputerProgram[0], "oesTexture");
        GLES31.glUniform1i(uniformLocation, 0);

        //bind output texture
        GLES31.glActiveTexture(GLES31.GL_TEXTURE2);
        GLES31.glBindImageTexture(2, mTextureIdRender, 0, false, 0,
            		GLES31.GL_WRITE_ONLY, GLES31.GL_RGBA8);
	    checkGlError("glBindImageTexture");

	    // texture transform matrix
	    int matrixLocation=GLES31.glGetUniformLocation(mComputerProgram[0], "um4_TextureMatrix");
	    GLES31.glUniformMatrix4fv(matrixLocation, 1, false, mTextureMatrix, 0);
	    
	    // Uses the same group count as the single-view path, with one invocation per output pixel.
	    GLES31.glDispatchCompute(dispatch_width, dispatch_height, 1);
		GLES31.glMemoryBarrier(GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT | GLES31.GL_TEXTURE_FETCH_BARRIER_BIT);

	    checkGlError("glDispatchCompute0");
		return true;
	}
}
