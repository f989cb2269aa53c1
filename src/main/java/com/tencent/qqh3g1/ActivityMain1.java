/*
 * Runs the game's Android activity and connects the game library (GameLib) to platform services:
 * account login through WtloginHelper, an overlay text editor, an embedded web view, background
 * music, SMS, APK install and an in-app payment view. Static entry points called by the game put
 * their arguments in static fields and post a message code to msgHandler, whose handleMessage does
 * the view work on the thread that owns the activity's views. Login requests go to the login
 * helper, and its results come back through mListener, which passes them to GameLib as a success,
 * a failure or a picture for the user to check. onCreate must run before any static entry point,
 * because it sets instance and creates the helpers those methods use.
 */
package com.tencent.qqh3g1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pay.AndroidPay;
import com.pay.api.APPayGameService;
import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayGameServiceCallBack;
import com.qqgame.QQGameHall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

/**
 * Implements the payment callback interface so the payment service can report results to this
 * activity, which the MSG_CPAY case registers as its delegate.
 */
public class ActivityMain1 extends Activity implements IAPPayGameServiceCallBack
{
	/**
	 * Set in onCreate; every static entry point reaches the handler, assets and application
	 * through it, so none may run before onCreate.
	 */
	public static ActivityMain1 instance = null;	
	/**
	 * Created in onCreate with mListener as its listener; every asynchronous login call on it
	 * reports back through that listener.
	 */
	public static WtloginHelper mLoginHelper = null;
	/**
	 * Application id passed with every login-helper request and lookup in this class.
	 */
	public static long mAppid = 779033506;
	
	/**
	 * Holds the single asset descriptor that is currently open; openAssetFileFD closes it before
	 * opening the next one, so a descriptor it returned stays valid only until the next call.
	 */
	public static AssetFileDescriptor s_af = null;
	
	/**
	 * Root container set as the content view; the game view, text field and web-view widgets are
	 * all added to it.
	 */
	private static RelativeLayout relLayout = null;
	private static RelativeLayout.LayoutParams relLayoutParam = null;
	
	/**
	 * Overlay editor; the MSG_SET_TEXT_FIELD_EXTEND case replaces it with a new instance, so other
	 * code must read this field again rather than keep a reference.
	 */
	public  static MyEditText s_textField = null;
	
	private static BackgroundPlayer m_BackgroundPlayer;
	private static MySmsManager m_SmsManager;
	
	GameView mGameView;
	
	static GameLib mGameLib;
	
	/**
	 * URL for the embedded web view and the payment activity, while m_url below is the URL sent to
	 * an external viewer by MSG_OPEN_URL.
	 */
	public static String m_URL;
	public        String m_url;
	/**
	 * Web-view bounds written by setWebViewExtent and read by the handler when
	 * MSG_SET_WEBVIEW_EXTEND is processed.
	 */
	public static int    s_webviewX, s_webviewY, s_webviewW, s_webviewH;
	public static WebView s_webview;
	public static TextView m_WebTitle;
	public static Button m_WebButton;
	public static Button m_WebBack;
	public static WebSettings m_WebSettings;
	public static String m_Title;
	
	/**
	 * Editor bounds written by setEditorExtent and read only when the handler rebuilds the text
	 * field, so the last values written before that message is handled are the ones used.
	 */
	public static int    editorX, editorY, editorW, editorH;
	
	/**
	 * Stored by capyRecharge and passed with m_qqnum to the payment view; m_qqnum is set by
	 * loginSuccess, so payment needs a successful login first.
	 */
	public static String m_vkey; //cpay
	public static String m_qqnum;
	public static String m_buycount;
	
	private GameApplication application = null;
	/**
	 * Screen size is measured in onCreate before createWebView, which needs it to size the title
	 * bar and place the back button.
	 */
	public int m_platformVersionI = 0;
	public int m_screenWidth = 1;
	public int m_screenHeight = 1;
	
    // "Keep screen on" flag
    boolean mKeepScreenOn = true;	
	
	/**
	 * Message codes for msgHandler; each static setter posts one of them, and handleMessage
	 * switches on the value to do the matching view work.
	 */
	public final static int MSG_SHOW_STATIC_TEXTFIELD = 1;
    public final static int MSG_HIDE_STATIC_TEXTFIELD = 2;
    public final static int MSG_SET_TEXT_FIELD_EXTEND	= 3;
    public final static int MSG_SET_TEXT_FIELD_PASSWORD = 4;
    public final static int MSG_SET_TEXT_FIELD_INPUTTYPE = 5;
    public final static int MSG_SET_TEXT_FIELD_SETTEXT = 6;
    public final static int MSG_SET_TEXT_FIELD_SETCOLOR = 7;
    public final static int MSG_SET_TEXT_FIELD_MAXLENGTH = 8;
    public final static int MSG_OPEN_URL = 9;
    public final static int MSG_SHOW_STATIC_WEBVIEW = 10;
    public final static int MSG_HIDE_STATIC_WEBVIEW = 11;
    public final static int MSG_OPEN_TENPAY_VIEW = 12;
    public final static int MSG_SET_WEBVIEW_EXTEND = 13;
    public final static int MSG_INSTALL_APK = 14;
    public final static int MSG_CPAY = 19;
    public final static String SDCARD_RESOURCE_FILE_LOCATION = "/sdcard/qqh3g1";
    public final static String RESOURCE_FILENAME = "royalsword.big";
    
