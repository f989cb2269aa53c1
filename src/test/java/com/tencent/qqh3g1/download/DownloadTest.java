/*
 * Runs the download and version-check code against a local HTTP server that answers from the
 * served map, with HTTP Range support and an optional pause inside the first answer. Each check or
 * download starts an HttpConnector whose messages go to a Caller, which records them on the
 * connector's thread into sent and results. The helpers next, check and untilTheEnd then read
 * those recordings in order. Files land in the temporary folder, where assertSaved checks the
 * unpacked pack.
 */
package com.tencent.qqh3g1.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qqh3g1.KeyTest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update server, a game server, is stood in by a local HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	/**
	 * Bodies by request path; a path with no entry gets 404, or 500 for /broken.
	 */
	private final Map<String, byte[]> served = new ConcurrentHashMap<String, byte[]>();
	/**
	 * Only ranged requests are recorded, in arrival order, so the resume test sees its single
	 * ranged request and not the first, unranged one.
	 */
	private final List<String> ranges = new ArrayList<String>();

	/** What a caller's Handler is sent: the message, and the handler's percent, state and length then. */
	private final BlockingQueue<int[]> sent = new LinkedBlockingQueue<int[]>();
	/**
	 * Check results, removed first-in by check: the Key for a key check, else the boxed version
	 * number.
	 */
	private final List<Object> results = new ArrayList<Object>();

	private final byte[] music = new byte[3000];
	private final byte[] map = new byte[2000];

	/** The bytes of a first, unranged answer that the server sends before it waits for goOn. */
	private int holdBack = 0;
	/**
	 * Counted down only in the cancel test, after cancel, so the held-back answer finishes after
	 * the cancel; with holdBack 0 nothing waits on it.
	 */
	private final CountDownLatch goOn = new CountDownLatch(1);

	@Before
	public void serve() throws IOException {
		// A fixed seed gives both payloads the same bytes every run.
		Random random = new Random(7);
		random.nextBytes(music);
		random.nextBytes(map);
		// Port 0 lets the system choose a free port, which url reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		byte[] body = served.get(exchange.getRequestURI().getPath());
		String range = exchange.getRequestHeaders().getFirst("range");
		int from = 0;
		if (range != null) {
			ranges.add(range);
			// Only N of "bytes=N-M" is used, and the body is sent from N to its end; e.g.
			// bytes=1515-5022 sends 5022 - 1515 = 3507 bytes.
			from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
		}
		if (body == null) {
			// A length of -1 sends the headers with no body.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/broken") ? 500 : 404, -1);
		} else {
			exchange.sendResponseHeaders(range != null ? 206 : 200, body.length - from);
			// Only an unranged answer holds back, so a resumed, ranged request is sent at once.
			int held = range == null ? holdBack : 0;
			try (OutputStream out = exchange.getResponseBody()) {
				if (held > 0) {
					out.write(body, 0, held);
					out.flush();
					// The flush lets the client read and report the held bytes before the server
					// blocks; await gives up after ten seconds.
					await(goOn);
				}
				out.write(body, from + held, body.length - from - held);
			}
		}
		exchange.close();
	}

	private static void await(CountDownLatch latch) {
		try {
			latch.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** A caller's Handler; it is handed each message on the connector's thread. */
	private class Caller extends Handler {
		Thread connector;

		Caller() {
			// The main looper is never run; the messages are not queued but recorded in
			// sendMessageAtTime, on the thread that sends them.
			super(Looper.getMainLooper());
		}

		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			connector = Thread.currentThread();
			if (msg.obj instanceof DownloadHandler) {
				DownloadHandler dh = (DownloadHandler) msg.obj;
				// The handler's values are copied at send time, so later changes don't alter a
				// recorded message.
				sent.add(new int[] { msg.what, dh.getPercent(), dh.getState(), (int) dh.getCurrentLenght() });
			} else {
				VersionCheckHandler check = (VersionCheckHandler) msg.obj;
				results.add(check.getMessageId() == VersionCheckHandler.MESSAGE_ID_KEY ? check.getKey()
						: (Object) check.getVersion());
				sent.add(new int[] { msg.what });
			}
			return true;
		}
	}

	private int[] next() throws InterruptedException {
		// Fails after ten seconds instead of hanging if nothing is sent.
		int[] message = sent.poll(10, TimeUnit.SECONDS);
		assertTrue("no message", message != null);
		return message;
	}

	private Object check(String path, int messageId) throws InterruptedException {
		VersionCheckHandler check = new VersionCheckHandler(new Caller(), messageId);
		check.setUrl(path.startsWith("http") ? path : url(path));
		new HttpConnector(check).start(RuntimeEnvironment.getApplication());
		assertEquals(messageId, next()[0]);
		// Caller adds the result before the message, so it is there once next returns.
		return results.remove(0);
	}

	@Test
	public void theVersionAndTheKeysAreCheckedOverHttp() throws Exception {
		served.put("/version.txt", "version = 12\n".getBytes());
		served.put("/keyinfo.bytes", KeyTest.keyinfo(3, 1, new int[] { 4, 9 }));
		assertEquals(12, check("/version.txt", VersionCheckHandler.MESSAGE_ID_VERSION));
		com.tencent.qqh3g1.Key key = (com.tencent.qqh3g1.Key) check("/keyinfo.bytes",
				VersionCheckHandler.MESSAGE_ID_KEY);
		assertEquals(9, key.getKeyVersion(4));
	}

	@Test
	public void aFailedCheckStillSendsItsMessageWithNoResult() throws Exception {
		assertEquals(0, check("/missing", VersionCheckHandler.MESSAGE_ID_VERSION));
		assertNull(check("/missing", VersionCheckHandler.MESSAGE_ID_KEY));
		int port = server.getAddress().getPort();
		server.stop(0);
		// On a stopped server the connection itself fails, and the check still reports version 0.
		assertEquals(0, check("http://127.0.0.1:" + port + "/version.txt", VersionCheckHandler.MESSAGE_ID_VERSION));
	}

	/** A pack of two files: key 101, music, and key 102. */
	private byte[] pack() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Layout: two ints, then per file a short key, a byte type and an int length before its
		// bytes, so 8 + (7 + 3000) + (7 + 2000) = 5022 bytes.
		out.writeInt(2);
		out.writeInt(2);
		out.writeShort(101);
		out.writeByte(DownloadHandler.RES_MUSIC);
		out.writeInt(music.length);
		out.write(music);
		out.writeShort(102);
		out.writeByte(1);
		out.writeInt(map.length);
		out.write(map);
		return bytes.toByteArray();
	}

	private DownloadHandler download(String path, boolean clear, Caller caller) {
		DownloadHandler dh = DownloadHandler.createDownloadHandler(new File(folder.getRoot(), "pack.save").getPath(),
				clear);
		dh.setUrl(url(path));
		dh.setFilePath(folder.getRoot().getPath());
		// A 512-byte buffer gives many progress messages for the 5022-byte pack.
		dh.setBufferSize(512);
		dh.setHandler(caller);
		new HttpConnector(dh).start(RuntimeEnvironment.getApplication());
		return dh;
	}

	/** The percents sent until the download's end, and that end's state. */
	private List<Integer> untilTheEnd() throws InterruptedException {
		List<Integer> percents = new ArrayList<Integer>();
		int[] message;
		do {
			message = next();
			assertEquals(DownloadHandler.MESSAGE_ID, message[0]);
			percents.add(message[1]);
		} while (message[2] == DownloadHandler.STATE_DEFAULT);
		percents.add(message[2]);
		return percents;
	}

	private void assertSaved() throws IOException {
		assertArrayEquals(music, Files.readAllBytes(new File(folder.getRoot(), "101.mp3").toPath()));
		assertArrayEquals(map, Files.readAllBytes(new File(folder.getRoot(), "102").toPath()));
		// The save file must be removed once the download completes.
		assertFalse(new File(folder.getRoot(), "pack.save").exists());
	}

	@Test
	public void aPackIsSavedFileByFileWithItsProgress() throws Exception {
		served.put("/pack", pack());
		download("/pack", true, new Caller());
		List<Integer> percents = untilTheEnd();
		assertEquals(DownloadHandler.STATE_COMPLETE, (int) percents.remove(percents.size() - 1));
		assertTrue(percents.size() > 10);
		assertEquals(100, (int) percents.get(percents.size() - 1));
		assertSaved();
	}

	@Test
	public void aCancelledDownloadResumesWithARangeAndCompletes() throws Exception {
		served.put("/pack", pack());
		// The 8-byte header, the 7-byte entry header of key 101 and half of its 3000 bytes: 1515
		// bytes arrive before the server waits, so the music is incomplete.
		holdBack = 8 + 7 + 1500;
		Caller caller = new Caller();
		DownloadHandler first = download("/pack", true, caller);
		// Drains progress until the handler reports all 1515 held bytes received.
		while (next()[3] < holdBack)
			;
		// The caller cancels from its own thread while the connector waits in a read for the rest.
		for (int i = 0; i < 1000
				&& !Arrays.toString(caller.connector.getStackTrace()).contains("DataInputStream.read("); i++)
			Thread.sleep(10);
		first.cancel();
		// Released only after cancel, so the blocked read returns with the cancel already set.
		goOn.countDown();
		caller.connector.join(10000);
		// A cancelled download sends no end state: every recorded message is still STATE_DEFAULT.
		for (int[] message : sent)
			assertEquals(DownloadHandler.STATE_DEFAULT, message[2]);
		sent.clear();
		// Only half of the music arrived, so its file was not written.
		assertFalse(new File(folder.getRoot(), "101.mp3").exists());

		// With clear false, pack.save is kept and the new handler starts from the length stored in
		// it.
		DownloadHandler resumed = download("/pack", false, new Caller());
		// That length is known before any request is made.
		assertEquals(holdBack, resumed.getCurrentLenght());
		List<Integer> percents = untilTheEnd();
		assertEquals(DownloadHandler.STATE_COMPLETE, (int) percents.get(percents.size() - 1));
		// One ranged request, from the saved 1515 bytes to the pack's length, e.g.
		// bytes=1515-5022.
		assertEquals(Arrays.asList("bytes=" + holdBack + "-" + pack().length), ranges);
		assertSaved();
	}

	@Test
	public void aServerErrorEndsTheDownloadWithANetError() throws Exception {
		DownloadHandler dh = download("/broken", true, new Caller());
		// On status 500 the first message already has percent 0 and state STATE_NET_ERROR.
		assertEquals(Arrays.asList(0, DownloadHandler.STATE_NET_ERROR), untilTheEnd().subList(0, 2));
		assertEquals(DownloadHandler.STATE_NET_ERROR, dh.getState());
	}
}
