/*
 * Drives ActivityMain1's sign-in paths through its static entry points and its listener. Each test
 * checks what the engine was sent, read back from the recorded calls by name and arguments. Cases
 * cover password and picture-code sign-in, automatic sign-in of the last account after a restart,
 * and a start from the hall with its intent extras and config file. They also cover the listener's
 * answer to each result code and forgetting an earlier account.
 */
package com.tencent.qqh3g1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oicq.wlogin_sdk.request.WUserSigInfo;

import org.junit.Test;

public class LoginTest extends LaunchedGame {

	/** Signs in 12345 with a password; gives the A2 that the engine received. */
	private byte[] signIn() {
		ActivityMain1.loginWithPassword("12345", "secret");
		// The last loginSuccess carries the account number at index 1 and the A2 bytes at index 2.
		Object[] success = last("loginSuccess");
		assertEquals("12345", success[1]);
		return (byte[]) success[2];
	}

	@Test
	public void passwordSignInGivesTheEngineTheNumberAndA2AndTheHallTheKey() {
		launch();
		byte[] a2 = signIn();
		assertEquals(16, a2.length);
		assertNotNull(activity.getIntent().getByteArrayExtra("a2key"));
		assertEquals("12345", ActivityMain1.m_qqnum);

		clearEngine();
		// An empty password must give exactly one engine call, a loginFailed that asks for the
		// password.
		ActivityMain1.loginWithPassword("12345", "");
		assertEquals(1, engine().size());
		assertTrue(engine().get(0).startsWith("loginFailed(Enter the password"));
	}

	@Test
	public void pictureCodeIsShownToTheEngineThenSignsIn() {
		launch();
		ActivityMain1.refreshPicture("12345");
		byte[] png = (byte[]) last("setPiccode")[1];
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(png, 4));

