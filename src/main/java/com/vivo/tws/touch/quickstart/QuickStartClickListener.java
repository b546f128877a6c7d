/*
 * Callback contract that receives the clicked view.
 */
package com.vivo.tws.touch.quickstart;

import android.view.View;

public interface QuickStartClickListener
{
    void onClick(View paramView);
}
