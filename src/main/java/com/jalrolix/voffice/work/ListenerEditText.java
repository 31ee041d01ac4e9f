/*
 * An EditText that forwards every key event it receives before the input method to an optional
 * KeyImeChange callback, while leaving normal key handling unchanged.
 */
package com.jalrolix.voffice.work;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ListenerEditText extends EditText {

    private KeyImeChange keyImeListener;

    public ListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyImeListener(KeyImeChange listener) {
        keyImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyImeListener != null) {
            keyImeListener.onKeyImeChanged(keyCode, event);
        }
        return false;
    }

    public interface KeyImeChange {
        public void onKeyImeChanged(int keyCode, KeyEvent event);
    }

}
