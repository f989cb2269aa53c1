/*
 * Bridge between the Java side and the native game library: its native methods carry login,
 * payment, music, lifecycle, frame and touch calls into native code. The static fields hold the
 * activity, game view and text field shared across the app. setGameActivity and setGameView must
 * both run before init, which adds the text field. The touch constants are extra action codes sent
 * through motionEvent for pinch and back gestures.
 */
package com.tencent.qqh3g1;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class GameLib {

	static {
		// Runs once at class load, so every native method is bound before any call.
		System.loadLibrary("h3g");
	}

	public static EditText s_textField = null;
	public static View s_textFieldView = null;

	public static GameView s_gameView = null;
	public static ActivityMain1 s_gameActivity = null;
	public static final int Touch_Pinch_ScaleUp = 10;
	public static final int Touch_Pinch_ScaleDown = 11;

	public static final int TOUCH_GOBACK = 12;

	public native void setPiccode(byte[] piccode);

	public native void loginFailed(String err);

	public native void loginSuccess(String name, byte[] pwd);

	public native void setCanAutoLogin(int can);

	public native void setSavePassword(int boolSavePwd);

	public native void inputFinished();

	public native void textChanged();

	public native void setLastAccount(String lastaccount);

	public native void cpayresult(int result);

	public native void cpayneedlogin();

	public native void playBackGroundMusic(String bgmFileName, boolean loop);

	public native void stopBackGroundMusic();

	/**
	 * Does nothing unless both statics are set; otherwise the new field is laid over the
	 * activity's content using params.
	 */
	public void init(RelativeLayout.LayoutParams params) {
		if (s_gameActivity == null || s_gameView == null)
			return;
		s_textField = new EditText(s_gameActivity);
		s_gameActivity.addContentView(s_textField, params);
	}

	public void setGameView(GameView gameView) {
		s_gameView = gameView;

	}

	public void setGameActivity(ActivityMain1 gameActivity) {
		s_gameActivity = gameActivity;

	}

	public native void gameStartup(int width, int height, float screenratio);

	public native void gameEnd();

	public native void gameFrame();

	public native void gamePause();

	public native void gameResume();

	public native void motionEvent(long eventTime, int action, float x, float y, float pressure, float size, int deviceID);

}
