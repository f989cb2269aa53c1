/*
 * Runs one HTTP GET on its own thread and drives an HttpHandler through it. The calls go in order:
 * onStartConnector, onContentLength, onReceive, then receive, and finally onCancel or onComplete.
 * A status other than 200 or 206 (partial content for a Range request), or any exception, goes to
 * onErrorConnector instead. start must supply the Context, because run reads it.
 */
package com.tencent.qqh3g1.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpConnector implements Runnable{
	private HttpHandler handler = null;
	private Context context = null;
	public HttpConnector(HttpHandler handler){
		this.handler = handler;
	}
	public void start(Context context){
		this.context = context;
		new Thread(this).start();
	}
	public void run() {
		DefaultHttpClient client = new DefaultHttpClient();
		final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
		 String apn = activeNetwork != null ? activeNetwork.getExtraInfo() : null;
		 // CMWAP access points need the carrier gateway proxy
		 if(apn != null &&apn.toLowerCase().equals("cmwap")){
			      HttpHost host=new HttpHost("10.0.0.172",80,"http");
			     client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,host);
		}
		// getUrl and getHeaders are read before the request, so the handler's resume state must be
		// loaded beforehand.
		HttpGet get = new HttpGet(handler.getUrl());
		if (handler.getHeaders() != null) {
			get.setHeaders(handler.getHeaders());
		}
		handler.onStartConnector();
		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			int code = response.getStatusLine().getStatusCode();
			if (code != 200 && code != 206) {
				handler.onErrorConnector();
				return;
			}
			// getContentLength is -1 when the server does not send a length. Handlers receive that
			// value unchanged.
			int len = (int) entity.getContentLength();
			handler.onContentLength(len);
			if (handler.onReceive()) {
				handler.receive(inputStream);
			}
			if (handler.isCancel()) {
				handler.onCancel();
			} else {
				handler.onComplete();
			}
		} catch (Exception e) {
			handler.onErrorConnector();
			e.printStackTrace();
		} finally {
			// The connection manager is shut down on every path, including the early return for a
			// bad status.
			client.getConnectionManager().shutdown();
		}

	}

}
