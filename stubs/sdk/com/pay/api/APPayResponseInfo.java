/*
 * Stand-in for the pay SDK's answer: the billing service is not rebuilt here (see README, stubs/).
 */
package com.pay.api;

public class APPayResponseInfo {
	/** 0 paid, 2 cancelled, -1 failed. */
	public int resultCode;
	public int payState;
}
