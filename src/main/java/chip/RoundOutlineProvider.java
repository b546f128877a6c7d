/*
 * Supplies view outlines for four host types; kind decides how the stored view is cast and which
 * shape is built. In kinds 1 to 3, sizes come from the view passed to getOutline, while radius and
 * arrow data come from the stored view. A kind outside 1 to 4 leaves the outline untouched.
 */
package chip;

import app.tips.TipsPopupStyle;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.torviria.core.utils.RoundCornerUtils;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.widget.sheet.VCustomRoundRectLayout;
import com.torviria.widget.tabs.VTabLayout;
import com.vivo.tws.settings.home.widget.AlphaAnimLinearLayout;

public final class RoundOutlineProvider extends ViewOutlineProvider {
    public final int kind;
    public final View view;

    public RoundOutlineProvider(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (this.kind) {
            case 1:
                // The outline is narrowed to the horizontally scaled width and kept centred: width
                // 200 at scaleX 0.5 gives 100 px with left 50, so the rect spans 50 to 150 at full
                // height.
                float scaleX = view.getScaleX();
                int width = view.getWidth();
                int height = view.getHeight();
                float f = width;
                float scaledWidth = scaleX * f;
                float left = (f - scaledWidth) / 2.0f;
                int round = Math.round(left);
                int round2 = Math.round(scaledWidth + left);
                VCustomRoundRectLayout vCustomRoundRectLayout = (VCustomRoundRectLayout) this.view;
                outline.setRoundRect(round, 0, round2, height, vCustomRoundRectLayout.radius);
                return;
            case 2:
                int width2 = view.getWidth();
                int height2 = view.getHeight();
                VTabLayout tabLayout = (VTabLayout) this.view;
                // The plain full-size rounded rect is applied only when RoundCornerUtils.h returns
                // false.
                if (!RoundCornerUtils.h(outline, width2, height2, tabLayout.systemFilletRadius, view)) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), tabLayout.systemFilletRadius);
                    return;
                }
                return;
            case 3:
                // A log line is written on every outline request of this kind.
                WidgetLogUtils.h("whl", "checkFollowRadius-outline");
                TipsPopupStyle tipsPopupStyle = (TipsPopupStyle) this.view;
                PointF arrowTopPoint = tipsPopupStyle.mTipsLayout.getArrowTopPoint();
                Path path = new Path();
                Path path2 = new Path();
                int arrowGravity = tipsPopupStyle.mTipsLayout.getArrowGravity();
                // Gravity values follow android.view.Gravity: 3 is LEFT, 5 is RIGHT, 48/51/53 are
                // TOP variants and 80/83/85 are BOTTOM variants. The rounded body is shrunk by the
                // arrow height on that side so the arrow fits beside it.
                if (arrowGravity != 3) {
                    if (arrowGravity != 5) {
                        if (arrowGravity != 48 && arrowGravity != 51 && arrowGravity != 53) {
                            if (arrowGravity == 80 || arrowGravity == 83 || arrowGravity == 85) {
                                path.set(RoundCornerUtils.e(null, 0.0f, 0.0f, view.getWidth(), view.getHeight() - tipsPopupStyle.mTipsLayout.getArrowHeight(), tipsPopupStyle.radius, true, true, true, true));
                                TipsPopupStyle.addArrowPath(tipsPopupStyle, path2, arrowTopPoint, view);
                            }
                        } else {
                            // Example: an arrow height of 10 on a 100x60 view with gravity 48
                            // gives a body from (0,10) to (100,60), leaving the top 10 px for the
                            // arrow.
                            path.set(RoundCornerUtils.e(null, 0.0f, tipsPopupStyle.mTipsLayout.getArrowHeight(), view.getWidth(), view.getHeight(), tipsPopupStyle.radius, true, true, true, true));
                            TipsPopupStyle.addArrowPath(tipsPopupStyle, path2, arrowTopPoint, view);
                        }
                    } else {
                        path.set(RoundCornerUtils.e(null, 0.0f, 0.0f, view.getWidth() - tipsPopupStyle.mTipsLayout.getArrowHeight(), view.getHeight(), tipsPopupStyle.radius, true, true, true, true));
                        TipsPopupStyle.addArrowPath(tipsPopupStyle, path2, arrowTopPoint, view);
                    }
                } else {
                    path.set(RoundCornerUtils.e(null, tipsPopupStyle.mTipsLayout.getArrowHeight(), 0.0f, view.getWidth(), view.getHeight(), tipsPopupStyle.radius, true, true, true, true));
                    TipsPopupStyle.addArrowPath(tipsPopupStyle, path2, arrowTopPoint, view);
                }
                // The arrow path is closed and unioned into the body so one outline covers both;
                // with any other gravity both paths stay empty, and so does the outline.
                path2.close();
                path.op(path2, Path.Op.UNION);
                outline.setPath(path);
                return;
            case 4:
                AlphaAnimLinearLayout alphaAnimLinearLayout = (AlphaAnimLinearLayout) this.view;
                // Unlike the other kinds, this one measures the stored view rather than the view
                // passed in.
                outline.setRoundRect(0, 0, alphaAnimLinearLayout.getWidth(), alphaAnimLinearLayout.getHeight(), alphaAnimLinearLayout.cornerRadius2);
                return;
        }
    }
}
