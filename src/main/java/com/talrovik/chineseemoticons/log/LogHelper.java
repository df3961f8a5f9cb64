package com.talrovik.chineseemoticons.log;

import android.util.Log;

/**
 * Final class - which handles all logging activity - Error, Debug, Warn and
 * Info
 * 
 */
public final class LogHelper {

	private static final Boolean isLoggingEnabled = true;

	private static final Boolean isErrorLoggingEnabled = true;

	private static final Boolean isWarnLoggingEnabled = true;

	/**
	 * Public so callers can test it before building a message string.
	 */
	public static final Boolean isDebugLoggingEnabled = true;

	private static final Boolean isInfoLoggingEnabled = true;

	/**
	 * Main Log handler method
	 * 
	 * @param logType
	 *            -Debug, Info, Error, Warn.
	 * @param tag
	 * @param message
	 */
	public static final void handleLog(int logType, String tag, String message) {

		if (isLoggingEnabled) {
			// Every message is preceded by this debug separator line, whatever its level.
			handleDebugLogging("------","------------------------------------------");
			switch (logType) {
			case Log.ERROR:
				if (isErrorLoggingEnabled)
					handleErrorLogging(tag, message);
				break;
			case Log.WARN:
				if (isWarnLoggingEnabled)
					handleWarnLogging(tag, message);
				break;
			case Log.DEBUG:
				if (isDebugLoggingEnabled)
					handleDebugLogging(tag, message);
				break;
			case Log.INFO:
				if (isInfoLoggingEnabled)
					handleInfoLogging(tag, message);
				break;
			// Levels not listed, such as Log.VERBOSE or Log.ASSERT, are written as errors.
			default:
				if (isErrorLoggingEnabled)
					handleErrorLogging(tag, message);
				break;
			}

		}
	}

	/**
	 * Handle Release Logging - Error
	 * 
	 * @param tag
	 * @param message
	 */
	private static void handleErrorLogging(String tag, String message) {
		Log.e(tag, message);
	}

	/**
	 * Handle Release Logging - Warning
	 * 
	 * @param tag
	 * @param message
	 */
	private static void handleWarnLogging(String tag, String message) {
		Log.w(tag, message);
	}

	/**
	 * Handle Release Logging - Debug
	 * 
	 * @param tag
	 * @param message
	 */
	private static void handleDebugLogging(String tag, String message) {
		Log.d(tag, message);
	}

	/**
	 * Handle Release Logging - Info
	 * 
	 * @param tag
	 * @param message
	 */
	private static void handleInfoLogging(String tag, String message) {
		Log.i(tag, message);
	}
}
