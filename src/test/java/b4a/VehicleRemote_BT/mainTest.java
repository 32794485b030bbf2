/*
 * Drives main under Robolectric, starting from a disabled adapter with the connect permission
 * granted, and checks what the user sees while searching, connecting, receiving, sending and
 * losing the link. Discovery is simulated with broadcasts, and a shadow socket for the HC05
 * address plays the module's side through its input feeder and output sink. Views are reached by
 * their position in main's layout: 0 is the status label, 1 the progress bar and 2 the Connect
 * button. Connecting and reading run on other threads and post their results back, so the checks
 * poll with waitUntil, which also drains the main looper.
 */
package b4a.VehicleRemote_BT;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.*;
import android.content.Intent;
import android.text.*;
import android.view.*;
import android.widget.TextView;
import java.io.*;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class mainTest {
	/**
	 * The address the tests treat as the module; a broadcast with any other name carries a
	 * different address.
	 */
	static final String HC05 = "98:D3:31:F5:2A:10";
	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	ActivityController<main> controller;
	ViewGroup layout;
	BluetoothSocket socket;

	@Before
	public void launch() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT");
		// Starting disabled lets startSwitchesBluetoothOn see that launching main turns the
		// adapter on.
		shadowOf(adapter).setEnabled(false);
		controller = Robolectric.buildActivity(main.class).setup();
		layout = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		// The tests feed and read this socket, so they rely on the app's connection reaching the
		// same shadow socket.
		socket = adapter.getRemoteDevice(HC05).createRfcommSocketToServiceRecord(null);
	}
	void broadcast(String action, String name) {
		// The state extra 12 is BluetoothAdapter.STATE_ON, and stateChangeIsShown expects it back
		// as "Actual status: 12".
		Intent intent = new Intent(action).putExtra(BluetoothDevice.EXTRA_NAME, name).putExtra(BluetoothAdapter.EXTRA_STATE, 12)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("HC-05".equals(name) ? HC05 : "00:11:22:33:44:55"));
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Runs the registered receiver before returning, so status checks can follow at once.
		ShadowLooper.idleMainLooper();
	}
	void search(String name) {
		layout.getChildAt(2).performClick();
		broadcast(BluetoothDevice.ACTION_FOUND, name);
		broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, name);
	}
	void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 500 tries of 10 ms, about 5 s, draining the looper each time so posted events run;
		// the final assertTrue fails the test if the condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}
	void connected() throws InterruptedException {
		search("HC-05");
		waitUntil(main._btnsend::isEnabled);
	}
	String status() {
		return ((TextView) layout.getChildAt(0)).getText().toString();
	}
	@Test
	public void startSwitchesBluetoothOn() {
		assertTrue(adapter.isEnabled());
		assertEquals("Bluetooth module available...", ShadowToast.getTextOfLatestToast());
	}
	@Test
	public void connectFindsTheModuleAndConnects() throws Exception {
		layout.getChildAt(2).performClick();
		assertEquals("device search in progress", status());
		assertEquals(View.VISIBLE, layout.getChildAt(1).getVisibility());
		broadcast(BluetoothDevice.ACTION_FOUND, "HC-05");
		assertEquals("HC-05 found, please wait.", status());
		// The test expects the connection to start only after discovery finishes, so Send is still
		// off until this broadcast.
		broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, "");
		waitUntil(main._btnsend::isEnabled);
		assertEquals("HC05 Bluetooth Module Connected", status());
		assertEquals(View.GONE, layout.getChildAt(1).getVisibility());
	}
	@Test
	public void moduleNotFoundShowsThePowerSupplyMessage() throws Exception {
		connected();
		// A null name reaches the receiver as "" with a non-HC05 address, so the test expects the
		// not-found message and an alert.
		search(null);
		assertEquals("Module HC-05 not detected", status());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}
	@Test
	public void failedConnectionShowsTheCause() throws Exception {
		// Closing first and setting a connect exception makes the connect attempt fail, and the
		// status must show that exception's message.
		socket.close();
		shadowOf(socket).setConnectException(new IOException("socket might closed"));
		search("HC-05");
		waitUntil(() -> status().equals("socket might closed"));
		assertFalse(main._btnsend.isEnabled());
	}
	@Test
	public void receivedLinesReachMainOneByOne() throws Exception {
		connected();
		List<String> lines = new ArrayList<>();
		((TextView) layout.getChildAt(0)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				lines.add(s.toString());
			}
		});
		// The chunks mix \n, \r and \r\n endings and split "light on" across two writes; four
		// lines are expected, with no empty line from \r\n. Waiting for n lines after chunk n
		// keeps each chunk a separate read.
		String[] chunks = {"speed 10\n", "temp 20\r", "\nvolt 12\r\nlig", "ht on\r"};
		for (int i = 0; i < chunks.length; i++) {
			shadowOf(socket).getInputStreamFeeder().write(chunks[i].getBytes());
			int n = i + 1;
			waitUntil(() -> lines.size() >= n);
		}
		assertEquals(Arrays.asList("speed 10", "temp 20", "volt 12", "light on"), lines);
	}
	@Test
	public void sendWritesTheCommandAsUtf8() throws Exception {
		connected();
		main._txtcommand.setText("vitesse \u00e9");
		main._btnsend.performClick();
		// "vitesse " is 8 bytes and é takes 2 in UTF-8, so exactly 10 bytes are read.
		byte[] sent = new byte[10];
		shadowOf(socket).getOutputStreamSink().read(sent);
		assertEquals("vitesse \u00e9", new String(sent, "UTF-8"));
	}
	@Test
	public void lostLinkShowsDisconnected() throws Exception {
		// Runs twice with a reset device shadow and a fresh socket, so a second connection after a
		// lost link is checked too.
		for (int i = 0; i < 2; i++) {
			ShadowBluetoothDevice.reset();
			socket = adapter.getRemoteDevice(HC05).createRfcommSocketToServiceRecord(null);
			connected();
			// Closing the feeder ends the input stream, which the app must report as
			// "Disconnected".
			shadowOf(socket).getInputStreamFeeder().close();
			waitUntil(() -> status().equals("Disconnected"));
			assertFalse(main._btnsend.isEnabled());
		}
	}
	@Test
	public void finishingMainClosesTheSocket() throws Exception {
		connected();
		// finish comes before pause, so isFinishing is true and the disconnect branch runs.
		controller.get().finish();
		controller.pause();
		assertFalse(socket.isConnected());
	}
	@Test
	public void stateChangeIsShown() {
		broadcast(BluetoothAdapter.ACTION_STATE_CHANGED, "");
		assertEquals("Actual status: 12", status());
	}
}
