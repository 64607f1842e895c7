/*
 * Stand-in for the Google Analytics logger: keeps the log level that the app asks for.
 */
package com.google.android.gms.analytics;

public class Logger {

	private int logLevel;

	public void setLogLevel(int level) {
		logLevel = level;
	}
}
