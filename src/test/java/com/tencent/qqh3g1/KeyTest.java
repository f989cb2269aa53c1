/*
 * Checks that Key parses a binary keyinfo blob built here with DataOutputStream. The tests cover
 * the version, the key ids in order with each key's own version, lookups of unknown keys or before
 * any load, and loads that are expected to throw.
 */
package com.tencent.qqh3g1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class KeyTest {

	/** A keyinfo of that version with the given keys, each {key, version}, in the layout Key reads. */
	public static byte[] keyinfo(int version, int count, int[]... keys) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The header is 25 bytes: a 2-byte version, fixed bytes the tests never vary, and a 4-byte
		// key count in its last four bytes.
		out.writeShort(version);
		out.writeByte(2);
		out.writeShort(11);
		out.writeShort(12);
		for (int i = 0; i < 4; i++)
			out.writeShort(0);
		out.write(new byte[6]);
		// The count is written as given, not as keys.length, so counts of -1 and 65536 can be fed
		// to load.
		out.writeInt(count);
		// Each key record is 12 bytes: a 2-byte id at its start, the version byte at offset 5, and
		// fixed filler.
		for (int[] key : keys) {
			out.writeShort(key[0]);
			out.writeByte(1);
			out.writeShort(0);
			out.writeByte(key[1]);
			out.writeByte(0);
			out.writeByte(0);
			out.writeShort(0);
			out.writeShort(0);
		}
		return bytes.toByteArray();
	}

	static InputStream stream(byte[] bytes) {
		return new ByteArrayInputStream(bytes);
	}

	@Test
	public void loadReadsTheVersionAndEachKeysVersion() throws Exception {
		Key key = new Key();
		key.load(stream(keyinfo(7, 4, new int[] { 1, 2 }, new int[] { 5, 3 }, new int[] { 301, 6 },
				new int[] { 45, 1 })));
		assertEquals(7, key.getVersion());
		assertArrayEquals(new int[] { 1, 5, 301, 45 }, key.getKeys());
		assertEquals(2, key.getKeyVersion(1));
		assertEquals(3, key.getKeyVersion(5));
		assertEquals(6, key.getKeyVersion(301));
		assertEquals(1, key.getKeyVersion(45));
		// Key 5 has version 3: the test expects isDisabled to be true for a given version of 4 and
		// false for 3 itself.
		assertTrue(key.isDisabled(5, 4));
		assertFalse(key.isDisabled(5, 3));
	}

	@Test
	public void lookupsOfUnknownKeysAndBeforeLoad() throws Exception {
		Key key = new Key();
		assertEquals(-1, key.getKeyVersion(1));
		assertFalse(key.isDisabled(1, 99));
		key.load(stream(keyinfo(7, 1, new int[] { 1, 2 })));
		assertEquals(-1, key.getKeyVersion(9));
		// 70000 cannot fit the 2-byte id field, so it matches no loaded key.
		assertEquals(-1, key.getKeyVersion(70000));
		assertFalse(key.isDisabled(9, 99));
	}

	private static void assertLoadFails(Key key, InputStream in) {
		try {
			key.load(in);
			fail("loaded");
		} catch (Exception expected) {
		}
	}

	@Test
	public void aSecondLoadANullStreamAndABadCountThrow() throws Exception {
		assertLoadFails(new Key(), null);
		assertLoadFails(new Key(), stream(keyinfo(7, -1)));
		// 65536 is one past the largest unsigned 2-byte value; load must reject it just as it
		// rejects -1.
		assertLoadFails(new Key(), stream(keyinfo(7, 65536)));
		Key key = new Key();
		key.load(stream(keyinfo(7, 0)));
		// A second load on a loaded Key must throw and keep the first version, 7.
		assertLoadFails(key, stream(keyinfo(8, 0)));
		assertEquals(7, key.getVersion());
	}
}
