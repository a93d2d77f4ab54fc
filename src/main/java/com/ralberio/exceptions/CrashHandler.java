/*
 * Works as a process-wide singleton. init must run first with a Context, because it sets the crash
 * directory that both uncaughtException and sendCrashMsgToServer use. A crash writes one
 * timestamped log file, then passes the exception to the handler that was installed before. A
 * later start lists those files and uploads each one on a background thread.
 */
package com.ralberio.exceptions;

import android.content.Context;
import android.os.Build;

import com.ralberio.data.BaseDataBackend;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the report of an uncaught exception as a file in files/crash/ and then lets the previous
 * default handler end the app; the stored reports are sent to the server at the next start.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	private File crashDir;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		crashDir = new File(context.getFilesDir(), "crash");
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// This check keeps a second init from saving this handler as its own predecessor, which
		// would make uncaughtException call itself without end.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		String report = "time: " + time + "\napp version: " + BaseDataBackend.getMyVersion(mContext).getVersionName()
				+ "\ndevice: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
				+ "\nthread: " + thread.getName() + "\n" + trace;
		// The directory may not exist yet. If mkdirs fails, the FileOutputStream throws and the
		// report is only printed.
		crashDir.mkdirs();
		try {
			// The file name uses the current milliseconds, so each crash gets its own file. The
			// close in finally runs even when write fails.
			FileOutputStream out = new FileOutputStream(new File(crashDir, "crash-" + System.currentTimeMillis() + ".log"));
			try {
				out.write(report.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// With no previous handler, the method simply returns after saving the report.
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
	}

	/** Sends the reports stored before this start through SubmitCrashMsg in the background; each one sent is deleted. */
	public void sendCrashMsgToServer() {
		// listFiles returns null when the directory does not exist, e.g. when nothing has crashed
		// yet, so there is nothing to send.
		final File[] reports = crashDir.listFiles();
		if (reports == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (File report : reports) {
					try {
						byte[] bytes = new byte[(int) report.length()];
						DataInputStream in = new DataInputStream(new FileInputStream(report));
						try {
							in.readFully(bytes);
						} finally {
							in.close();
						}
						// A report is deleted only when sendCrashMsg returns true, so a failed
						// upload stays on disk and is tried again on a later start.
						if (BaseDataBackend.sendCrashMsg(new String(bytes, "UTF-8")))
							report.delete();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
