package workdata;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welnetra.mobile.i3_proas.IridiumActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for the tests: starts the activity as Android does, gives a view its surface as
 * the window system does, and reads what the core stand-in received from its log.
 */
public final class App {
    public static final String CORE = "iRidiumCore";

    private App() {
    }

    public static ActivityController<IridiumActivity> start() {
        return Robolectric.buildActivity(IridiumActivity.class).setup();
    }

    public static void giveSurface(SurfaceView view, int width, int height) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        }
    }

    public static void takeSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
    }

    /** Every call the core received since the test began, in order. */
    public static List<String> calls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CORE)) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** The calls that start with one of the prefixes, in order. */
    public static List<String> calls(String... prefixes) {
        List<String> calls = new ArrayList<>();
        for (String call : calls()) {
            for (String prefix : prefixes) {
                if (call.startsWith(prefix)) {
                    calls.add(call);
                    break;
                }
            }
        }
        return calls;
    }

    public static boolean received(String call) {
        return calls().contains(call);
    }

    /** The first call that starts with the prefix, waiting up to five seconds for other threads. */
    public static String await(String prefix) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (String call : calls()) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the core never received " + prefix + " in " + calls());
    }
}
