package workdata;

import static org.junit.Assert.assertEquals;

import android.view.SurfaceView;

import com.welnetra.mobile.i3_proas.IridiumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startReachesInit() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<IridiumActivity> controller = App.start();
        SurfaceView view = (SurfaceView) IridiumActivity.getIridiumView();
        App.giveSurface(view, IridiumSettings.getScreenWidth(), IridiumSettings.getScreenHeight());
        System.out.println(App.await("init("));
        App.await("coreRedraw");
        controller.pause();
        App.takeSurface(view);
        System.out.println(App.calls());
    }
}