    /**
     * Receives every asynchronous login result. In all callbacks code 2 fetches the picture to
     * check, 0 reports success, -1000 is ignored, and any other code sends the helper's last error
     * message to GameLib if it has one.
     */
    WtloginListener mListener = new WtloginListener()
    {
        @Override
        public void OnCheckPictureAndGetSt(String account, byte[] picData, WUserSigInfo sigInfo, int errorCode)
        {
			// Code 2 means a picture must be checked, so the picture is fetched and sent to the
			// game instead of reporting success or failure.
			if (errorCode == 2)
			{
				checkPicture(account);
			}
			else if (errorCode == 0)
			{
				loginSuccess(account, sigInfo._A2);
			}
			else
			{
				if (errorCode == -1000)
				{
				}
				else
				{
                    // The message comes from the helper's last error, not from this callback's
                    // arguments, and nothing is reported when it is null.
                    String errorString = mLoginHelper.GetLastErrMsg().getMessage();
					if (errorString != null)
					{
						mGameLib.loginFailed(errorString);
					}
				}
			}
        }
  
        // Same handling as the overload above, for the callback form that also carries a TLV map.
        @Override
        public void OnCheckPictureAndGetSt(String account, byte[] picData, WUserSigInfo sigInfo, byte[][] tlvMap, int errorCode)
        {
			if (errorCode == 2)
			{
				checkPicture(account);
			}
			else if (errorCode == 0)
			{
				loginSuccess(account, sigInfo._A2);
			}
			else
			{
				if (errorCode == -1000) 
				{
				}
				else
				{
                    String errorString = mLoginHelper.GetLastErrMsg().getMessage();
					if (errorString != null)
					{
						mGameLib.loginFailed(errorString);
					}
				}
			}
        }
  
        // Result of a password-based request from login, loginWithPassword, loginHall or the
        // code-15 retry below.
        @Override
        public void OnGetStWithPasswd(String account, long uin, int appId, long dwMainSigMap, String userStrInput,
                WUserSigInfo sigInfo, int errorCode)
        {
    		Log.i("WTLogin", "OnGetStWithPasswd"); 
        	if (errorCode == 2)
        	{
        		Log.i("WTLogin OnGetStWithPasswd", "S_GET_IMAGE"); 
        		checkPicture(account);
        	}
        	else if (errorCode == 0)
        	{
        		Log.i("WTLogin OnGetStWithPasswd", "S_SUCCESS"); 
        		loginSuccess(account, sigInfo._A2);
        	    
        		// Only this success path also stores the A2 key in the hall object; the other
        		// success callbacks report success without it.
        		byte[] a2Key = mLoginHelper.GetA2A2KeyBuf(account, mAppid);
				application.getQQGameHall().setA2Key(a2Key);        	            		
        	}
        	else if (errorCode == -1000) 
        	{
        		Log.i("WTLogin OnGetStWithPasswd", "E_NO_RET"); 
        	}
        	else 
        	{
        		Log.i("WTLogin OnGetStWithPasswd", "OTHER"); 
        	    String errorString = mLoginHelper.GetLastErrMsg().getMessage();
        	    if (errorString != null)
        	    {
        	    	mGameLib.loginFailed(errorString);
        	    	Log.i("WTLogin OnGetStWithPasswd", errorString); 
        	    }
        	}
        }

        // Result of a request that does not use a password. Code 15 falls back to a password
        // request that uses the stored A1 signature and an empty password, so its result arrives
        // in OnGetStWithPasswd.
        @Override
        public void OnGetStWithoutPasswd(String account, long uin, long dwSrcAppid, int appId, long dwMainSigMap,
                WUserSigInfo sigInfo, int errorCode)
        {
    		Log.i("WTLogin", "OnGetStWithoutPasswd"); 
        	if (errorCode == 2)
        	{
        		checkPicture(account);
        	}
        	else if (errorCode == 0)
        	{
        		loginSuccess(account, sigInfo._A2);
        	}
        	else if (errorCode == -1000) 
        	{
        	}
        	else if (errorCode == 15) 
        	{
    			// Loads the stored A1 signature for the account; if there is none, the last error
    			// is reported and no retry is sent.
    			sigInfo._userPasswdSig = mLoginHelper.GetA1ByAccount(account, mAppid);
    			if (sigInfo == null || sigInfo._userPasswdSig == null) 
    			{
                    String errorString = mLoginHelper.GetLastErrMsg().getMessage();
					if (errorString != null)
					{
						mGameLib.loginFailed(errorString);
					}
    			}
    			else 
    			{
        	        mLoginHelper.GetStWithPasswd(account, mAppid, "",
        	 		          sigInfo, 0);
    			}
        	}
        	else 
        	{
        	    String errorString = mLoginHelper.GetLastErrMsg().getMessage();
				if (errorString != null)
				{
					mGameLib.loginFailed(errorString);
				}
        	}
        }

        // Result of refreshPicture; on success the new picture is fetched and sent to the game
        // through checkPicture.
        @Override
    	public void OnRefreshPictureData(String account, byte[] picData, int errorCode)
    	{
			if (errorCode == 0)
			{
				checkPicture(account);
			}
			else 
			{
				if (errorCode == -1000) 
				{
				}
				else
				{
                    String errorString = mLoginHelper.GetLastErrMsg().getMessage();
					if (errorString != null)
					{
						mGameLib.loginFailed(errorString);
					}
				}
			}
    	}
  
        // Sends the exception's message to the game as a login failure; a null message reports
        // nothing.
        @Override
        public void OnException(Exception e,int errorCode) {
                   String errorString = e.getMessage();
                   if(errorString != null) {
                       mGameLib.loginFailed(errorString);
           }
         }
    };

    /**
     * Fetches the pending picture from the login helper, decodes it and re-encodes it as PNG
     * before handing the bytes to GameLib.setPiccode; it returns quietly when the helper has no
     * picture data.
     */
    private void checkPicture( String account ) {
        byte[] picData = mLoginHelper.GetPictureData(account);
        if(picData == null)
            return;

        Bitmap bitmap = BitmapFactory.decodeByteArray(picData, 0, picData.length);
        
        ByteArrayOutputStream output = new ByteArrayOutputStream();

		// PNG is lossless, so Android ignores the quality argument of 100 here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		byte[] buf = output.toByteArray();

        mGameLib.setPiccode(buf);
    }
    
