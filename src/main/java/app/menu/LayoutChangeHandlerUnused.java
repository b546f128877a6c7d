package app.menu;

import android.content.Context;
import android.view.View;

/**
 * Branches of LayoutChangeHandler for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class LayoutChangeHandlerUnused {

    // LayoutChangeHandler.onLayoutChange, kind 0 (VListPopupWindow has no screenSizeDp or shadowAlpha)
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (mode) {
            case 0: {
                // 列表容器布局变化时重新应用阴影
                VListPopupWindow owner = (VListPopupWindow) target;
                float[] offsets = PopupUtils.getShadowOffsets(owner.screenSizeDp);
                float shadowAlpha = owner.shadowAlpha;
                Context context = owner.context;
                PopupUtils.setPopupShadow(
                        v,
                        shadowAlpha,
                        com.bumptech.glide.CommonUtilsAliases.s(context, 3333.0F),
                        com.bumptech.glide.CommonUtilsAliases.s(context, 883.0F),
                        offsets,
                        1.0F);
                return;
            }
        }
    }
}
