/*
 * Text field that ends entry through IME_ACTION_DONE in more cases than the stock widget. Back,
 * Delete and Enter, and an inactive input method once composing ends, each call onEditorAction
 * with DONE, so the field's editor-action handling runs at those points. The custom input
 * connection catches Delete, Enter and the composing check; the back key is caught before the
 * input method sees it.
 */
package com.tencent.qqh3g1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

@SuppressLint("NewApi")
public class MyEditText extends EditText {
	
	public MyEditText(Context context) {
		super(context);
	}
	
	public MyEditText(Context context, final AttributeSet attrs){
		super(context, attrs);
	}
	
	public MyEditText(Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Back arrives here before the input method can use it to close the keyboard; only the
		// release triggers DONE, and the event is still passed on.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			if (event.getAction() == KeyEvent.ACTION_UP) { 
				onEditorAction(EditorInfo.IME_ACTION_DONE);
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// The input method gets MyInputConnection, which turns Delete and Enter into the end of
		// the entry; its text reaches the field as key events.
		super.onCreateInputConnection(outAttrs);
		return new MyInputConnection(this, false, this);
	}
	
	private class MyInputConnection extends BaseInputConnection{

        
    	private boolean m_finished;
    	private MyEditText m_editText;
    	
        public MyInputConnection(View targetView, boolean fullEditor, MyEditText view) {
            super(targetView, fullEditor);
            m_editText = view;
            m_finished = false;
        }

		@Override
		public boolean commitText(CharSequence text, int newCursorPosition){	
			return super.commitText(text, newCursorPosition);
		}
		
		public boolean finishComposingText() {
			boolean result = super.finishComposingText();
			InputMethodManager imm = (InputMethodManager) ActivityMain1.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
			// If the input method is no longer active once composing ends, the entry is treated as
			// finished.
			if (!imm.isActive()){
				m_editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
			}
			return result;
		}
		
    	/**
    	 * The key is delivered to the field first; then a press of Delete or Enter also ends the
    	 * entry.
    	 */
    	public boolean sendKeyEvent(KeyEvent event) {
        	boolean result = super.sendKeyEvent(event);
        	switch (event.getAction()) {
        	case KeyEvent.ACTION_DOWN:
        		if (event.getKeyCode()==KeyEvent.KEYCODE_DEL && m_editText != null)
        		{
        			m_editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        		}
        		if (event.getKeyCode()==KeyEvent.KEYCODE_ENTER && m_editText != null)
        		{
        			m_editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        		}
        	default:
        		break;
        	}
        	return result;
        }
    }

}
