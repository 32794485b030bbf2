// Stands in for the B4A Serial library.
package anywheresoftware.b4a.objects;

import android.bluetooth.*;
import android.content.*;
import anywheresoftware.b4a.BA;
import java.io.*;
import java.util.*;

public class Serial {
	private String eventName;
	private BluetoothSocket socket;
	public void Initialize(String eventName) {
		this.eventName = eventName;
	}
	public boolean IsInitialized() {
		return eventName != null;
	}
	public void Connect(BA ba, String mac) {
		new Thread(() -> {
			try {
				BluetoothSocket s = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
				s.connect();
				socket = s;
				ba.raiseEventFromDifferentThread(null, eventName + "_connected", true);
			} catch (Exception e) {
				ba.raiseEventFromDifferentThread(e, eventName + "_connected", false);
			}
		}).start();
	}
	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}
	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}
	public void Disconnect() throws IOException {
		if (socket != null) socket.close();
	}
	public static class BluetoothAdmin {
		public static final int STATE_ON = BluetoothAdapter.STATE_ON;
		private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		public void Initialize(BA ba, String eventName) {
			// Discovery-started broadcasts are not registered in this stub, so no discoverystarted
			// event is ever raised, unlike B4A's BluetoothAdmin, which has a DiscoveryStarted
			// event.
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			ba.context.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent i) {
					if (BluetoothDevice.ACTION_FOUND.equals(i.getAction())) {
						BluetoothDevice device = i.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						ba.raiseEvent2(null, false, eventName + "_devicefound", false, Objects.toString(i.getStringExtra(BluetoothDevice.EXTRA_NAME), ""), device.getAddress());
					} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(i.getAction())) {
						ba.raiseEvent2(null, false, eventName + "_discoveryfinished", false);
					} else {
						ba.raiseEvent2(null, false, eventName + "_statechanged", false,
								i.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0), i.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, 0));
					}
				}
			}, filter);
		}
		public boolean IsEnabled() {
			return adapter.isEnabled();
		}
		public boolean Enable() {
			return adapter.enable();
		}
		public boolean StartDiscovery() {
			return adapter.startDiscovery();
		}
		public boolean CancelDiscovery() {
			return adapter.cancelDiscovery();
		}
	}
}
