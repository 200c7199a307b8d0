/*
 * Draws through an EGL14 GL surface and passes touch, text and editor-action input to the native
 * core in IridiumLib. The constructor installs a static Renderer and builds an invisible
 * IridiumTextView. Its TextWatcher sends the whole text and a UTF-8 byte cursor to
 * IridiumLib.onInsertText, and the static changeNotFinished flag blocks further sends until
 * afterTextChanged clears it. Renderer reads IridiumSettings and calls IridiumLib.init in
 * onSurfaceCreated on API 18 and later, or in onSurfaceChanged below that. It then runs coreRedraw
 * and coreWork on every frame. iRKey reaches the text view through getTextView to show, hide and
 * restart the keyboard.
 */
package workdata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.welnetra.mobile.i3_proas.IridiumActivity;

import workdata.GLSurfaceViewEGL14.GLSurfaceViewEGL14;
import workdata.GLSurfaceViewEGL14.IRendererEGL14;

/**
 * GL surface view that forwards touches to IridiumLib and owns a hidden IridiumTextView, which
 * takes soft keyboard input on the view's behalf. The statics below are shared, so every new
 * instance replaces mRenderer and mTextView.
 */
public class IridiumViewEGL14 extends GLSurfaceViewEGL14 implements SurfaceHolder.Callback
{
    private static final String TAG = "IridiumViewEGL14";    
    /**
     * Settings snapshot filled by Renderer.onSurfaceCreated; below API 18 onSurfaceChanged reuses
     * it for init, so onSurfaceCreated has to run first.
     */
    private static String mDoc;
    private static String mRes;
    private static String mDevID;
    private static String mDevName;
    private static String mDevHostName;
    private static float  mXdpi;
    private static float  mYdpi;
    private static int    mInitView;
    private static int    mWidth;
    private static int    mHeight;
    /**
     * Set after each onInsertText call and cleared in afterTextChanged; while it is set,
     * onTextChanged sends nothing to the core.
     */
    static boolean changeNotFinished = false;
    private static   Renderer mRenderer = null;
    public static IridiumTextView mTextView = null;
	/**
	 * Once setOldRender sets it, onDrawFrame skips the force-redraw countdown and only draws.
	 */
	private static boolean mIsOldRender = false;
    
