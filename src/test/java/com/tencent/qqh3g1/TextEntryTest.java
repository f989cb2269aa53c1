/*
 * Checks the text field the engine drives: placing it, showing, filling and reading it, input
 * modes, password, colour and length. It also checks the keys and actions that end an entry.
 * Setters post to the main looper, so each test calls idle() before checking the field. Every end
 * of an entry is expected to send textChanged() and then inputFinished() to the engine.
 */
package com.tencent.qqh3g1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.RelativeLayout;

import java.util.Arrays;

import org.junit.Test;

public class TextEntryTest extends LaunchedGame {

	private MyEditText placedField() {
		// Launches, places the field at 100,200 with size 300x40 and runs the posted work. It then
		// clears the engine so each test sees only its own calls, and gives the field as it is
		// after placing.
		launch();
		ActivityMain1.setEditorExtent(100, 200, 300, 40);
		idle();
		clearEngine();
		return ActivityMain1.s_textField;
	}

	@Test
	public void theEngineShowsPlacesFillsAndReadsTheFieldAndDoneEndsTheEntry() {
		launch();
		MyEditText first = ActivityMain1.s_textField;
		MyEditText field = placedField();
		// Placing the field replaces it with a new instance, so a reference taken before
		// setEditorExtent is stale.
		assertNotSame(first, field);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) field.getLayoutParams();
		// The layout is padded relative to what was asked: left 100-10=90, top 200-5=195, width
		// 300+10=310, height 40+10=50.
		assertEquals(Arrays.asList(90, 195, 310, 50),
				Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));

		ActivityMain1.setEditorVisibility(true);
		ActivityMain1.setEditorText("hello");
		idle();
		assertEquals(View.VISIBLE, field.getVisibility());
		assertTrue(field.isFocused());
		assertEquals("hello", ActivityMain1.getEditorText());

		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(Arrays.asList("textChanged()", "inputFinished()"), engine());

		ActivityMain1.setEditorVisibility(false);
		idle();
		assertEquals(View.GONE, field.getVisibility());
	}

	@Test
	public void backOnReleaseDeleteAndEnterFromTheInputMethodEndTheEntry() {
		MyEditText field = placedField();
		field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A back press sends nothing; only its release ends the entry.
		assertEquals(0, engine().size());
		field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(Arrays.asList("textChanged()", "inputFinished()"), engine());

		InputConnection connection = field.onCreateInputConnection(new EditorInfo());
		clearEngine();
		connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// Through the input connection, an A press and an Enter release send nothing.
		assertEquals(0, engine().size());
		connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// A DEL press and an Enter press each end the entry, which gives two pairs.
		assertEquals(Arrays.asList("textChanged()", "inputFinished()", "textChanged()", "inputFinished()"), engine());
	}

	@Test
	public void textFromTheInputMethodReachesTheField() {
		MyEditText field = placedField();
		// The window gets focus and the field is shown before text is committed through its input
		// connection.
		controller.windowFocusChanged(true);
		ActivityMain1.setEditorVisibility(true);
		idle();
		field.onCreateInputConnection(new EditorInfo()).commitText("ab", 1);
		idle();
		assertEquals("ab", ActivityMain1.getEditorText());
	}

	@Test
	public void passwordAndInputModes() {
		MyEditText field = placedField();
		// Mode 0 gives capitalised text, 1 numbers and 2 plain text, and any other value, such as
		// 9, gives plain text.
		int[][] modes = { { 0, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS }, { 1, InputType.TYPE_CLASS_NUMBER },
				{ 2, InputType.TYPE_CLASS_TEXT }, { 9, InputType.TYPE_CLASS_TEXT } };
		for (int[] mode : modes) {
			ActivityMain1.setEditorInputMode(mode[0]);
			idle();
			assertEquals(mode[1], field.getInputType());
		}
		ActivityMain1.setEditorPassword(true);
		idle();
		// Password on sets the text-password variation and a masking transformation; off gives
		// plain text.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
		assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
		ActivityMain1.setEditorPassword(false);
		idle();
		assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType());
	}

	@Test
	public void maxLengthCutsTheTextAndKeepsItsColour() {
		MyEditText field = placedField();
		ActivityMain1.setEditorTextColor(Color.RED);
		ActivityMain1.setEditorMaxLength(16);
		ActivityMain1.setEditorText("01234567890123456789");
		idle();
		assertEquals(Color.RED, field.getCurrentTextColor());
		// A 20-character text under a 16 limit keeps its first 16 characters, and the colour set
		// before it stays.
		assertEquals("0123456789012345", ActivityMain1.getEditorText());
	}

	@Test
	public void gameLibInitLaysAFieldOverTheActivityOnceActivityAndViewAreSet() {
		launch();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 40);
		GameLib.s_textField = null;
		GameView view = GameLib.s_gameView;
		GameLib.s_gameView = null;
		ActivityMain1.mGameLib.init(params);
		// With s_gameView null, init leaves s_textField null.
		assertNull(GameLib.s_textField);

		GameLib.s_gameView = view;
		ActivityMain1.mGameLib.init(params);
		// Once the view is back, init adds a field to the activity's content view with the given
		// 200x40 params.
		assertSame(activity, GameLib.s_textField.getContext());
		assertSame(activity.findViewById(android.R.id.content), GameLib.s_textField.getParent());
		assertEquals(200, GameLib.s_textField.getLayoutParams().width);
		assertEquals(40, GameLib.s_textField.getLayoutParams().height);
	}
}
