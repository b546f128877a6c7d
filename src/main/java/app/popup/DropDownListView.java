/*
 * The list shown inside a ListPopup. On tablets it copies pointer hover events, pointer touch
 * events and window focus changes to the owner's HoverEffect before normal dispatch. The effect is
 * read from the owner on every event, so forwarding stops once ListPopup.dismiss clears it.
 */
package app.popup;

import android.content.Context;
import android.view.MotionEvent;

import app.analytics.DeviceHelper;

public final class DropDownListView extends DispatchingPopupWindow
{
    public final ListPopup owner;
    public final boolean isTablet;

    public DropDownListView(ListPopup owner, Context context, boolean hasFocus)
    {
        super(context, hasFocus);
        // Decided once at construction. On other device types the overrides only pass events on.
        isTablet = DeviceHelper.isDeviceType("tablet");
        this.owner = owner;
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent motionEvent)
    {
        // Bit 2 of the source is InputDevice.SOURCE_CLASS_POINTER, so only pointer-class sources
        // such as touchscreens and mice qualify. The return value always comes from super, never
        // from the effect.
        if (isTablet && owner.hoverEffect != null && (motionEvent.getSource() & 2) != 0)
        {
            int action = motionEvent.getAction();
            if ((action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE || action == MotionEvent.ACTION_HOVER_EXIT))
            {
                owner.hoverEffect.dispatchHoverEvent(motionEvent);
            }
        }

        return super.dispatchGenericMotionEvent(motionEvent);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent)
    {
        if (isTablet && owner.hoverEffect != null && (motionEvent.getSource() & 2) != 0)
        {
            int action = motionEvent.getAction();
            if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                    || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL))
            {
                owner.hoverEffect.dispatchTouchEvent(motionEvent);
            }
        }

        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (isTablet && owner.hoverEffect != null)
        {
            owner.hoverEffect.resetPointer(hasFocus);
        }

    }
}
