/*
 * Parses a binary key table once and answers version questions about it. load reads a fixed
 * header, then count records of 12 bytes each, keeping each record's key and version in an array
 * indexed by key; the other fields are read only to advance the stream. isDisabled and
 * getKeyVersion look keys up in that array, treating a missing record or a call before load as
 * unknown.
 */
package com.tencent.qqh3g1;

import java.io.DataInputStream;
import java.io.InputStream;

public class Key {

	/**
	 * 加载keyinfo.bytes
	 * 
	 * @param in
	 * @throws Exception
	 */
	public void load(InputStream in) throws Exception {
		// A second load throws, so the table is filled at most once per instance.
		if (_allKeyInfos != null)
			throw new Exception("reload keys");

		if (in == null) {
			throw new Exception("reload keys");
		}

		keyinfo info = null;
		DataInputStream dataInputStream = new DataInputStream(in);

		// 读取版本
		_version = dataInputStream.readShort();

		// 1、渠道
		int size = dataInputStream.readByte();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				dataInputStream.readShort();
			}
		}

		// 2、屏蔽平台
		dataInputStream.readShort();

		// 3、操作系统
		dataInputStream.readShort();

		// 4、工会
		dataInputStream.readShort();

		// 5、分辨率
		dataInputStream.readShort();

		// 6、平台id
		dataInputStream.skipBytes(6);

		// 7、获取所有的key
		int count = dataInputStream.readInt();
		// Rejects a count outside 0 to MAX_KEY_COUNT before any array is allocated.
		if (count < 0 || count > MAX_KEY_COUNT) {
			throw new Exception("invalid key count: " + count);
		}
		_keys = new int[count];
		_allKeyInfos = new keyinfo[MAX_KEY_COUNT];

		for (int i = 0; i < count; i++) {

			_keys[i] = dataInputStream.readShort();
			// Keys are unsigned 16-bit numbers, as in a pack. A duplicate key overwrites the
			// earlier record.
			_keys[i] &= 0xFFFF;
			dataInputStream.readByte(); // 文件类型
			dataInputStream.readShort(); // 索引，如果有多个文件，那么就对应不同的id
			int ver = dataInputStream.readByte(); // 版本，可以用于更新
			dataInputStream.readByte(); // 压缩方式
			dataInputStream.readByte(); // 加密方式
			dataInputStream.readShort();
			dataInputStream.readShort();
			info = new keyinfo();
			info.key = _keys[i];
			info.ver = ver;
			_allKeyInfos[_keys[i]] = info;
		}

	}

	public int[] getKeys() {
		return _keys;
	}
	
	public int getVersion(){
		return _version;
	}

	/**
	 * 指定id的数据
	 * 
	 * @param id
	 * @param ver
	 *            系统当前版本
	 */
	public boolean isDisabled(int id, int ver) {
		if (_allKeyInfos != null) {
			keyinfo info = _allKeyInfos[id];
			if (info != null) {
				// True when the caller's version is newer than the record's: ver 3 against a
				// record of 2 gives true, 2 against 2 gives false.
				return ver > info.ver;
			}
		}
		return false;
	}

	/** 获取文件版本 total版本* */
	public int getKeyVersion(int key) {
		// -1 means no record, no table yet, or a lookup that threw.
		int result = -1;
		try {
			if (_allKeyInfos != null) {
				keyinfo ki = _allKeyInfos[key];
				if (ki != null) {
					result = ki.ver;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private int[] _keys = null;
	private keyinfo[] _allKeyInfos = null;
	private int MAX_KEY_COUNT = 65535; // 索引数组时不要越界
	private int _version = -1;

	private class keyinfo {

		int key;
		int ver;
	}
}
