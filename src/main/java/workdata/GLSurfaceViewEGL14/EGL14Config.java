/*
 * Chooses an EGL framebuffer configuration for OpenGL ES 2 window rendering from one of two fixed
 * attribute lists. By default it asks for the richer list, with multisampling and preserved swap
 * contents. When the caller passes oldRender it switches to the smaller list and calls
 * IridiumViewEGL14.setOldRender before querying the display.
 */
package workdata.GLSurfaceViewEGL14;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.util.Log;

import workdata.IridiumViewEGL14;

/**
 * Each attribute list is key/value pairs ended by EGL_NONE. The old list drops the sample buffer
 * and the preserve bit, and lowers alpha, depth and stencil to 4 bits.
 */
@TargetApi(17)
public class EGL14Config {

	// new parameters for OpenGL2
	private final static int[] NEW_CONFIG_ATTRIBUTES = {
			EGL14.EGL_RED_SIZE, 8, 
			EGL14.EGL_GREEN_SIZE, 8,
			EGL14.EGL_BLUE_SIZE, 8, 
			EGL14.EGL_ALPHA_SIZE, 8,
			EGL14.EGL_DEPTH_SIZE, 12,
			EGL14.EGL_STENCIL_SIZE, 8,
			EGL14.EGL_SAMPLE_BUFFERS, 1,
			EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
			EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_SWAP_BEHAVIOR_PRESERVED_BIT,
			EGL14.EGL_NONE, 0, EGL14.EGL_NONE };

	// old parameters
	private final static int[] OLD_CONFIG_ATTRIBUTES = {
			EGL14.EGL_RED_SIZE, 8, 
			EGL14.EGL_GREEN_SIZE, 8,
			EGL14.EGL_BLUE_SIZE, 8, 
			EGL14.EGL_ALPHA_SIZE, 4,
			EGL14.EGL_DEPTH_SIZE, 4,
			EGL14.EGL_STENCIL_SIZE, 4,
			EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
			EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
			EGL14.EGL_NONE, 0, EGL14.EGL_NONE };
	public EGL14Config() {
	}

	private static final String TAG = "IridiumEGLConfig";

	
	public static EGLConfig chooseConfig(EGLDisplay display, boolean oldRender) {
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];
		int[] attribList = NEW_CONFIG_ATTRIBUTES;
		
		if (oldRender) {
			attribList = OLD_CONFIG_ATTRIBUTES;
			IridiumViewEGL14.setOldRender();
			Log.d(TAG, "Cannot load new config, start old.");
		}
		
		// configs has length 1, so at most one config is returned, in configs[0].
		if (!EGL14.eglChooseConfig(display, attribList, 0,
				configs, 0, configs.length,
				numConfigs, 0)) {
			throw new RuntimeException("failed to find valid RGB8888 EGL14 EGLConfig");
		}
		
		EGL14.eglSwapInterval(display, EGL14.EGL_MAX_SWAP_INTERVAL);

		// The first config EGL ranked as matching the chosen list.
		return configs[0];
	}
}