    public IridiumViewEGL14(Context context)
    {
        super(context);
        // Asks the base view to keep the EGL context across pause.
        setPreserveEGLContextOnPause(true);
        mRenderer = new Renderer();
        setRenderer(mRenderer);
        setFocusable(true);
        setFocusableInTouchMode(true);        
        mTextView = new IridiumTextView(context);
        mTextView.setFocusable(true);
        mTextView.setFocusableInTouchMode(true);
        mTextView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) 
            {
                changeNotFinished = false;                
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!changeNotFinished)
            {  
                  // Reads the field's full text rather than the changed span, so the core always
                  // receives the whole string.
                  String text=mTextView.getText().toString();
                  int cursor=mTextView.getSelectionEnd();  
                  // The core takes the cursor as a byte offset into the UTF-8 text.
                  cursor=text.substring(0, cursor).getBytes().length;  
                  // mText holds the last text sent. Callbacks that leave the text unchanged send
                  // nothing, so the same string is not sent twice.
                  if (!mTextView.mText.equals(text))
                  {        
                        mTextView.mText=text;
                        changeNotFinished = true;
                        IridiumLib.onInsertText(text, cursor);                       
                  }
              }
            }
         });
        mTextView.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Actions not listed below, such as IME_ACTION_NONE, send no key, but they are
                // still consumed by the return true.
                switch (actionId)
                {
                case EditorInfo.IME_ACTION_DONE:
                case EditorInfo.IME_ACTION_GO:
                case EditorInfo.IME_ACTION_SEARCH:
                case EditorInfo.IME_ACTION_NEXT:
                case EditorInfo.IME_ACTION_SEND:
                    // Each return key the mapping sets is sent as an Enter key with the VKA_ENTER
                    // ordinal, then the keyboard is hidden. Returning true consumes every editor
                    // action.
                    IridiumLib.onKeyDown(KeyEvent.KEYCODE_ENTER, '0', iRKey.ACTION.VKA_ENTER.ordinal());
                    iRKey.setKeyboardHide();
                    break;
                }
                return true;
            }
          
        });   
        mTextView.setOnFocusChangeListener(new OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                Log.d(TAG, "focus changed");                
            }
          
        });
        // The final setFocusableInTouchMode(true) leaves the view able to take focus. It is then
        // focused and hidden, so it takes keyboard input without being drawn.
        mTextView.setFocusable(false);
        mTextView.setFocusableInTouchMode(true); 
        mTextView.requestFocus();  
        mTextView.setVisibility(View.INVISIBLE);
    }
    
    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        int act = event.getActionMasked();
        int count = event.getPointerCount();
        // The pointer index is packed into the action bits. It matters for POINTER_DOWN and
        // POINTER_UP, and it is 0 for ACTION_DOWN and ACTION_UP.
        int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int id = event.getPointerId(index);
        // multitouch actions: 0 - press, 1 - release, 2 - drag
        switch (act)
        {
        case MotionEvent.ACTION_DOWN:  
            IridiumLib.multitouch(0, id, event.getX(index), event.getY(index), count);
            break;        
        case MotionEvent.ACTION_UP:
            IridiumLib.multitouch(1, id, event.getX(index), event.getY(index), count);
            break;    
        case MotionEvent.ACTION_POINTER_DOWN:
            IridiumLib.multitouch(0, id, event.getX(index), event.getY(index), count);
            break;
        case MotionEvent.ACTION_POINTER_UP:  
            IridiumLib.multitouch(1, id, event.getX(index), event.getY(index), count);
            break;
        case MotionEvent.ACTION_MOVE:
            // A move event carries the positions of all pointers, so each one is reported by its
            // own pointer id along with the total count.
            for (int i = 0; i < count; i++)
                IridiumLib.multitouch(2, event.getPointerId(i), event.getX(i), event.getY(i), count);
            break;
        case MotionEvent.ACTION_CANCEL:
            IridiumLib.onTouchCancel();
            break;
        default:
            break;
        }
        // Every action is consumed, including those that fall to the default case.
        return true;
    }    
    
    /**
     * Returns the static field, so the result is the text view of the most recently built
     * instance.
     */
    public IridiumTextView getTextView()
    {
        return mTextView;
    }
    
    public static Renderer getRenderer()
    {
    	return mRenderer;
    }  
    
    public static void setOldRender()
    {
    	mIsOldRender = true;
    }
    
    /**
     * Renderer callbacks for the base GL view. Init, resizing and per-frame work all go through
     * IridiumLib.
     */
    public static class Renderer implements IRendererEGL14
    {
    	/**
    	 * After setNeedForceRedraw(true), each frame adds 1 to counter. On the 20th frame the
    	 * counter resets to 0, core force-redraw is switched off and the flag clears. If the flag
    	 * is cleared earlier, counter keeps its count.
    	 */
    	private boolean mNeedForceRedraw = false;
    	private int counter = 0;
    	public void setNeedForceRedraw(boolean result)
    	{
    	    mNeedForceRedraw = result;    		
    	} 
    	
        @Override
        public void onSurfaceCreated() 
        {
            mDoc  =     IridiumSettings.getDocumentDir();
            mRes  =     IridiumSettings.getResourceDir();
            mDevID =    IridiumSettings.getDevID(); 
            mDevName =  IridiumSettings.getDevName();
            mDevHostName = IridiumSettings.getDevHostName();
            mXdpi = IridiumSettings.getXdpi();
            mYdpi = IridiumSettings.getYdpi();
            mInitView = IridiumSettings.getView();
            mWidth = IridiumSettings.getScreenWidth();
            mHeight = IridiumSettings.getScreenHeight();
            // From API 18 on, init happens here with the screen size from settings instead of the
            // surface size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            {            
            Log.i(TAG, "try init " + mDoc + " " + mRes + " " + mDevID + " " + mDevName + " " + mDevHostName 
            		+ " " + mWidth + " " + mHeight + " " + mXdpi+" "+ mYdpi+" "+ mInitView);
            Log.i(TAG, "orientation = " + ((IridiumActivity.getDeviceOrientation()) ? "phone" : "tablet"));
	        IridiumLib.init(mWidth, mHeight, mXdpi, mYdpi, mInitView, mDoc, mRes, mDevID, mDevName);                      
            IridiumLib.setBrightness(IridiumSettings.getBrightness());
            }     
        }
        
        @Override
        public void onSurfaceChanged(int width, int height) 
        {
            // Runs below API 18, where onSurfaceCreated does not init. Here init waits for the
            // real surface size; from API 18 on this only resizes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
            Log.i(TAG, "try init " + mDoc + " " + mRes + " " + mDevID + " " + mDevName + " " + mDevHostName 
            + " " +mWidth + " " + mHeight + " " + mXdpi+" "+ mYdpi+" "+ mInitView);
            
            // When getDeviceOrientation() is true (logged as "phone"), width and height are passed
            // to init swapped.
            if (IridiumActivity.getDeviceOrientation())
                IridiumLib.init(height,width,mXdpi,mYdpi,mInitView,mDoc,mRes,mDevID,mDevName);                
            else
                IridiumLib.init(width,height,mXdpi,mYdpi,mInitView,mDoc,mRes,mDevID,mDevName);
            IridiumLib.setBrightness(IridiumSettings.getBrightness());
            }
            else
            {
                // Init already ran in onSurfaceCreated, so only the new size is passed to the
                // core.
                IridiumLib.onSurfaceChanged(width, height);
            }
        }      

        @Override
        public void onDrawFrame() 
        {
        	// The countdown runs only in the new render mode; the old mode never calls
        	// setForceRedraw from here.
        	if (!mIsOldRender)
        	{
        	    if (mNeedForceRedraw)
        	    {
        	        counter++;        		
        	    }
        	    if (counter == 20)
        	    {
        		    counter = 0;
        		    IridiumLib.setForceRedraw(false);
        		    mNeedForceRedraw = false;
        	    }
        	}
            // Each frame draws first and then runs the core's work step, in that order.
            IridiumLib.coreRedraw();
            IridiumLib.coreWork(); 
        }

        @Override
        public void onDestroy() 
        {                
        }
    }
}
