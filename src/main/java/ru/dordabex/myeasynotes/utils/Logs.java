package ru.dordabex.myeasynotes.utils;

import android.util.Log;

/**
 * Wraps android.util.Log under a single tag. Every method does nothing while isLogsEnabled is
 * false.
 */
public class Logs {
	
	private static final String TAG = "my_tag";
	/**
	 * Nothing in this class sets it to true. Output appears under "my_tag" only after this value
	 * is changed here.
	 */
	private static boolean isLogsEnabled = false;
	 /**
     * Send an INFO message.
     * @param message - message which will be shown;
     */
	public static void i(String message) {
		if(isLogsEnabled) {
            Log.i(TAG, message);
        }
	}
	 /**
     * Send an ERROR message.
     * @param message - message which will be shown;
     */
	public static void e(String message) {
		if(isLogsEnabled) {
			Log.e(TAG, message);
        }
	}
	 /**
     * Send an DEBUG message.
     * @param message - message which will be shown;
     */
	public static void d(String message) {
		if(isLogsEnabled) {
            Log.d(TAG, message);
        }
	}
	 /**
     * Send an VERBOSE message.
     * @param message - message which will be shown;
     */
	public static void v(String message) {
		if(isLogsEnabled) {
            Log.v(TAG, message);
        }
	}
	 /**
     * Send an WARNING message.
     * @param message - message which will be shown;
     */
	public static void w(String message) {
		if(isLogsEnabled) {
            Log.w(TAG, message);
        }
	}
}
