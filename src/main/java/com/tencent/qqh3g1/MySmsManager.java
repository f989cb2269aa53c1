/*
 * Sends one text message on a new thread and reports progress through the volatile status: 0
 * before start, 1 while sending, 2 once the send call returned, 3 if it threw. setSmsInfo must be
 * called before start.
 */
package com.tencent.qqh3g1;

import android.telephony.SmsManager;
import android.util.Log;

public final class MySmsManager implements Runnable {

	private String messageTel = null;
	private String messageText = null;
	private String messageTips = null;

	private volatile int status = 0;

	public int getStatus() {
		return status;
	}

	public final void run() {
		Log.i("SmsManager", "begin run");
		status = 1;
		try {
			SmsManager mgr = SmsManager.getDefault();
			mgr.sendTextMessage(messageTel, null, messageText, null, null);

			status = 2;
		} catch (Exception e) {
			status = 3;
		}
	}

	public void setSmsInfo(String tel, String text) {
		Log.i("SmsManager, tel=", tel);
		Log.i("SmsManager, text=", text);
		messageTel = tel;
		messageText = text;
	}

	public final void start() {
		new Thread(this).start();
	}
}
