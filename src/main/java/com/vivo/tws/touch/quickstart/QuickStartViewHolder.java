package com.vivo.tws.touch.quickstart;

import android.view.View;

import androidx.recyclerview.widget.j0_2;

/**
 * Holder adding nothing to j0_2. The item view goes straight to super.
 */
public final class QuickStartViewHolder
        extends j0_2
{
    public QuickStartViewHolder(View itemView)
    {
        super(itemView);
    }
}
