// Stands in for the B4A core library's BA.
package anywheresoftware.b4a;

import android.content.Context;
import android.os.*;
import java.lang.reflect.Method;
import java.util.HashMap;

public class BA {
	public static Context applicationContext;
	public static final Handler handler = new Handler(Looper.getMainLooper());
	public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();
	public final Context context;
	public final Object target;
	public HashMap<String, Method> htSubs;
	public Exception lastException;
	public final HashMap<String, ResumableSub> waiting = new HashMap<>();
	public BA(Context context, Object target) {
		this.context = context;
		this.target = target;
		applicationContext = context.getApplicationContext();
	}
	public BA(BA parent, Object target, HashMap<String, Method> htSubs, String className) {
		this(parent.context, target);
		this.htSubs = htSubs;
	}
	public void loadHtSubs(Class<?> c) {
		htSubs = new HashMap<>();
		for (Method m : c.getDeclaredMethods())
			if (m.getName().startsWith("_")) htSubs.put(m.getName().substring(1), m);
	}
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
		event = event.toLowerCase();
		try {
			ResumableSub rs = waiting.remove(event);
			if (rs != null) {
				rs.resume(this, params);
				return null;
			}
			if (target instanceof SubDelegator) {
				Object r = ((SubDelegator) target).callSub(event, sender, params);
				if (r != SubDelegator.SubNotFound) return r;
			}
			Method m = htSubs.get(event);
			return m == null ? null : m.invoke(target, params);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	public void raiseEventFromDifferentThread(Exception error, String event, Object... params) {
		handler.post(() -> {
			if (error != null) lastException = error;
			raiseEvent2(null, true, event, false, params);
		});
	}
	public static boolean isShellModeRuntimeCheck(BA ba) {
		// Always false in this stub; the B4A version is true when the BA belongs to the debugger's
		// shell mode.
		return false;
	}
	public static CharSequence ObjectToCharSequence(Object o) {
		return String.valueOf(o);
	}
	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}
	public static String NumberToString(int n) {
		return Integer.toString(n);
	}
	public interface SubDelegator {
		Object SubNotFound = new Object();
		Object callSub(String sub, Object sender, Object[] args) throws Exception;
	}
	public abstract static class ResumableSub {
		public int state;
		public abstract void resume(BA ba, Object[] result) throws Exception;
	}
}
