/*
 * Lets a logo image take part in the toolbar's collapse animation by scaling its picture through
 * an image matrix instead of resizing the view. The constructor links the shared CollapseItem to
 * this view and fills its corner radii from the toolbar styles. During a collapse pass, obtainItem
 * hands that item back with its position and scaling flag refreshed, and updateProgress reads the
 * item's scale and anchor to rebuild the matrix. Click listeners are wrapped so the toolbar sees
 * each click.
 */
package toolbar;

import editlayout.ToolbarStyles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.collapse.CollapseItem;
import app.collapse.CollapseListener;
import app.collapse.CollapseTextViewLayout;

import com.torviria.widget.toolbar.VToolbar;

import click.ToolbarClickListener;

/**
 * 包装Logo
 *
 * @hide
 */
@SuppressLint("AppCompatCustomView")
public final class CollapsingLogoView extends ImageView implements CollapseListener {
    public final VToolbar toolbar;
    /**
     * One item is reused for every collapse pass. The constructor sets its view to this, which
     * updateProgress requires before it will apply any scale.
     */
    public final CollapseItem collapsingItem = new CollapseItem();
    public Matrix scaleMatrix = null;
    /**
     * This flag is copied into collapsingItem.attached in the constructor, in the setter and again
     * on every obtainItem call, so those three places must stay in step.
     */
    public boolean logoCollapsingScaleEnable = true;




    /**
     * @param context 上下文
     * @param toolbar toolbar
     */
    public CollapsingLogoView(final Context context, final VToolbar toolbar) {
        super(context);
        this.toolbar = toolbar;
        collapsingItem.view = this;
        // Both radius helpers write into the item before the first collapse pass reads it.
        ToolbarStyles.applyCornerRadiusA(toolbar, collapsingItem);
        ToolbarStyles.applyCornerRadiusB(toolbar, collapsingItem);
        collapsingItem.attached = logoCollapsingScaleEnable;
        collapsingItem.alignment = 0;
    }




    /**
     * @return 获取Logo的宽高
     */
    public float[] getCurrentIconWidthHeight() {
        if (collapsingItem == null) {
            // Without an item the size is reported as {0, 0}.
            return new float[2];
        }
        return collapsingItem.getLayoutSize();
    }

    /**
     * 设置伸缩控件之间的间隔。
     *
     * @param collapseLayoutInterval 控件间隔
     */
    public void setExpandCollapseSize(final int[] collapseLayoutInterval) {
        // The interval is stored on the toolbar's internal state, not on this view, so it affects
        // the layout of the collapse views as a group.
        this.toolbar.getVToolbarInternal().setExpandCollapseLayoutInterval(collapseLayoutInterval);
    }




    /**
     * 设置嵌入度
     *
     * @param enable true嵌入度随导航栏收放变化,false不变
     */
    public void setLogoCollapsingScaleEnable(boolean enable) {
        this.logoCollapsingScaleEnable = enable;
        if (collapsingItem == null) {
            return;
        }
        collapsingItem.attached = enable;
    }
    @Override
    public boolean isCollapsed() {
        return false;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener v) {
        // A listener that is already a ToolbarClickListener is kept as it is, null clears the
        // listener, and any other listener is wrapped with the toolbar.
        ToolbarClickListener clickListener = v instanceof ToolbarClickListener ?
                (ToolbarClickListener) v : v == null ? null :
                new ToolbarClickListener(toolbar, v);
        super.setOnClickListener(clickListener);
    }
    @Override
    public CollapseItem obtainItem(int total, float collapsingPercent) {
        collapsingItem.position = total;
        // The flag is re-read here so that a setter call made between frames takes effect on the
        // next pass.
        collapsingItem.attached = logoCollapsingScaleEnable;
        return collapsingItem;
    }
    @Override
    public void updateProgress(int total, float collapsingPercent) {
        float[] scales = new float[]{1f, 1f};
        if (collapsingItem != null && collapsingItem.view != null) {
            if (scaleMatrix == null) {
                scaleMatrix = new Matrix();
            }
            // The same factor is used on both axes and pivots on the anchor point. For example, a
            // scale of 0.5 with anchor (24, 24) halves every pixel's distance from that point.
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
        // This runs after super.onMeasure, so any layout that attachView refreshes sees the new
        // measurement.
        attachView(this);
    }

}
