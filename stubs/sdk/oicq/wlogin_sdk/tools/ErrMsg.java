/*
 * Stand-in for the sign-in SDK's error message: the SDK is not rebuilt here (see README, stubs/).
 */
package oicq.wlogin_sdk.tools;

public class ErrMsg {
	private final String message;

	public ErrMsg(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
