/*
 * Runs the native game on the GL render thread and turns Android input into native calls. The
 * renderer starts the game once at the first surface size, sends gameResume on the first frame
 * after a recreated surface, and paces frames to about 20 per second. dispatchTouchEvent sends
 * two-finger distance changes as pinch codes and single-pointer events as raw motion events; keys
 * only update shift and alt flags. setGameLib must be called before drawing, since it installs the
 * renderer that calls the library.
 */
package com.tencent.qqh3g1;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import static com.tencent.qqh3g1.GameLib.Touch_Pinch_ScaleDown;
import static com.tencent.qqh3g1.GameLib.Touch_Pinch_ScaleUp;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL view that drives the native game and forwards touch and pinch gestures to it.
 */
class GameView extends GLSurfaceView {
	private GameLib mGameLib = null;

	private class GameRenderer implements GLSurfaceView.Renderer {
		public void onDrawFrame(GL10 gl) {
			// Disable update on game on background.
			if (false == s_game2Background) {
				final long nowTimeNanos = System.nanoTime();
				final long elapsedTimeNanos = nowTimeNanos - last;

				// onSurfaceCreated only raises the flag; the resume is sent here so it happens
				// before the next game frame.
				if (mGameResume) {
					mGameResume = false;
					mGameLib.gameResume();
				}

				if (mWidth != 0 && mHeight != 0) {
					mGameLib.gameFrame();
				}

				if (elapsedTimeNanos < animationInterval)
					try {
						// Sleeps the time left in the frame, in milliseconds. At 20 FPS the
						// budget is 50 ms, so a 30 ms frame sleeps 20 ms. last was taken before
						// the sleep, so the next frame's elapsed time includes it.
						Thread.sleep((animationInterval - elapsedTimeNanos) / NANOSECONDSPERMILLISECOND);
					} catch (Exception e) {
					};

				last = nowTimeNanos;
			}
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
			mWidth = width;
			mHeight = height;

			// Startup happens once; later size changes only update mWidth and mHeight. With mScale
			// at 1, an 800x480 surface starts the game at 800x480 with ratio 1.
			if (!mGameInit) {
				mScale = MIN_SCALE;

				Debug.log("gameStartup.....");

				mGameLib.gameStartup((int) (mWidth / mScale), (int) (mHeight / mScale), mScale);

				mGameInit = true;

			}

			// Restarting the frame clock keeps time spent before the surface was ready out of the
			// first frame's sleep calculation.
			last = System.nanoTime();

			Debug.log("SurfaceChanged.....");
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// A surface created after startup means a new GL context, so the game is told to
			// resume on the next frame.
			if (mGameInit)
				mGameResume = true;
		}
	};

	GameView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	public void setGameLib(GameLib mGameLib) {
		this.mGameLib = mGameLib;
		// GLSurfaceView accepts setRenderer only once, so this must run a single time, before
		// frames begin.
		setRenderer(new GameRenderer());
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Picks a 16-bit RGB 565 surface with no alpha, depth or stencil; this must precede
		// setRenderer.
		setEGLConfigChooser(5, 6, 5, 0, 0, 0);

		init();
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// While the text field has focus, a lift only reports textChanged and the game gets no
		// touch.
		if ((MotionEvent.ACTION_UP == event.getAction()) && ActivityMain1.s_textField != null
				&& ActivityMain1.s_textField.isFocused()) {
			mGameLib.textChanged();
		} else {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP: {
				// Resetting distPre makes the first two-finger move of a new gesture only record
				// the distance, with a delta of 0.
				distPre = -1;
				mLastGestureTime = SystemClock.uptimeMillis();
				// The DOWN or UP that follows a pinch is swallowed and clears the flag, so
				// single-touch forwarding resumes after it.
				if (mPinchPressed == true) {
					mPinchPressed = false;
					return true;
				}
			}
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1) {
					/*
					 * 双手指
					 */
					xCur = event.getX(0);
					yCur = event.getY(0);
					xSec = event.getX(1);
					ySec = event.getY(1);

					// Distance between the first two pointers; pointers at (0,0) and (30,40) give
					// 50.
					distCur = (float) Math.sqrt(Math.pow(xSec - xCur, 2) + Math.pow(ySec - yCur, 2));

					// 前后两次距离的变化量
					distDelta = distPre > -1 ? distCur - distPre : 0;

					long lastMoveTime = SystemClock.uptimeMillis();

					mTouchSlop = ViewConfiguration.getTouchSlop();
					// Only changes larger than the touch slop count as a pinch. With distPre 100,
					// distCur 120 and a slop of 8, the delta of 20 sends Touch_Pinch_ScaleUp;
					// going from 100 to 80 sends Touch_Pinch_ScaleDown.
					if (Math.abs(distDelta) > ViewConfiguration.getTouchSlop()) {
						mLastGestureTime = 0;

						// 依赖距离变化量来判断双指是在缩小或者放大
						int gesturemode = -1;
						int Touch_Pinch_Scale = Touch_Pinch_ScaleUp;
						if (distDelta > 0) {
							gesturemode = 0;
						} else if (distCur == distPre) {
							gesturemode = 2;
						} else {
							gesturemode = 1;
						}

						switch (gesturemode) {
						case 0: // 放大
							Touch_Pinch_Scale = Touch_Pinch_ScaleUp;
							mGameLib.motionEvent(0, Touch_Pinch_Scale, 0, 0, 0, 0, 0);
							mPinchPressed = true;
							break;
						case 1:// 缩小
							Touch_Pinch_Scale = Touch_Pinch_ScaleDown;
							mGameLib.motionEvent(0, Touch_Pinch_Scale, 0, 0, 0, 0, 0);
							mPinchPressed = true;
							break;
						}
						mLastGestureTime = lastMoveTime;
						xPre = xCur;
						yPre = yCur;
						distPre = distCur;

						return true;
					} else {
						// Small changes still move the baseline, so slow drifts below the slop
						// never add up to a pinch.
						xPre = xCur;
						yPre = yCur;
						distPre = distCur;
					}

				}
				break;
			}

