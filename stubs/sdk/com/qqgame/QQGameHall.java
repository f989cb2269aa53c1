/*
 * Stand-in for the game hall: the hall app that may launch the game is not rebuilt here (see
 * README, stubs/). The hall launches the game with an intent whose extras carry the account:
 * "account", "a2" (bytes) or "password" (bytes, the password's MD5), "chid", "statchannel";
 * setA2Key hands the key back to the hall as the extra "a2key" of that intent.
 */
package com.qqgame;

import android.app.Activity;
import android.content.Intent;

public class QQGameHall {
	private final Intent intent;

	public QQGameHall(Activity activity, Intent intent) {
		this.intent = intent != null ? intent : new Intent();
	}

	public boolean isEnable() {
		return getAccount() != null;
	}

	public String getAccount() {
		return intent.getStringExtra("account");
	}

	public byte[] getA2Sig() {
		return bytes("a2");
	}

	public byte[] getPassword() {
		return bytes("password");
	}

	public String getChid() {
		return text("chid");
	}

	public String getStatChannel() {
		return text("statchannel");
	}

	public void setA2Key(byte[] key) {
		intent.putExtra("a2key", key);
	}

	private byte[] bytes(String name) {
		byte[] value = intent.getByteArrayExtra(name);
		return value != null ? value : new byte[0];
	}

	private String text(String name) {
		String value = intent.getStringExtra(name);
		return value != null ? value : "";
	}
}
