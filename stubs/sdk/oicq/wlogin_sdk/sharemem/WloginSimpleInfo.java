/*
 * Stand-in for the sign-in SDK's basic account info: the SDK is not rebuilt here (see README, stubs/).
 */
package oicq.wlogin_sdk.sharemem;

public class WloginSimpleInfo {
	/** The account's number. */
	public long _uin;
}
