/*
 * Runs an IRendererEGL14 on a thread of its own. The SurfaceHolder callbacks, onPause and onResume
 * change mPaused, mWidth, mHeight and mSizeChanged under the view's monitor and call notifyAll;
 * the thread waits on that monitor until it may draw. The thread creates the EGL context when it
 * is first needed, so every renderer call runs on it, and onSurfaceChanged follows each new
 * context or size. setRenderer must come before the surface exists, because the thread calls
 * mRenderer with no check.
 */
package workdata.GLSurfaceViewEGL14;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * SurfaceView that renders through EGL14 on a thread of its own. The thread starts once the
 * surface exists, draws while the view is resumed and the surface has a size, and ends with the
 * surface or the detach. The view itself is the lock for the state below.
 */
@TargetApi(17)
public class GLSurfaceViewEGL14 extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "GLSurfaceViewEGL14";
	/**
	 * Time between frames, in place of the display's vsync that the swap would wait for.
	 */
	private static final long FRAME_MS = 16;

	private IRendererEGL14 mRenderer;
	/**
	 * When false, each pause destroys the EGL context and surface; after resume they are built
	 * again and the renderer gets onSurfaceCreated again.
	 */
	private boolean mPreserveEGLContextOnPause = false;
	private boolean mPaused = false;
	/**
	 * Set by surfaceChanged and cleared by the render thread, so each new size reaches the
	 * renderer once.
	 */
	private boolean mSizeChanged = false;
	private int mWidth = 0;
	private int mHeight = 0;
	private RenderThread mThread = null;

	public GLSurfaceViewEGL14(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setRenderer(IRendererEGL14 renderer) {
		mRenderer = renderer;
	}

	public void setPreserveEGLContextOnPause(boolean preserve) {
		mPreserveEGLContextOnPause = preserve;
	}

	public synchronized void onPause() {
		mPaused = true;
		notifyAll();
	}

	public synchronized void onResume() {
		mPaused = false;
		notifyAll();
	}

	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		// A size of zero keeps the new thread waiting until surfaceChanged reports a real size.
		mWidth = 0;
		mHeight = 0;
		mThread = new RenderThread(holder);
		mThread.start();
	}

	@Override
	public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mWidth = width;
		mHeight = height;
		mSizeChanged = true;
		notifyAll();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Blocks until the thread has stopped, because the surface is no longer valid once this
		// callback returns.
		endThread();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Does nothing if surfaceDestroyed has already ended the thread.
		endThread();
		super.onDetachedFromWindow();
	}

	/**
	 * Waits for the render thread to let go of the surface before the surface goes.
	 */
	private void endThread() {
		RenderThread thread;
		synchronized (this) {
			thread = mThread;
			mThread = null;
			if (thread == null) {
				return;
			}
			thread.mExit = true;
			notifyAll();
		}
		try {
			// Joined outside the lock, because the thread needs the lock to see mExit and leave
			// its wait.
			thread.join();
		} catch (InterruptedException e) {
			// The interrupt status is restored; in that case the thread may still be running.
			Thread.currentThread().interrupt();
		}
	}

	private class RenderThread extends Thread {
		private final SurfaceHolder mHolder;
		private boolean mExit = false;
		private EGLDisplay mDisplay = EGL14.EGL_NO_DISPLAY;
		private EGLContext mContext = EGL14.EGL_NO_CONTEXT;
		private EGLSurface mSurface = EGL14.EGL_NO_SURFACE;

		RenderThread(SurfaceHolder holder) {
			super(TAG);
			mHolder = holder;
		}

		@Override
		public void run() {
			try {
				while (true) {
					boolean sizeChanged;
					int width;
					int height;
					synchronized (GLSurfaceViewEGL14.this) {
						// The thread waits while paused and while the surface has no size yet;
						// when paused, the first pass through this loop releases EGL unless the
						// context is to be kept.
						while (!mExit && (mPaused || mWidth == 0)) {
							if (mPaused && !mPreserveEGLContextOnPause) {
								releaseEGL();
							}
							GLSurfaceViewEGL14.this.wait();
						}
						if (mExit) {
							break;
						}
						sizeChanged = mSizeChanged;
						mSizeChanged = false;
						width = mWidth;
						height = mHeight;
					}
					// With no context, on the first frame or after a release, EGL is built again
					// and onSurfaceChanged is forced with the current size.
					if (mContext == EGL14.EGL_NO_CONTEXT) {
						createEGL();
						mRenderer.onSurfaceCreated();
						sizeChanged = true;
					}
					if (sizeChanged) {
						mRenderer.onSurfaceChanged(width, height);
					}
					mRenderer.onDrawFrame();
					EGL14.eglSwapBuffers(mDisplay, mSurface);
					// A 16 ms sleep gives at most about 62 frames a second; an interrupt during
					// the sleep ends the loop.
					Thread.sleep(FRAME_MS);
				}
			} catch (InterruptedException e) {
				Log.d(TAG, "render thread interrupted");
			}
			// Runs on the render thread, which owns the context, however the loop ended.
			releaseEGL();
			mRenderer.onDestroy();
		}

		/**
		 * The new config attributes first; where no config has them, the old ones.
		 */
		private void createEGL() {
			mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
			int[] version = new int[2];
			// The major version lands in version[0] and the minor one in version[1].
			EGL14.eglInitialize(mDisplay, version, 0, version, 1);
			EGLConfig config = EGL14Config.chooseConfig(mDisplay, false);
			if (config == null) {
				config = EGL14Config.chooseConfig(mDisplay, true);
			}
			// Asks for an OpenGL ES 2 context.
			int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
			mContext = EGL14.eglCreateContext(mDisplay, config, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
			int[] surfaceAttributes = {EGL14.EGL_NONE};
			mSurface = EGL14.eglCreateWindowSurface(mDisplay, config, mHolder, surfaceAttributes, 0);
			EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
		}

		private void releaseEGL() {
			if (mContext == EGL14.EGL_NO_CONTEXT) {
				return;
			}
			EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroySurface(mDisplay, mSurface);
			EGL14.eglDestroyContext(mDisplay, mContext);
			mContext = EGL14.EGL_NO_CONTEXT;
			mSurface = EGL14.EGL_NO_SURFACE;
		}
	}
}
