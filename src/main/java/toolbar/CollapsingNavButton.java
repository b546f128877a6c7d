/*
 * A navigation button that joins the toolbar's collapse animation and switches its behaviour with
 * multiUiMode. In mode 1 it resizes itself to the start or end spacing, depending on whether the
 * toolbar is collapsed, and does not scale. In mode 2 it takes the title dimensions and draws a
 * secondary icon itself, centred inside bounds worked out by updateIconBounds. In any other mode
 * it reapplies the scaling flag and corner radii. refreshLayout runs on attach, on a configuration
 * change and on each mode change, and updateIconBounds runs again whenever the icon or the mode
 * changes.
 */
package toolbar;

import editlayout.MultiDelegate;
import editlayout.ToolbarStyles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.collapse.CollapseItem;
import app.collapse.CollapseListener;
import app.collapse.CollapseTextViewLayout;

import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.VToolbar;

import pritadex.PritaDexHelper;
import click.ToolbarClickListener;

/**
 * 包装返回按钮
 *
 * @hide
 */
@SuppressLint("AppCompatCustomView")
public final class CollapsingNavButton extends ImageButton implements CollapseListener {

    /**
     * Width and height that the view is given in mode 2.
     */
    public int[] fixedSize = new int[2];
    /**
     * In mode 1 this size is used while the toolbar is expanded, and alternateSize is used while
     * it is collapsed.
     */
    public int[] defaultSize = new int[2];
    public int[] alternateSize = new int[2];
    /**
     * narrowSize and wideSize are the square icon edges used in mode 2 when no other size applies.
     * The choice between them follows the toolbar's wide mode.
     */
    public final int narrowSize;
    public final int wideSize;
    public final VToolbar toolbar;
    public final Context context;
    public final CollapseItem collapsingItem = new CollapseItem();
    public boolean collapsingScaleEnable = true;
    public Matrix scaleMatrix = null;
    public int multiUiMode = 0;
    public int multiNavigationIconResId;

    public Drawable multiNavigationIcon;
    /**
     * These bounds are reused across calls. updateIconBounds writes them and onDraw applies them
     * and uses them to centre the icon.
     */
    public final Rect iconBounds = new Rect();


    /**
     * @param context 上下文
     * @param toolbar toolbar
     */
    public CollapsingNavButton(final Context context, final VToolbar toolbar) {
        super(context, null, R.attr.vToolbarNavigationButtonStyle, 0);
        this.toolbar = toolbar;
        this.context = context;
        this.defaultSize = ToolbarStyles.getEndSpacing(toolbar);
        this.alternateSize = ToolbarStyles.getStartSpacing(toolbar);
        fixedSize = ToolbarStyles.getTitleDimensions(context, toolbar);
        int[] widthHeight = ToolbarStyles.getButtonDimensions(toolbar);
        narrowSize = widthHeight[0];
        wideSize = widthHeight[1];
        collapsingItem.view = this;
        ToolbarStyles.applyCornerRadiusA(toolbar, collapsingItem);
        ToolbarStyles.applyCornerRadiusB(toolbar, collapsingItem);
        collapsingItem.attached = collapsingScaleEnable;
        collapsingItem.alignment = 0;
    }



    public CollapseItem getCollapsingItem() {
        return collapsingItem;
    }

    public Drawable getMultiNavigationIcon() {
        return multiNavigationIcon;
    }

    public int getMultiNavigationIconResId() {
        return multiNavigationIconResId;
    }

    public int getMultiViewUiMode() {
        return multiUiMode;
    }