	/**
	 * Starts an automatic login for the last saved account. If the helper says a password is
	 * needed, it sends a password request with the stored A1 signature and an empty password, and
	 * only when that signature exists; otherwise it requests tickets without a password. With no
	 * saved account nothing is sent, and all results arrive in mListener.
	 */
	public static void login()
	{
		Log.i("login", "hahaha fuck");
		WUserSigInfo sigInfo = new WUserSigInfo();
		
		WloginLastLoginInfo info = mLoginHelper.GetLastLoginInfo();
		if (info != null && info.mAccount != null)
		{
			Log.i ("login  info.mAccount", info.mAccount.toString()); 
			if (mLoginHelper.IsNeedLoginWithPasswd(info.mAccount, mAppid))
			{
        		sigInfo._userPasswdSig = mLoginHelper.GetA1ByAccount(info.mAccount, mAppid);
				Log.i ("login  sigInfo._userPasswdSig", String.valueOf(sigInfo._userPasswdSig)); 						
				if (info != null && sigInfo._userPasswdSig != null) 
				{
	        	    mLoginHelper.GetStWithPasswd(info.mAccount, mAppid, "", sigInfo, 0);
				}
			}
			else 
			{
	    	   mLoginHelper.GetStWithoutPasswd(info.mAccount, mAppid, mAppid, sigInfo, 0);
			}
		}
		else
		{
        Log.i ("login  ", "no info"); 
		}
	}
	
	/**
	 * Logs in with credentials from the hall object when it is enabled. A non-empty A2 signature
	 * takes priority and is sent without a password; otherwise a non-empty password is sent as an
	 * MD5 login after the last account's data is cleared. If both are empty, only the auto-login
	 * flags are set.
	 */
	public static void loginHall()
	{
		QQGameHall hall = instance.application.getQQGameHall();
		if (hall.isEnable())
		{
			String account = hall.getAccount();
			byte[] a2Sig = hall.getA2Sig();
			byte[] password = hall.getPassword();
			
			mGameLib.setCanAutoLogin(1);
			mGameLib.setSavePassword(1);
			mGameLib.setLastAccount(hall.getAccount());
			
	        // Both arrays from the hall must be non-null; an empty array only skips its branch.
	        if (a2Sig.length > 0)
	        {
	            mLoginHelper.GetStWithoutPasswd(a2Sig, mAppid, new WUserSigInfo(), 0);
	
	        }
	        else if (password.length > 0)
	        {
	          	WloginLastLoginInfo lastLoginInfo = mLoginHelper.GetLastLoginInfo();
	          	if (lastLoginInfo != null && lastLoginInfo.mAccount != null)
	          	{
	                mLoginHelper.ClearUserLoginData(lastLoginInfo.mAccount);
	          	}

	          	WUserSigInfo sigInfo = new WUserSigInfo();
	  		   	mLoginHelper.GetStWithPasswdMd5(account, mAppid, new String(password), sigInfo, 0);
	        }
		}
	}
	
	/**
	 * Clears the last account's stored login data before starting a fresh password login for the
	 * given account; the result arrives in OnGetStWithPasswd.
	 */
	public static void loginWithPassword(String account, String passwd)
	{		
		Log.i ("login WithPassword  ", "pass"); 
		WloginLastLoginInfo lastLoginInfo = mLoginHelper.GetLastLoginInfo();
		if (lastLoginInfo != null && lastLoginInfo.mAccount != null)
		{
            mLoginHelper.ClearUserLoginData(lastLoginInfo.mAccount);
		}

		WUserSigInfo sigInfo = new WUserSigInfo();
		mLoginHelper.GetStWithPasswd(account, mAppid, passwd, sigInfo, 0);
	}
	
	/**
	 * Called by the listener on every success; it reports the numeric uin from the helper's basic
	 * user info together with the A2 signature, and keeps the account for the payment view.
	 */
	private void loginSuccess(String account, byte[] a2)
	{
    	WloginSimpleInfo info = new WloginSimpleInfo();
		mLoginHelper.GetBasicUserInfo(account, info);
		mGameLib.setCanAutoLogin(1);
		mGameLib.loginSuccess(String.valueOf(info._uin), a2);
	    m_qqnum = account;
	}
	
	/**
	 * Sends the code the user typed for the picture, as bytes in the platform default charset; the
	 * result arrives in OnCheckPictureAndGetSt.
	 */
	public static void checkPicture(String account, String piccode) 
	{
        WUserSigInfo sigInfo = new WUserSigInfo();
		mLoginHelper.CheckPictureAndGetSt(account, piccode.getBytes(), sigInfo, 0);
   		Log.i (" Login account  ", account); 
   		Log.i ("Login piccode  ", piccode); 
	}

	/**
	 * Asks for a new picture; the result arrives in OnRefreshPictureData.
	 */
	public static void refreshPicture(String account) 
	{
   		Log.i ("Login refreshPicture account  ", account);
		mLoginHelper.RefreshPictureData(account, 0);
	}
	
	/**
	 * Returns an empty string for a missing key, never null; a value that is present but not a
	 * String fails the cast with ClassCastException.
	 */
	public String getConfigValue(Hashtable data, String key)
	{
		Object value = data.get(key);
		if (null == value)
		{
			return "";
		}
		
		return (String)value;
	}
	
	/**
	 * Reads the decimal string as a 32-bit int and prints its bytes from most to least significant
	 * as a dotted quad after the scheme, for example 258 gives octets 0, 0, 1 and 2. A negative
	 * input still works because each shifted byte is masked with 0xFF, and a string that is not a
	 * valid int throws NumberFormatException.
	 */
	private String getUrlFromConfig(String ip)
	{
		int number = Integer.parseInt(ip);
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://");
		buffer.append((number >> 24) & 0xFF);
		buffer.append('.');
		buffer.append((number >> 16) & 0xFF);
		buffer.append('.');
		buffer.append((number >> 8) & 0xFF);
		buffer.append('.');
		buffer.append(number & 0xFF);
		return buffer.toString();
	}
	
