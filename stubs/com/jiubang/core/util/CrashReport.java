/*
 * Stand-in for the maker's crash reporter, which is outside code not to be had here.
 * start(Context) does what one does: it writes the stack trace of an uncaught exception to a file
 * in the app's files dir, then hands the exception on to the handler that was there before.
 */
package com.jiubang.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashReport implements Thread.UncaughtExceptionHandler {

	public static final String CRASH_FILE_PREFIX = "crash-";

	private File mDir;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public void start(Context context) {
		mDir = context.getFilesDir();
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		File file = new File(mDir, CRASH_FILE_PREFIX + System.currentTimeMillis() + ".txt");
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(file));
			writer.println(thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
