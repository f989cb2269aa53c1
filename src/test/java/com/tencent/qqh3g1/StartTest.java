/*
 * Checks the order of the engine's lifecycle calls. GL surface and frame callbacks are driven
 * through GLThread, and activity pause, resume and destroy through the controller.
 */
package com.tencent.qqh3g1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class StartTest extends LaunchedGame {

	@Test
	public void glCallbacksStartTheGameOnceThenFrameAndResumeAfterANewSurface() throws Exception {
		launch();
		assertTrue(activity.getApplication() instanceof GameApplication);
		GLThread gl = new GLThread(activity.mGameView);
		clearEngine();
		gl.surface(480, 800);
		gl.frames(2);
		gl.surface(800, 480);
		gl.frames(1);
		// The first surface starts the game once, with its size and a scale of 1.0. A later
		// surface of another size sends gameResume, not a second startup.
		assertEquals(Arrays.asList("gameStartup(480, 800, 1.0)", "gameFrame()", "gameFrame()", "gameResume()",
				"gameFrame()"), engine());
	}

	@Test
	public void noFrameBeforeASurfaceSizeNorWhileAWebPageCoversTheGame() throws Exception {
		launch();
		GLThread gl = new GLThread(activity.mGameView);
		clearEngine();
		gl.frames(1);
		assertEquals(0, engine().size());
		gl.surface(480, 800);
		// While s_game2Background is set, frames reach no engine. The finally block resets this
		// static flag so later tests see it false.
		GameView.s_game2Background = true;
		try {
			gl.frames(1);
		} finally {
			GameView.s_game2Background = false;
		}
		assertEquals(Arrays.asList("gameStartup(480, 800, 1.0)"), engine());
	}

	@Test
	public void pauseResumeAndDestroyReachTheEngine() {
		launch();
		clearEngine();
		controller.pause().resume().pause().stop().destroy();
		assertEquals(Arrays.asList("gamePause()", "gameResume()", "gamePause()", "gameEnd()"), engine());
	}
}
