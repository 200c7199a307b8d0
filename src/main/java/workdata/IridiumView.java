/*
 * A GLSurfaceView that sets up an OpenGL ES 2.0 surface and passes its key, IME and touch input to
 * IridiumLib. It also drives IridiumLib from the GL render thread. Renderer.onSurfaceCreated
 * copies startup values from IridiumSettings into static fields. On API levels above 18
 * IridiumLib.init runs there. On 18 and below it waits for onSurfaceChanged, which supplies the
 * surface size. onCreateInputConnection turns the keyboard and return-key types held in iRKey into
 * EditorInfo settings for the soft keyboard. The single-argument constructor publishes the
 * instance for getIridiumView.
 */
package workdata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.welnetra.mobile.i3_proas.IridiumActivity;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * onTouchEvent consumes every event without calling performClick, and this annotation silences the
 * lint warning about that.
 */
@SuppressLint("ClickableViewAccessibility")
public class IridiumView extends GLSurfaceView implements SurfaceHolder.Callback {
	
	private static final String TAG = "IridiumView";
    /**
     * These startup values are filled by Renderer.onSurfaceCreated on the GL thread and read again
     * by onSurfaceChanged. They are static because Renderer is a static nested class with no
     * reference to the view.
     */
    private static String    mDoc;
    private static String    mRes;

    private static String    mDevID;
    private static String    mDevName;
    private static String    mDevHostName;

    /**
     * Only the single-argument constructor sets this, so it stays null until such a view is built.
     */
    private static IridiumView mView = null;
    private static int mIP;
    private static float mXdpi;
    private static float mYdpi;
    private static int	mInitView;
    /**
     * These hold the screen size from settings, which is used for init above API 18. At 18 and
     * below the surface's own width and height are used instead.
     */
    private static int	mWidth;
    private static int	mHeight;
 

    /**
     * Creates a context that asks EGL for client version 2, to match the ES2 renderable bit that
     * ConfigChooser requires.
     */
    private static class ContextFactory implements EGLContextFactory {
        private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            Log.i(TAG, "creating OpenGL ES 2.0 context");
            checkEglError("Before eglCreateContext", egl);
            // EGL attribute lists are key/value pairs ended by EGL_NONE. The single pair here
            // requests an ES 2 context.
            int[] attrib_list = {
            		EGL_CONTEXT_CLIENT_VERSION, 2,
            		EGL10.EGL_NONE
            };        
            // No share context is given. checkEglError only logs, so whatever eglCreateContext
            // returns is handed back to GLSurfaceView.
            EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            checkEglError("After eglCreateContext", egl);
            return context;
        }

        public void destroyContext(EGL10 egl, EGLDisplay display,
                EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    /**
     * eglGetError returns one pending code per call and resets it. The loop repeats until
     * EGL_SUCCESS, logging each code in hex, and never throws.
     */
    private static void checkEglError(String prompt, EGL10 egl) {
        int error;
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            Log.e("iRidium", String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }

    /**
     * Picks a config in two passes. eglChooseConfig filters by the fixed base attributes, then
     * chooseConfig(egl, display, configs) applies the per-instance colour, depth and stencil
     * minimums.
     */
    private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
    	private static final String TAG = "iRidiumGLChooser";
    	
    	ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
            mRedSize = r;
            mGreenSize = g;
            mBlueSize = b;
            mAlphaSize = a;
            mDepthSize = depth;
            mStencilSize = stencil;
            Log.d(TAG,"R="+r+" G="+g+" B="+b+" A="+a+" D="+depth+" S="+stencil);
        }
    	private static final int EGL_OPENGL_ES2_BIT = 4;
        /**
         * These base attributes are at least 4 bits per colour channel, ES2 renderable and usable
         * for window surfaces. Depth, stencil and alpha are not asked for here and are checked
         * afterwards.
         */
        private static int[] sconfigAttribs2 =
            {
            	EGL10.EGL_RED_SIZE, 4,
            	EGL10.EGL_GREEN_SIZE, 4,
            	EGL10.EGL_BLUE_SIZE, 4,
            	EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
            	EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
                EGL10.EGL_NONE
            };

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        	// With a null array, this first call only reports the number of matching configs in
        	// num_config.
        	int[] num_config = new int[1];
            egl.eglChooseConfig(display, sconfigAttribs2, null, 0, num_config);

            int numConfigs = num_config[0];            
            // Zero matches means no config fits even the base attributes, so the chooser throws
            // instead of returning.
            if (numConfigs <= 0)
                throw new IllegalArgumentException("No configs match configSpec");
            Log.d(TAG,"Config Found");            
            EGLConfig[] configs = new EGLConfig[numConfigs];
            // The second call fills an array sized from the first count.
            egl.eglChooseConfig(display, sconfigAttribs2, configs, numConfigs, num_config);
            // This may return null when no listed config meets the constructor's minimums.
            return chooseConfig(egl, display, configs);
        }

