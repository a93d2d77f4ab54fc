package com.ralberio.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class DialogTools {
	/** Shows a long toast in the middle of the screen. */
	public static void showToastTextInfo(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		// Centred instead of the default bottom position; the 0,0 offsets keep it exactly centred.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