		clearEngine();
		ActivityMain1.checkPicture("12345", "");
		assertTrue(engine().get(0).startsWith("loginFailed("));
		ActivityMain1.checkPicture("12345", "ABCD");
		assertEquals("12345", last("loginSuccess")[1]);
	}

	@Test
	public void aNewStartSignsTheLastAccountInAgainWithoutItsPassword() {
		launch();
		// On a first start with no saved account, the engine hears that automatic sign-in is off
		// and password saving is on before the game resumes.
		assertEquals(Arrays.asList("setCanAutoLogin(0)", "setSavePassword(1)", "gameResume()"), engine());
		signIn();
		controller.pause().stop().destroy();

		clearEngine();
		launch();
		// After the restart the account is named first and the flags flip: automatic sign-in on,
		// password saving off.
		assertEquals(Arrays.asList("setLastAccount(12345)", "setCanAutoLogin(1)", "setSavePassword(0)"),
				engine().subList(0, 3));
		clearEngine();
		ActivityMain1.login();
		// The stored sign-in answers login() with no password: setCanAutoLogin(1), then
		// loginSuccess with a 16-byte A2.
		assertEquals(Arrays.asList("setCanAutoLogin(1)", "loginSuccess(12345, [16 bytes])"), engine());
		// Signed in, the next login needs no password signature at all.
		clearEngine();
		ActivityMain1.login();
		assertEquals("12345", last("loginSuccess")[1]);
	}

	private Intent fromHall(String account) {
		return new Intent().putExtra("account", account).putExtra("chid", "7").putExtra("statchannel", "s9");
	}

	@Test
	public void aStartFromTheHallWritesItsAccountAndSignsInWithItsA2() throws Exception {
		launch();
		byte[] a2 = signIn();
		File config = new File(GameUtil.prepareSDCard(), "config.txt");
		// The config written here has another saved account, 999, autologin=0 and a guid.
		try (FileWriter writer = new FileWriter(config)) {
			writer.write("guid=g1\nqqnumsave1=999\nautologin=0\n");
		}

		clearEngine();
		launch(fromHall("12345").putExtra("a2", a2).putExtra("password", "0a1b".getBytes()));
		// The hall start rewrites the config with the hall's account, channel and statchannel, and
		// autologin=1. The six expected lines are the whole file, so guid=g1 is gone once the
		// account changed.
		List<String> lines = Files.readAllLines(config.toPath());
		assertTrue(lines.containsAll(Arrays.asList("qqnumsave1=12345", "qqpwdsave1=MGExYg==", "savepassword=1",
				"chid=7", "statchannel=s9", "autologin=1")));
		assertEquals(6, lines.size());
		assertEquals(Arrays.asList("setCanAutoLogin(1)", "setSavePassword(1)", "setLastAccount(12345)", "gameResume()"),
				engine());

		clearEngine();
		ActivityMain1.loginHall();
		// loginHall signs in with the exact A2 bytes that came with the hall intent.
		assertArrayEquals(a2, (byte[]) last("loginSuccess")[2]);
		clearEngine();
		ActivityMain1.loginSucessNotify();
		assertEquals("12345", last("loginSuccess")[1]);
	}

	@Test
	public void theHallsPasswordSignsInWhenItGivesNoA2AndTheSavedGuidStaysForTheSameAccount() throws Exception {
		launch();
		File config = new File(GameUtil.prepareSDCard(), "config.txt");
		try (FileWriter writer = new FileWriter(config)) {
			writer.write("guid=g1\nqqnumsave1=12345\n");
		}
		// The saved account matches the hall's, so the guid line must survive. With no A2 extra,
		// loginHall still reaches loginSuccess.
		launch(fromHall("12345").putExtra("password", "0a1b".getBytes()));
		assertTrue(Files.readAllLines(config.toPath()).contains("guid=g1"));
		clearEngine();
		ActivityMain1.loginHall();
		assertEquals("12345", last("loginSuccess")[1]);
	}

	@Test
	public void theListenersAnswers() {
		launch();
		signIn();
		ActivityMain1.refreshPicture("12345");
		WUserSigInfo sigInfo = new WUserSigInfo();

		// A picture asked for: the engine gets it.
		clearEngine();
		activity.mListener.OnGetStWithPasswd("12345", 12345, 1, 0, "", sigInfo, 2);
		activity.mListener.OnGetStWithoutPasswd("12345", 12345, 1, 1, 0, sigInfo, 2);
		activity.mListener.OnCheckPictureAndGetSt("12345", null, sigInfo, null, 2);
		assertEquals(Arrays.asList("setPiccode", "setPiccode", "setPiccode"), names());

		// No answer: nothing reaches the engine.
		clearEngine();
		activity.mListener.OnGetStWithPasswd("12345", 12345, 1, 0, "", sigInfo, -1000);
		activity.mListener.OnGetStWithoutPasswd("12345", 12345, 1, 1, 0, sigInfo, -1000);
		activity.mListener.OnCheckPictureAndGetSt("12345", null, sigInfo, -1000);
		activity.mListener.OnRefreshPictureData("12345", null, -1000);
		assertEquals(0, engine().size());

		// An expired signature: signs in again with the saved A1.
		activity.mListener.OnGetStWithoutPasswd("12345", 12345, 1, 1, 0, sigInfo, 15);
		// The list was empty after the -1000 answers, so these two names are all that code 15
		// produced.
		assertEquals(Arrays.asList("setCanAutoLogin", "loginSuccess"), names());

		// An error with its message, and an exception.
		ActivityMain1.checkPicture("12345", "");
		clearEngine();
		activity.mListener.OnGetStWithoutPasswd("12345", 12345, 1, 1, 0, sigInfo, 1);
		activity.mListener.OnException(new Exception("timed out"), 0);
		assertEquals(Arrays.asList("loginFailed(Enter the code in the picture.)", "loginFailed(timed out)"), engine());
	}

	@Test
	public void aPasswordSignInForgetsTheAccountBefore() {
		launch();
		signIn();
		ActivityMain1.loginWithPassword("777", "pw");
		// After a password sign-in as 777, the helper holds no A1 for 12345 and needs no password
		// for 777.
		assertNull(ActivityMain1.mLoginHelper.GetA1ByAccount("12345", ActivityMain1.mAppid));
		assertFalse(ActivityMain1.mLoginHelper.IsNeedLoginWithPasswd("777", ActivityMain1.mAppid));
	}

	private static List<String> names() {
		// Cuts each described call at its first '(', so "loginSuccess(12345, [16 bytes])" becomes
		// "loginSuccess".
		List<String> names = new ArrayList<String>();
		for (String call : engine())
			names.add(call.substring(0, call.indexOf('(')));
		return names;
	}
}
