/*
 * Clips a sliding bottom sheet's outline and padding according to its slide offset. When the
 * version check passes and the sheet has a side inset, some window types always keep the insets.
 * Otherwise the insets apply only once the offset passes half the usable screen height. Without
 * those conditions the outline just uses the sheet's inset. Whether insets were applied is then
 * written to the delegate's layout state.
 */
package app.sheet;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.analytics.DeviceHelper;
import app.grid.ResponsiveState;
import app.wrapper.DelegateHost;

import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.sheet.VBottomSheetBehavior;
import com.vivo.ai.skillkit.client.ClientUtils;

public final class SlideClipOutlineProvider extends ViewOutlineProvider {
    public final VBottomSheetBehavior sheet;
    public final float offset;

    public SlideClipOutlineProvider(VBottomSheetBehavior vBottomSheetBehavior, float f) {
        this.sheet = vBottomSheetBehavior;
        this.offset = f;
    }

    @Override
    public final void getOutline(View v, Outline outline) {
        int w = v.getWidth();
        VBottomSheetBehavior bottomSheetBehavior = this.sheet;
        int inset = bottomSheetBehavior.horizontalInset;
        Context context = bottomSheetBehavior.context;
        float y = DeviceHelper.getScreenHeight(context) - bottomSheetBehavior.topOffset - bottomSheetBehavior.bottomOffset;
        boolean z = ClientUtils.isVersionAtLeast17(context);
        float offset = this.offset;
        int i = 0;
        int sideInset;
        if (z && (sideInset = bottomSheetBehavior.horizontalInset) != 0) {
            ResponsiveState responsiveState = bottomSheetBehavior.responsiveState;
            int clipped = 1;
            clip: {
                if (responsiveState != null) {
                    int window = responsiveState.window;
                    // For these window types the side insets are kept regardless of the slide offset.
                    if (window == 256 || window == 8 || window == 4 || window == 2) {
                        if (!bottomSheetBehavior.skipBottomPadding) {
                            // Bottom padding covers the bottom margin plus the side inset unless
                            // the sheet skips it, and the outline is shortened by the same amount
                            // so it ends above that padding.
                            i = bottomSheetBehavior.bottomMargin + sideInset;
                        }
                        outline.setRoundRect(sideInset, 0, w - sideInset, (int) (bottomSheetBehavior.parentHeight - offset - bottomSheetBehavior.bottomOffset - i), bottomSheetBehavior.cornerRadius);
                        v.setPadding(sideInset, v.getPaddingTop(), sideInset, i);
                        // Leaving the block skips the offset test, and clipped stays 1.
                        break clip;
                    }
                }
                // Threshold example: a 2000 screen with offsets of 100 and 100 gives 1800, halved
                // to 900. An offset of 1000 then gives scaleHeight 100 and keeps the insets, while
                // an offset of 800 gives -100 and drops them.
                y = (int) (y / 2.0f);
                int scaleHeight = (int) (offset - y);
                int bottomHeight;
                if (scaleHeight <= 0) {
                    bottomHeight = 0;
                    clipped = 0;
                    sideInset = 0;
                } else if (bottomSheetBehavior.skipBottomPadding) {
                    bottomHeight = 0;
                } else {
                    bottomHeight = bottomSheetBehavior.bottomMargin + sideInset;
                }
                // Below the threshold without skipBottomPadding, the outline spans the full width
                // and extends one radius past parentHeight, so only the top corners show rounded
                // and the padding returns to zero.
                if (scaleHeight <= 0 && !bottomSheetBehavior.skipBottomPadding) {
                    int parentHeight = bottomSheetBehavior.parentHeight;
                    int radius = bottomSheetBehavior.cornerRadius;
                    outline.setRoundRect(0, 0, w, parentHeight + radius, radius);
                    bottomHeight = 0;
                    clipped = 0;
                } else {
                    outline.setRoundRect(sideInset, 0, w - sideInset, (int) (bottomSheetBehavior.parentHeight - offset - bottomSheetBehavior.bottomOffset - bottomHeight), bottomSheetBehavior.cornerRadius);
                    // The stored bottom padding becomes 0 with skipBottomPadding and bottomHeight
                    // otherwise. A non-positive scaleHeight with padding skipped also lands here,
                    // giving a full-width outline with zero padding.
                    if (!bottomSheetBehavior.skipBottomPadding) {
                        i = bottomHeight;
                    }
                    bottomSheetBehavior.bottomPadding = i;
                    i = sideInset;
                }
                v.setPadding(i, v.getPaddingTop(), i, bottomSheetBehavior.bottomPadding);
                i = bottomHeight;
            }
            LogUtils2.debug("BottomSheetBehavior",
                    androidx.activity.StringConcatHelpers.x("clipViewRoundSlide: top=", offset, ", scaleHeight=", y, ", bottomHeight=")
                    .append(i).toString());
            // From here i carries the clipped flag instead of a height.
            i = clipped;
        } else {
            outline.setRoundRect(inset, 0, w - inset, (int) (bottomSheetBehavior.parentHeight - offset - bottomSheetBehavior.bottomOffset), bottomSheetBehavior.cornerRadius);
        }
        DelegateHost delegateHost = bottomSheetBehavior.delegateHost;
        // The delegate's state is flagged only when insets were applied; the plain inset path
        // leaves i at 0.
        if (delegateHost != null) {
            ((SheetLayoutState) delegateHost.delegate).clippedWithInsets = i != 0;
        }
    }
}
