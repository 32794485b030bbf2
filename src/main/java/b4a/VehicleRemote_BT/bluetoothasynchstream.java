/*
 * Keeps a Bluetooth serial link to a module whose name contains a given text, and reports its
 * events to another module as calls named by the caller's prefix. _initialize sets the event
 * target and the widgets, then _startdiscovery scans, _admin_devicefound records a match and
 * _admin_discoveryfinished either warns the user or connects. _serial_connected opens the
 * AsyncStreams, whose incoming bytes are split into lines and sent on as <prefix>_NewText, while
 * stream errors and ends raise <prefix>_Terminated. The write methods need that stream, so they
 * work only after a successful connection.
 */
package b4a.VehicleRemote_BT;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

//Sub Class
public class bluetoothasynchstream extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so every instance shares one sub table, which is filled on the first innerInitialize
     * only.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "b4a.VehicleRemote_BT.bluetoothasynchstream");
if (htSubs == null) {
			ba.loadHtSubs(this.getClass());
			htSubs = ba.htSubs;
		}
	        
        }
        // Either branch runs _class_globals, which resets every field, so _initialize must assign
        // its arguments after this call and not before.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", b4a.VehicleRemote_BT.bluetoothasynchstream.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.Serial.BluetoothAdmin _bluetoothadmin = null;
public anywheresoftware.b4a.randomaccessfile.AsyncStreams _streams = null;
public anywheresoftware.b4a.objects.Serial _serial = null;
public anywheresoftware.b4a.phone.Phone _phone = null;
public Object _eventsmodule = null;
public String _eventprefix = "";
public anywheresoftware.b4a.objects.LabelWrapper _lblstatus = null;
public anywheresoftware.b4a.objects.ProgressBarWrapper _progressbar1 = null;
public String _devicename = "";
public String _foundname = "";
public boolean _bluetoothon = false;
public boolean _isconnecting = false;
public boolean _isconnected = false;
public String _deviceaddress = "";
public String _charset = "";
public anywheresoftware.b4a.keywords.StringBuilderWrapper _receivebuffer = null;
public String _receivedtext = "";
public b4a.VehicleRemote_BT.main _main = null;
public b4a.VehicleRemote_BT.starter _starter = null;
public String  _admin_devicefound(String _name,String _address) throws Exception{
__c.LogImpl("11572865",_name+":"+_address,0);
// A substring match, so a device named "HC-05-Car" matches "HC-05". When the scan keeps running,
// each later match overwrites the name and address, so the last one wins.
if (_name.contains(_devicename)) { 
__c.LogImpl("11572867",_devicename+" found",0);
_foundname = _name;
_deviceaddress = _address;
// Up to SDK 24 the scan is stopped as soon as the device is found
if (_phone.getSdkVersion()<=24) { 
_bluetoothadmin.CancelDiscovery();
_lblstatus.setText(BA.ObjectToCharSequence(_devicename+" found"));
 }else {
// On newer SDKs the scan keeps running, and the connection waits for _admin_discoveryfinished.
_lblstatus.setText(BA.ObjectToCharSequence(_devicename+" found, please wait."));
 };
 };
return "";
}
public void  _admin_discoveryfinished() throws Exception{
new ResumableSub_Admin_DiscoveryFinished(this).resume(ba, null);
}
/**
 * Steps through the states as 1 to 3 or 5, then 6 and -1. State 3 leaves with state 7 and resumes
 * when the message box closes.
 */
public static class ResumableSub_Admin_DiscoveryFinished extends BA.ResumableSub {
public ResumableSub_Admin_DiscoveryFinished(b4a.VehicleRemote_BT.bluetoothasynchstream parent) {
this.parent = parent;
}
b4a.VehicleRemote_BT.bluetoothasynchstream parent;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
switch (state) {
case -1:
return;
case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
// _startdiscovery clears _foundname, so only this scan's find counts here.
if (parent._foundname.equals("")) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
// Device not found: show a message box and wait until it is closed
this.state = 6;
parent._lblstatus.setText(BA.ObjectToCharSequence("Module "+parent._devicename+" not detected"));
parent.__c.Msgbox2Async(BA.ObjectToCharSequence("The HC-05 Bluetooth Module does not seem to be powered, turn on the vehicle, the module's red mini-LED should flash quickly then press the Connect button again"),BA.ObjectToCharSequence("check the module power supply"),"OK","","",AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), parent.__c.Null),ba,true);
// Control returns to the caller here, and resume is called again with the dialog result in
// result[0].
parent.__c.WaitFor("msgbox_result", ba, this, null);
this.state = 7;
return;
case 7:
this.state = 6;
_result = (Integer) result[0];
if (true) break;

