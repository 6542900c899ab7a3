/*
 * One shared instance runs a daemon thread that starts a logcat process, filtered to error
 * priority and above and to this process id. The thread appends each line that process prints to
 * the log file. start does nothing while a thread exists. stop kills the process, which ends the
 * read loop, and lets start run again.
 */
package com.rallara.gameplatform;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Copies this process's error log lines (logcat) into a file of the app, so a debug build can
 * hand in what went wrong: files/logcat/errors.log.
 */
public class LogcatHelper {

	private static LogcatHelper instance = null;

	private final File logFile;
	private Thread dumper;
	/**
	 * Volatile because the worker thread sets it while stop reads it from another thread.
	 */
	private volatile Process process;

	private LogcatHelper(Context context) {
		File dir = new File(context.getFilesDir(), "logcat");
		dir.mkdirs();
		logFile = new File(dir, "errors.log");
	}

	public static synchronized LogcatHelper getInstance(Context context) {
		if (instance == null) {
			// The first context passed decides the file; later contexts are ignored.
			instance = new LogcatHelper(context);
		}
		return instance;
	}

	public synchronized void start() {
		if (dumper != null) {
			return;
		}
		dumper = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					process = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time", "*:E",
							"--pid=" + android.os.Process.myPid() });
					BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					// The file is opened to append, so lines from earlier runs stay. Each line is
					// flushed, so the file is current if the app dies.
					FileWriter out = new FileWriter(logFile, true);
					try {
						String line;
						while ((line = reader.readLine()) != null) {
							out.write(line + "\n");
							out.flush();
						}
					} finally {
						out.close();
						reader.close();
					}
				} catch (IOException e) {
					Log.e(Constant.FLLOGTAG, "logcat not readable: " + e.getMessage());
				}
			}
		}, "LogcatHelper");
		dumper.setDaemon(true);
		dumper.start();
	}

	public synchronized void stop() {
		if (process != null) {
			process.destroy();
			process = null;
		}
		dumper = null;
	}
}
