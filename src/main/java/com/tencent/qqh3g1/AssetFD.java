package com.tencent.qqh3g1;

import java.io.FileDescriptor;

/**
 * An asset as the engine reads it: the open descriptor of the package, and where the asset lies
 * in it.
 */
public class AssetFD {
	public final FileDescriptor fd;
	public final long offset;
	public final long length;

	public AssetFD(FileDescriptor fd, long offset, long length) {
		this.fd = fd;
		this.offset = offset;
		this.length = length;
	}
}
