/*
 * Base row holder; each subclass fills its item view from a LogUploadText and its position in
 * bind.
 */
package app.ui.log;

import android.view.View;

import androidx.recyclerview.widget.BaseViewHolder;

import log.upload.LogUploadText;

public abstract class BaseLogHolder extends BaseViewHolder {

    public BaseLogHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(LogUploadText text, int position);
}
