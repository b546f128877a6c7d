package com.torviria.resmap;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.torviria.resmap.attr.ParserUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the created dialogs, so that on a configuration change the resource-bound attributes of
 * their views (see {@link ParserUtil}) are applied again.
 */
public final class ConfigMonitor {

    private static final ConfigMonitor INSTANCE = new ConfigMonitor();

    private final List<WeakReference<Dialog>> dialogs = new ArrayList<>();

    private ConfigMonitor() {
    }

    public static ConfigMonitor get() {
        return INSTANCE;
    }

    public synchronized void onDialogCreate(Dialog dialog) {
        if (dialog != null) {
            dialogs.add(new WeakReference<>(dialog));
        }
    }

    /** Re-applies the recorded attributes of every live dialog's views; drops the dead ones. */
    public synchronized void refreshConfig() {
        Iterator<WeakReference<Dialog>> it = dialogs.iterator();
        while (it.hasNext()) {
            Dialog dialog = it.next().get();
            Window window = dialog == null ? null : dialog.getWindow();
            if (window == null) {
                it.remove();
                continue;
            }
            View decor = window.peekDecorView();
            if (decor != null) {
                ParserUtil.refreshViewTree(decor);
            }
        }
    }
}
