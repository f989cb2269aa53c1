package com.tencent.qqh3g1;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game as a device launches it, and what the engine stand-in received. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedGame {
	protected ActivityController<ActivityMain1> controller;
	protected ActivityMain1 activity;

	@Before
	public void clearEngineCalls() {
		clearEngine();
	}

	protected ActivityMain1 launch() {
		return launch(new Intent());
	}

	protected ActivityMain1 launch(Intent intent) {
		controller = Robolectric.buildActivity(ActivityMain1.class, intent).setup();
		activity = controller.get();
		return activity;
	}

	/** Runs what the activity's handler was sent. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The engine's calls, as described by the stand-in, from the given index on. */
	protected static List<String> engine(int from) {
		List<String> described = new ArrayList<String>();
		synchronized (ShadowGameLib.calls) {
			for (Object[] call : ShadowGameLib.calls.subList(from, ShadowGameLib.calls.size()))
				described.add(ShadowGameLib.describe(call));
		}
		return described;
	}

	protected static List<String> engine() {
		return engine(0);
	}

	/** The last call of that name that the engine received, or null. */
	protected static Object[] last(String name) {
		Object[] found = null;
		synchronized (ShadowGameLib.calls) {
			for (Object[] call : ShadowGameLib.calls)
				if (call[0].equals(name))
					found = call;
		}
		return found;
	}

	protected static void clearEngine() {
		ShadowGameLib.calls.clear();
	}
}
