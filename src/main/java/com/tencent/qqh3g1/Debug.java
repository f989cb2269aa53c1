/*
 * Writes a debug log line under one fixed tag; a null message logs as "null".
 */
package com.tencent.qqh3g1;

import android.util.Log;

public class Debug {

	public static void log(String message) {
		Log.d("qqh3g1", String.valueOf(message));
	}
}
