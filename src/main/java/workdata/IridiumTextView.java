/*
 * Captures keyboard input in an EditText and forwards it as key events to IridiumLib, instead of
 * letting the field edit its own text. dispatchKeyEvent is the entry point. It first sends a run
 * of backspaces sized by the current buffer length, then maps arrows, delete and enter to
 * IridiumLib key codes on press and release, and passes inserted text one UTF-16 unit at a time.
 * onCreateInputConnection sets the soft keyboard's input type and return action from the shared
 * iRKey.mKeyBoardType and iRKey.mKeyBoardReturnType fields, which are read each time the keyboard
 * connects. clearEditText empties the local buffer, which sets how many backspaces the next code-0
 * event sends.
 */
package workdata;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welnetra.mobile.i3_proas.IridiumActivity;

import java.util.List;

import workdata.iRKey.ACTION;
import workdata.iRKey.KEY;

public class IridiumTextView extends EditText
{
	private static final String TAG = "IridiumTextView";
	private static final byte ADD_CHAR = 0;
	private static final byte DELETE_CHAR = 1;
	private static final byte REPLACE_WORD = 2;
	private static final byte CLEAR = 3;
	private static final byte UNDEFINED = -1;
	private byte mEvent = ADD_CHAR;
	/**
	 * Created on the first input connection and reused for later ones.
	 */
	private InputContentType mInputContentType;
	/**
	 * The last text sent to IridiumLib, so text that has not changed is not sent again.
	 */
	public String mText = "";
	