case 5:
// Device found: connect to its address
this.state = 6;
parent._lblstatus.setText(BA.ObjectToCharSequence("Connect to "+parent._devicename));
// The connection runs asynchronously, and its outcome arrives in _serial_connected.
parent._serial.Connect(ba,parent._deviceaddress);
 if (true) break;

case 6:
this.state = -1;
 if (true) break;

            }
        }
    }
}
public void  _msgbox_result(int _result) throws Exception{
}
public String  _admin_statechanged(int _state,int _oldstate) throws Exception{
__c.LogImpl("11703937","Status change: "+BA.NumberToString(_state),0);
_lblstatus.setText(BA.ObjectToCharSequence("Actual status: "+BA.NumberToString(_state)));
// Only STATE_ON sets the flag; every other state clears it.
_bluetoothon = _state==_bluetoothadmin.STATE_ON;
return "";
}
public String  _ast_newtext(String _text) throws Exception{
__c.CallSubDelayed2(ba,_eventsmodule,_eventprefix+"_NewText",_text);
__c.LogImpl("11966082",_text,0);
return "";
}
/**
 * The stream is closed before the delayed call, so the events module sees a closed stream when it
 * handles _Terminated.
 */
public String  _astreams_error() throws Exception{
__c.LogImpl("12293761","error: "+BA.ObjectToString(__c.LastException(ba)),0);
_streams.Close();
__c.CallSubDelayed(ba,_eventsmodule,_eventprefix+"_Terminated");
return "";
}
/**
 * Scanning starts at the old buffer length, so text already checked is not scanned again. For
 * example, with "AB" buffered and "C\r\nD" received, s is "ABC\r\nD" and the scan starts at 2. The
 * CR at 3 sends "ABC", the LF at 4 is skipped, the buffer drops 5 characters and keeps "D".
 */
