package uiaction;

import android.view.View;

import com.vivo.tws.settings.dalvaria.view.RenviLiaTestActivity;

/**
 * Work run on the UI thread; kind 13 answers the current case of the ear test with the clicked
 * button once the earbuds are found in the ear: the primary button means the tone was heard.
 */
public final class UiAction implements Runnable {
    public final Object target;
    public final int kind;
    public final Object extra;

    public UiAction(Object target, int kind, Object extra) {
        this.target = target;
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public void run() {
        RenviLiaTestActivity activity = (RenviLiaTestActivity) target;
        View view = (View) extra;
        activity.onQuickCaseCheck(view == activity.primaryButton);
    }
}