			// After a pinch, events are dropped until the next DOWN or UP clears mPinchPressed.
			if (mPinchPressed == false) {
				// Maps screen pixels to the game size passed to gameStartup.
				if (mScale != MIN_SCALE) {
					x /= mScale;
					y /= mScale;
				}
				// Only single-pointer events reach the game, with the action passed unmasked.
				if (event.getPointerCount() <= 1) {
					mGameLib.motionEvent(event.getEventTime(), event.getAction(), x, y, event.getPressure(), event.getSize(),
							event.getDeviceId());
				}
			}
		}

		return true;
	}

	// Key events

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume and search keys go straight to default handling so the system still acts on them.
		if (!weWantThisKeyCode(keyCode)) {
			return super.onKeyDown(keyCode, event);
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_SHIFT_LEFT:
		case KeyEvent.KEYCODE_SHIFT_RIGHT:
			mShiftKeyPressed = true;
			break;

		case KeyEvent.KEYCODE_ALT_LEFT:
		case KeyEvent.KEYCODE_ALT_RIGHT:
			mAltKeyPressed = true;
			break;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// if we want this event, return true.
		if (!weWantThisKeyCode(keyCode)) {
			return super.onKeyUp(keyCode, event);
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_SHIFT_LEFT:
		case KeyEvent.KEYCODE_SHIFT_RIGHT:
			mShiftKeyPressed = false;
			break;

		case KeyEvent.KEYCODE_ALT_LEFT:
		case KeyEvent.KEYCODE_ALT_RIGHT:
			mAltKeyPressed = false;
			break;

		default:
			break;
		}

		return true;
	}

	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}

	public void queueKeyEvent(final int keyAction, final int keyCode) {
		queueEvent(new Runnable() {

			public void run() {
			}
		});

	}

	public void queueTrackballEvent(final MotionEvent event) {
		queueEvent(new Runnable() {

			public void run() {
			}

		});

	}

	private boolean weWantThisKeyCode(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_SEARCH) {
			return false;
		}
		return true;
	}

	private boolean mShiftKeyPressed;
	private boolean mAltKeyPressed;
	private boolean mGameResume;
	private boolean mGameInit;
	private boolean mPinchPressed = false;
	static int index = 0;
	private long last;

	private int mWidth;
	private int mHeight;
	float distCur;
	float distPre = -1f;
	float distDelta;
	private float mScale;

	float xCur;
	float yCur;
	float xPre;
	float yPre;
	float xSec;
	float ySec;
	public static final float ZOOM = 1.5f;
	public static final float MIN_SCALE = 1f;
	public static final float MAX_SCALE = 4f;
	long mLastGestureTime;
	public static final int GROW = 0;
	public static final int SHRINK = 1;
	public static final int TOUCH_INTERVAL = 0;
	int mTouchSlop;
	/**
	 * Shared by all instances; while true, onDrawFrame neither updates nor renders the game.
	 */
	public static boolean s_game2Background = false;
	private static final long NANOSECONDSPERMILLISECOND = 1000000;
	private static final long NANOSECONDSPERSECOND = 1000000000;
	private static final long FPS = 20;
	/**
	 * Frame budget in nanoseconds: 1,000,000 × 1000 / 20 = 50,000,000, or 50 ms.
	 */
	private static long animationInterval = NANOSECONDSPERMILLISECOND * 1000 / FPS;

}