	/**
	 * When the hall is enabled, rewrites the saved config so the hall's account, Base64-encoded
	 * password, channel values and the auto-login and save-password flags are stored, then saves
	 * it. It returns true in every case.
	 */
	private boolean checkGameConfig()
	{
		application.preparePath();
		QQGameHall hall = application.getQQGameHall();
		Hashtable data = application.readConfigFile();
		if (hall.isEnable())
		{
			String guid = getConfigValue(data, "guid");
			String account1 = hall.getAccount();
			String account2 = getConfigValue(data, "qqnumsave1");
			String password1 = Base64.encode(hall.getPassword());
			
			Log.i("hall login"," account = "+account2);     
			
			// getConfigValue never returns null, so this test passes every time, and the guid is
			// dropped exactly when the saved account differs from the hall account.
			if (account2 != null && guid != null)
			{
				if (!account2.equals(account1))
				{
					data.remove("guid");
				}
			}
			// This test also always passes, so the old auto-login entry is removed and then
			// written again as "1" below.
			if (getConfigValue(data, "autologin") != null)
			{
				data.remove("autologin");
			}
			
			data.put("qqnumsave1", account1);
			data.put("qqpwdsave1", password1);
			data.put("savepassword", "1");
			data.put("chid", hall.getChid());
			data.put("statchannel", hall.getStatChannel());
			data.put("autologin", "1");
			application.saveConfigFile(data);
		}
		return true;
	}

	/**
	 * The music methods all delegate to the shared BackgroundPlayer created in onCreate; this one
	 * gives it the activity's asset manager so the file is read from assets.
	 */
	public static void playBackgroundMusic(String fileName, boolean isLoop)
	{
		Debug.log("call playBackgroundMusic");
		Debug.log(fileName);
    	m_BackgroundPlayer.playMP3(fileName, isLoop, instance.getAssets());
	}
	
	public static void stopBackgroundMusic()
	{
		m_BackgroundPlayer.stopAndDestroyMP3();
	}

	public static void pauseBackgroundMusic()
	{
		m_BackgroundPlayer.pauseMP3();
	}

	public static void resumeBackgroundMusic()
	{
		m_BackgroundPlayer.resumeMP3();
	}

	public static void rewindBackgroundMusic()
	{
		// Rewinds by seeking to position 0 rather than restarting playback.
		m_BackgroundPlayer.seekToMP3(0);
	}

	public static boolean isBackgroundMusicPlaying()
	{
		return m_BackgroundPlayer.isMP3Playing();
	}

	public static float getBackgroundMusicVolume()
	{
		return m_BackgroundPlayer.getVolumeMP3();
	}
	
	public static void setBackgroundMusicVolume(float volume)
	{		
		m_BackgroundPlayer.volumeSetMP3(volume);
	}

	/**
	 * Turns a game path into an asset name ending in ".jet". Paths that contain "download" keep
	 * everything from that word up to the last dot, so "res/download/map01.png" opens
	 * "download/map01.jet"; other paths keep only the file name without its extension, so
	 * "data/sound/bgm.ogg" opens "bgm.jet". It returns null when the asset cannot be opened.
	 */
	public static AssetFD openAssetFileFD(String fullName)
	{
		int webIndex = fullName.lastIndexOf("download");
		String resourceName;
		if (webIndex >= 0)
		{
			int pos = fullName.lastIndexOf(".");
			if (pos == -1)
			{
				pos = fullName.length();
			}
			resourceName = fullName.substring(webIndex, pos);
		}
		else
		{
			int pos1 = fullName.lastIndexOf("/");
			int pos = fullName.lastIndexOf(".");
			if (pos == -1)
			{
				pos = fullName.length();
			}
			resourceName = fullName.substring(pos1 + 1, pos);
		}

		AssetFD fd = null;
		try {		    
			if(s_af != null)
			{
				// Only one descriptor is kept open: the previous one is closed first, so a caller
				// must finish with an earlier result before calling again.
				s_af.close();
				s_af = null;
			}
			s_af = instance.getAssets().openFd(resourceName + ".jet");
			
			fd = new AssetFD(s_af.getFileDescriptor(), s_af.getStartOffset(), s_af.getLength());
		}
		catch (IOException e)
		{
			Log.d("openAssetFileFD error", e.getMessage());
		}
		return fd;
	}    
	
	/**
	 * The editor setters only post message codes; the view changes happen later, when msgHandler
	 * processes them in the order they were posted.
	 */
	public static void setEditorVisibility(boolean bVisible)
	{
		if (bVisible)
		{
			instance.msgHandler.sendEmptyMessage(MSG_SHOW_STATIC_TEXTFIELD);
		}
		else
		{
			instance.msgHandler.sendEmptyMessage(MSG_HIDE_STATIC_TEXTFIELD);
		}
	}
	
	/**
	 * Rebuilding the field on this message drops its earlier input type, color, length limit and
	 * text, so those setters should be called after the extent is set.
	 */
	public static void setEditorExtent(int nX, int nY, int nwidth, int nheight)
	{
		editorX = nX;
		editorY = nY;
		editorW = nwidth;
		editorH = nheight;
		instance.msgHandler.sendEmptyMessage(MSG_SET_TEXT_FIELD_EXTEND);
	}

	public static void setEditorPassword(boolean bPassword)
	{
    	Message msg = new Message();
        msg.what = MSG_SET_TEXT_FIELD_PASSWORD;
        msg.arg1 = bPassword?1:0;
        instance.msgHandler.sendMessage(msg);
	}

	/**
	 * Reads the field directly on the calling thread; it returns null before a field exists.
	 */
	public static String getEditorText()
	{		
		if(s_textField != null)
		{
			return String.valueOf(s_textField.getText());
		}
		return null;
	}
	
