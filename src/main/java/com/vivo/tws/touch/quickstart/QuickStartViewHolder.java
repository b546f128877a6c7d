package com.vivo.tws.touch.quickstart;

import android.view.View;

import androidx.recyclerview.widget.BaseViewHolder;

/**
 * Holder adding nothing to BaseViewHolder. The item view goes straight to super.
 */
public final class QuickStartViewHolder
        extends BaseViewHolder
{
    public QuickStartViewHolder(View itemView)
    {
        super(itemView);
    }
}
