// Stands in for the B4A core library's ProgressBarWrapper.
package anywheresoftware.b4a.objects;

import android.view.View;
import anywheresoftware.b4a.AbsObjectWrapper;

public class ProgressBarWrapper extends AbsObjectWrapper {
	public void setVisible(boolean visible) {
		((View) object).setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
