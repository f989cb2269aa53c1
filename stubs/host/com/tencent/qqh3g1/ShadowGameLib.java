/*
 * Stand-in for the native game library h3g, the game engine, which is not rebuilt here (see
 * README, stubs/). A Robolectric shadow of GameLib (registered in robolectric.properties): it
 * loads no library, and records each call of GameLib's native methods with its arguments, in
 * order, and logs it, so that a run shows and a test can read what the engine received.
 */
package com.tencent.qqh3g1;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameLib.class)
public class ShadowGameLib {
	/** Each call the engine received: its name, then its arguments. */
	public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());

	/** A call as the engine received it, e.g. gameStartup(480, 800, 1.0). */
	public static String describe(Object[] call) {
		StringBuilder text = new StringBuilder().append(call[0]).append('(');
		for (int i = 1; i < call.length; i++) {
			Object arg = call[i];
			text.append(i > 1 ? ", " : "").append(arg instanceof byte[] ? "[" + ((byte[]) arg).length + " bytes]" : arg);
		}
		return text.append(')').toString();
	}

	private static void record(Object... call) {
		calls.add(call);
		Log.i("h3g", describe(call));
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected void setPiccode(byte[] piccode) {
		record("setPiccode", piccode);
	}

	@Implementation
	protected void loginFailed(String err) {
		record("loginFailed", err);
	}

	@Implementation
	protected void loginSuccess(String name, byte[] pwd) {
		record("loginSuccess", name, pwd);
	}

	@Implementation
	protected void setCanAutoLogin(int can) {
		record("setCanAutoLogin", can);
	}

	@Implementation
	protected void setSavePassword(int boolSavePwd) {
		record("setSavePassword", boolSavePwd);
	}

	@Implementation
	protected void inputFinished() {
		record("inputFinished");
	}

	@Implementation
	protected void textChanged() {
		record("textChanged");
	}

	@Implementation
	protected void setLastAccount(String lastaccount) {
		record("setLastAccount", lastaccount);
	}

	@Implementation
	protected void cpayresult(int result) {
		record("cpayresult", result);
	}

	@Implementation
	protected void cpayneedlogin() {
		record("cpayneedlogin");
	}

	@Implementation
	protected void playBackGroundMusic(String bgmFileName, boolean loop) {
		record("playBackGroundMusic", bgmFileName, loop);
	}

	@Implementation
	protected void stopBackGroundMusic() {
		record("stopBackGroundMusic");
	}

	@Implementation
	protected void gameStartup(int width, int height, float screenratio) {
		record("gameStartup", width, height, screenratio);
	}

	@Implementation
	protected void gameEnd() {
		record("gameEnd");
	}

	@Implementation
	protected void gameFrame() {
		record("gameFrame");
	}

	@Implementation
	protected void gamePause() {
		record("gamePause");
	}

	@Implementation
	protected void gameResume() {
		record("gameResume");
	}

	@Implementation
	protected void motionEvent(long eventTime, int action, float x, float y, float pressure, float size, int deviceID) {
		record("motionEvent", eventTime, action, x, y, pressure, size, deviceID);
	}
}
