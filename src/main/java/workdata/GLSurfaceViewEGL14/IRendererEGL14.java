package workdata.GLSurfaceViewEGL14;

/**
 * What GLSurfaceViewEGL14 calls on its render thread, with the EGL14 context current.
 */
public interface IRendererEGL14 {
	void onSurfaceCreated();

	void onSurfaceChanged(int width, int height);

	void onDrawFrame();

	void onDestroy();
}
