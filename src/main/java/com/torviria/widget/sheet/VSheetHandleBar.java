/*
 * Presents a bottom-sheet handle as an adjustable accessibility control: the constructor inflates
 * the layout and keeps the handle icon, setBehavior links the sheet behavior, and setState copies
 * the behavior's state codes into the state field. onInitializeAccessibilityNodeInfo reads that
 * field to describe the current position. performAccessibilityAction turns scroll-forward and
 * scroll-backward into behavior.setState calls one step up or down. setState speaks settled
 * changes, and the background setters are redirected to the icon, so styling the bar styles the
 * handle.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bumptech.glide.FontCallbackAndHelpers;

public class VSheetHandleBar extends RelativeLayout {
    /**
     * Receives every background set on the bar; it is assigned only after the superconstructor
     * returns.
     */
    public final ImageView handleBarIcon;

    /**
     * Null until setBehavior is called; while null, scroll actions from expanded or collapsed
     * change nothing but still report success.
     */
    public VBottomSheetBehavior behavior;
    // 5: hidden; no announcement is made until the first real state arrives
    public int state = 5;

    public VSheetHandleBar(Context context, AttributeSet attr) {
        super(context, attr);
        // Inflating with this as parent attaches the layout to the bar and returns the bar itself,
        // so the lookup below searches the inflated children.
        View root = LayoutInflater.from(context).inflate(2131558704, this);
        handleBarIcon = root.findViewById(R.id.torviria_sheet_handle_bar_rom13_5);
        FontCallbackAndHelpers.X(handleBarIcon, 0);
        // Keeps the system's automatic dark rendering from recoloring the handle icon.
        handleBarIcon.setForceDarkAllowed(false);
    }

    public ImageView getHandleBarIcon() {
        return handleBarIcon;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.getExtras().putCharSequence(
                "AccessibilityNodeInfo.roleDescription",
                getResources().getString(2131821411));
        // Reporting a scrollable SeekBar with both scroll actions makes accessibility services
        // treat the handle as adjustable and send swipe gestures to performAccessibilityAction.
        info.setScrollable(true);
        info.setClassName(SeekBar.class.getName());
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        // Only states 3, 4 and 6 get a state description; hidden (5) or any other code leaves it
        // unset.
        switch (state) {
            case 3: // expanded
                info.setStateDescription(getResources().getString(2131821412));
                break;
            case 4: // collapsed
                info.setStateDescription(getResources().getString(2131821410));
                break;
            case 6: // half expanded
                info.setStateDescription(getResources().getString(2131821413));
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean performAccessibilityAction(int action, Bundle arguments) {
        Resources res = getResources();
        // Backward moves one step down. From expanded it goes to half expanded, or straight to
        // collapsed when the behavior fits its contents (b). At collapsed it only announces that state.
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            switch (state) {
                case 3: // expanded
                    if (behavior != null) {
                        if (!behavior.b) {
                            behavior.setState(6);
                        } else {
                            behavior.setState(4);
                        }
                    }
                    break;
                case 4: // collapsed
                    announceForAccessibility(res.getString(2131821414));
                    break;
                case 6: // half expanded
                    behavior.setState(4);
                    break;
                default:
                    break;
            }
        } else if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            switch (state) {
                case 3: // expanded
                    announceForAccessibility(res.getString(2131821415));
                    break;
                case 4: // collapsed
                    if (behavior != null) {
                        if (!behavior.b) {
                            behavior.setState(6);
                        } else {
                            behavior.setState(3);
                        }
                    }
                    break;
                case 6: // half expanded
                    behavior.setState(3);
                    break;
                default:
                    break;
            }
        } else {
            // Every other action gets the default handling; both scroll actions fall through to
            // return true even when they only announce or do nothing.
            return super.performAccessibilityAction(action, arguments);
        }
        return true;
    }

    @Override
    public void setBackground(Drawable background) {
        // The RelativeLayout superconstructor can apply a background from attributes through these
        // overrides before handleBarIcon is assigned, so the null check covers that call; these
        // overrides never set a background on the bar itself.
        if (handleBarIcon != null) {
            handleBarIcon.setBackground(background);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (handleBarIcon != null) {
            handleBarIcon.setBackgroundDrawable(background);
        }

    }

    @Override
    public void setBackgroundResource(int resid) {
        if (handleBarIcon != null) {
            handleBarIcon.setBackgroundResource(resid);
        }
    }

    public void setBehavior(VBottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    public void setState(int state) {
        // 1: dragging, 2: settling
        if (getVisibility() != View.VISIBLE || state == 1 || state == 2) {
            return;
        }
        // The first state after hidden and a repeat of the current state are stored without
        // speaking. Trace: from 3, setState(5) stores 5 silently through the default case; a
        // following setState(4) then hits this branch and is also silent; only a later change such
        // as setState(3) announces.
        if (this.state == 5 || this.state == state) {
            this.state = state;
            return;
        }
        this.state = state;
        Resources res = getResources();
        switch (this.state) {
            case 3: // expanded
                this.announceForAccessibility(res.getString(2131821415));
                break;
            case 4: // collapsed
                this.announceForAccessibility(res.getString(2131821414));
                break;
            case 6: // half expanded
                this.announceForAccessibility(res.getString(2131821416));
                break;
            default:
                break;
        }

    }

}
