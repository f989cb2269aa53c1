/*
 * Stand-in for the sign-in SDK's listener: the SDK is not rebuilt here (see README, stubs/).
 * WtloginHelper answers each request through one of these callbacks; 0 is success, 2 asks for a
 * picture code, any other code is an error whose message WtloginHelper.GetLastErrMsg() gives.
 */
package oicq.wlogin_sdk.request;

public class WtloginListener {

	public void OnCheckPictureAndGetSt(String account, byte[] picData, WUserSigInfo sigInfo, int errorCode) {
	}

	public void OnCheckPictureAndGetSt(String account, byte[] picData, WUserSigInfo sigInfo, byte[][] tlvMap,
			int errorCode) {
	}

	public void OnGetStWithPasswd(String account, long uin, int appId, long dwMainSigMap, String userStrInput,
			WUserSigInfo sigInfo, int errorCode) {
	}

	public void OnGetStWithoutPasswd(String account, long uin, long dwSrcAppid, int appId, long dwMainSigMap,
			WUserSigInfo sigInfo, int errorCode) {
	}

	public void OnRefreshPictureData(String account, byte[] picData, int errorCode) {
	}

	public void OnException(Exception e, int errorCode) {
	}
}
