package app.bridge;

import app.popup.SuperTouchDispatchListener;
import com.vivo.ic.webkit.JsPromptResult;
import com.vivo.ic.webkit.RenderProcessGoneDetail;
import editlayout.CheckTypeListener;
import editlayout.ToolbarCheckBox;
import toolbar.ToolbarCheckFrame;
import tws.upgrade.TwsFrontUpgradeManager;
import vipc.helper.ResponseCallback2;

/**
 * One small adapter class; kind says what target is and which face is used:
 * 4 the upgrade manager's "is downloading" reply, 5 a blur request of a round-rect layout (the
 * result is not listened to), 17 a JavaScript prompt answer of the v5 web core, 19 the platform's
 * render-process-gone detail, 25 the check type of a toolbar check box, and a menu popup whose
 * list touches are forwarded.
 */
public final class TypedDelegate implements ResponseCallback2, JsPromptResult, RenderProcessGoneDetail,
        CheckTypeListener, SuperTouchDispatchListener {
    public final int kind;
    public final Object target;

    public TypedDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // vipc.helper.ResponseCallback2
    public void onResponse(String str) {
        if (kind == 4) {
            // The config server answers with String.valueOf(downloading).
            ((TwsFrontUpgradeManager) target).downloading = Boolean.parseBoolean(str);
        }
    }

    @Override // com.vivo.ic.webkit.JsResult
    public void cancel() {
        ((com.vivo.v5.webkit.JsPromptResult) target).cancel();
    }

    @Override // com.vivo.ic.webkit.JsResult
    public void confirm() {
        ((com.vivo.v5.webkit.JsPromptResult) target).confirm();
    }

    @Override // com.vivo.ic.webkit.JsPromptResult
    public void confirm(String result) {
        ((com.vivo.v5.webkit.JsPromptResult) target).confirm(result);
    }

    @Override // com.vivo.ic.webkit.RenderProcessGoneDetail
    public boolean didCrash() {
        return ((android.webkit.RenderProcessGoneDetail) target).didCrash();
    }

    @Override // com.vivo.ic.webkit.RenderProcessGoneDetail
    public int rendererPriorityAtExit() {
        return ((android.webkit.RenderProcessGoneDetail) target).rendererPriorityAtExit();
    }

    @Override // editlayout.CheckTypeListener
    public void onCheckTypeChanged(ToolbarCheckBox toolbarCheckBox, int type) {
        // The frame passes the change on to the listener set on it, if any.
        CheckTypeListener listener = ((ToolbarCheckFrame) target).checkTypeChangedListener;
        if (listener != null) {
            listener.onCheckTypeChanged(toolbarCheckBox, type);
        }
    }
}
