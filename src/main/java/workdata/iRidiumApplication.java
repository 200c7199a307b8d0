package workdata;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's application. Keeps the application context for the classes that reach it
 * statically, some of them in static initialisers.
 */
public class iRidiumApplication extends Application {
	private static Context mContext = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}

	public static Context getAppContext() {
		return mContext;
	}
}
