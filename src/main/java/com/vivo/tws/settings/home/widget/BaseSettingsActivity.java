package com.vivo.tws.settings.home.widget;

import com.vivo.ui.base.widget.TwsBaseActivity;

/**
 * Base of the settings screens that host one settings fragment. The window, blur and toolbar
 * handling (mVToolbar) come from TwsBaseActivity; subclasses place their fragment themselves.
 */
public abstract class BaseSettingsActivity extends TwsBaseActivity {
}
