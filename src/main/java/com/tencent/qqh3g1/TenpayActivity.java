/*
 * Shows a web page in a WebView with JavaScript on, keeping the screen awake. The address comes
 * from the launching intent's KEY_TENPAY_URL extra. The client keeps every followed link inside
 * the same view and shows the progress bar from each page's start to its finish.
 */
package com.tencent.qqh3g1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class TenpayActivity extends Activity {
	public final static String KEY_TENPAY_URL ="KEY_TENPAY_URL";
	public WebView _webView;
	public ProgressBar _progress;
	public TenpayActivity _instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this._instance = this;
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.tenpay_view);
		
		_progress = findViewById(R.id.progressBar);
		_webView = findViewById(R.id.webview);
		WebSettings webSettings = _webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		_webView.requestFocus();
		String url = "http://www.game-portal.example";
		Intent intent = getIntent();
		if (null != intent)
		{
			url  = intent.getStringExtra(KEY_TENPAY_URL);
		}

		_webView.loadUrl(url);
		
		_webView.setWebViewClient(new TenpayWebViewClient());

	}
	
	private class TenpayWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation in this WebView instead of
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The bar stays visible until onPageFinished hides it; INVISIBLE keeps its space in
			// the layout.
			_progress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			_progress.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
