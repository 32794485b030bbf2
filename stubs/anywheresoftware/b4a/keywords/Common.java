// Stands in for the B4A core library's Common keywords.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import java.lang.reflect.Method;

public class Common {
	public static final boolean True = true, False = false;
	public static final Object Null = null;
	public static boolean Not(boolean b) {
		return !b;
	}
	public static char Chr(int code) {
		return (char) code;
	}
	public static String BytesToString(byte[] data, int start, int length, String charset) throws Exception {
		return new String(data, start, length, charset);
	}
	public static void LogImpl(String id, String message, int color) {
		Log.i("B4A", message);
	}
	public static void ToastMessageShow(CharSequence message, boolean longDuration) {
		Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
	public static Exception LastException(BA ba) {
		return ba.lastException;
	}
	/**
	 * Only the positive button is built here and the icon is ignored, whereas B4A's Msgbox2Async
	 * also shows the cancel and negative buttons when their text is not empty.
	 */
	public static void Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel, String negative,
			CanvasWrapper.BitmapWrapper icon, BA ba, boolean cancelable) {
		new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message).setCancelable(cancelable)
				.setPositiveButton(positive, (d, which) -> ba.raiseEvent2(null, true, "msgbox_result", false, which)).show();
	}
	public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object sender) {
		ba.waiting.put(event.toLowerCase(), rs);
	}
	public static void CallSubDelayed(BA ba, Object component, String sub, Object... args) {
		BA.handler.post(() -> {
			try {
				for (Method m : ((Class<?>) component).getMethods())
					if (m.getName().equals("_" + sub.toLowerCase())) m.invoke(null, args);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
	public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg) {
		CallSubDelayed(ba, component, sub, arg);
	}
}
