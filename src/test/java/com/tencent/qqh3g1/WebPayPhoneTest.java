/*
 * Checks the activity's outward calls: opening a URL in another app, the in-game web page over the
 * game view, and the pay page activity. It also covers sending an SMS and polling its status,
 * recharge and pay answers through the engine and toasts, and installing an update package before
 * finishing. Many of these calls post to the main looper, so the tests idle() before reading
 * results.
 */
package com.tencent.qqh3g1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.security.Permission;
import java.util.Arrays;

import com.pay.api.APPayResponseInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class WebPayPhoneTest extends LaunchedGame {

	private static void tap(View view) {
		// A down and an up at (1,1) make a click that reaches the view's own listener.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void openUrlAsksAndroidToViewIt() {
		launch();
		ActivityMain1.openUrl("http://example.com/news");
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://example.com/news"), intent.getData());
	}

	@Test
	public void theInGameWebPageLoadsShowsProgressAndExitsBackToTheGame() {
		launch();
		ActivityMain1.openWebView("http://example.com/page");
		ActivityMain1.setWebViewVisibility(true);
		idle();
		ShadowWebView web = shadowOf(ActivityMain1.s_webview);
		assertEquals("http://example.com/page", web.getLastLoadedUrl());
		// The page is added beside the game view in the same parent. The flag that stops game
		// frames is set while the page shows.
		assertSame(activity.mGameView.getParent(), ActivityMain1.s_webview.getParent());
		assertTrue(GameView.s_game2Background);
		// The title shows the load progress as a percentage, starting at 0%.
		assertEquals("0%", ActivityMain1.m_WebTitle.getText().toString());
		web.getWebChromeClient().onProgressChanged(ActivityMain1.s_webview, 42);
		assertEquals("42%", ActivityMain1.m_WebTitle.getText().toString());

		web.setCanGoBack(true);
		// With history available, the back button moves the page back instead of closing it.
		tap(ActivityMain1.m_WebBack);
		assertEquals(1, web.getGoBackInvocations());

		// The close button removes the page and the button, clears the flag and gives focus back
		// to the game view.
		tap(ActivityMain1.m_WebButton);
		idle();
		assertNull(ActivityMain1.s_webview.getParent());
		assertNull(ActivityMain1.m_WebButton.getParent());
		assertFalse(GameView.s_game2Background);
		assertTrue(activity.mGameView.hasFocus());

		ActivityMain1.openWebViewInner("http://example.com/inner");
		idle();
		// The same web view loads the new URL and is visible again.
		assertEquals("http://example.com/inner", web.getLastLoadedUrl());
		assertEquals(View.VISIBLE, ActivityMain1.s_webview.getVisibility());
	}

	@Test
	public void setWebViewExtentPlacesTheWebView() {
		launch();
		ActivityMain1.setWebViewExtent(10, 20, 300, 400);
		idle();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ActivityMain1.s_webview.getLayoutParams();
		// Unlike the text field, the web view takes its margins and size exactly as given.
		assertEquals(Arrays.asList(10, 20, 300, 400),
				Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
	}

	@Test
	public void thePayPageOpensOnItsUrlWithItsProgressBar() {
		launch();
		ActivityMain1.openTenpayView("https://pay.example.com/order?id=7");
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TenpayActivity.class.getName(), intent.getComponent().getClassName());

		// The pay activity is built from the started intent, so the URL must travel in that
		// intent.
		TenpayActivity page = Robolectric.buildActivity(TenpayActivity.class, intent).setup().get();
		ShadowWebView web = shadowOf(page._webView);
		assertEquals("https://pay.example.com/order?id=7", web.getLastLoadedUrl());
		web.getWebViewClient().onPageStarted(page._webView, "https://pay.example.com/order?id=7", null);
		// The progress bar is visible while a page loads and becomes INVISIBLE, not GONE, once it
		// finishes.
		assertEquals(View.VISIBLE, page._progress.getVisibility());
		web.getWebViewClient().onPageFinished(page._webView, "https://pay.example.com/order?id=7");
		assertEquals(View.INVISIBLE, page._progress.getVisibility());
	}

	/** Launches the game, sends an SMS to that number and waits for its status. */
	private int smsStatusAfterSending(String number) throws InterruptedException {
		launch();
		ActivityMain1.sendSmsMessage(number, "BUY 100");
		// Polls for up to 500 x 10 ms = 5 s until the status reaches 2 or more.
		for (int i = 0; i < 500 && ActivityMain1.getSmsStatus() < 2; i++)
			Thread.sleep(10);
		return ActivityMain1.getSmsStatus();
	}

	@Test
	public void anSmsIsSentOrFails() throws Exception {
		// A real number ends at status 2 and reaches SmsManager; an empty number ends at 3.
		assertEquals(2, smsStatusAfterSending("10086"));
		assertEquals("10086",
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(3, smsStatusAfterSending(""));
	}

	@Test
	public void rechargeAnswersThroughTheEngine() {
		launch();
		ActivityMain1.m_qqnum = null;
		ActivityMain1.capyRecharge("vkey1", "100");
		idle();
		// With no account number, recharge must ask the engine for a sign-in. Only the last call
		// is checked, because launch also recorded calls.
		assertEquals(Arrays.asList("cpayneedlogin()"), engine(engine().size() - 1));

		ActivityMain1.loginWithPassword("12345", "secret");
		clearEngine();
		ActivityMain1.capyRecharge("vkey1", "100");
		idle();
		assertEquals(Arrays.asList("cpayresult(0)"), engine());
		// Signed in, the recharge ends in cpayresult(0) with this toast text.
		assertEquals("支付流程失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePayAnswersResultCodes() {
		launch();
		APPayResponseInfo info = new APPayResponseInfo();
		info.resultCode = 2;
		activity.PayGameServiceCallBack(info);
		assertEquals("支付流程取消", ShadowToast.getTextOfLatestToast());
		info.resultCode = 0;
		info.payState = 1;
		activity.PayGameServiceCallBack(info);
		// resultCode 2 shows its toast. resultCode 0 with payState 1 adds none, since the count
		// stays 1. Each answer sends cpayresult(0).
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(Arrays.asList("cpayresult(0)", "cpayresult(0)"), engine(engine().size() - 2));
	}

	@Test
	public void installApkAsksAndroidToInstallTheUpdateAndEnds() {
		launch();
		// getSDPath ends with a separator, so a file name can be appended to it directly.
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator,
				ActivityMain1.getSDPath());
		SecurityManager before = System.getSecurityManager();
		// This manager permits everything except exit, which it turns into an exception. The test
		// can then go on after installApk and check for exit status 0.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ActivityMain1.installApk("h3g.apk");
			idle();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The install views the package in the game's folder with the package-archive type, and
		// the activity finishes.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(new File(GameUtil.prepareSDCard(), "h3g.apk")), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertTrue(activity.isFinishing());
	}
}