    /**
     * Integer.MAX_VALUE marks that no custom size is set, so updateIconBounds moves on to the
     * collapse size or the narrow/wide size.
     */
    public final int customIconSize = Integer.MAX_VALUE;
    public final void refreshLayout() {
        if (multiUiMode == 1) {
            // For example, when the toolbar reports the collapsed state, the view takes
            // alternateSize; otherwise it takes defaultSize.
            int[] newSize = toolbar.isCollapsedState() ? alternateSize : defaultSize;
            ViewUtils.setViewSize(this, newSize[0],newSize[1]);
        } else if (multiUiMode == 2) {
            ViewUtils.setViewSize(this, fixedSize[0],fixedSize[1]);
        } else {
            // Any mode other than 1 or 2 restores normal collapse scaling and reapplies the style
            // radii.
            collapsingItem.attached = collapsingScaleEnable;
            ToolbarStyles.applyCornerRadiusA(toolbar, collapsingItem);
            ToolbarStyles.applyCornerRadiusB(toolbar, collapsingItem);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshLayout();
    }

    /**
     * 设置伸缩控件之间的间隔。
     *
     * @param collapseLayoutInterval 控件间隔
     */
    public void setExpandCollapseSize(final int[] collapseLayoutInterval) {
        this.toolbar.getVToolbarInternal().setExpandCollapseLayoutInterval(collapseLayoutInterval);
    }


    /**
     * 设置图标联动跟随属性，默认跟随
     *
     * @param enable true嵌入度随导航栏收放变化,false不变
     */
    public void setCollapsingScaleEnable(final boolean enable) {
        this.collapsingScaleEnable = enable;
        if (collapsingItem == null) {
            return;
        }
        collapsingItem.attached = enable;

    }



    @Override
    public boolean isCollapsed() {
        return false;
    }


    /**
     * 设置点击事件
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener v) {
        ToolbarClickListener clickListener = v instanceof ToolbarClickListener ?
                (ToolbarClickListener) v : v == null ? null :
                        new ToolbarClickListener(toolbar, v);
        super.setOnClickListener(clickListener);
    }

    @Override
    public CollapseItem obtainItem(int total, float collapsingPercent) {
        collapsingItem.position = total;
        // Mode 1 always detaches the item, so the button keeps its resized frame and ignores the
        // collapse scale. The other modes follow collapsingScaleEnable.
        if (multiUiMode == 1) {
            collapsingItem.attached = false;
        } else if (multiUiMode == 2) {
            collapsingItem.attached = collapsingScaleEnable;
        } else {
            collapsingItem.attached = collapsingScaleEnable;

        }
        return collapsingItem;
    }

    @Override
    public void updateProgress(int total, float collapsingPercent) {
        float[] scales = new float[]{1f, 1f};
        if (collapsingItem != null && collapsingItem.view != null) {
            if (scaleMatrix == null) {
                scaleMatrix = new Matrix();
            }
            // The matrix is created once and then reused. The scale is applied uniformly around
            // the item's anchor point, the same way as for the logo.
            scales[0] = scales[1] = collapsingItem.getScale();
            float[] point = collapsingItem.getAnchorPoint();
            scaleMatrix.setScale(scales[0], scales[1], point[0], point[1]);
            setImageMatrix(scaleMatrix);
        }
    }

    @Override
    public void attachView(View view2) {
        if (view2 instanceof TextView) {
            Layout layout = ((TextView) view2).getLayout();
            if (layout instanceof CollapseTextViewLayout) {
                ((CollapseTextViewLayout) layout).refreshLayout();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        attachView(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Normal ImageButton drawing is used unless the view is in mode 2 and has a secondary
        // icon.
        if (multiUiMode != 2 ||
                multiNavigationIcon == null) {
            super.onDraw(canvas);
            return;
        }
        multiNavigationIcon.setBounds(iconBounds);
        // The count is taken before save(), so restoreToCount removes both the optional clip and
        // the translation.
        final int saveCount = canvas.getSaveCount();
        canvas.save();

        if (getCropToPadding()) {
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();
            canvas.clipRect(scrollX + getPaddingLeft(), scrollY + getPaddingTop(),
                    scrollX + getRight() - getLeft() - getPaddingRight(),
                    scrollY + getBottom() - getTop() - getPaddingBottom());
        }
        // The icon is centred and clamped at zero. For example, a 48-pixel view with a 24-pixel
        // icon gives an offset of 12, while an icon wider than the view starts at the left edge.
        int left = Math.max(0, (getWidth() - iconBounds.width()) / 2);
        int top = Math.max(0, (getHeight() - iconBounds.height()) / 2);
        canvas.translate(left, top);
        multiNavigationIcon.draw(canvas);
        canvas.restoreToCount(saveCount);
    }



    public void setMultiNavigationIcon(Drawable drawable) {
        // Bounds are only computed in mode 2. The drawable is still handed to ImageButton so that
        // the normal drawing path shows it in the other modes.
        updateIconBounds(drawable);
        multiNavigationIcon = drawable;
        setImageDrawable(multiNavigationIcon);
    }

    /**
     * 设置二级目标导航按钮资源
     */
    public void setMultiNavigationIconResId(int resId) {
        multiNavigationIconResId = resId;
        multiNavigationIcon = MultiDelegate.getInstance().createDrawable(context, resId);
        // If the helper rejects the drawable built by MultiDelegate, the plain resource drawable
        // is loaded instead.
        if (!PritaDexHelper.getInstance().isValidDrawable(multiNavigationIcon)) {
            multiNavigationIcon = ByteUtils.getDrawableById(context, resId);
        }
        setMultiNavigationIcon(multiNavigationIcon);
    }

    /**
     * 设置状态模式
     */
    public void setMultiNavigationUImode(int mode) {
        // If the mode is unchanged, the method returns early and skips both the relayout and the
        // bounds work.
        if (multiUiMode == mode) {
            return;
        }
        multiUiMode = mode;
        refreshLayout();
        // Bounds are recomputed after the switch, because updateIconBounds does nothing outside
        // mode 2.
        updateIconBounds(multiNavigationIcon);
    }

    public final void updateIconBounds(Drawable drawable) {
        // Outside mode 2, or with no drawable, iconBounds keeps its previous value.
        if (multiUiMode != 2) {
           return;
        }
        if(drawable == null){
            return;
        }
        int[] sourceWidthHeight = ToolbarStyles.getDrawableSize(drawable);
        int sourceWidth = sourceWidthHeight[0];
        int sourceHeight = sourceWidthHeight[1];
        iconBounds.set(0, 0, sourceWidth, sourceHeight);
      int[] iconSizes = ToolbarStyles.getDrawableSize(drawable);
        boolean isWide = toolbar.getVToolbarInternal().isWideMode();
        int iconSize ;
        if(customIconSize != Integer.MAX_VALUE) {
            iconSize = customIconSize;
        } else if(collapsingItem.attached && collapsingItem.getCollapsingPercent() != -9999f) {
            iconSize = Math.round(collapsingItem.endSizes[0]);
        } else {
            iconSize = isWide ? wideSize : narrowSize;
        }
      // Icons start out with square bounds of iconSize on each side.
      iconBounds.set(0, 0, iconSize, iconSize);
        int width = iconSizes[0];
        int height = iconSizes[1];
        // A non-square icon is first fitted to width and then to height. For example, a 40x20 icon
        // with iconSize 24 goes to 24x12 (scale 0.6) and then to 48x24 (scale 2). If either
        // dimension is non-positive, both become iconSize and the icon stays square.
        if(width != height) {
            if(width <= 0 || height <= 0) {
                width = iconSize;
                height = iconSize;
                iconSizes[0] = width;
                iconSizes[1] = height;
            }
            // Drawables that MultiDelegate.isPritaDexDrawable accepts keep the square bounds.
            if(!MultiDelegate.isPritaDexDrawable(drawable)){
                int border = iconSize;
                if(width != border || customIconSize != Integer.MAX_VALUE) {
                    float scale = (float)border / (float)width;
                    width = border;
                    height = (int)((float)height * scale);
                    iconSizes[0] = width;
                    iconSizes[1] = height;
                }
                if(height != border || customIconSize != Integer.MAX_VALUE) {
                    float scale = (float)border / (float)height;
                    height = border;
                    width = (int)((float)width * scale);
                    iconSizes[0] = width;
                    iconSizes[1] = height;
                }
             iconBounds.set(0, 0, iconSizes[0], iconSizes[1]);
            }
        }
      // The final bounds are pushed onto the drawable, and invalidate schedules onDraw to paint
      // with them.
      drawable.setBounds(iconBounds);
      invalidate();
    }


}
