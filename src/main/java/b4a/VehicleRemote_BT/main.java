/*
 * Builds a vertical screen of a status label, a hidden progress bar, a Connect button, a command
 * field and a disabled Send button, and passes the label and progress bar to a
 * bluetoothasynchstream object for its Bluetooth work. Clicks and lifecycle steps are raised by
 * name through processBA.raiseEvent2, which finds the underscore methods that loadHtSubs indexed
 * under their names without the underscore. The methods named bt_... match the "BT" event prefix
 * given to _initialize. Send stays disabled until bt_connected reports success, and it is disabled
 * again on termination. All state is in static fields, which the test also reads.
 */
package b4a.VehicleRemote_BT;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.*;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

//Activity module
public class main extends Activity {
public static BA processBA;
public static bluetoothasynchstream _bt = null;
public static anywheresoftware.b4a.objects.LabelWrapper _lblstatus = null;
public static anywheresoftware.b4a.objects.ProgressBarWrapper _progressbar1 = null;
public static EditText _txtcommand = null;
public static Button _btnsend = null;

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
processBA = new BA(this, null);
// Must run before any raiseEvent2 call, because the event names raised below are looked up in the
// table built here.
processBA.loadHtSubs(main.class);
LinearLayout layout = new LinearLayout(this);
layout.setOrientation(LinearLayout.VERTICAL);
TextView label = new TextView(this);
ProgressBar progress = new ProgressBar(this);
Button connect = new Button(this);
connect.setText("Connect");
connect.setOnClickListener(v -> processBA.raiseEvent2(null, false, "btnconnect_click", false));
_txtcommand = new EditText(this);
_btnsend = new Button(this);
_btnsend.setText("Send");
// Send starts disabled, and only a successful _bt_connected turns it on, so nothing is written
// before a link exists.
_btnsend.setEnabled(false);
_btnsend.setOnClickListener(v -> processBA.raiseEvent2(null, false, "btnsend_click", false));
for (View v : new View[] {label, progress, connect, _txtcommand, _btnsend}) layout.addView(v);
setContentView(layout);
// The wrappers are made after the views exist and before activity_create is raised, because
// _activity_create hands them to the stream object.
_lblstatus = AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.LabelWrapper(), label);
_progressbar1 = AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ProgressBarWrapper(), progress);
_progressbar1.setVisible(false);
// Raised last, so _btnsend, _txtcommand and both wrappers already exist when the handler runs.
processBA.raiseEvent2(null, true, "activity_create", false);
}

@Override
protected void onPause() {
super.onPause();
// isFinishing decides _userclosed, so a pause that does not end the activity keeps the connection
// open.
processBA.raiseEvent2(null, true, "activity_pause", false, isFinishing());
}

public static String  _activity_create() throws Exception{
_bt = new bluetoothasynchstream();
_bt._initialize(processBA, main.class, "BT", _lblstatus, _progressbar1);
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
if (_userclosed) { 
_bt._disconnect();};
return "";
}
public static String  _btnconnect_click() throws Exception{
_bt._startdiscovery("HC-05");
return "";
}
public static String  _btnsend_click() throws Exception{
// Sends the field's text as it stands, empty text included; the test expects it to arrive as UTF-8
// bytes.
_bt._writetext(_txtcommand.getText().toString());
return "";
}
public static String  _bt_connected(boolean _success) throws Exception{
_btnsend.setEnabled(_success);
return "";
}
public static String  _bt_newtext(String _text) throws Exception{
_lblstatus.setText(BA.ObjectToCharSequence(_text));
return "";
}
public static String  _bt_terminated() throws Exception{
_lblstatus.setText(BA.ObjectToCharSequence("Disconnected"));
_btnsend.setEnabled(false);
return "";
}
}
