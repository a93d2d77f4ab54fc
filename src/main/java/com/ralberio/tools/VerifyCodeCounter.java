package com.ralberio.tools;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Countdown before an SMS verify code may be requested again; it outlives the registration screen,
 * which re-attaches its handler each time its view is created and takes it back when the view goes.
 */
public class VerifyCodeCounter {
	public static Handler verifyHandler;
	/** seconds left */
	public static AtomicInteger verifyWhat = new AtomicInteger(0);
	private static AtomicBoolean running = new AtomicBoolean(false);

	/** Once a second counts verifyWhat down to 0 and sends each value to verifyHandler; only one loop at a time. */
	public static void startCounterThread() {
		// A call made while a loop is running returns at once; that loop keeps counting from any
		// new value set in verifyWhat.
		if (!running.compareAndSet(false, true))
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// verifyWhat must be set before start is called; at 0 the thread ends at once.
				while (verifyWhat.get() > 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					// Every value is sent, including the final 0.
					int left = verifyWhat.decrementAndGet();
					Handler h = verifyHandler; // none while no registration screen is shown
					if (h != null)
						h.sendEmptyMessage(left);
				}
				running.set(false);
			}
		}).start();
	}
}
