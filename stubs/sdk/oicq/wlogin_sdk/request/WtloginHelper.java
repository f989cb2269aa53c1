/*
 * Stand-in for the sign-in SDK: the sign-in service is not rebuilt here (see README, stubs/).
 * It signs in on this device and answers at once through the WtloginListener:
 * - a password (or its MD5) that is not empty signs the account in; so does the account's
 *   password signature (A1) in _userPasswdSig, which the device keeps for each account that
 *   signed in with a password, together with the last account (SharedPreferences);
 * - a sign-in gives a new A2 ticket, held in memory only: while the account has one, it signs in
 *   again without a password, and so does any A2 that this service gave (the game hall's);
 * - a picture code: RefreshPictureData makes a PNG that GetPictureData gives, and any code that
 *   is not empty signs in.
 * Anything else answers E_FAILED with a message that GetLastErrMsg() gives.
 */
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

public class WtloginHelper {
	private static final int E_FAILED = 1;
	private static final long MAIN_SIG_MAP = 0;
	private static final String LAST_ACCOUNT = "last";
	private static final String A1_OF = "a1.";

	/** The service's record of each A2 it gave, by its Base64, to the account it belongs to. */
	private static final Map<String, String> issued = new HashMap<String, String>();

	private final SharedPreferences prefs;
	private final Map<String, byte[]> a2 = new HashMap<String, byte[]>();
	private final Map<String, byte[]> a2Key = new HashMap<String, byte[]>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private WtloginListener listener = new WtloginListener();
	private ErrMsg lastErr = new ErrMsg(null);

	public WtloginHelper(Context context) {
		prefs = context.getSharedPreferences("wtlogin", Context.MODE_PRIVATE);
	}

	public void SetListener(WtloginListener listener) {
		this.listener = listener;
	}

	public void SetTkTimeOut(int timeout) {
		// Tickets here last as long as the process.
	}

	public ErrMsg GetLastErrMsg() {
		return lastErr;
	}

	public int GetStWithPasswd(String account, long appid, String passwd, WUserSigInfo sigInfo, int seq) {
		if (passwd != null && passwd.length() > 0)
			return GetStWithPasswdMd5(account, appid, md5(passwd), sigInfo, seq);
		int code = sigInfo._userPasswdSig != null && Arrays.equals(sigInfo._userPasswdSig, GetA1ByAccount(account, appid))
				? signIn(account, sigInfo._userPasswdSig, sigInfo)
				: fail("Enter the password of " + account + ".");
		listener.OnGetStWithPasswd(account, uin(account), (int) appid, MAIN_SIG_MAP, "", sigInfo, code);
		return code;
	}

	public int GetStWithPasswdMd5(String account, long appid, String passwdMd5, WUserSigInfo sigInfo, int seq) {
		int code = passwdMd5 != null && passwdMd5.length() > 0
				? signIn(account, md5(account + ":" + passwdMd5).getBytes(), sigInfo)
				: fail("Enter the password of " + account + ".");
		listener.OnGetStWithPasswd(account, uin(account), (int) appid, MAIN_SIG_MAP, "", sigInfo, code);
		return code;
	}

	public int GetStWithoutPasswd(String account, long srcAppid, long dstAppid, WUserSigInfo sigInfo, int seq) {
		int code;
		if (a2.containsKey(account)) {
			sigInfo._A2 = a2.get(account);
			prefs.edit().putString(LAST_ACCOUNT, account).apply();
			code = 0;
		} else {
			code = fail("The sign-in of " + account + " has ended: sign in with the password.");
		}
		listener.OnGetStWithoutPasswd(account, uin(account), srcAppid, (int) dstAppid, MAIN_SIG_MAP, sigInfo, code);
		return code;
	}

	/** Signs in the account that an A2 from this service (the game hall's) belongs to. */
	public int GetStWithoutPasswd(byte[] a2Sig, long appid, WUserSigInfo sigInfo, int seq) {
		String account;
		synchronized (issued) {
			account = issued.get(Base64.encodeToString(a2Sig, Base64.NO_WRAP));
		}
		if (account != null)
			a2.put(account, a2Sig);
		return GetStWithoutPasswd(account, appid, appid, sigInfo, seq);
	}

	public boolean IsNeedLoginWithPasswd(String account, long appid) {
		return !a2.containsKey(account);
	}

	public byte[] GetA1ByAccount(String account, long appid) {
		String a1 = prefs.getString(A1_OF + account, null);
		return a1 == null ? null : Base64.decode(a1, Base64.NO_WRAP);
	}

	public byte[] GetA2A2KeyBuf(String account, long appid) {
		return a2Key.get(account);
	}

	public WloginLastLoginInfo GetLastLoginInfo() {
		String account = prefs.getString(LAST_ACCOUNT, null);
		if (account == null)
			return null;
		WloginLastLoginInfo info = new WloginLastLoginInfo();
		info.mAccount = account;
		return info;
	}

	public void ClearUserLoginData(String account) {
		a2.remove(account);
		a2Key.remove(account);
		SharedPreferences.Editor editor = prefs.edit().remove(A1_OF + account);
		if (account.equals(prefs.getString(LAST_ACCOUNT, null)))
			editor.remove(LAST_ACCOUNT);
		editor.apply();
	}

	public void GetBasicUserInfo(String account, WloginSimpleInfo info) {
		info._uin = uin(account);
	}

	public int RefreshPictureData(String account, int seq) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++)
			code.append((char) ('A' + random.nextInt(26)));
		Bitmap bitmap = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(28);
		canvas.drawText(code.toString(), 10, 30, paint);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		pictures.put(account, png.toByteArray());
		listener.OnRefreshPictureData(account, pictures.get(account), 0);
		return 0;
	}

	public byte[] GetPictureData(String account) {
		return pictures.get(account);
	}

	public int CheckPictureAndGetSt(String account, byte[] code, WUserSigInfo sigInfo, int seq) {
		int result = code != null && code.length > 0 ? signIn(account, null, sigInfo)
				: fail("Enter the code in the picture.");
		listener.OnCheckPictureAndGetSt(account, pictures.get(account), sigInfo, result);
		return result;
	}

	/** Gives the account a new A2 and its key, and keeps its A1 (when given) and it as the last. */
	private int signIn(String account, byte[] a1, WUserSigInfo sigInfo) {
		byte[] ticket = new byte[16];
		byte[] key = new byte[16];
		random.nextBytes(ticket);
		random.nextBytes(key);
		synchronized (issued) {
			issued.put(Base64.encodeToString(ticket, Base64.NO_WRAP), account);
		}
		a2.put(account, ticket);
		a2Key.put(account, key);
		SharedPreferences.Editor editor = prefs.edit().putString(LAST_ACCOUNT, account);
		if (a1 != null)
			editor.putString(A1_OF + account, Base64.encodeToString(a1, Base64.NO_WRAP));
		editor.apply();
		sigInfo._A2 = ticket;
		return 0;
	}

	private int fail(String message) {
		lastErr = new ErrMsg(message);
		return E_FAILED;
	}

	private static long uin(String account) {
		try {
			return Long.parseLong(account);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
