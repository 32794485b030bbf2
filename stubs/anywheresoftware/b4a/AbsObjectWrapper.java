// Stands in for the B4A core library's AbsObjectWrapper.
package anywheresoftware.b4a;

public class AbsObjectWrapper {
	protected Object object;
	public static <W extends AbsObjectWrapper> W ConvertToWrapper(W wrapper, Object o) {
		wrapper.object = o;
		return wrapper;
	}
}
