/*
 * The start: stands in for a device that launches the game (see README, stubs/). Robolectric is
 * the host: ActivityMain1 is created, started and resumed, the GL thread's part is played (a
 * 480x800 surface, frames), then pause, resume with a new surface, and destroy. It prints what the
 * engine stand-in received. A run, not a test: mvn -q test-compile exec:exec@start
 */
package com.tencent.qqh3g1;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		ActivityController<ActivityMain1> controller = Robolectric.buildActivity(ActivityMain1.class).setup();
		GLThread gl = new GLThread(controller.get().mGameView);
		gl.surface(480, 800);
		gl.frames(3);
		controller.pause().resume();
		gl.surface(480, 800);
		gl.frames(1);
		controller.pause().stop().destroy();
		for (Object[] call : ShadowGameLib.calls)
			System.out.println(ShadowGameLib.describe(call));
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(GameStart.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
