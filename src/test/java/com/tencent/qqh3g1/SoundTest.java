/*
 * Checks background music and asset lookup as the activity exposes them, under Robolectric's
 * MediaPlayer shadow. The media info provider gives every source a length of one second. Advancing
 * the main looper's clock past 1000 ms therefore shows whether a piece loops or ends. player()
 * reaches the private player by reflection to check its position, looping and release.
 */
package com.tencent.qqh3g1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SoundTest extends LaunchedGame {

	@Before
	public void decoderKnowsTheMusic() {
		// As a device's decoder would: each data source is a second of sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Reads ActivityMain1's static m_BackgroundPlayer, hence get(null), and then that object's
	 * mPlayer; renaming either field breaks these tests.
	 */
	private static MediaPlayer player() throws ReflectiveOperationException {
		Field background = ActivityMain1.class.getDeclaredField("m_BackgroundPlayer");
		background.setAccessible(true);
		Field player = BackgroundPlayer.class.getDeclaredField("mPlayer");
		player.setAccessible(true);
		return (MediaPlayer) player.get(background.get(null));
	}

	private static void play(int millis) {
		// idleFor moves the looper clock forward, which lets the shadow player advance its
		// position and reach its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void backgroundMusicPlaysPausesResumesRewindsAndStops() throws Exception {
		launch();
		ActivityMain1.setBackgroundMusicVolume(0.25f);
		ActivityMain1.playBackgroundMusic("music.mp3", true);
		assertTrue(ActivityMain1.isBackgroundMusicPlaying());
		// A volume set before any music is still reported after play starts.
		assertEquals(0.25f, ActivityMain1.getBackgroundMusicVolume(), 0);
		play(1500);
		// 1500 ms is past the 1000 ms end, so the piece still playing shows that it loops.
		assertTrue(ActivityMain1.isBackgroundMusicPlaying());

		ActivityMain1.pauseBackgroundMusic();
		assertFalse(ActivityMain1.isBackgroundMusicPlaying());
		ActivityMain1.rewindBackgroundMusic();
		idle();
		assertEquals(0, player().getCurrentPosition());
		ActivityMain1.resumeBackgroundMusic();
		assertTrue(ActivityMain1.isBackgroundMusicPlaying());

		ActivityMain1.stopBackgroundMusic();
		assertFalse(ActivityMain1.isBackgroundMusicPlaying());
		// With no player after stop, each of these calls must do nothing and throw nothing.
		ActivityMain1.pauseBackgroundMusic();
		ActivityMain1.resumeBackgroundMusic();
		ActivityMain1.rewindBackgroundMusic();
		ActivityMain1.setBackgroundMusicVolume(0.5f);
		ActivityMain1.stopBackgroundMusic();
		assertFalse(ActivityMain1.isBackgroundMusicPlaying());
	}

	@Test
	public void musicThatDoesNotLoopEndsAndANewPieceReleasesTheOneBefore() throws Exception {
		launch();
		ActivityMain1.playBackgroundMusic("music.mp3", false);
		MediaPlayer first = player();
		play(1500);
		// A non-looping piece has ended after 1500 ms of a 1000 ms length.
		assertFalse(ActivityMain1.isBackgroundMusicPlaying());

		ActivityMain1.playBackgroundMusic("music.mp3", true);
		// Starting a new piece releases the old player, which leaves it in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(player().isLooping());

		ActivityMain1.playBackgroundMusic("missing.mp3", true);
		// A missing asset leaves nothing playing and throws no exception.
		assertFalse(ActivityMain1.isBackgroundMusicPlaying());
	}

	@Test
	public void theEngineGetsTheJetSoundOfAPathFromTheAssets() {
		launch();
		AssetFD first = ActivityMain1.openAssetFileFD("sound/effects/sound.ogg");
		// The engine gets the package's descriptor plus the asset's offset within it and its
		// 844-byte length.
		assertTrue(first.fd.valid());
		assertTrue(first.offset > 0);
		assertEquals(844, first.length);

		AssetFD second = ActivityMain1.openAssetFileFD("sound");
		assertNotNull(second);
		// Opening a second asset invalidates the first descriptor, so a caller must finish with
		// one asset before asking for the next.
		assertFalse(first.fd.valid());

		// A path with "download" keeps its folder: download/sound.jet is not in the assets.
		assertNull(ActivityMain1.openAssetFileFD("/sdcard/qqh3g1/download/sound.ogg"));
		// A missing asset gives null.
		assertNull(ActivityMain1.openAssetFileFD("sound/missing.ogg"));
	}
}
