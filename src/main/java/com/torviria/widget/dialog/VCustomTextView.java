package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The dialog's title, subtitle and message text view: tells its listener each time its text
 * changes, so that the dialog can lay its content out again.
 */
public class VCustomTextView extends TextView {

    /**
     * Hears each change of the view's text.
     */
    public interface OnTextViewChangeListener {
        void onTextViewChanged(TextView view);
    }

    private OnTextViewChangeListener onTextViewChangeListener;

    public VCustomTextView(Context context) {
        this(context, null);
    }

    public VCustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public VCustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTextViewChangeListener(OnTextViewChangeListener listener) {
        onTextViewChangeListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // TextView's constructor sets the text before the listener field can be set.
        if (onTextViewChangeListener != null) {
            onTextViewChangeListener.onTextViewChanged(this);
        }
    }
}
