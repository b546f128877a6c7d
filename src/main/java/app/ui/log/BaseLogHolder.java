package app.ui.log;

import android.view.View;

import androidx.recyclerview.widget.j0_2;

import log.upload.LogUploadText;

/**
 * Subclasses fill their views from one log text at its adapter position.
 */
public abstract class BaseLogHolder extends j0_2 {

    public BaseLogHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(LogUploadText text, int position);
}
