/*
 * Cuts a VDialog's ties to listeners and queued work when its activity goes away. callOnDestroy
 * dismisses the dialog if showing, passes the controller's button messages to
 * DialogController.releaseLifecycle, empties the ListenerWrapper held by Dialog's private dismiss,
 * cancel and show messages, then clears Dialog's private listener Handler. Private fields are
 * reached by reflection and cached by name in a static map. getActivity finds the activity behind
 * the dialog, walking ContextWrapper base contexts when needed.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Message;

import com.torviria.core.utils.WidgetLogUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;

public final class DialogReleaser {
    /**
     * Maps a Dialog field name to its accessible Field; a failed lookup stores null, and since get
     * also returns null for that, the lookup is retried and logged again on every call.
     */
    public static final HashMap fieldCache = new HashMap<>();
    /**
     * DialogLifecycleCallbacks reaches this releaser through a DialogCallback's releaser field.
     */
    public final DialogCallback callback = new DialogCallback(this);
    public final VDialog dialog;

    public DialogReleaser(VDialog vDialog) {
        this.dialog = vDialog;
    }

    /**
     * Returns the first Activity among the base contexts, keying each wrapper by class name and
     * hashCode in hex; for example A wrapping B wrapping an Activity records A, then the call on B
     * returns the Activity, while a base that is neither gives null.
     */
    public static Activity findActivity(ContextWrapper contextWrapper, HashSet hashSet) {
        Context baseContext = contextWrapper.getBaseContext();
        if (baseContext instanceof Activity) {
            return (Activity) baseContext;
        }
        // visited wrappers are tracked to stop on cyclic base contexts
        String str = contextWrapper.getClass().getName() + "@" + Integer.toHexString(contextWrapper.hashCode());
        if (!hashSet.contains(str)) {
            hashSet.add(str);
            if (baseContext instanceof ContextWrapper) {
                return findActivity((ContextWrapper) baseContext, hashSet);
            }
        }
        return null;
    }

    public static Field getDialogField(String str) {
        HashMap hashMap = fieldCache;
        Field field = (Field) hashMap.get(str);
        if (field == null) {
            try {
                // Only fields declared on Dialog itself are found, not those of subclasses such as
                // VDialog.
                field = Dialog.class.getDeclaredField(str);
                field.setAccessible(true);
            } catch (NoSuchFieldException e) {
                WidgetLogUtils.f("DialogLifecycle", "getField(), failed.", e);
            }
            hashMap.put(str, field);
        }
        return field;
    }

    public static void releaseMessage(VDialog vDialog, String str) {
        Message message;
        try {
            Field dialogField = getDialogField(str);
            // A missing field yields a null message, which is then ignored.
            message = dialogField != null ? (Message) dialogField.get(vDialog) : null;
        } catch (IllegalAccessException e) {
            WidgetLogUtils.f("DialogLifecycle", "getMessage(), failed.", e);
            message = null;
        }
        if (message != null) {
            Object obj = message.obj;
            // Clearing the wrapper's listener makes its callbacks no-ops, since instanceof on null
            // is false, while the message itself stays in place.
            if (obj instanceof ListenerWrapper) {
                ((ListenerWrapper) obj).listener = null;
                WidgetLogUtils.h("DialogLifecycle", "releaseMsg(), name:".concat(str));
            }
        }
    }

    public final void callOnDestroy() {
        WidgetLogUtils.h("DialogLifecycle", "callDestroy(), for-release");
        VDialog vDialog = this.dialog;
        if (vDialog.isShowing()) {
            vDialog.dismiss();
            WidgetLogUtils.h("DialogLifecycle", "dismiss(), for-release");
        }
        DialogController dialogController = vDialog.controller;
        if (dialogController != null) {
            DialogController.releaseLifecycle(dialogController.positiveMessage);
            DialogController.releaseLifecycle(dialogController.negativeMessage);
            DialogController.releaseLifecycle(dialogController.neutralMessage);
        }
        boolean cachedFlag = DialogUtils.cachedFlag;
        // Each name is a private field of android.app.Dialog holding a Message whose obj may be a
        // ListenerWrapper.
        releaseMessage(vDialog, "mDismissMessage");
        releaseMessage(vDialog, "mCancelMessage");
        releaseMessage(vDialog, "mShowMessage");
        WidgetLogUtils.h("DialogLifecycle", "releaseMsg(), for-release");
        try {
            Field dialogField = getDialogField("mListenersHandler");
            if (dialogField == null) {
                return;
            }
            dialogField.setAccessible(true);
            Handler handler = (Handler) dialogField.get(vDialog);
            if (handler != null) {
                // A null token removes every pending callback and message of this handler, so
                // nothing already queued reaches a listener afterwards.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (IllegalAccessException e) {
            WidgetLogUtils.f("DialogLifecycle", "getListenerHandler(), failed.", e);
        }
        WidgetLogUtils.h("DialogLifecycle", "clearHandler(), for-release");
    }

    /**
     * Tries the owner activity, then the context itself, then the ContextWrapper chain; returns
     * null when none of them is an Activity.
     */
    public final Activity getActivity() {
        Dialog vDialog = this.dialog;
        Activity ownerActivity = vDialog.getOwnerActivity();
        if (ownerActivity != null) {
            return ownerActivity;
        }
        Context context = vDialog.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return findActivity((ContextWrapper) context, new HashSet<>());
        }
        return null;
    }
}
