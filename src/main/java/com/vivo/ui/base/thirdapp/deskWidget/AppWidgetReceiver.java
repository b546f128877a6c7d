/*
 * Refreshes the widget's remote views on every broadcast it receives, ignoring the context and the
 * intent's action and extras.
 */
package com.vivo.ui.base.thirdapp.deskWidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.ui.base.thirdapp.util.AppWidgetUtils;

public final class AppWidgetReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        AppWidgetUtils.refreshRemoteViews();
    }
}
