/*
 * Long-click handler for custom effect rows that opens the activity's list popup at the finger. It
 * reads the touch point that the adapter's touch listener stored on the last touch, and checks the
 * activity's edit mode and ear switch. It then records the row position on the activity, anchors
 * the popup to the pressed view and places it at the rounded touch coordinates.
 */
package renvilia.adapter;

import app.menu.VListPopupWindow;
import log.LogHelper;
import logutil.TwsLogUtils;
import toolbar.MessageBuilder;

import android.view.View;

import com.torviria.core.utils.WidgetViewUtils;
import com.vivo.tws.settings.dalvaria.view.RenviLiaActivity;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int position;
    public final RenviLiaAdapter adapter;

    public ItemLongClickListener(RenviLiaAdapter adapter, int position) {
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View v) {
        LogHelper.appendAndLog(new StringBuilder("onLongClick "), this.position, "RenviLiaAdapter");
        // Without an activity reference, returning false leaves the long click unconsumed.
        if (adapter.activityRef == null) {
            return false;
        }

        int pos = this.position;
        float[] touchPos = adapter.touchPosition;
        int touchAction = adapter.lastTouchAction;
        RenviLiaActivity activity = (RenviLiaActivity) adapter.activityRef.target;
        String TAG = "RenviLiaActivity";
        TwsLogUtils.logInfo(TAG, "onLongClick " + pos + " : " + activity.editMode + " : " + activity.earSwitch.isChecked());
        // Only rows 6 and up, the custom effects, react, and only outside edit mode with the ear
        // switch on.
        if (pos < 6 || activity.editMode || !activity.earSwitch.isChecked()) {
            return false;
        }

        activity.retryCount = pos;
        TwsLogUtils.logInfo(TAG, MessageBuilder.build(pos, "showRecyclerAdaterVListPopupWindow: pos = ", ";isTouchInTarget = ")
                .append(WidgetViewUtils.t(v, touchPos, false)).toString());
        if (!WidgetViewUtils.t(v, touchPos, false)) {
            return false;
        }

        int touchX = Math.round(touchPos[0]);
        int touchY = Math.round(touchPos[1]);
        VListPopupWindow mListPanel = activity.listPanel;
        if (mListPanel != null) {
            mListPanel.setAnchorView(v);
            VListPopupWindow listPanel = activity.listPanel;
            listPanel.pendingHighlight = true;
            listPanel.followFingerTouchX = touchX;
            listPanel.followFingerTouchY = touchY;
            listPanel.show();
        }
        // The long click counts as consumed once the touch check passes, even when the activity
        // has no popup to show.
        return true;
    }
}
