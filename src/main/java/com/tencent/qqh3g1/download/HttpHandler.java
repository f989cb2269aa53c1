package com.tencent.qqh3g1.download;

import java.io.InputStream;

import org.apache.http.Header;

/**
 * Callbacks HttpConnector calls on its worker thread during one request, from start through the
 * completion, cancellation or error callback.
 */
public interface HttpHandler{
	void onStartConnector();
	void onErrorConnector();
	void onContentLength(int length);
	boolean onReceive();
	void receive(InputStream inputstream)throws Exception;
	void onComplete();
	boolean isCancel();
	void onCancel();
	Header[]getHeaders();
	String getUrl();
	int getState();
}
