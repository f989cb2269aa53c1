/*
 * Stand-in for the sign-in SDK's signatures of a sign-in: the SDK is not rebuilt here (see README, stubs/).
 */
package oicq.wlogin_sdk.request;

public class WUserSigInfo {
	/** The ticket that a sign-in gives. */
	public byte[] _A2;
	/** The password signature (A1) to sign in with instead of the password. */
	public byte[] _userPasswdSig;
}
