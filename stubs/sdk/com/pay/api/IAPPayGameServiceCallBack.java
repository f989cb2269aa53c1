/*
 * Stand-in for the pay SDK's callback: the billing service is not rebuilt here (see README, stubs/).
 */
package com.pay.api;

public interface IAPPayGameServiceCallBack {

	void PayGameServiceCallBack(APPayResponseInfo info);

	void PayGameNeedLogin();
}
