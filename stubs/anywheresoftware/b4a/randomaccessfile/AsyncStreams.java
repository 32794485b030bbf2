// Stands in for the B4A RandomAccessFile library's AsyncStreams.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;
import java.io.*;
import java.util.Arrays;

public class AsyncStreams {
	private InputStream in;
	private OutputStream out;
	private volatile Thread reader;
	public void Initialize(BA ba, InputStream in, OutputStream out, String eventName) {
		this.in = in;
		this.out = out;
		(reader = new Thread(() -> {
			byte[] buffer = new byte[1024];
			try {
				for (int n; (n = in.read(buffer)) >= 0; ) {
					raise(ba, null, eventName + "_newdata", (Object) Arrays.copyOf(buffer, n));
				}
				raise(ba, null, eventName + "_terminated");
			} catch (IOException e) {
				raise(ba, e, eventName + "_error");
			}
		})).start();
	}
	private void raise(BA ba, Exception error, String event, Object... params) {
		if (Thread.currentThread() == reader) ba.raiseEventFromDifferentThread(error, event, params);
	}
	public boolean IsInitialized() {
		return in != null;
	}
	/**
	 * Writes and flushes on the calling thread here; B4A's AsyncStreams queues the data for its
	 * own writer thread.
	 */
	public void Write(byte[] data) throws IOException {
		out.write(data);
		out.flush();
	}
	public void Close() throws IOException {
		reader = null;
		in.close();
		out.close();
	}
}
