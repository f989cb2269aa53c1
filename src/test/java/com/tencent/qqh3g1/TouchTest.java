/*
 * Checks how touches and the back key reach the engine through the game view once a GL surface
 * exists. A plain tap goes through raw. A two-finger spread beyond the touch slop becomes scale
 * codes, and the lift that ends it is swallowed. A lift while the text field is shown sends only
 * textChanged.
 */
package com.tencent.qqh3g1;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.Arrays;

import org.junit.Test;

public class TouchTest extends LaunchedGame {

	/** Launched, with the game started on its GL surface, as on a device before a touch. */
	private void start() throws Exception {
		launch();
		new GLThread(activity.mGameView).surface(480, 800);
	}

	private boolean touch(int action, float x, float y) {
		// Down time 1000 and event time 1234; the engine's first argument is 1234, the event time.
		MotionEvent event = MotionEvent.obtain(1000, 1234, action, x, y, 0);
		return activity.mGameView.dispatchTouchEvent(event);
	}

	/** Two fingers on a line, that far apart. */
	private boolean pinch(float distance) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// The fingers lie at x 100 and 100+distance, so distance is their spread.
			coords[i].x = 100 + i * distance;
			coords[i].y = 100;
		}
		return activity.mGameView.dispatchTouchEvent(MotionEvent.obtain(1000, 1234, MotionEvent.ACTION_MOVE, 2,
				properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void aTapReachesTheEngineRaw() throws Exception {
		start();
		clearEngine();
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		touch(MotionEvent.ACTION_UP, 10, 20);
		// Each call carries the event time 1234, the action (0 down, 1 up), x and y, two 1.0
		// values and 0.
		assertEquals(Arrays.asList("motionEvent(1234, 0, 10.0, 20.0, 1.0, 1.0, 0)",
				"motionEvent(1234, 1, 10.0, 20.0, 1.0, 1.0, 0)"), engine());
	}

	@Test
	public void aPinchOverTheSlopScalesAndItsEndingLiftIsSwallowed() throws Exception {
		start();
		clearEngine();
		int slop = ViewConfiguration.getTouchSlop();
		pinch(100);
		pinch(100 + slop);
		// A change of exactly slop, from 100 to 100+slop, sends nothing.
		assertEquals(0, engine().size());
		pinch(100 + 2 * slop + 1);
		pinch(100 + slop);
		// Spreading to 100+2*slop+1 sends code 10, and closing back to 100+slop sends code 11,
		// each with zero time and coordinates.
		assertEquals(Arrays.asList("motionEvent(0, 10, 0.0, 0.0, 0.0, 0.0, 0)",
				"motionEvent(0, 11, 0.0, 0.0, 0.0, 0.0, 0)"), engine());
		touch(MotionEvent.ACTION_UP, 10, 20);
		// The lift after the pinch is swallowed, but the next down goes through.
		assertEquals(2, engine().size());
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		assertEquals(3, engine().size());
	}

	@Test
	public void aLiftWhileTheTextFieldHasFocusOnlySendsTextChanged() throws Exception {
		start();
		ActivityMain1.setEditorVisibility(true);
		idle();
		clearEngine();
		touch(MotionEvent.ACTION_UP, 10, 20);
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		// The lift sends only textChanged, while the following down reaches the engine as usual.
		assertEquals(Arrays.asList("textChanged()", "motionEvent(1234, 0, 10.0, 20.0, 1.0, 1.0, 0)"), engine());
	}

	@Test
	public void theBackKeySendsGoBack() throws Exception {
		start();
		clearEngine();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back is sent as code 12 with zero time and coordinates.
		assertEquals(Arrays.asList("motionEvent(0, 12, 0.0, 0.0, 0.0, 0.0, 0)"), engine());
	}
}
