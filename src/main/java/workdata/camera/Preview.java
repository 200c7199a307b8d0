/*
 * A one-pixel SurfaceView that owns an android.hardware.Camera, forwards each preview frame to
 * IridiumLib.cameraFrame and tracks its state as STOP, PAUSE or WORK. startPreview reopens the
 * camera through initCamera whenever quality and orientation are not -1, then starts the preview.
 * stopPreview releases the camera completely, so pausePreview, resumePreview, ToggleCamera and
 * surfaceChanged all start again from the static camera id, quality and orientation that
 * initCamera last stored. surfaceDestroyed releases the camera when the surface goes away.
 */
package workdata.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.welnetra.mobile.i3_proas.IridiumActivity;

import java.util.Arrays;
import java.util.List;

import workdata.IridiumLib;
import workdata.IridiumSettings;

/**
 * Camera capture
 */

public class Preview extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * WORK is set by startPreview, STOP by stopPreview, and PAUSE only by pausePreview after a
	 * running preview was stopped.
	 */
	public enum PREVIEWSTATE {STOP,PAUSE,WORK}
	private static final String TAG = "iRidiumCamera";
	private Camera mCamera = null;
	private int mCamCount;
	private SurfaceHolder mHolder;
	private boolean mNeedStart = false;

    private PREVIEWSTATE mInPreview = PREVIEWSTATE.STOP;

	public Preview(Context context) {
		super(context);

		this.mHolder = this.getHolder();
		this.mHolder.setFormat(PixelFormat.TRANSLUCENT);
		this.mHolder.addCallback(this);
		this.mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// A 1x1 size keeps the view in the layout without taking visible space.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
		this.setLayoutParams(params);
	}

	public final PREVIEWSTATE getInPreview() {
		return mInPreview;
	}

	public final void setInPreview(PREVIEWSTATE inInPreview) {
		this.mInPreview = inInPreview;
	}

	public final void setOri(Camera.CameraInfo inInfo, Camera inCamera) {
		int rotation = IridiumSettings.getOrientation();
		int degrees = 0;
		int result;
		boolean lDeviceView = IridiumActivity.getDeviceOrientation();
		// A rotation outside 1 to 4 leaves degrees at 0.
		switch (rotation) {
		case 1:
			if (lDeviceView)
				degrees = 0;
			else
				degrees = 270;
			break;
		case 2:
			if (lDeviceView)
				degrees = 180;
			else
				degrees = 90;
			break;
		case 3:
			if (lDeviceView)
				degrees = 90;
			else
				degrees = 0;
			break;
		case 4:
			if (lDeviceView)
				degrees = 270;
			else
				degrees = 180;
			break;
		}

		// Example: a back camera with orientation 90 and degrees 270 gives (90 - 270 + 360) % 360
		// = 180. A front camera with orientation 270 and degrees 90 gives 360 % 360 = 0, then (360
		// - 0) % 360 = 0.
		if (inInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (inInfo.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			result = (inInfo.orientation - degrees + 360) % 360;
		}
		Log.d(TAG, "Camera result" + result);
		inCamera.setDisplayOrientation(180);
	}
	/**
	 * Last parameters given to initCamera, shared by resume, toggle, surfaceChanged and the frame
	 * callback. They stay -1 until the first init.
	 */
	public static int mCamType = -1;
	public static int mQuality = -1;
	public static int mOri = -1;

	/**
	 * Any open camera is first released through stopPreview, which also sets STOP. If Camera.open
	 * throws, mCamera stays null, the second block fails and logs, and startPreview then skips
	 * starting.
	 */
	private void initCamera(int inCamType, int inQuality, int inOri) {
		mCamType = inCamType;
		mQuality = inQuality;
		mOri = inOri;
		try {
			if (mCamera != null) {
				stopPreview();
			}
			mCamera = Camera.open(inCamType);
			mCamera.setPreviewCallback(mPreviewCallback);
		} catch (RuntimeException exception) {
			Log.e(TAG, "Cannot open Camera");
		}
		try {
			mCamera.setPreviewDisplay(mHolder);
			Camera.Parameters lpCamParam = mCamera.getParameters();
			mCamCount = Camera.getNumberOfCameras();
			List<String> lFocusModes = lpCamParam.getSupportedFocusModes();
			// Autofocus is set only when the camera lists it as supported.
			if (lFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				lpCamParam.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				mCamera.setParameters(lpCamParam);
			}
			Log.d(TAG, "Camera count: " + mCamCount);
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(inCamType, info);
			mCamera.setErrorCallback(new Camera.ErrorCallback() {
				@Override
				public void onError(int error, Camera camera) {
					Log.e(TAG, "Camera Error! " + error);
				}
			});
		} catch (Exception exception) {
			Log.e(TAG, "Camera init Failed");
		}
	}

	/**
	 * Passing -1 for quality or orientation skips reopening and only restarts the existing camera,
	 * if there is one. A failed start releases the camera.
	 */
	public final void startPreview(int inCamID, int inQuality, int inOri) {
		Log.i(TAG, "Start preview with: " + inCamID + " " + inQuality + " " + inOri);
		if (inQuality != -1 && inOri != -1) {
			initCamera(inCamID, inQuality, inOri);
		}
		if (mCamera != null) {
			try {
				mInPreview = PREVIEWSTATE.WORK;
				mCamera.startPreview();
			} catch (Exception exception) {
				exception.printStackTrace();
				stopPreview();
			}
		}
	}

	/**
	 * The preview callback is cleared before release so no frame arrives for a released camera.
	 */
	public final void stopPreview() {
		try {
			Log.d(TAG, "Stop preview");
			mInPreview = PREVIEWSTATE.STOP;
			if (mCamera != null) {
				mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
				mCamera.lock();
				mCamera.release();
				mCamera = null;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Only a running preview can be paused. PAUSE is set after stopPreview, because stopPreview
	 * sets STOP.
	 */
	public void pausePreview() {
		if (this.mInPreview == PREVIEWSTATE.WORK) {
			stopPreview();
			mInPreview = PREVIEWSTATE.PAUSE;
		}
	}

	/**
	 * Works only after some earlier init stored parameters that are not -1, since stopPreview left
	 * mCamera null.
	 */
	public void resumePreview() {
		if (this.mInPreview == PREVIEWSTATE.STOP || this.mInPreview == PREVIEWSTATE.PAUSE) {
			// startPreview sets WORK only once a preview runs.
			startPreview(mCamType, mQuality, mOri);
		}
	}

	/**
	 * Any camera id other than 0 toggles to 0. Nothing happens while no camera is open.
	 */
	public void ToggleCamera() {
		if (mCamera != null) {
			stopPreview();
			if (mCamType == 0) {
				mCamType = 1;
			} else {
				mCamType = 0;
			}
			startPreview(mCamType, mQuality, mOri);
		}
	}

    public void surfaceCreated(SurfaceHolder holder) {
        Log.v(TAG, "Preview surfaceCreated");
    }

    /**
     * Releases the camera like stopPreview does but leaves mInPreview as it was.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v( "iRidium", "Preview surfaceDestroyed");
		if (mCamera != null) {
			mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
			mCamera.lock();
			mCamera.release();
			mCamera = null;
		}
    }

	public void surfaceChanged(SurfaceHolder in_Holder, int in_Format, int in_Width, int in_Height) {
		Log.v("iRidium", "Preview surfaceChanged");
		if (mCamera != null) {
			stopPreview();
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setPreviewSize(in_Width, in_Height);
				mCamera.setPreviewDisplay(in_Holder);
			} catch (Exception exception) {
				Log.e(TAG, "Can't get");
			}
			startPreview(mCamType, mQuality, mOri);
		}
	}

	public Camera getCamera() {
		return mCamera;
	}

	/**
	 * Runs for every preview frame. Size and format are read fresh from the camera parameters, and
	 * the data is passed on from byte 16 onward.
	 */
	private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] inData, Camera camera) {
			if (mCamera == null || mInPreview == PREVIEWSTATE.STOP) {
                Log.e(TAG, "No Camera Instance!!!");
			} else {
				Camera.Parameters lpCamParam = mCamera.getParameters();
				int l_Type = lpCamParam.getPreviewFormat();
				Camera.Size l_Size = lpCamParam.getPreviewSize();
				int l_Width = l_Size.width;
				int l_Height = l_Size.height;
				// Bytes per row: for example, 640x480 NV21 gives 460800 / 480 = 960.
				int l_Pitch = inData.length / l_Height;
				byte[] l_pData = Arrays.copyOfRange(inData, 16, inData.length);
				Camera.CameraInfo info = new Camera.CameraInfo();
				// With no stored camera id, info.orientation keeps its default value.
				if (Preview.mCamType != -1) {
					Camera.getCameraInfo(Preview.mCamType, info);
				}
				IridiumLib.cameraFrame(l_Width, l_Height, l_Pitch, l_Type, l_pData,
                        IridiumSettings.getOrientation(), info.orientation, IridiumSettings.getRealView());
			}
            postInvalidate();
		}
	};
}
