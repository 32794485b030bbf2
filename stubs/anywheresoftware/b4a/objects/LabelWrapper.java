// Stands in for the B4A core library's LabelWrapper.
package anywheresoftware.b4a.objects;

import android.widget.TextView;
import anywheresoftware.b4a.AbsObjectWrapper;

public class LabelWrapper extends AbsObjectWrapper {
	public void setText(CharSequence text) {
		((TextView) object).setText(text);
	}
}