        /**
         * Returns the first config, in EGL's order, whose sizes all meet or exceed the minimums.
         * It does not look for the closest fit. For example, with minimums 5/6/5/0 and depth 12,
         * stencil 4, a config with D=16 S=8 R=5 G=6 B=5 A=0 is taken. One with D=16 S=0 is skipped
         * before its colour sizes are queried.
         */
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,EGLConfig[] configs) {
        	for(EGLConfig config : configs) {
        		// A failed attribute query yields 0, so such a config passes only where that
        		// minimum is 0.
        		int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
        		int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                if ((d >= mDepthSize) && (s >= mStencilSize)) {
                    int r = findConfigAttrib(egl, display, config,EGL10.EGL_RED_SIZE, 0);
                    int g = findConfigAttrib(egl, display, config,EGL10.EGL_GREEN_SIZE, 0);
                    int b = findConfigAttrib(egl, display, config,EGL10.EGL_BLUE_SIZE, 0);
                    int a = findConfigAttrib(egl, display, config,EGL10.EGL_ALPHA_SIZE, 0);
                    Log.d(TAG,"R="+r+" G="+g+" B="+b+" A="+a+" D="+d+" S="+s);
                    if ((r >= mRedSize) && (g >= mGreenSize) && (b >= mBlueSize) && (a >= mAlphaSize)) {
                    	Log.d(TAG,"Choosen R="+r+" G="+g+" B="+b+" A="+a+" D="+d+" S="+s);
                        return config;
                    }                                    
                }               
            }
        	return null;
        }

        /**
         * The value is read into the shared one-element mValue array, so each result is copied out
         * before the next query overwrites it.
         */
        private int findConfigAttrib(EGL10 egl, EGLDisplay display,
                EGLConfig config, int attribute, int defaultValue) {

            if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
                return mValue[0];
            }
            return defaultValue;
        }
        private int[] mValue = new int[1];
        protected int mRedSize;
        protected int mGreenSize;
        protected int mBlueSize;
        protected int mAlphaSize;
        protected int mDepthSize;
        protected int mStencilSize;
    }

    /**
     * The IME calls this when it attaches to the view. The settings come from iRKey's current
     * keyboard type and return-key type, so those values must be set before the keyboard is shown.
     * BaseInputConnection with fullEditor false keeps no editable text and reports committed text
     * back as key events.
     */
    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.actionLabel = "";
        outAttrs.hintText = "";
        outAttrs.initialCapsMode = 0;
        outAttrs.initialSelStart = -1;
        outAttrs.initialSelEnd = -1;
        outAttrs.label = "test";
        // This value stays in place only when the return-key switch below has no matching case.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE;

        // map the keyboard type requested by the core to an Android input type
   switch(iRKey.mKeyBoardType) {
            // A keyboard type with no case here leaves inputType as it was in the incoming
            // outAttrs.
            case iRKey.KEYBOARD_NONE:
            	outAttrs.inputType = InputType.TYPE_NULL;
            	break;
            case iRKey.KEYBRD_TEXT:
            	outAttrs.inputType = InputType.TYPE_NULL;
            	break;
            case iRKey.KEYBRD_TEXT_URI:
            	outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
            	break;
            case iRKey.KEYBRD_NUMBER:
            	outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
            	break;
            case iRKey.KEYBRD_PHONE:
            	outAttrs.inputType = InputType.TYPE_CLASS_PHONE;
            	break;
            case iRKey.KEYBRD_TEXT_PERSON_NAME:
            case iRKey.KEYBOARD_SMART:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
            	break;
            case iRKey.KEYBRD_TEXT_EMAIL_ADDRESS:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            	break;
            case iRKey.KEYBRD_NUMBER_DECIMAL:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
            	break;
            case iRKey.KEYBRD_DATE:
            case iRKey.KEYBRD_DATETIME:
            	outAttrs.inputType = InputType.TYPE_CLASS_DATETIME;
            	break;
            case iRKey.KEYBRD_TIME:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            	break;
            case iRKey.KEYBRD_NUMBER_SIGNED:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            	break;
            case iRKey.KEYBRD_NUMBER_PASSWORD:
            	outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
            	break;
            case iRKey.KEYBRD_TEXT_CAP_CHARACTERS:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            	break;
            case iRKey.KEYBRD_TEXT_CAP_SENTENCES:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
            	break;
            case iRKey.KEYBRD_TEXT_CAP_WORDS:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
            	break;
            case iRKey.KEYBRD_TEXT_IME_MULTILINE:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE;
            	break;
            case iRKey.KEYBRD_TEXT_MULTILINE:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            	break;
            case iRKey.KEYBRD_TEXT_NO_SUGGESTIONS:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            	break;
            case iRKey.KEYBRD_TEXT_EMAIL_SUBJECT:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT;
            	break;
            case iRKey.KEYBRD_TEXT_FILTER:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER;
            	break;
            case iRKey.KEYBRD_TEXT_LONG_MESSAGE:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE;
            	break;
            case iRKey.KEYBRD_TEXT_PASSWORD:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            	break;
            case iRKey.KEYBRD_TEXT_PHONETIC:
            case iRKey.KEYBOARD_VOICE:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PHONETIC;
            	break;
            case iRKey.KEYBRD_TEXT_POSTAL_ADDRESS:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
            	break;
            case iRKey.KEYBRD_TEXT_SHORT_MESSAGE:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE;
            	break;
            case iRKey.KEYBRD_TEXT_VISIBLE_PASSWORD:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            	break;
            case iRKey.KEYBRD_TEXT_WEB_EMAIL_ADDRESS:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
            	break;
            case iRKey.KEYBRD_TEXT_WEB_PASSWORD:
            	outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
            	break;
        }
        // map the return key type requested by the core to an IME action
        switch(iRKey.mKeyBoardReturnType) {
            // Every case keeps IME_FLAG_NO_EXTRACT_UI but drops IME_FLAG_NO_ENTER_ACTION, so the
            // keyboard shows an action key.
            case iRKey.RETURNKEY_DEFAULT:
            	outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;
            	break;
            case iRKey.RETURNKEY_GO:
            	outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_GO;
            	break;
            case iRKey.RETURNKEY_GOOGLE:
            case iRKey.RETURNKEY_SEARCH:
            case iRKey.RETURNKEY_YAHOO:
            	outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH;
            	break;
            case iRKey.RETURNKEY_JOIN:
            case iRKey.RETURNKEY_ROUTE:
            case iRKey.RETURNKEY_DONE:
            case iRKey.RETURNKEY_EMERGENCYCALL:
            case iRKey.RETURNKEY_CONTINUE:
            case 12:
            	outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;
            	break;
            case iRKey.RETURNKEY_NEXT:
            	outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT;
            	break;
            case iRKey.RETURNKEY_SEND:
            	outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND;
            	break;
        }
        // fullEditor false makes BaseInputConnection send committed text as key events, which
        // dispatchKeyEvent and onKeyDown forward.
        return new BaseInputConnection(this, false);
    }
    
    /**
     * This constructor asks for an opaque 5/6/5 config with a depth of at least 12 and a stencil
     * of at least 4. It also makes the view focusable in touch mode so it can take key events and
     * the soft keyboard.
     */
    public IridiumView(Context context) {
        super(context);
        init(false, 12, 4);
        setFocusable(true);
        setFocusableInTouchMode(true);
        mView = this;
    }

    /**
     * This constructor neither makes the view focusable nor sets the static instance, so
     * getIridiumView keeps returning whatever was stored before.
     */
    public IridiumView(Context context, boolean translucent, int depth, int stencil) {
        super(context);
        init(translucent, depth, stencil);

    }

    /**
     * The order matters. GLSurfaceView rejects the chooser, context factory and client-version
     * setters once setRenderer has started the GL thread, so they must come first.
     */
    private void init(boolean translucent, int depth, int stencil) {
        if (translucent) {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        // The holder format ends up TRANSLUCENT whatever the flag is. The flag only chooses the
        // colour minimums below.
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // Translucent asks for 8 bits per channel including alpha. Otherwise it asks for 5/6/5
        // with no alpha.
        setEGLConfigChooser( translucent ? new ConfigChooser(8, 8, 8, 8, depth, stencil)
	            : new ConfigChooser(5, 6, 5, 0, depth, stencil) );

        setEGLContextFactory(new ContextFactory());
        Log.d(TAG, "Starting thread");
		setEGLContextClientVersion(2);
        // setRenderer starts the GL thread. From here on the Renderer callbacks run on that
        // thread, not the UI thread.
        setRenderer(new Renderer());
    }


    @Override
    protected final void onDetachedFromWindow() {
        Log.i(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();

    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed");
        // GLSurfaceView's own handler tells the GL thread the surface is gone, so the super call
        // must stay.
        super.surfaceDestroyed(holder);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Multi-character IME input arrives with key code 0 or no unicode char and its text in
    	// getCharacters. Each character of that text is forwarded as inserted text. Super still
    	// receives the event afterwards.
    	if(event.getUnicodeChar() == 0 || event.getKeyCode() == 0)
    	{
    		// getCharacters is null for ordinary single-key events, hence the null check in the
    		// loop condition.
    		String chars = event.getCharacters();
    		for (int i = 0; null != chars && i < chars.length(); i++) {
    			char ch = chars.charAt(i);
    			IridiumLib.onKeyDown(ch, ch, iRKey.ACTION.VKA_INSERT_TEXT.ordinal());
    		}
    	}
    	// Keys such as the D-pad also have unicode char 0 and pass through the branch above. They
    	// have no characters, so nothing is sent there, and super then routes them to onKeyDown
    	// and onKeyUp. For example, DPAD_UP skips the loop and reaches onKeyDown, which sends
    	// IVK_UP_KEY.
    	return super.dispatchKeyEvent(event);
    }
    
	/**
	 * Back, menu and volume keys go to super so the system keeps handling them. Every other key is
	 * forwarded to IridiumLib and reported as consumed.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK: 
				return super.onKeyDown(keyCode, event);
			case KeyEvent.KEYCODE_DPAD_UP: 
				// Enum ordinals are sent rather than Android key codes. Reordering the constants
				// in iRKey.KEY or iRKey.ACTION changes the numbers IridiumLib receives.
				IridiumLib.onKeyDown(iRKey.KEY.IVK_UP_KEY.ordinal(), (char) event.getUnicodeChar(), iRKey.ACTION.VKA_UP.ordinal());
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				IridiumLib.onKeyDown(iRKey.KEY.IVK_DOWN_KEY.ordinal(), (char) event.getUnicodeChar(), iRKey.ACTION.VKA_DOWN.ordinal());
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				IridiumLib.onKeyDown(iRKey.KEY.IVK_LEFT_KEY.ordinal(), (char) event.getUnicodeChar(), iRKey.ACTION.VKA_LEFT.ordinal());				
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				IridiumLib.onKeyDown(iRKey.KEY.IVK_RIGHT_KEY.ordinal(), (char) event.getUnicodeChar(), iRKey.ACTION.VKA_RIGHT.ordinal());
				break;
			case KeyEvent.KEYCODE_MENU:
				return super.onKeyDown(keyCode, event);
			case KeyEvent.KEYCODE_VOLUME_MUTE:
				return super.onKeyDown(keyCode, event);
			case KeyEvent.KEYCODE_ENTER:
				// Enter is sent with the raw Android key code, not an IVK ordinal. The soft
				// keyboard is hidden only after the key has been forwarded.
				IridiumLib.onKeyDown(keyCode, (char) event.getUnicodeChar(), iRKey.ACTION.VKA_ENTER.ordinal());
				iRKey.setKeyboardHide();
				break;
			case KeyEvent.KEYCODE_DEL:					
				IridiumLib.onKeyDown(iRKey.KEY.IVK_BACKSPACE_KEY.ordinal(), (char) event.getUnicodeChar(),iRKey.ACTION.VKA_SCANCODE.ordinal());
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return super.onKeyDown(keyCode, event);
			case KeyEvent.KEYCODE_VOLUME_UP:				
				return super.onKeyDown(keyCode, event);
			default:				
				// Other keys are sent with the Android key code. getUnicodeChar is 0 for
				// non-printing keys, so the char argument is then '\0'.
				IridiumLib.onKeyDown(keyCode, (char) event.getUnicodeChar(), iRKey.ACTION.VKA_INSERT_TEXT.ordinal());
		}
		return true;
	}

	/**
	 * This mirrors onKeyDown, with the same key mapping and pass-through to super. Enter does not
	 * hide the keyboard on release.
	 */
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
				switch(keyCode) {
				case KeyEvent.KEYCODE_BACK:
					return super.onKeyUp(keyCode, event);
				case KeyEvent.KEYCODE_DPAD_UP:
					IridiumLib.onKeyUp(iRKey.KEY.IVK_UP_KEY.ordinal(), (char) event.getUnicodeChar(),iRKey.ACTION.VKA_UP.ordinal());
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					IridiumLib.onKeyUp(iRKey.KEY.IVK_DOWN_KEY.ordinal(), (char) event.getUnicodeChar(),iRKey.ACTION.VKA_DOWN.ordinal());				
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					IridiumLib.onKeyUp(iRKey.KEY.IVK_LEFT_KEY.ordinal(), (char) event.getUnicodeChar(),iRKey.ACTION.VKA_LEFT.ordinal());
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					IridiumLib.onKeyUp(iRKey.KEY.IVK_RIGHT_KEY.ordinal(), (char) event.getUnicodeChar(),iRKey.ACTION.VKA_RIGHT.ordinal());
					break;
				case KeyEvent.KEYCODE_MENU:
				case KeyEvent.KEYCODE_VOLUME_MUTE:
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				case KeyEvent.KEYCODE_VOLUME_UP:
					return super.onKeyUp(keyCode, event);
				case KeyEvent.KEYCODE_ENTER:
					IridiumLib.onKeyUp(keyCode, (char) event.getUnicodeChar(), iRKey.ACTION.VKA_ENTER.ordinal());
					break;
				case KeyEvent.KEYCODE_DEL:					
					IridiumLib.onKeyUp(iRKey.KEY.IVK_BACKSPACE_KEY.ordinal(), (char) event.getUnicodeChar(), iRKey.ACTION.VKA_SCANCODE.ordinal());
					break;
					default:
						IridiumLib.onKeyUp(keyCode, (char) event.getUnicodeChar(), iRKey.ACTION.VKA_INSERT_TEXT.ordinal());
				}
		return true;
	}
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int pointerCount = motionEvent.getPointerCount();
        // This extracts the index of the pointer that changed from the action's high byte. For
        // example, an action of 0x0105 (ACTION_POINTER_DOWN for the second finger) gives (0x0105 &
        // 0xff00) >> 8 = 1.
        int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        // The pointer id, unlike the index, stays fixed for a finger while other fingers go down
        // or up. Presses and releases report this id.
        int point_id = motionEvent.getPointerId(pointerIndex);
        int act = motionEvent.getActionMasked();
        switch (act) {
        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_DOWN:
        	// IridiumLib.multitouch gets 0 for a press, 1 for a release and 2 for a move, plus the
        	// coordinates and the current pointer count.
        	IridiumLib.multitouch(0, point_id, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex), pointerCount);
        	break;
        case MotionEvent.ACTION_MOVE:
        	// A move event does not say which pointer moved, so every active pointer is reported
        	// with its own id.
        	for (int i = 0; i < pointerCount; i++) {
        		IridiumLib.multitouch(2, motionEvent.getPointerId(i), motionEvent.getX(i), motionEvent.getY(i), pointerCount);
        	}
        	break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
        	// On ACTION_POINTER_UP and ACTION_UP the lifting pointer is still counted in
        	// pointerCount.
        	IridiumLib.multitouch(1, point_id, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex), pointerCount);
        	break;
        case MotionEvent.ACTION_CANCEL:
        	// A cancelled gesture is reported once, with no coordinates.
        	IridiumLib.onTouchCancel();
        	break;
        }
        // True is returned for every action, including ones with no case, so the view keeps
        // receiving the rest of the gesture.
        return true;
    }
        
	/**
	 * All three callbacks run on the GL thread. Shared values reach onSurfaceChanged only through
	 * the static fields set in onSurfaceCreated.
	 */
	private static class Renderer implements GLSurfaceView.Renderer {
        public void onDrawFrame(GL10 gl) {
            // Each frame calls coreRedraw first and then coreWork.
            IridiumLib.coreRedraw();
        	IridiumLib.coreWork();
        }

		/**
		 * At API 18 and below init runs here, using the surface size rather than the settings'
		 * screen size. This callback fires again whenever the surface changes, so init can run
		 * more than once.
		 */
		public void onSurfaceChanged(GL10 gl, int width, int height) {
            Log.i(TAG, "onSurfaceChanged " + width + " " + height);
            if (Build.VERSION.SDK_INT <= 18) {
                Log.i(TAG,"try init "+mDoc+" "+mRes+" "+mDevID+" "+mDevName+" "+mDevHostName+" "+mWidth+" "+mHeight+" "+mXdpi+" "+mYdpi+" "+mInitView+" "+mIP);
                // When the orientation flag is true, width and height are swapped. For example, a
                // 1280x720 surface is passed as init(720, 1280, ...).
                if (IridiumActivity.getDeviceOrientation())
                {
                	IridiumLib.init(height, width, mXdpi, mYdpi, mInitView, mDoc, mRes,mDevID, mDevName);
                } else {
                	IridiumLib.init(width, height, mXdpi, mYdpi, mInitView, mDoc, mRes,mDevID, mDevName);
                }
                // Brightness is applied right after init, on both the API 18-and-below and the
                // above-18 paths.
                IridiumLib.setBrightness(IridiumSettings.getBrightness());
            }
        }

        /**
         * Settings are reread each time a surface is created, which includes recreation after the
         * EGL context is lost.
         */
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            mDoc = IridiumSettings.getDocumentDir();
            mRes = IridiumSettings.getResourceDir();

            mDevID = IridiumSettings.getDevID();
            mDevName = IridiumSettings.getDevName();
            mDevHostName = IridiumSettings.getDevHostName();

            mIP = IridiumSettings.getHostU32IP();
            mXdpi = IridiumSettings.getXdpi();
            mYdpi = IridiumSettings.getYdpi();

            mInitView = IridiumSettings.getView();
            mWidth = IridiumSettings.getScreenWidth();

            mHeight = IridiumSettings.getScreenHeight();

            // Above API 18 init runs here once per surface creation, using the screen size from
            // settings.
            if (Build.VERSION.SDK_INT > 18) {
                Log.i(TAG,"try init "+mDoc+" "+mRes+" "+mDevID+" "+mDevName+" "+mDevHostName+" "+mWidth+" "+mHeight+" "+mXdpi+" "+mYdpi+" "+mInitView+" "+mIP);
                IridiumLib.init(mWidth, mHeight, mXdpi, mYdpi, mInitView, mDoc, mRes, mDevID, mDevName);
                IridiumLib.setBrightness(IridiumSettings.getBrightness());
            }
        }       
    }

	/**
	 * This returns null until the single-argument constructor has run.
	 */
	public final static IridiumView getIridiumView() {
		return mView;
	}

}
