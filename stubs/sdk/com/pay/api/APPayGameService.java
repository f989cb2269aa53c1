/*
 * Stand-in for the pay SDK's pay service: the billing service is not rebuilt here (see README,
 * stubs/). It answers unpaid: with no number or key it asks the delegate for a sign-in
 * (PayGameNeedLogin), else it answers a failed payment (resultCode -1).
 */
package com.pay.api;

public class APPayGameService {
	private static IAPPayGameServiceCallBack delegate = null;

	public static void SetDelegate(IAPPayGameServiceCallBack callBack) {
		delegate = callBack;
	}

	public static void LaunchSaveCurrencyView(String qqNumber, String vkey, String userType, String openIdType,
			String zoneId, String resourceId, String pfKey, String accountType, int watermarkResId) {
		if (qqNumber == null || qqNumber.length() == 0 || vkey == null || vkey.length() == 0) {
			delegate.PayGameNeedLogin();
			return;
		}
		APPayResponseInfo info = new APPayResponseInfo();
		info.resultCode = -1;
		info.payState = -1;
		delegate.PayGameServiceCallBack(info);
	}
}
