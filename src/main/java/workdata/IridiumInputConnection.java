package workdata;

import android.view.View;
import android.view.inputmethod.BaseInputConnection;

/**
 * Input connection on the hidden IridiumTextView; IridiumTextView asks it for the caps mode at the
 * cursor.
 */
public class IridiumInputConnection extends BaseInputConnection {
	public IridiumInputConnection(View targetView, boolean fullEditor) {
		super(targetView, fullEditor);
	}
}
