/*
 * Holds one KeyEvent.Callback in a public field as a KeyListener.
 */
package app.dialog;

import android.view.KeyEvent;

import app.tws.widget.KeyListener;

public final class KeyEventHolder implements KeyListener {
    public KeyEvent.Callback keyCallback;
}
