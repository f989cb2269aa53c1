/*
 * Stand-in for the pay SDK's set-up: the billing service is not rebuilt here (see README, stubs/).
 * It takes the settings and uses none: APPayGameService answers unpaid whatever they are.
 */
package com.pay;

import android.app.Activity;

public class AndroidPay {

	public static void Initialize(Activity activity) {
	}

	public static void setOfferId(String offerId) {
	}

	public static void setEnv(String env) {
	}

	public static void setLogEnable(boolean enable) {
	}

	public static void setElseNumberVisible(boolean visible) {
	}
}
