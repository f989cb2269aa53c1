/*
 * Stand-in for the sign-in SDK's record of the last account: the SDK is not rebuilt here (see README, stubs/).
 */
package oicq.wlogin_sdk.request;

public class WloginLastLoginInfo {
	public String mAccount;
}