	/**
	 * The text is carried in msg.obj, and nothing is posted while no field exists.
	 */
	public static void setEditorText(String text)
	{		
		if(s_textField != null)
		{
			Message msg = new Message();
	        msg.what = MSG_SET_TEXT_FIELD_SETTEXT;
	        msg.obj = text;
	        instance.msgHandler.sendMessage(msg);
		}
	}

	public static void setEditorTextColor(int nColor)
	{	
		Message msg = new Message();
        msg.what = MSG_SET_TEXT_FIELD_SETCOLOR;
        msg.arg1 = nColor;
        instance.msgHandler.sendMessage(msg);
	}

    public static void setEditorMaxLength(int nMaxLength)
	{	
		Message msg = new Message();
        msg.what = MSG_SET_TEXT_FIELD_MAXLENGTH;
        msg.arg1 = nMaxLength;
        instance.msgHandler.sendMessage(msg);
	}

	/**
	 * Maps game modes to input types: 0 gives text with all capitals, 1 gives numbers, and 2 or
	 * any other value gives plain text.
	 */
	public static void setEditorInputMode(int nInputMode)
	{
		Message msg = new Message();
        msg.what = MSG_SET_TEXT_FIELD_INPUTTYPE;
        // default is plain text
        msg.arg1 = InputType.TYPE_CLASS_TEXT;
        switch(nInputMode)
	   	 {
	     	   case 0: // caps
	     		   msg.arg1 = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
	     		  break;
	     	   case 1: // int
	     		   msg.arg1 = InputType.TYPE_CLASS_NUMBER;
	     		  break;
	     	   case 2: // text
	     		  msg.arg1 = InputType.TYPE_CLASS_TEXT;
	     	      break;
	     	   default:
	           	  break;
	        }
        instance.msgHandler.sendMessage(msg);
	}
	
	/**
	 * Stores the URL in the instance field, which MSG_OPEN_URL then sends to an external
	 * ACTION_VIEW activity.
	 */
	public static void openUrl(String url)
	{
		Debug.log("call openurl");
		Debug.log(url);
		instance.m_url = url;
		instance.msgHandler.sendEmptyMessage(MSG_OPEN_URL);
	}
	
	/**
	 * Only stores the URL; nothing is shown until setWebViewVisibility(true) or openWebViewInner
	 * posts the show message.
	 */
	public static void openWebView(String url)
	{		
		Debug.log("call openWebview");
		Debug.log(url);
		m_URL = url;
	}
	
	/**
	 * Showing runs openWebViewDo through the handler. Hiding only returns focus to the game view;
	 * the web-view widgets are detached only by the exit button.
	 */
	public static void setWebViewVisibility(boolean bVisible)
	{
		if (bVisible)
		{
			instance.msgHandler.sendEmptyMessage(MSG_SHOW_STATIC_WEBVIEW);
		}
		else
		{
			instance.msgHandler.sendEmptyMessage(MSG_HIDE_STATIC_WEBVIEW);
		}
	}
	
