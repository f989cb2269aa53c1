/*
 * Downloads a packed stream of several files and keeps progress so a later run can resume it. The
 * stream opens with two ints (file count, then key-file count), and each file follows as a 7-byte
 * header and its bytes, written to filePath/key.dow and renamed once complete. The counters are
 * written to the state file named saveName, which createDownloadHandler reads back, and getHeaders
 * then asks for bytes from currentLength onward. Each progress step posts a message carrying this
 * instance to the Android Handler, so handler, filePath, url and a positive bufferSize must be set
 * before HttpConnector runs it.
 */
package com.tencent.qqh3g1.download;

import android.os.Handler;
import android.os.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class DownloadHandler implements HttpHandler {
	public static final int MESSAGE_ID = 0X2000000;
	public static final int RES_MUSIC = 16;

	public static final int STATE_DEFAULT = 0;
	public static final int STATE_FILE_ERROR = 1;
	public static final int STATE_NET_ERROR = 2;
	public static final int STATE_CANCEL = 3;
	public static final int STATE_COMPLETE = 4;
	/**
	 * Receives progress, completion and error messages, each with what set to MESSAGE_ID and obj
	 * set to this handler.
	 */
	private Handler handler = null;
	private Properties preferences = null;
	private volatile boolean cancel = false;
	private FileOutputStream fout = null;
	private String filePath = null;
	private int state = STATE_DEFAULT;

	private int bufferSize = 0;
	private String url = null;
	private int keyfileCount = 0;
	private int fileCount = 0;
	private int fileIndex = 0;
	private int key = 0;
	private int flength = 0;
	private int readlength = 0;

	/**
	 * Byte offset reached in the whole response stream, counting the 8-byte stream header and
	 * every 7-byte file header. The Range header and getPercent both use it.
	 */
	private long currentLength = 0;
	private long totalLength = 0;
	private int fileType = 0;

	private String saveName = null;

	private DownloadHandler() {
	}

	/**
	 * Renames the file only when all flength bytes arrived. A partial file keeps its .dow name, so
	 * openFileOutputStream appends to it on the next run.
	 */
	private void closeFileOutputStream() throws Exception {
		if (fout != null) {
			fout.close();
			fout = null;
			if (readlength == flength) {
				File file = new File(filePath + "/" + key + ".dow");
				if (fileType == RES_MUSIC) {
					file.renameTo(new File(filePath + "/" + key + ".mp3"));
				} else {
					file.renameTo(new File(filePath + "/" + key));
				}
			}
		}
	}

	public void cancel() {
		save(false);
		cancel = true;
	}

	public long getCurrentLenght() {
		return currentLength;
	}

	/**
	 * When totalLength is still 0, this is a fresh download, so it returns null and HttpConnector
	 * sends a plain GET.
	 */
	public Header[] getHeaders() {
		if (totalLength != 0) {
			return new Header[] { new BasicHeader("range", "bytes="
					+ currentLength + "-" + totalLength) };
		}
		return null;
	}

	/**
	 * For example, 250 of 1000 bytes gives 25.
	 */
	public int getPercent() {
		return (int) ((float) currentLength / totalLength * 100);
	}

	public int getState() {
		return state;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public String getUrl() {
		return url;
	}

	public boolean isCancel() {
		return cancel;
	}

	/**
	 * True once the first keyfileCount files of the stream have been fully written.
	 */
	public boolean isCancelEnable() {
		if (fileIndex >= keyfileCount)
			return true;
		else
			return false;
	}

	public void onCancel() {
	}

	public void onComplete() {
		state = STATE_COMPLETE;
		try {
			closeFileOutputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}

		save(true);
		sendMessage();
	}

	/**
	 * Only the first length is kept. A resumed range response reports a shorter length and must
	 * not replace the full total restored from the state file.
	 */
	public void onContentLength(int length) {
		if (totalLength == 0)
			totalLength = length;
	}

	public void onErrorConnector() {
		state = STATE_NET_ERROR;
		try {
			closeFileOutputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		save(false);
		sendMessage();
	}

	public boolean onReceive() {
		return true;
	}

	public void onStartConnector() {

	}

	/**
	 * Resumes by appending. If key.dow already holds 400 bytes of a 1000-byte file, readlength
	 * becomes 400 and the copy loop fetches the remaining 600.
	 */
	private void openFileOutputStream() throws Exception {
		File file = new File(filePath + "/" + key + ".dow");
		if (file.exists()) {
			readlength = (int) file.length();
			fout = new FileOutputStream(file, true);
		} else {
			readlength = 0;
			fout = new FileOutputStream(file);
		}
	}

	/**
	 * Big-endian int from four bytes. For example, 00 00 01 02 gives 258.
	 */
	public final static int readInt(byte b[], int index) {
		return ((b[index] & 0xff) << 24) | ((b[index + 1] & 0xff) << 16)
				| ((b[index + 2] & 0xff) << 8) | ((b[index + 3] & 0xff));
	}

	public void receive(InputStream inputstream) throws Exception {
		DataInputStream din = new DataInputStream(inputstream);
		// A nonzero fileCount restored from the state file means the stream header was already
		// consumed in an earlier run.
		if (fileCount == 0) {
			fileCount = din.readInt();
			keyfileCount = din.readInt();
			fileIndex = 0;
			// Counts the two header ints so currentLength keeps matching the stream offset.
			currentLength += 2 * 4;
		}

		int read = 0;
		sendMessage();
		byte[] buffer = new byte[bufferSize];
		for (; fileIndex < fileCount && !isCancel(); ) {
			// A nonzero key means a per-file header was read before an interruption, so the
			// response resumes inside that file's data.
			if (key == 0) {
				// per-file header: 2-byte key, 1-byte type, 4-byte length
				key = din.readShort() & 0xffff;
				fileType = din.read();
				flength = din.readInt();
				currentLength += 7;
			}
			openFileOutputStream();
			// Each read is capped at the bytes left in the current file, so the next file's header
			// is never swallowed. bufferSize must be positive, because a zero-length read returns
			// 0 and the loop would make no progress.
			while (readlength < flength && !isCancel()) {
				read = din.read(buffer, 0, Math.min(bufferSize, flength
						- readlength));
				if (isCancel())
					break;
				if (read < 0)
					throw new EOFException();
				currentLength += read;
				readlength += read;
				fout.write(buffer, 0, read);
				sendMessage();
			}

			closeFileOutputStream();
			// Clearing key makes the next iteration read a fresh per-file header.
			key = 0;
			fileIndex++;
		}

	}

	/**
	 * With remove true, the state file is deleted and saveName cleared. Otherwise the fields are
	 * written in exactly the order createDownloadHandler reads them, so both methods must change
	 * together. Write errors are ignored.
	 */
	public void save(boolean remove) {
		DataOutputStream dout = null;
		FileOutputStream fout = null;
		if (remove) {
			File file = new File(saveName);
			if (file.exists()) {
				file.delete();
			}
			this.saveName = null;
		} else {
			try {
				fout = new FileOutputStream(this.saveName);
				dout = new DataOutputStream(fout);
				dout.writeInt(fileCount);
				dout.writeInt(fileIndex);
				dout.writeInt(key);
				dout.writeLong(totalLength);
				dout.writeLong(currentLength);
				dout.writeInt(flength);
				dout.writeInt(readlength);
				dout.writeInt(keyfileCount);
				dout.writeInt(fileType);
			} catch (Exception e) {
			} finally {
				if (dout != null) {
					try {
						dout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fout != null) {
					try {
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void sendMessage() {
		Message msg = new Message();
		msg.what = MESSAGE_ID;
		msg.obj = this;
		handler.sendMessage(msg);
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setUrl(String url) {
		// Only the first URL is kept, so a caller cannot redirect a resumed download.
		if (this.url == null)
			this.url = url;
	}

	/**
	 * With isClear true, any old state is deleted and the handler starts from zero. Otherwise the
	 * state file is read back. If the file is missing or short, the fields read before the failure
	 * keep their values and the rest stay 0.
	 */
	public static DownloadHandler createDownloadHandler(String name,
			boolean isClear) {
		DownloadHandler dh = new DownloadHandler();
		dh.saveName = name;
		if (isClear) {
			File file = new File(name);
			if (file.exists())
				file.delete();
		} else {
			DataInputStream din = null;
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(name);
				din = new DataInputStream(fin);
				dh.fileCount = din.readInt();
				dh.fileIndex = din.readInt();
				dh.key = din.readInt();
				dh.totalLength = din.readLong();
				dh.currentLength = din.readLong();
				dh.flength = din.readInt();
				dh.readlength=din.readInt();
				dh.keyfileCount=din.readInt();
				dh.fileType = din.readInt();
			} catch (Exception e) {
			} finally {
				if (din != null)
					try {
						din.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (fin != null)
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		return dh;
	}
}
