/*
 * Adapts a plain ActionMode.Callback to ActionMode.Callback2 for a CommonWebView. Create, click
 * and destroy events pass straight to the wrapped callback. Preparing the action mode is the one
 * step where the web view takes part: it receives the same menu after the wrapped callback.
 */
package com.vivo.ic.multiwebview;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public final class ActionModeCallbackWrapper extends ActionMode.Callback2 {
    public final ActionMode.Callback callback;
    public final CommonWebView webView;

    public ActionModeCallbackWrapper(CommonWebView commonWebView, ActionMode.Callback callback) {
        this.webView = commonWebView;
        this.callback = callback;
    }

    @Override
    public final void onGetContentRect(ActionMode actionMode, View view, Rect rect) {
        // Only a Callback2 can supply the content rect, so a plain Callback gets the base
        // Callback2 behaviour.
        if (this.callback instanceof ActionMode.Callback2) {
            ((ActionMode.Callback2) this.callback).onGetContentRect(actionMode, view, rect);
        } else {
            super.onGetContentRect(actionMode, view, rect);
        }
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return this.callback.onActionItemClicked(actionMode, menuItem);
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        return this.callback.onCreateActionMode(actionMode, menu);
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        this.callback.onDestroyActionMode(actionMode);
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // The wrapped callback's result is dropped. It runs first so onCustomPrepareActionMode
        // sees the menu already prepared, and true is then always reported as the menu having
        // changed.
        this.callback.onPrepareActionMode(actionMode, menu);
        this.webView.onCustomPrepareActionMode(menu);
        return true;
    }
}