	/**
	 * Kills this app's own process at once, without the normal activity lifecycle callbacks.
	 */
	public static void terminateProcess()
	{		
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static int getSmsStatus()
	{
		
		return m_SmsManager.getStatus();
	}
	
	/**
	 * Stores the number and text in the SMS manager, then calls start on it; getSmsStatus reads
	 * that manager's status.
	 */
	public static void sendSmsMessage(String number, String mess)
	{
		Log.i("ActivityMain1", "sendSmsMessage!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		m_SmsManager.setSmsInfo(number, mess);
		m_SmsManager.start();
	}
	
	/**
	 * Stores the URL in m_URL, which the handler passes as an extra to TenpayActivity.
	 */
	public static void openTenpayView(String url)
	{		
		m_URL = url;
		instance.msgHandler.sendEmptyMessage(MSG_OPEN_TENPAY_VIEW);
	}

	public static void setWebViewExtent(int nX, int nY, int nwidth, int nheight)
	{
		s_webviewX = nX;
		s_webviewY = nY;
		s_webviewW = nwidth;
		s_webviewH = nheight;
		instance.msgHandler.sendEmptyMessage(MSG_SET_WEBVIEW_EXTEND);
	}        
	
	/**
	 * The handler always installs the fixed file h3g.apk in the game path and then ends this
	 * activity and the process.
	 */
	public static void installApk(String apkName)
	{
		instance.msgHandler.sendEmptyMessage(MSG_INSTALL_APK);
	}
	
	/**
	 * The returned external-storage path always ends with a file separator, so callers can append
	 * a file name directly.
	 */
	public static String getSDPath()
	{ 
		String path=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator;
		Debug.log(path);
		return path;
	}
	
	public static void loginSucessNotify()
	{
		instance.application.loginHall();
	}
	
	/**
	 * Returns the root of the window's view hierarchy, found from the content view.
	 */
	public View getRootView(){
        //当前视图层次的根视图
        return this.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
}
	
    //----------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// instance is assigned before anything else because the helpers created below and the
    	// static methods reach the activity through it.
    	Log.i("ActivityMain1", "onCreate");
        super.onCreate(savedInstanceState);
        instance = this;
          
        m_platformVersionI = Build.VERSION.SDK_INT;
        Log.i("ActivityMain1 SDCard", Environment.getExternalStorageDirectory().toString());
          
        if (mKeepScreenOn)
        {
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        
        application = (GameApplication) getApplication();
        
        mLoginHelper = new WtloginHelper( this.getApplicationContext() );
        // The listener has to be set before any login call, since every result comes back only
        // through it.
        mLoginHelper.SetListener( mListener );
		mLoginHelper.SetTkTimeOut(0);
        QQGameHall hall = new QQGameHall(this, getIntent());
        application.setQQGameHall(hall);        

        //初始化 
		AndroidPay.Initialize(this);

		//设置offerid
		AndroidPay.setOfferId("YOUR_OFFER_ID");
		AndroidPay.setEnv("release");
		AndroidPay.setLogEnable(true);      		
		AndroidPay.setElseNumberVisible(true);
		//---------------------------------------------------------------------------------------

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		//activity的宽
        m_screenWidth = display.getWidth();      
        //activity的高
        m_screenHeight = display.getHeight();
		
	    m_BackgroundPlayer = new BackgroundPlayer();
	    m_SmsManager = new MySmsManager();
	    // A new GameLib is created on every onCreate, while the GameView is built only when this
	    // activity object has none, and the two are linked to each other and to the activity.
	    mGameLib = new GameLib();

		if (mGameView == null)
		{
			mGameView = new GameView(getApplication());

		    mGameView.setGameLib(mGameLib);
		    mGameLib.setGameActivity(this);
		    mGameLib.setGameView(mGameView);		                                   
		}		
 
		relLayout = new RelativeLayout(this);
		setContentView(relLayout);
		// The game view fills the root layout and is added first, so the editor and web-view
		// widgets added later are drawn on top of it.
		mGameView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  ViewGroup.LayoutParams.FILL_PARENT));                  
		relLayout.addView(mGameView);
		
		s_textField = new MyEditText(this);    
		// Placeholder size and position for the editor, which is hidden until the game sets its
		// extent and shows it.
		RelativeLayout.LayoutParams textFieldParam = new RelativeLayout.LayoutParams(50, 10);
		textFieldParam.leftMargin = 100;
		textFieldParam.topMargin= 100;  
	    relLayout.addView(s_textField, textFieldParam);
		s_textField.setVisibility(View.GONE);
		
		createWebView(getApplication());
		
		GameUtil.prepareSDCard();

		// 大厅登陆
		if (hall.isEnable())
		{
	        Log.i ("WTLogin", "onCreate"); 
			checkGameConfig();
			mGameLib.setCanAutoLogin(1);
			mGameLib.setSavePassword(1);
			mGameLib.setLastAccount(hall.getAccount());	
			Log.i("WTLogin dating login", "login Account =" + hall.getAccount()); 
		}
		else
		{
			//平台登陆
			Log.i("WTLogin", "onCreate"); 
			// Without the hall, only the auto-login flags are set from the last saved account, and
			// login itself starts later when the game calls login.
			WUserSigInfo sigInfo = new WUserSigInfo();
			WloginLastLoginInfo info = mLoginHelper.GetLastLoginInfo();
			if (info != null && info.mAccount != null)
			{			
				mGameLib.setLastAccount(info.mAccount);

				// Result of this branch: a stored A1 signature allows auto-login, and without one
				// auto-login is off; in both cases save-password is 0.
				if(mLoginHelper.IsNeedLoginWithPasswd(info.mAccount, mAppid))
				{

		        	sigInfo._userPasswdSig = mLoginHelper.GetA1ByAccount(info.mAccount, mAppid);
					if (info != null && sigInfo._userPasswdSig != null)
					{
						mGameLib.setCanAutoLogin(1);
						mGameLib.setSavePassword(0);
						Log.i("WTLogin", "can auto login1"); 
					}
					else
					{
						mGameLib.setCanAutoLogin(0);	
						mGameLib.setSavePassword(0);
						Log.i("WTLogin", "cannot auto login1"); 
					}
				}
				else
				{
					mGameLib.setCanAutoLogin(1);
					mGameLib.setSavePassword(0);
					Log.i("WTLogin", "can auto login2"); 
				}
			}
			else
			{
				// With no last account, auto-login is off and save-password is on.
				Log.i("WTLogin", "cannot auto login2"); 
				mGameLib.setCanAutoLogin(0);
				mGameLib.setSavePassword(1);
			}
		}
    }
   
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	//----------------------------------------------------------------------------------
	public static void createWebView(Context context)
	{
		s_webview = new WebView(context);
		m_WebTitle = new TextView(context);
		m_WebButton = new Button(context);
		m_WebBack = new Button(context);
		m_WebBack.setBackgroundResource(R.drawable.back);
		m_WebButton.setBackgroundResource(R.drawable.exit);
		m_WebTitle.setBackgroundResource(R.drawable.titlebg);
		
		int height = instance.m_screenHeight * 60 / 480;
		
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The top margin leaves room for the title bar, which has the same height.
		layoutParam.setMargins(0, height,0,0);
		s_webview.setLayoutParams(layoutParam);
		s_webview.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		m_WebTitle.setLayoutParams(titleParam);
		m_WebTitle.setText("0%");
		m_WebTitle.setTextColor(Color.WHITE);
		m_WebTitle.setGravity(Gravity.CENTER);
		m_WebTitle.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams exitParam = new RelativeLayout.LayoutParams(2 * height, height - 6);
		exitParam.setMargins(0, 0,0,0);
		m_WebButton.setLayoutParams(exitParam);
		m_WebButton.setVisibility(View.INVISIBLE);
		
		// Reacts to any touch event, not only a release: it hides and removes all four widgets,
		// lets the game run in the foreground again, clears the cache and history, and posts the
		// hide message that returns focus to the game view.
		m_WebButton.setOnTouchListener(new View.OnTouchListener()
        {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				{
					s_webview.setVisibility(View.INVISIBLE);
					m_WebTitle.setVisibility(View.INVISIBLE);
					m_WebButton.setVisibility(View.INVISIBLE);
					m_WebBack.setVisibility(View.INVISIBLE);
					relLayout.removeView(s_webview);
					relLayout.removeView(m_WebTitle);
					relLayout.removeView(m_WebButton);			
					relLayout.removeView(m_WebBack);		
					GameView.s_game2Background = false;
					s_webview.clearCache(true);
					s_webview.clearHistory();
					setWebViewVisibility(false);
				}
				return false;
			}        	
        });
		
		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(2 * height, height - 6);
		// Places the back button at the right edge: the left margin is the screen width minus the
		// button width.
		backParam.setMargins(instance.m_screenWidth - 2 * height, 0,0,0);
		m_WebBack.setLayoutParams(backParam);
		m_WebBack.setVisibility(View.INVISIBLE);
		
