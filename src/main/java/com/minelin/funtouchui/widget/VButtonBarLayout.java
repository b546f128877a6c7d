/*
 * Lays out a row of buttons and switches them to a vertical stack when they do not fit side by
 * side, returning to a row when the width grows again. onMeasure first measures horizontally with
 * an AT_MOST width so the too-small state can be detected, stacks the children if that state is
 * set, and measures again. It then sets a minimum height based on the first visible child.
 * lastWidth is the width from the previous pass, so widening can undo stacking. setAllowStacking
 * turns the behaviour on or off.
 */
package com.minelin.funtouchui.widget;

import app.ids.AttrIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class VButtonBarLayout extends LinearLayout {
    public int lastWidth;

    public boolean stackingAllowed;

    public VButtonBarLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Starting at -1 makes any first measured width count as larger.
        lastWidth = -1;

        int[] iArr = AttrIds.tintAttrs;

        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, iArr);
        saveAttributeDataForStyleable(context, iArr, attributeSet, obtainStyledAttributes, 0, 0);
        // Stacking is allowed when the attribute is absent.
        stackingAllowed = obtainStyledAttributes.getBoolean(0, true);
        obtainStyledAttributes.recycle();

    }

    private void setStacked(boolean z) {
        // Orientation 1 is vertical and 0 is horizontal. Gravity 17 is centre and 80 is bottom;
        // spacer visibility 8 is GONE and 4 is INVISIBLE.
        setOrientation(z ? 1 : 0);
        setGravity(z ? 17 : 80);
        View findViewById = findViewById(R.id.spacer);
        if (findViewById != null) {
            findViewById.setVisibility(z ? 8 : 4);
        }

        // This reverses the child order. Children A,B,C become A,C,B and then C,B,A, so every
        // change of orientation flips the order again.
        for (int childCount = getChildCount() - 2; childCount >= 0; childCount--) {
            bringChildToFront(getChildAt(childCount));
        }
    }

    @Override
    public int getMinimumHeight() {
        return Math.max(0, super.getMinimumHeight());
    }

    @Override
    public final void onMeasure(int i, int i2) {
        int measuredWidthAndState;
        boolean z = false;
        int size = MeasureSpec.getSize(i);

        if (stackingAllowed) {
            // Growing wider while stacked unstacks, so a horizontal fit can be tried again in this
            // pass.
            if (size > lastWidth && getOrientation() == 1) {
                setStacked(false);
            }

            lastWidth = size;
        }

        // 1073741824 is EXACTLY. A horizontal row with an exact width is measured with AT_MOST
        // (Integer.MIN_VALUE) at the same size, so overflow shows up in the measured state. z then
        // forces a second measure with the original spec.
        if (getOrientation() == 1 || MeasureSpec.getMode(i) != 1073741824) {
            measuredWidthAndState = i;
        } else {
            measuredWidthAndState = MeasureSpec.makeMeasureSpec(size, Integer.MIN_VALUE);
            z = true;
        }

        // In the check below, -16777216 is the measured-state mask and 16777216 is the too-small
        // bit.
        super.onMeasure(measuredWidthAndState, i2);
        // The buttons did not fit side by side, so stack them and measure again.
        if (stackingAllowed && getOrientation() != 1 && (getMeasuredWidthAndState() & -16777216) == 16777216) {
            setStacked(true);
            z = true;
        }

        // The layout measures again with the caller's original spec whenever the spec was changed
        // or the children were stacked.
        if (z) {
            super.onMeasure(i, i2);
        }

        int childCount = getChildCount();
        int i3 = -1;
        // This finds the first visible child; visibility 0 is VISIBLE, and i3 stays -1 if there is
        // none.
        for (int index = 0; index < childCount; index++) {
            if (getChildAt(index).getVisibility() == 0) {
                i3 = index;
                break;
            }
        }

        int paddingTop = 0;
        if (i3 >= 0) {
            View childAt = getChildAt(i3);
            LayoutParams layoutParams = (LayoutParams) childAt.getLayoutParams();
            // The minimum height starts as the top padding plus the first visible child's height
            // and its vertical margins.
            paddingTop = getPaddingTop() + childAt.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

            if (getOrientation() == 1) {
                int childCount1 = getChildCount();
                int i4 = -1;
                for (int index = i3 + 1; index < childCount1; index++) {
                    if (getChildAt(index).getVisibility() == 0) {
                        i4 = index;
                        break;
                    }
                }

                if (i4 >= 0) {
                    // When stacked and a second visible child exists, its top padding plus 16 dp
                    // is added; density 2 gives 32 px.
                    paddingTop += getChildAt(i4).getPaddingTop() + ((int) (getResources().getDisplayMetrics().density * 16.0f));

                }
            } else {
                paddingTop += getPaddingBottom();
            }

        }

        // The minimum height is set only when it changes, because setMinimumHeight requests
        // another layout.
        if (getMinimumHeight() != paddingTop) {
            setMinimumHeight(paddingTop);

        }
    }

    public void setAllowStacking(boolean z) {
        if (stackingAllowed != z) {
            stackingAllowed = z;
            // Turning stacking off while stacked restores the row at once. requestLayout then
            // remeasures under the new setting.
            if (!stackingAllowed && getOrientation() == 1) {
                setStacked(false);
            }
            requestLayout();
        }
    }
}