public String  _astreams_newdata(byte[] _data) throws Exception{
int _startindex = 0;
int _newline = 0;
int _i = 0;
String _s = "";
char _c = '\0';
// Append the received bytes and pass every complete line (ended by LF, CR or CRLF) on
_startindex = _receivebuffer.getLength();
_receivebuffer.Append(__c.BytesToString(_data,0,_data.length,_charset));
_s = _receivebuffer.ToString();
_newline = 0;
{
final int step = 1;
final int limit = _s.length()-1;
_i = _startindex ;
for (;_i <= limit ;_i = _i + step ) {
_c = _s.charAt(_i);
// A LF at the start of the buffer ends a CR already handled
if (_i==0 && _c==__c.Chr(10)) { 
// Moving the start past index 0 keeps the LF out of the next line, and no empty line is sent.
_newline = 1;
if (true) continue;
 };
if (_c==__c.Chr(10)) { 
__c.CallSubDelayed2(ba,_eventsmodule,_eventprefix+"_NewText",_s.substring(_newline,_i));
_newline = _i+1;
 }else if(_c==__c.Chr(13)) { 
__c.CallSubDelayed2(ba,_eventsmodule,_eventprefix+"_NewText",_s.substring(_newline,_i));
if (_i<_s.length()-1) { 
if (_s.charAt(_i+1)==__c.Chr(10)) { 
// Skips the LF of a CRLF pair, so the pair ends only one line.
_i = _i+1;
 };
 };
_newline = _i+1;
 };
 }
};
// Keep only the unfinished line in the buffer
if (_newline>0) { 
// When no line ended, newline stays 0 and the whole text waits for more data.
_receivebuffer.Remove(0,_newline);};
return "";
}
public String  _astreams_terminated() throws Exception{
__c.CallSubDelayed(ba,_eventsmodule,_eventprefix+"_Terminated");
return "";
}
public String  _class_globals() throws Exception{
_bluetoothadmin = new anywheresoftware.b4a.objects.Serial.BluetoothAdmin();
_streams = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_serial = new anywheresoftware.b4a.objects.Serial();
_phone = new anywheresoftware.b4a.phone.Phone();
_eventsmodule = new Object();
_eventprefix = "";
_lblstatus = new anywheresoftware.b4a.objects.LabelWrapper();
_progressbar1 = new anywheresoftware.b4a.objects.ProgressBarWrapper();
_devicename = "";
_foundname = "";
_bluetoothon = __c.False;
_isconnecting = __c.False;
_isconnected = __c.False;
_deviceaddress = "";
// This charset decodes incoming bytes and encodes outgoing text.
_charset = "UTF-8";
_receivebuffer = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_receivedtext = "";
return "";
}
public String  _closestreams() throws Exception{
_streams.Close();
return "";
}
public String  _startdiscovery(String _name) throws Exception{
boolean _success = false;
_devicename = _name;
// Clearing the name makes only a device found by this scan count in _admin_discoveryfinished.
_foundname = "";
_success = _bluetoothadmin.StartDiscovery();
if (_success==__c.False) { 
_lblstatus.setText(BA.ObjectToCharSequence("research process error"));
 }else {
_lblstatus.setText(BA.ObjectToCharSequence("device search in progress"));
// The bar is hidden again only after a successful connection.
_progressbar1.setVisible(__c.True);
 };
return "";
}
public String  _disconnect() throws Exception{
// Both checks let this run before any connection without touching objects that were never
// initialized.
if (_streams.IsInitialized()) { 
_streams.Close();};
if (_serial.IsInitialized()) { 
_serial.Disconnect();};
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _eventsmoduleobject,String _eventprefixstring,anywheresoftware.b4a.objects.LabelWrapper _statuslabel,anywheresoftware.b4a.objects.ProgressBarWrapper _progress) throws Exception{
innerInitialize(_ba);
_eventsmodule = _eventsmoduleobject;
_eventprefix = _eventprefixstring;
_lblstatus = _statuslabel;
// The event names "Admin" and "Serial" send adapter and connection events to the _admin_ and
// _serial_ subs.
_bluetoothadmin.Initialize(ba,"Admin");
_serial.Initialize("Serial");
_progressbar1 = _progress;
_receivebuffer.Initialize();
if (_bluetoothadmin.IsEnabled()==__c.False) { 
// The adapter is switched on here, but _bluetoothon becomes true only later, through
// _admin_statechanged.
if (__c.Not(_bluetoothadmin.Enable())) { 
__c.ToastMessageShow(BA.ObjectToCharSequence("Bluetooth module not available"),__c.True);
 }else {
__c.ToastMessageShow(BA.ObjectToCharSequence("Bluetooth module available..."),__c.False);
 };
 }else {
_bluetoothon = __c.True;
 };
return "";
}
public String  _writebytes(byte[] _b) throws Exception{
_streams.Write(_b);
return "";
}
public String  _writetext(String _text) throws Exception{
// Same as _writestring: the text is encoded with _charset before it is written.
_streams.Write(_text.getBytes(_charset));
return "";
}
public String  _serial_connected(boolean _success) throws Exception{
String _s = "";
if (_success) { 
// Any earlier stream is closed first, so a reconnect does not leave two readers on the link.
if (_streams.IsInitialized()) { 
_streams.Close();};
// The prefix "Astreams" sends stream events to the _astreams_ subs.
_streams.Initialize(ba,_serial.getInputStream(),_serial.getOutputStream(),"Astreams");
_s = "HC05 Bluetooth Module Connected";
_progressbar1.setVisible(__c.False);
 }else {
__c.LogImpl("11769481",__c.LastException(ba).getMessage(),0);
_s = __c.LastException(ba).getMessage();
 };
_lblstatus.setText(BA.ObjectToCharSequence(_s));
// Raised on failure too, with false, so the events module always learns the outcome.
__c.CallSubDelayed2(ba,_eventsmodule,_eventprefix+"_Connected",_success);
return "";
}
public String  _writerawbytes(byte[] _b) throws Exception{
_streams.Write(_b);
return "";
}
public String  _writestring(String _text) throws Exception{
_streams.Write(_text.getBytes(_charset));
return "";
}

	@Override
	public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
		// Returns SubNotFound for every name, so no sub is run from here.
		return BA.SubDelegator.SubNotFound;
	}
}