	public IridiumTextView(Context context) 
	{
		super(context);
		// The listener returns false, so it consumes no key and leaves handling to the view.
		this.setOnKeyListener(new View.OnKeyListener() 
		{
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				return false;
			}

		});
	}
	
	/**
	 * Sends one backspace press to IridiumLib per count, so zero or a negative count sends none.
	 * No matching key-up is sent, and the local text is left untouched.
	 */
	public void onBackspace(int count)
	{
		for(int i=0; i<count; i++)
			IridiumLib.onKeyDown(KEY.IVK_BACKSPACE_KEY.ordinal(), '\b', ACTION.VKA_SCANCODE.ordinal());
	}
	
	
	/**
	 * Returns false without calling super, so EditText's own key-down handling, which would edit
	 * the text, is skipped and the event is reported as unhandled. onKeyMultiple and onKeyUp below
	 * behave the same way.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return false;
    }
	
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) 
	{
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		return false;
	}
	
	/**
	 * Consumes every key event and never calls super, so the view's normal key processing does not
	 * run from here and IridiumLib receives the keys instead. The work happens in two stages: a
	 * backspace burst based on the buffer, then a mapping chosen by the event's action.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		int keyCode = event.getKeyCode();
		
		int stringLength=0;

		boolean needClear=true;
		
		String textBuffer = getText().toString();
		int textBufferSize = textBuffer.length();

		// Key code 0 is KEYCODE_UNKNOWN, which ACTION_MULTIPLE text events carry. With a buffer of
		// "abc" and such an event, stringLength is 2 and two backspaces go out before the new
		// text. An empty buffer, or any nonzero key code, sends none.
		if( textBufferSize>0 && keyCode==0)
		{
			stringLength=textBufferSize-1;
		}

		for(int i=0;i<stringLength; i++)
		{
			IridiumLib.onKeyDown(KEY.IVK_BACKSPACE_KEY.ordinal(), '\b', ACTION.VKA_SCANCODE.ordinal());
		}			
			
		
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
             // getUnicodeChar returns 0 for keys with no printable character, such as the arrows,
             // so ch is often 0. The arrows send IridiumLib KEY ordinals, not Android key codes.
             char ch =(char) event.getUnicodeChar();
             switch(keyCode)
             {
                // Back is passed to the activity on press only; its release is not forwarded
                // anywhere.
                case KeyEvent.KEYCODE_BACK: 
                    IridiumActivity.getActivity().onBackPressed();
                	break;      
                case KeyEvent.KEYCODE_DPAD_UP:
            		IridiumLib.onKeyDown(KEY.IVK_UP_KEY.ordinal(), ch, ACTION.VKA_UP.ordinal());
            		break;
            	case KeyEvent.KEYCODE_DPAD_DOWN:
            		IridiumLib.onKeyDown(KEY.IVK_DOWN_KEY.ordinal(), ch, ACTION.VKA_DOWN.ordinal());
            		break;
            	case KeyEvent.KEYCODE_DPAD_LEFT:
            	    IridiumLib.onKeyDown(KEY.IVK_LEFT_KEY.ordinal(),ch, ACTION.VKA_LEFT.ordinal());
            		break;
            	case KeyEvent.KEYCODE_DPAD_RIGHT:
            		IridiumLib.onKeyDown(KEY.IVK_RIGHT_KEY.ordinal(),ch, ACTION.VKA_RIGHT.ordinal());
            		break;
                case KeyEvent.KEYCODE_ENTER:
                	// Enter sends the Android key code itself rather than a KEY ordinal, and hides
                	// the keyboard on press. The matching release in the ACTION_UP branch does not
                	// hide it again.
                	IridiumLib.onKeyDown(keyCode, ch, ACTION.VKA_ENTER.ordinal());
                	needClear=false;
                	iRKey.setKeyboardHide();
                	break;
                
                case KeyEvent.KEYCODE_DEL:
                    IridiumLib.onKeyDown(KEY.IVK_BACKSPACE_KEY.ordinal(), ch, ACTION.VKA_SCANCODE.ordinal());
                    break;
                
 
                default:
                    break;
             }
        }
        else if(event.getAction() == KeyEvent.ACTION_MULTIPLE)
        {         

             // Each UTF-16 unit is sent separately with its numeric value as the key code, so a
             // character outside the basic plane arrives as two calls.
             // A repeated real key carries no characters and sends nothing.
             String string = event.getCharacters();

                for(int i =0;string!=null && i<string.length();++i)
                {
             		int keyCodeAtI  = string.charAt(i);
             		char ch =  string.charAt(i);
                                      IridiumLib.onKeyDown(keyCodeAtI, ch, ACTION.VKA_INSERT_TEXT.ordinal());
                }

        }
        else if(event.getAction() == KeyEvent.ACTION_UP)
        {
        	// Releases mirror the presses for the arrows, delete and enter. Keys without a case,
        	// including back, send no key-up.
        	switch(keyCode)
        	{
        	    case KeyEvent.KEYCODE_DPAD_UP:
        	        IridiumLib.onKeyUp(KEY.IVK_UP_KEY.ordinal(),(char) event.getUnicodeChar(), ACTION.VKA_UP.ordinal());
        	        break;
        	    case KeyEvent.KEYCODE_DPAD_DOWN:
        	        IridiumLib.onKeyUp(KEY.IVK_DOWN_KEY.ordinal(),(char)  event.getUnicodeChar(), ACTION.VKA_DOWN.ordinal());
        	        break;
        	    case KeyEvent.KEYCODE_DPAD_LEFT:
        	        IridiumLib.onKeyUp(KEY.IVK_LEFT_KEY.ordinal(),(char)  event.getUnicodeChar(), ACTION.VKA_LEFT.ordinal());
        	        break;
        	    case KeyEvent.KEYCODE_DPAD_RIGHT:
        	        IridiumLib.onKeyUp(KEY.IVK_RIGHT_KEY.ordinal(),(char)  event.getUnicodeChar(), ACTION.VKA_RIGHT.ordinal());
        	        break;
        	    case KeyEvent.KEYCODE_DEL:
        	        IridiumLib.onKeyUp(KEY.IVK_BACKSPACE_KEY.ordinal(),(char) event.getUnicodeChar(), ACTION.VKA_SCANCODE.ordinal());
        	        break;
        	    case KeyEvent.KEYCODE_ENTER:
        	        IridiumLib.onKeyUp(keyCode, (char) event.getUnicodeChar(), ACTION.VKA_ENTER.ordinal());
        	        needClear=false;
        	        break;
        	}


        }

		return true;
	    
	    
	}
	
	
	/**
	 * Holds the options copied into EditorInfo; imeOptions is added to the mapped return key.
	 * Nothing here assigns them after construction, so imeOptions is IME_NULL and the other
	 * fields are null or 0.
	 */
	static class InputContentType {
        int imeOptions = EditorInfo.IME_NULL;
        String privateImeOptions;
        CharSequence imeActionLabel;
        int imeActionId;
        Bundle extras;
        /**
         * This type resolves to the interface declared below, which shadows
         * TextView.OnEditorActionListener inside this class. The listener declines every action by
         * returning false.
         */
        OnEditorActionListener onEditorActionListener = new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        };
    }

    // interface for OnEditorActionListener
    public interface OnEditorActionListener {
        boolean onEditorAction(TextView v, int actionId, KeyEvent event);
    }
    
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        try {
        	// super fills outAttrs first and also supplies the connection returned at the end; the
        	// code below only overwrites fields of outAttrs.
        	InputConnection connection = super.onCreateInputConnection(outAttrs);
            // setup the InputContentType
            if (mInputContentType == null) {
                mInputContentType = new InputContentType();
            }
           
            InputMethodManager imm = (InputMethodManager) IridiumActivity
                    .getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> inputMethods =
            		imm.getEnabledInputMethodList();
            int N = inputMethods.size();
            String id = "";
            // Finds the enabled input method whose id equals the system default. id stays empty
            // when none matches, including when the setting is unset, and the setting is queried
            // again on each pass.
            for (int i = 0; i < N; ++i) {
                InputMethodInfo imi = inputMethods.get(i);
                if (imi.getId().equals(
                        Settings.Secure.getString(IridiumActivity.getActivity().getContentResolver(),
                                Settings.Secure.DEFAULT_INPUT_METHOD))) {
                        id = imi.getId();
                    break;
                }
            }
            // Only on API 19, a default input method whose id contains LatinIME forces keyboard
            // type KEYBOARD_NONE, which maps to TYPE_NULL. The value is written to the shared iRKey
            // field, so it stays set after this call.
            if(Build.VERSION.SDK_INT == 19)
            {
            	if(id.contains("LatinIME"))
            		iRKey.mKeyBoardType = iRKey.KEYBOARD_NONE;
            }
            // A keyboard type without a case leaves inputType as super set it. Several types share
            // one mapping; for example, all four plain-text kinds get class text with suggestions
            // turned off.
            switch (iRKey.mKeyBoardType) {
                case iRKey.KEYBOARD_NONE:
                    outAttrs.inputType = EditorInfo.TYPE_NULL;
                    break;
                case iRKey.KEYBRD_TEXT:
                case iRKey.IOS_KEYBOARD_ASCII:
                case iRKey.IOS_KEYBOARD_TWITTER:
                case iRKey.IOS_KEYBOARD_WEBSEARCH:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT
                            | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                    break;
                case iRKey.KEYBRD_TEXT_URI:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_URI;
                    break;
                case iRKey.KEYBRD_NUMBER:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_NUMBER;
                    break;
                case iRKey.KEYBRD_PHONE:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_PHONE;
                    break;
                case iRKey.KEYBRD_TEXT_PERSON_NAME:
                case iRKey.KEYBOARD_SMART:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_AUTO_CORRECT;
                    break;
                case iRKey.KEYBRD_TEXT_EMAIL_ADDRESS:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                    break;
                case iRKey.KEYBRD_NUMBER_DECIMAL:
                case iRKey.IOS_KEYBOARD_NUMERIC:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_WORDS;
                    break;
                case iRKey.IOS_KEYBOARD_SECURE:
                case iRKey.KEYBRD_NUMBER_PASSWORD:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_URI;
                    break;
                case iRKey.KEYBRD_DATE:
                case iRKey.KEYBRD_DATETIME:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_DATETIME;
                    break;
                case iRKey.KEYBRD_TIME:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                    break;
                case iRKey.KEYBRD_NUMBER_SIGNED:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                    break;
                case iRKey.KEYBRD_TEXT_CAP_CHARACTERS:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                    break;
                case iRKey.KEYBRD_TEXT_CAP_SENTENCES:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES;
                    break;
                case iRKey.KEYBRD_TEXT_CAP_WORDS:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_WORDS;
                    break;
                case iRKey.KEYBRD_TEXT_IME_MULTILINE:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_IME_MULTI_LINE;
                    break;
                case iRKey.KEYBRD_TEXT_MULTILINE:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE;
                    break;
                case iRKey.KEYBRD_TEXT_NO_SUGGESTIONS:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                    break;
                case iRKey.KEYBRD_TEXT_EMAIL_SUBJECT:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_SUBJECT;
                    break;
                case iRKey.KEYBRD_TEXT_FILTER:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_FILTER;
                    break;
                case iRKey.KEYBRD_TEXT_LONG_MESSAGE:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_LONG_MESSAGE;
                    break;
                case iRKey.KEYBRD_TEXT_PASSWORD:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
                    break;
                case iRKey.KEYBRD_TEXT_PHONETIC:
                case iRKey.KEYBOARD_VOICE:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PHONETIC;
                    break;
                case iRKey.KEYBRD_TEXT_POSTAL_ADDRESS:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
                    break;
                case iRKey.KEYBRD_TEXT_SHORT_MESSAGE:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_SHORT_MESSAGE;
                    break;
                case iRKey.KEYBRD_TEXT_VISIBLE_PASSWORD:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                    break;
                case iRKey.KEYBRD_TEXT_WEB_EMAIL_ADDRESS:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
                    break;
                case iRKey.KEYBRD_TEXT_WEB_PASSWORD:
                    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                    break;

            }
            // Most return-key kinds, plus the literal 12, give a Done action. A kind without a
            // case keeps the imeOptions from super, and the flags below are still added to it.
            switch (iRKey.mKeyBoardReturnType) {
                case iRKey.RETURNKEY_DEFAULT:
                case iRKey.RETURNKEY_JOIN:
                case iRKey.RETURNKEY_ROUTE:
                case iRKey.RETURNKEY_DONE:
                case iRKey.RETURNKEY_EMERGENCYCALL:
                case iRKey.RETURNKEY_CONTINUE:
                case 12:
                    outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
                    break;
                case iRKey.RETURNKEY_GO:
                    outAttrs.imeOptions = EditorInfo.IME_ACTION_GO;
                    break;
                case iRKey.RETURNKEY_GOOGLE:
                case iRKey.RETURNKEY_SEARCH:
                case iRKey.RETURNKEY_YAHOO:
                    outAttrs.imeOptions = EditorInfo.IME_ACTION_SEARCH;
                    break;
                case iRKey.RETURNKEY_NEXT:
                    outAttrs.imeOptions = EditorInfo.IME_ACTION_NEXT;
                    break;
                case iRKey.RETURNKEY_SEND:
                    outAttrs.imeOptions = EditorInfo.IME_ACTION_SEND;
                    break;

            }

            // OR with IME_NULL, which is 0, leaves imeOptions unchanged. The following lines
            // replace super's private options, label, action id and extras with the null or 0
            // values held by InputContentType.
            outAttrs.imeOptions |= mInputContentType.imeOptions;
            outAttrs.privateImeOptions = mInputContentType.privateImeOptions;
            outAttrs.actionLabel = mInputContentType.imeActionLabel;
            outAttrs.actionId = mInputContentType.imeActionId;
            outAttrs.extras = mInputContentType.extras;
            // Stops the IME from replacing the screen with its own full-screen extract editor, as
            // it may in landscape, so the view stays visible.
            outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;

            // This connection is used only to compute the initial caps mode from the input type;
            // the IME is handed the connection from super.
            final IridiumInputConnection inputConnection = new IridiumInputConnection(
                    this, false);
            outAttrs.initialSelStart = getSelectionStart();
            outAttrs.initialSelEnd = getSelectionEnd();
            outAttrs.initialCapsMode = inputConnection.getCursorCapsMode(getInputType());
                        
            return connection;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
   
	
	/**
	 * Empties only the local buffer and sends nothing to IridiumLib. The next code-0 event then
	 * sends no backspaces, because the buffer length is 0.
	 */
	public void clearEditText()
	{
		setText("");
	}	
}
