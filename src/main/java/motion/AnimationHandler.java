/*
 * Only holds state, with no methods: a per-thread handler slot, a provider, a callback map and
 * list, a frame updater bound to this instance, and a pending flag.
 */
package motion;

import app.database.ViewHelper;

import app.webview.TaggedHolder;

import androidx.collection.PlainArrayMap;

import java.util.ArrayList;

public final class AnimationHandler {
    public static final ThreadLocal currentHandler = new ThreadLocal();
    public ViewHelper provider;
    public final PlainArrayMap callbackMap = new PlainArrayMap(0);
    public final ArrayList callbackList = new ArrayList();
    public final TaggedHolder frameUpdater = new TaggedHolder(21, this);
    public boolean pendingCommit = false;
}