		m_WebBack.setOnTouchListener(new View.OnTouchListener()
        {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Goes back only on release, so one tap moves back a single page.
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					s_webview.goBack();
				}
				return false;
			}        	
        });
		

        // JavaScript is enabled, and form data and passwords are not saved.
        m_WebSettings = s_webview.getSettings();
        m_WebSettings.setJavaScriptEnabled(true);
        m_WebSettings.setNeedInitialFocus(true);
        m_WebSettings.setSaveFormData(false);
        m_WebSettings.setSavePassword(false);
        m_WebSettings.setBuiltInZoomControls(false);
        m_WebSettings.setSupportZoom(true);  	
		
	}
	
	//----------------------------------------------------------------------------------
	public static void openWebViewInner(String url)
	{
		m_URL = url;
		setWebViewVisibility(true);
	}
    //----------------------------------------------------------------------------------
	public static void openWebViewDo(String url)
	{
		// Sends the game to the background while the web view covers it; the exit button sets this
		// back to false.
		GameView.s_game2Background = true;
		
        relLayout.addView(s_webview);		
        relLayout.addView(m_WebTitle);
        relLayout.addView(m_WebButton);	
        relLayout.addView(m_WebBack);	

		s_webview.setVisibility(View.VISIBLE);
		
		s_webview.setBackgroundColor(Color.WHITE);
		m_WebTitle.setVisibility(View.VISIBLE);
		m_Title = "0%";
		m_WebTitle.setText(m_Title);
		m_WebButton.setVisibility(View.VISIBLE);
		m_WebBack.setVisibility(View.VISIBLE);
		s_webview.setHorizontalScrollBarEnabled(false);    
		s_webview.setVerticalScrollBarEnabled(false); 
		s_webview.setWebViewClient(new WebViewClient() 
		{ 
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
			{
				  Toast.makeText(instance, "Sorry! " + description, Toast.LENGTH_SHORT).show();
	 		} 
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) 
			{			
				// Loads every link in this web view instead of handing it to another app.
				view.loadUrl(loadUrl);
				return true;
			}               
		});
		
		s_webview.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{				
				// The title bar shows load progress as a percentage, for example "45%".
				m_Title = newProgress + "%";
				m_WebTitle.setText(m_Title);
			}
		});
		
		
		s_webview.loadUrl(m_URL);
        s_webview.refreshDrawableState();
		s_webview.requestFocus();
	
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The game is ended after the framework's onDestroy, and then the web view is destroyed.
		mGameLib.gameEnd();		
		
	    if(s_webview != null)
	    {
	        s_webview.removeAllViews();
	        s_webview.destroy();
	    }
	}

	@Override
	protected void onPause()
	{		
		super.onPause();
		mGameLib.gamePause();
	}

	@Override
	protected void onResume()
	{		
		super.onResume();
		mGameLib.gameResume();
	}

	//----------------------------------------------------------------------------------
	public Handler msgHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
		    {
		         case MSG_SHOW_STATIC_TEXTFIELD:
		         {
		        	// Makes the editor focusable and visible before asking the input method to
		        	// show the keyboard for it.
		        	s_textField.setVisibility(View.VISIBLE);	 
		        	s_textField.setFocusable(true);
		        	s_textField.requestFocus();
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					if (imm != null)
					{
						imm.showSoftInput(s_textField, 0);
					}
					Debug.log("ShowInputMethod------------------------------");
		         }
		         break;
		         case MSG_HIDE_STATIC_TEXTFIELD:
		         {		        	 
		        	// Hides the keyboard using the field's window token.
		        	s_textField.setFocusable(false);
		         	s_textField.setVisibility(View.GONE);
		         	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					if (imm != null)
					{
						imm.hideSoftInputFromWindow(s_textField.getWindowToken(), 0);
					}
		         }
		         break;
		         case MSG_SET_TEXT_FIELD_EXTEND:
		         {
		        	// Replaces the old field with a new one at the stored extent; the new field
		        	// has a transparent background so it sits over the game's own drawing of the
		        	// input box.
		        	relLayout.removeView(s_textField); 
		        	s_textField = new MyEditText(instance);
		        	    s_textField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		        	    s_textField.setOnEditorActionListener(new TextView.OnEditorActionListener()
		        	    {
						    @Override
						    public boolean onEditorAction(TextView v, int actionId,KeyEvent event)
						    {
							    // 输入结束时通知游戏
							    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO ||actionId == 0 )
							    {
								    mGameLib.textChanged();
								    mGameLib.inputFinished(); 							    
							    }
							    // Returning false leaves the default handling of the action in
							    // place.
							    return false;
						    }
					    });
		            
	                    // Text size is half the box height, so a 40-pixel box gives size 20, and
	                    // the box is 10 pixels larger in each direction, starting 10 pixels left
	                    // of and 5 pixels above the stored position.
	                    s_textField.setTextSize(editorH / 2);
		        	RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(editorW + 10, editorH + 10);
					layoutParam.leftMargin = editorX - 10;
					layoutParam.topMargin= editorY - 5;
				    relLayout.addView( s_textField, layoutParam);
				    s_textField.setBackgroundColor(Color.TRANSPARENT); 
		         }
		         break;
		         case MSG_SET_TEXT_FIELD_PASSWORD:
		         {
		        	 // Adds or removes the password variation bits on the current input type;
		        	 // turning it on also masks the characters.
		        	 int nInputType = s_textField.getInputType();
					 if(msg.arg1==1)
					 {
						 s_textField.setInputType(nInputType | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						 s_textField.setTransformationMethod(new PasswordTransformationMethod());
					 }
					 else
					 {
						 s_textField.setInputType(nInputType & ~InputType.TYPE_TEXT_VARIATION_PASSWORD);
					 }					
		         }
		         break;
		         case MSG_SET_TEXT_FIELD_INPUTTYPE:
		         {		     
		        	 s_textField.setInputType(msg.arg1);
		         }
		         break;         
		         case MSG_SET_TEXT_FIELD_SETTEXT:
		         {		
		        	 s_textField.setText((String)msg.obj);
		        	 
		         }
		         break;
				 case MSG_SET_TEXT_FIELD_SETCOLOR:
		         {		     
		        	 s_textField.setTextColor(msg.arg1);
		         }
		         break;
				 case MSG_SET_TEXT_FIELD_MAXLENGTH:
		          {
					 // Replaces every earlier input filter with one length limit.
					 s_textField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(msg.arg1)});
		          }
		         break;
				 case MSG_OPEN_URL:
		         {		     
					Intent intent = new Intent( Intent.ACTION_VIEW);
					intent.setData(Uri.parse(m_url));
					startActivity(intent);
		         }
		         break;
				 case MSG_OPEN_TENPAY_VIEW:
		         {		     
					 Intent intent = new Intent(instance, TenpayActivity.class);
					 intent.putExtra(TenpayActivity.KEY_TENPAY_URL, m_URL);
					 startActivity(intent);
		         }
		         break;
				 case MSG_SHOW_STATIC_WEBVIEW:
		         {
					 openWebViewDo(m_URL);
				 }
		         break;
				 case MSG_HIDE_STATIC_WEBVIEW:
		         {		     
					 mGameView.requestFocus();
					 mGameView.setVisibility(View.VISIBLE);
				 }
		         break;
				 case MSG_SET_WEBVIEW_EXTEND:
		         {
					RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(s_webviewW, s_webviewH);
					layoutParam.leftMargin = s_webviewX;
					layoutParam.topMargin = s_webviewY;
					s_webview.setLayoutParams(layoutParam);
		         }
		         break;
				 case MSG_INSTALL_APK:
				 {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						String pathString = application.getGamePath();
												
						File apkFile = new File(pathString + "/h3g.apk");
						intent.setDataAndType(Uri.fromFile(apkFile),
								"application/vnd.android.package-archive");
						startActivity(intent);																		
						// Once the install screen is started, this activity finishes and the
						// process exits.
						instance.finish();
						System.exit(0);
				 }
		         break;
				 case MSG_CPAY:
		         {
					// Registers this activity as the payment delegate so results come back to
					// PayGameServiceCallBack and PayGameNeedLogin; it uses m_qqnum from
					// loginSuccess and the key from capyRecharge.
					APPayGameService.SetDelegate(instance);
					//调用此接口的步骤：1.登录成功 2.获取QQ号码和VKEY
					APPayGameService.LaunchSaveCurrencyView(
									m_qqnum, 	//QQ号码（登录成功后获取）
									m_vkey,								//VKEY（登录成功后获取）
									"uin", 							//用户类型
									"vkey", 							//OPENID类型
									"1_0",							//所在区号
									"huyu_m-2014-android-8101", 					//资源ID
									"pfKey", 						//PFKEY
									"common",
									R.drawable.jintiao);	   		//水印图片
					 
		         }
		         break;        
		     }
		}
	};
	 
	/**
	 * Stores the key and gold amount, then posts MSG_CPAY so the payment view is opened by the
	 * handler.
	 */
	public static void capyRecharge(String vkey,String goldcount)
	{
		Log.i ("cpay capyRecharge goldcount  ", goldcount);
		Log.i ("cpay capyRecharge m_qqnum  ", String.valueOf(m_qqnum));
		m_buycount = goldcount;
		m_vkey = vkey;
		instance.msgHandler.sendEmptyMessage(MSG_CPAY);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
	    // A first Back press is sent to the game as a go-back touch event and the method returns
	    // false without calling super; repeated presses and other keys use the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
	    {
	    	try
	    	{
	    		mGameLib.motionEvent(0, GameLib.TOUCH_GOBACK, 0, 0, 0.f, 0.f, 0);
		        return false;
	    	}
	    	catch (Exception e)
	    	{
	    	}
	    }
	    else
	    {
	    	result = super.onKeyDown(keyCode, event);
	    }
		return result;
	}

	@Override
	public void PayGameServiceCallBack(APPayResponseInfo responseInfo)
	{
		Log.i ("cpay PayGameServiceCallBack   ", "PayGameServiceCallBack"); 	
		// The game is given a payment result of 0 before the response is checked, whatever the
		// outcome.
		mGameLib.cpayresult(0);
		if (responseInfo.resultCode == 0)
		{
			if (responseInfo.payState == 0)
			{
			}
			else if (responseInfo.payState == 1) 
			{
			}
			else if (responseInfo.payState == 2) 
			{
			}
			else if (responseInfo.payState == -1) 
			{
			}
			
		}
		else       //支付失败的回调
		{
			// Result code 2 shows a cancellation notice and -1 a failure notice; other failure
			// codes show nothing.
			if (responseInfo.resultCode == 2)
			{
				Toast.makeText(this, "支付流程取消", Toast.LENGTH_SHORT).show();
			}
			else if (responseInfo.resultCode == -1)
			{
				Toast.makeText(this, "支付流程失败", Toast.LENGTH_SHORT).show();
		    }		
		}
	}

	// 强制登录
	@Override
	public void PayGameNeedLogin()
	{
		// The payment service asks for a login, and the game is told so it can take the user to
		// login.
		Log.i ("cpay PayGameNeedLogin   ", "PayGameNeedLogin"); 
		mGameLib.cpayneedlogin();
	}
}
