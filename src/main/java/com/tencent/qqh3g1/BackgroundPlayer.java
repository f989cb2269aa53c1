/*
 * Plays one music asset at a time through a single MediaPlayer that all the methods share. playMP3
 * releases any earlier player before it builds a new one. The other methods do nothing while no
 * player exists. The volume is stored apart from the player, so a level set between pieces, or
 * before the first one, applies to the next piece.
 */
package com.tencent.qqh3g1;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

/** The game's background music, one asset at a time. */
public class BackgroundPlayer {
	private MediaPlayer mPlayer = null;
	private float mVolume = 1.0f;

	public void playMP3(String fileName, boolean isLoop, AssetManager assets) {
		// Releasing first means a new piece never plays over the old one.
		stopAndDestroyMP3();
		try {
			AssetFileDescriptor afd = assets.openFd(fileName);
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mPlayer.setLooping(isLoop);
			mPlayer.setVolume(mVolume, mVolume);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			Debug.log("playMP3 " + fileName + ": " + e);
			// A failed open or prepare leaves mPlayer null, so every later call is a no-op until
			// the next successful playMP3.
			stopAndDestroyMP3();
		}
	}

	public void stopAndDestroyMP3() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void pauseMP3() {
		if (mPlayer != null && mPlayer.isPlaying())
			mPlayer.pause();
	}

	public void resumeMP3() {
		if (mPlayer != null && !mPlayer.isPlaying())
			mPlayer.start();
	}

	public void seekToMP3(int msec) {
		if (mPlayer != null)
			mPlayer.seekTo(msec);
	}

	public boolean isMP3Playing() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	public float getVolumeMP3() {
		return mVolume;
	}

	public void volumeSetMP3(float volume) {
		mVolume = volume;
		if (mPlayer != null)
			mPlayer.setVolume(volume, volume);
	}
}
