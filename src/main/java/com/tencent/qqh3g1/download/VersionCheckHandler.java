/*
 * Fetches one small response into memory and, after completion, parses it according to messageid.
 * MESSAGE_ID_VERSION reads it as Properties and takes the integer "version". MESSAGE_ID_KEY loads
 * it into a Key. Any other id leaves the raw bytes in getBuffer. Success and error both post a
 * message whose what is messageid and whose obj is this instance, so the receiver inspects the
 * fields.
 */
package com.tencent.qqh3g1.download;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqh3g1.Key;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.http.Header;

public class VersionCheckHandler implements HttpHandler {
	public static final int MESSAGE_ID_VERSION = 0x1000001;
	public static final int MESSAGE_ID_KEY = 0x1000002;
	private String url = "";
	private Handler handler = null;
	private byte[] dat = null;
	private int contentLength = 0;
	private int messageid = 0;
	private int version = 0;
	private Key key = null;
	public VersionCheckHandler(Handler handler ,int messageid) {
		this.handler = handler;
		this.messageid = messageid;
	}

	public byte[] getBuffer() {
		return dat;
	}

	public Header[] getHeaders() {
		return null;
	}
	public Key getKey() {
		return key;
	}
	public int getMessageId() {
		return this.messageid;
	}
	public int getState() {
		return 0;
	}
	public String getUrl() {
		return url;
	}
	public int getVersion() {
		return version;
	}
	public boolean isCancel() {
		return false;
	}

	public void onCancel() {
	}

	public void onComplete() {
		// Other message ids skip parsing, and the receiver reads getBuffer directly.
		if(this.messageid == MESSAGE_ID_VERSION){
			parseVersion();
		}
		else if(this.messageid == MESSAGE_ID_KEY){
			parseKey();
		}
		
		sendMessage();

	}

	public void onContentLength(int length) {
		contentLength = length;

	}

	/**
	 * Posts the same message as a successful completion, without parsing anything.
	 */
	public void onErrorConnector() {
		sendMessage();
		
	}

	public boolean onReceive() {
		return true;
	}

	private void parseKey() {
		try {
			ByteArrayInputStream bi = new ByteArrayInputStream(dat);
			DataInputStream di = new DataInputStream(bi);
			this.key = new Key();
			this.key.load(di);
			di.close();
			bi.close();
		} catch (Exception e) {
			// Any load failure leaves key null, which is how the receiver tells the key was not
			// obtained.
			this.key = null;
		}
	}
	private void parseVersion() {
		try {
			ByteArrayInputStream bi = new ByteArrayInputStream(dat);
			DataInputStream di = new DataInputStream(bi);
			Properties p = new Properties();
			p.load(di);
			this.version = Integer.parseInt(p.getProperty("version").trim());
			di.close();
			bi.close();
		} catch (IOException e) {

		}
	}

	public void onStartConnector() {

	}

	public void receive(InputStream inputstream) throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads exactly contentLength bytes, or until end of stream when the length is negative.
		// For example, 10000 bytes arrive in reads of at most 4096, 4096 and 1808 bytes.
		while (contentLength < 0 || bout.size() < contentLength) {
			int want = contentLength < 0 ? buffer.length : Math.min(
					buffer.length, contentLength - bout.size());
			int len = inputstream.read(buffer, 0, want);
			if (len < 0) {
				// End of stream is normal only when the length is unknown. Otherwise a short body
				// raises EOFException, and HttpConnector reports it as an error.
				if (contentLength < 0)
					break;
				throw new EOFException();
			}
			bout.write(buffer, 0, len);
		}
		dat = bout.toByteArray();
	}

	private void sendMessage() {
		Message msg = new Message();
		msg.what = messageid;
		msg.obj = this;
		handler.sendMessage(msg);
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
