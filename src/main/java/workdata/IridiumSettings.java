/*
 * Holds app-wide configuration and device facts in static fields, so every caller shares one copy
 * without creating an instance. getSettings reads seven values from the default SharedPreferences
 * through the matching setters: host, port, update, boot, lock, sensor use and password. Every
 * other value is filled only by whoever calls its setter, and no setter writes back to
 * preferences. Until getSettings runs, the loaded fields keep their declared initial values, for
 * example port 0 rather than the stored default of 10000.
 */
package workdata;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class IridiumSettings 
{
	public static final int	DTC_TABLET	= 0;
	public static final int	DTC_PHONE	= 1;
	public static final int	DTC_UNKNOWN	= 2;
	/**
	 * Assigned only in getSettings, and getEditor dereferences it, so getSettings must run before
	 * getEditor.
	 */
	private static SharedPreferences mSettings;
	private static String m_sHost="";
	private static int m_iPort=0;
	private static boolean m_bUpdate=false;
	private static boolean m_bBoot=false;
	private static boolean m_bLock=false;
	private static boolean m_bUseSensor=false;
	private static int m_iView=0;
	/**
	 * Kept apart from m_iView: setView and setRealView write separate fields, and nothing here
	 * keeps the two in step.
	 */
	private static int m_RealView=0;
	private static String m_sPassword=null;
	private static boolean m_StrAvailable=false;
	private static boolean m_StrWriteable=false;
	/**
	 * The document and resource directories stay null until setDocumentDir and setResourceDir are
	 * called.
	 */
	private static String m_Doc = null;
	private static String m_Res = null;
	private static String m_DevID=null;
	private static String m_DevName=null;
	private static String m_DevHostName=null;
	private static int m_IP=0;
	private static int m_Xdpi=0;
	private static int m_Ydpi=0;
	private static int m_Volume=0;
	private static int m_Brightness=0;
	private static int m_Orientation=0;
	private static int m_ScreenWidth=0;
	private static int m_ScreenHeight=0;
	/**
	 * Keys that are missing fall back to the defaults given here, so a fresh install gets an empty
	 * host, port 10000, sensor use on, the other three flags off and a null password. Each call
	 * re-reads preferences and overwrites any of these seven values set earlier through the same
	 * setters.
	 */
	public static void getSettings()
	{
		mSettings = PreferenceManager.getDefaultSharedPreferences(iRidiumApplication.getAppContext());			
		setHost(mSettings.getString("Host",""));
		setPort(mSettings.getInt("Port",10000));
		setUpdate(mSettings.getBoolean("Update",false));
		setBoot(mSettings.getBoolean("Boot",false));
		setLock(mSettings.getBoolean("Lock",false));
		setUseSensor(mSettings.getBoolean("UseSensor",true));
		setPass(mSettings.getString("Password",null));
	}
	
	public static void setHost(String inHost)
	{
		m_sHost=inHost;
	}
	public static void setPort(int inPort)
	{
		m_iPort=inPort;
	}
	public static void setUpdate(boolean inUpdate)
	{
		m_bUpdate=inUpdate;
	}
	public static void setBoot(boolean inBoot)
	{
		m_bBoot=inBoot;
	}
	public static void setLock(boolean inLock)
	{
		m_bLock=inLock;
	}
	public static void setUseSensor(boolean inUse)
	{
		m_bUseSensor=inUse;
	}
	public static void setView(int in_iView)
	{
		m_iView=in_iView;
	}
	public static void setPass(String inPassword)
	{
		m_sPassword = inPassword;
	}
	public static void setStrAvailable(boolean inAvailable)
	{
		m_StrAvailable=inAvailable;
	}
	public static void setStrWriteable(boolean inWriteable)
	{
		m_StrWriteable=inWriteable;
	}
	public static void setDocumentDir(String inDoc)
	{
		m_Doc=inDoc;
	}	
	public static void setResourceDir(String inRes)
	{
		m_Res=inRes;
	}
	public static void setDevID(String inDevID)
	{
		m_DevID=inDevID;
	}
	public static void setDevName(String inDevName)
	{
		m_DevName=inDevName;
	}
	public static void setDevHostName(String inDevHostName)
	{
		m_DevHostName=inDevHostName;
	}
	public static void setHostU32IP(int in_ip)
	{
		m_IP=in_ip;
	}
	public static void setXdpi(int inXdpi)
	{
		m_Xdpi=inXdpi;
	}
	public static void setYdpi(int inYdpi)
	{
		m_Ydpi=inYdpi;
	}
	public static void setVolume(int inVolume)
	{
		m_Volume=inVolume;
	}
	public static void setBrightness(int inBrightness)
	{
		m_Brightness=inBrightness;
	}
	public static void setOrientation(int in_Orientation)
	{
		m_Orientation=in_Orientation;
	}
	public static void setScreenWidth(int inScreenWidth)
	{
		m_ScreenWidth=inScreenWidth;
	}
	public static void setScreenHeight(int inScreenHeight)
	{
		m_ScreenHeight=inScreenHeight;
	}
	public static String getHost() 
	{
		return m_sHost;
	}

	public static int getPort() 
	{
		return m_iPort;
	}

	public static boolean getUpdate() 
	{
		return m_bUpdate;
	}

	public static boolean getBoot() 
	{
		return m_bBoot;
	}

	public static boolean getLock() 
	{
		return m_bLock;
	}

	public static boolean getUseSensor() 
	{
		return m_bUseSensor;
	}

	public static int getView() 
	{
		return m_iView;
	}

	public static String getPassword() 
	{
		return m_sPassword;
	}

	/**
	 * Returns the flag set through setStrAvailable; getWriteable below pairs the same way with
	 * setStrWriteable.
	 */
	public static boolean getAvailable() 
	{
		return m_StrAvailable;
	}

	public static boolean getWriteable() 
	{
		return m_StrWriteable;
	}

	public static String getDocumentDir() 
	{
		return m_Doc;
	}
	public static String getResourceDir() 
	{
		return m_Res;
	}
	public static String getDevID()
	{
		return m_DevID;
	}

	public static String getDevName() 
	{
		return m_DevName;
	}

	public static String getDevHostName() 
	{
		return m_DevHostName;
	}
	
	public static int getHostU32IP() 
	{
		return m_IP;
	}
	public static int getXdpi()
	{
		return m_Xdpi;
	}
	public static int getYdpi()
	{
		return m_Ydpi;
	}
	public static int getVolume() 
	{
		return m_Volume;
	}

	public static int getBrightness() 
	{
		return m_Brightness;
	}

	/**
	 * Unlike the other accessors this is an instance method, so it needs an IridiumSettings
	 * object. Each call returns a new editor on the shared preferences, and changes committed
	 * through it reach the static fields only when getSettings runs again.
	 */
	public SharedPreferences.Editor getEditor() 
	{
		return mSettings.edit();
	}
	
	public static int getScreenWidth()
	{
	    return m_ScreenWidth;
	}
	public static int getScreenHeight()
	{
	    return m_ScreenHeight;
	}
	public static int getOrientation()
	{
	    return m_Orientation;
	}
	public static int getRealView()
	{
	    return m_RealView;
	}
	public static void setRealView(int view) {
	    m_RealView=view;
	}

}
