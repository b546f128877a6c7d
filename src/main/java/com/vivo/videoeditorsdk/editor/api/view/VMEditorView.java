/*
 * A public editor view type that adds nothing to VideoEditorView; both constructors only forward
 * to the matching parent constructor.
 */
package com.vivo.videoeditorsdk.editor.api.view;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.videoeditorsdk.videoeditor.VideoEditorView;

/**
 * 视频编辑view
 */
public class VMEditorView extends VideoEditorView {
    public VMEditorView(Context context) {
        super(context);
    }

    public VMEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
