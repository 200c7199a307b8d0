package workdata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.SurfaceView;

import com.welnetra.mobile.i3_proas.IridiumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, with Robolectric as the Android host: the manifest's application is created and
 * its launcher activity launched, the GL view gets a surface of the screen's size as the window
 * system would give it, a few frames draw, then the activity pauses and finishes. The console shows
 * what the core stand-in received. Not a test: the README's start command runs it, the test
 * command does not.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();

        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        SurfaceView view = (SurfaceView) IridiumActivity.getIridiumView();
        App.giveSurface(view, screen.widthPixels, screen.heightPixels);
        App.await("setForceRedraw(false)");
        controller.pause().stop().destroy();

        System.out.println("Application: " + context.getClass().getName() + ", launcher: " + launcher.getName());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("iRidium")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
