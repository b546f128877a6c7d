/*
 * Main title of the collapsible toolbar, shown either as text or as a drawable icon drawn in its
 * place. collapsingItem is the shared state: updateCollapsingSizes fills its size arrays,
 * obtainItem marks it attached and sets the line limit, updateProgress turns its scale into
 * iconMatrix, and draw applies that matrix. onMeasure sizes the view to the icon when there is
 * one, and otherwise precomputes the title ellipsized at the collapsed text size. When the last
 * line is ellipsized from its start, an end compound drawable takes the text's place in measuring
 * and drawing, and a press on that drawable is consumed.
 */
package toolbar;

import editlayout.ToolbarStyles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;

import app.collapse.CollapseItem;
import app.collapse.CollapseListener;
import app.collapse.CollapseTextViewLayout;
import app.collapse.CollapseUtils;

import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.toolbar.VToolbar;
import app.util3.CommonUtils;
import common.AppContextHolder;

import java.util.ArrayList;

/**
 * 说明          : 可折叠Toolbar的主标题
 */
public final class ToolbarTitleView extends ToolbarTitleBaseView implements CollapseListener {
    //缩放参数；
    public CollapseItem collapsingItem;
    /**
     * Scratch paint for measuring the collapsed title; onMeasure copies the view's paint into it
     * and needs it to be non-null.
     */
    public TextPaint measurePaint;
    /**
     * Width used for the last ellipsis pass; a change forces a new pass.
     */
    public int lastMeasuredWidth;
    /**
     * maxWidth and maxHeight only store what their setters receive; TextView's own limits are not
     * changed.
     */
    public int maxHeight;
    /**
     * Starts at 0, so a first setMaxLines(0) never reaches TextView.
     */
    public int maxLines;
    public int maxWidth;

    //缩放图片参数；
    public Rect iconCanvasRect;
    /**
     * Created lazily in updateProgress; until then draw renders the icon unscaled.
     */
    public Matrix iconMatrix;

    public Drawable icon;
    /**
     * Icon size in pixels, taken from its bounds in setIcon and used by onMeasure, the icon rect
     * and the scale pivot.
     */
    public int iconHeight;
    public int iconWidth;

    public ToolbarTitleView(Context context, int defStyleAttr) {
        super(context, defStyleAttr);
    }

    // 标题左侧有 logo 或多视图导航按钮，且存在副标题
    public static boolean hasStartIconAndSubtitle(VToolbar vToolbar) {
        // Returns false when the toolbar has no internal toolbar.
        VToolbarInternal vToolbarInternal = vToolbar.getVToolbarInternal();
        if (vToolbarInternal != null) {
            boolean hasLogo = ToolbarStyles.isChildOf(vToolbarInternal, vToolbar.getLogoView());
            // The multi-view button counts only when it is a direct child of the internal toolbar
            // and its ui mode is 0.
            boolean hasStartIcon = hasLogo
                    || (vToolbar.getMultiNavButtonView() != null
                    && vToolbar.getMultiNavButtonView().getParent() == vToolbarInternal
                    && ((CollapsingNavButton) vToolbar.getMultiNavButtonView()).getMultiViewUiMode() == 0);
            boolean hasSubtitle = ToolbarStyles.isChildOf(vToolbarInternal, vToolbar.getSubtitleTextView());
            if (hasStartIcon && hasSubtitle) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final CollapseTextViewLayout createLayout(Layout newLayout, BoringLayout.Metrics boringMetrics, BoringLayout.Metrics hintBoring) {
        // Binds the layout to collapsingItem so that text drawing follows its state.
        return new CollapseTextViewLayout(newLayout, this, collapsingItem);
    }

    public final void updateCollapsingSizes() {
        // Fills collapsingItem from dimension resources: autoSizeWidths gets two entries, or three
        // when toolbar.x() is true, and autoSizeHeights gets one. Which resources are used depends
        // on FontCallbackAndHelpers.F() and, when that holds, on whether the responsive device is
        // 2.
        CollapseItem item=collapsingItem;
        item.view = this;
        // 放大缩小处理;
        VToolbar currentToolbar = toolbar;
        ArrayList<Float> list1 = new ArrayList<>();
        ArrayList<Float> list2 = new ArrayList<>();
        Context context = currentToolbar.getContext();
        boolean isDoubleLine = currentToolbar.x();
        if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
            if (currentToolbar.getResponsiveState().device == 2) {
                list1.add(WidgetUtils.M(context, 2131167050) * 1.0F);
                if (isDoubleLine) list1.add(WidgetUtils.M(context, 2131166932) * 1.0F);
                list1.add(WidgetUtils.M(context, 2131167049) * 1.0F);
                list2.add(WidgetUtils.M(context, 2131167040) * 1.0F);
            } else {
                list1.add(WidgetUtils.M(context, 2131166934) * 1.0F);
                if (isDoubleLine) list1.add(WidgetUtils.M(context, 2131166932) * 1.0F);
                list1.add(WidgetUtils.M(context, 2131166930) * 1.0F);
                list2.add(WidgetUtils.M(context, 2131166880) * 1.0F);
            }
        } else {
            list1.add(WidgetUtils.M(context, 2131166933) * 1.0F);
            if (isDoubleLine) list1.add(WidgetUtils.M(context, 2131166931) * 1.0F);
            list1.add(WidgetUtils.M(context, 2131166929) * 1.0F);
            list2.add(WidgetUtils.M(context, 2131166879) * 1.0F);
        }
        // With P0 set, the widths are replaced by a copy of the heights list, so both arrays hold
        // the same single value.
        if (currentToolbar.P0) {
            list1.clear();
            list1.addAll(list2);
        }
        float[] widths = ToolbarStyles.toFloatArray(list1);
        float[] heights = ToolbarStyles.toFloatArray(list2);
        item.autoSizeWidths = widths;
        item.autoSizeHeights = heights;
        // Both end sizes are 300 and both target sizes are 285, regardless of the resources above.
        float[] endSizes = {300.0F, 285.0F};
        item.setEndSizes(new float[]{endSizes[0], endSizes[0]});
        item.setTargetSizes(new float[]{endSizes[1], endSizes[1]});
        item.alignment = 0;
    }

    private void getIcon_canvasRect(){
        Rect rect=iconCanvasRect;
        if (this.icon==null){
            rect.set(0,0,0,0);
            return;
        }
        final int getWidth = this.getMeasuredWidth();
        final int getHeight = this.getMeasuredHeight();
        final int iconWidth=this.iconWidth;
        final int iconHeight=this.iconHeight;
        // Integer division centers the icon: a 200x56 view with a 48x24 icon gives offsets 76 and
        // 16 and the rect (76, 16, 124, 40); an icon larger than the view gives negative offsets.
        final int offsetX = (getWidth - iconWidth)/2;
        final int offsetY = (getHeight - iconHeight)/2;
        rect.set(offsetX, offsetY, offsetX + iconWidth, offsetY + iconHeight);
    }

    @Override
    public final void updateProgress(int align, float percentF) {
        // Needs an item already bound to a view, which updateCollapsingSizes does, and an icon.
        if(collapsingItem==null||collapsingItem.view==null) return;
        if (icon==null) return ;
        if (iconMatrix==null) iconMatrix=new Matrix();
        CollapseItem item=collapsingItem;
        // align and percentF are not used; the scale comes only from the item, and the same value
        // is used on both axes.
        float percentScale=item.getScale();
        /* 缩放比例 */
        float[] scale = {1.0f,1.0f} ;
        /* 缩放中心：水平方向取布局起始边沿，垂直方向居中 */
        float[] pivot = {0,0} ;

        /* 设置缩放比例 */
        scale[0]= percentScale ;
        scale[1]=scale[0];
        pivot[0]=0;
        // The pivot is in the icon's own coordinates because draw translates to the icon rect
        // first, so LTR shrinks toward the left edge and RTL toward iconWidth. Example: scale 0.8
        // on a 48x24 icon in LTR gives a 38.4x19.2 image pinned at x 0 and centered on y 12.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL){
            pivot[0]=iconWidth;//以右边沿缩放；
        }
        pivot[1]=iconHeight*1f/2;//垂直居中缩放；

        iconMatrix.setScale(scale[0],scale[1] , pivot[0], pivot[1]);
        // Redraws so that draw picks up the new matrix.
        invalidate();
    }

    @Override
    public final CollapseItem obtainItem(int align, float percentF) {
        // Marking the item attached turns on the icon matrix in draw and the ellipsis pass in
        // onMeasure; lines are limited to 2 when toolbar.x() is true and to 1 otherwise.
        collapsingItem.attached = true;
        toolbar.setTitleMaxLines(toolbar.x()?2:1);
        collapsingItem.position = align;
        return collapsingItem;
    }

    @Override
    public final boolean isCollapsed() {
        return true;
    }

    @Override
    public final void attachView(View view) {
        if (view instanceof TextView) {
            Layout layout = ((TextView) view).getLayout();
            if (layout instanceof CollapseTextViewLayout) {
                ((CollapseTextViewLayout) layout).refreshLayout();
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if(CollapseUtils.debugEnabled) WidgetLogUtils.b("VToolbarTitleView", "onMeasure:  widthMeasureSpec = " + widthSize + " ; ");

        if (this.icon != null) {
            // 有图标时按图标尺寸测量，宽度不足时不显示
            int width;
            int height=0;
            // widthSize comes from the incoming spec. When it is narrower than the icon, width and
            // height are both 0 and the icon is hidden. Example: 100 available with a 48x24 icon
            // measures 48 wide and at most 24 high.
            if (widthSize >= iconWidth) {
                width=iconWidth;
                height=iconHeight;
            }else{
                width=0;
            }
            widthMeasureSpec=MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            setMeasuredDimension(
                    resolveSizeAndState(width, widthMeasureSpec, 0),
                    resolveSizeAndState(height, heightMeasureSpec, 0));
            // Recomputes the icon rect from the new measured size.
            this.getIcon_canvasRect();
        }

        // The collapse layout is refreshed with the new size before the ellipsis pass reads it.
        attachView(this);
        final TextPaint paint = measurePaint;
        final CollapseItem item = collapsingItem;
        // Runs only after obtainItem has attached the item and when maxLines is 2 or more or is
        // negative; autoSizeHeights must then hold at least one entry.
        if (item != null && item.attached && (getMaxLines() >= 2||getMaxLines()<0)) {
            // 按收起后的字号计算省略后的文本
            float[] targets=item.autoSizeHeights;
            // The pass is redone only when the collapsed size, the text, the measured width or the
            // typeface has changed. item.subtitleText caches the text last measured here, and both
            // sides are turned into strings, so a null compares as "null".
            if (this.measurePaint.getTextSize() != targets[0]
                    || !CommonUtils.equalsNullable(this.getText()+"",item.subtitleText+"")
                    || lastMeasuredWidth != getMeasuredWidth()
                    || measurePaint.getTypeface() != getPaint().getTypeface()
            ) {
                this.lastMeasuredWidth = getMeasuredWidth();
                paint.set(getPaint());
                paint.setTextSize(targets[0]);
                paint.setTypeface(getPaint().getTypeface());
                item.subtitleText=getText();

                // Fits the whole title into one measured width at the collapsed size, cutting it
                // at the end with an ellipsis when it does not fit.
                CharSequence ellpsText= TextUtils.ellipsize(getText(), paint,getMeasuredWidth(), TextUtils.TruncateAt.END);
                getLineCount();
                // item.titleText is replaced only when the ellipsized string differs from it.
                if(!CommonUtils.equalsNullable(item.titleText+"",ellpsText+"")){
                    item.titleText=ellpsText;
                }
            }
        }

        Layout layout = this.getLayout();
        // Applies only without an icon; the end compound drawable is the left one in RTL and the
        // right one in LTR.
        if (this.icon == null && !(layout == null || layout.getLineCount() <= 0)) {
            int lastLine = layout.getLineCount() - 1;
            int ellipsisStart = layout.getEllipsisStart(lastLine);
            int ellipsisCount = layout.getEllipsisCount(lastLine);

            Drawable other = null;
            Drawable[] drawables = this.getCompoundDrawables();
            if (this.getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                other = drawables[0];
            } else {
                other = drawables[2];
            }

            if (other != null) {
                // When the last line is ellipsized from its start, the view shrinks to a square of
                // the drawable's larger side, so a 24x32 drawable gives 32x32; otherwise the text
                // is measured normally again.
                if (ellipsisCount > 0 && ellipsisStart == 0) {
                    // 文本整体被省略时只按图标尺寸测量
                    final int width = Math.max(other.getIntrinsicWidth(), other.getIntrinsicHeight());
                    this.setMeasuredDimension(width, width);
                }else{
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }else{
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        }

    @Override
    public final void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (this.icon != null) {
            this.icon.setHotspot(x, y);
        }
    }
    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.icon != null && this.icon.isStateful() && this.icon.setState(this.getDrawableState())) {
            this.invalidateDrawable(this.icon);
        }
    }

    @Override
    public final boolean verifyDrawable(Drawable drawable) {
        boolean verified = super.verifyDrawable(drawable);
        if (!verified && this.icon != null && drawable == this.icon) verified = true;

        return verified;
    }
    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (this.icon != null) this.icon.jumpToCurrentState();
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        final int[] onCreateDrawableState = super.onCreateDrawableState(extraSpace);

        return onCreateDrawableState;
    }


    @Override
    public final void draw(Canvas canvas) {
        // The icon is drawn first, shifted by scrollX and the rect's top-left corner;
        // restoreToCount undoes both the translation and the matrix.
        int scrollX = getScrollX();

        if (icon != null && iconWidth != 0 && iconHeight != 0 && getMeasuredWidth() != 0){
            {
                int position = canvas.save();
                /* 移动Canvas */
                Rect rect=iconCanvasRect;
                scrollX=scrollX+rect.left;
                int top = rect.top;
                canvas.translate(scrollX, top);
                // The matrix applies only once the item is attached, so the icon is drawn unscaled
                // before collapsing starts.
                if (iconMatrix!=null&&collapsingItem.attached) canvas.concat(iconMatrix);
                icon.draw(canvas);
                canvas.translate(-scrollX, -top);
                /* 恢复 Canvas 状态 */
                canvas.restoreToCount(position);

            }
        }
        final Layout layout2 = this.getLayout();

        // Without a layout or without lines, super.draw is skipped, so neither the text nor the
        // background is drawn.
        if (layout2 != null && layout2.getLineCount() != 0) {
            int lastLine = layout2.getLineCount() - 1;
            int ellipsisStart = layout2.getEllipsisStart(lastLine);
            int ellipsisCount = layout2.getEllipsisCount(lastLine);

            // 当前绘制的图标
            Drawable other = null;
            Drawable[] drawables = this.getCompoundDrawables();
            if (this.getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                other = drawables[0];
            } else {
                other = drawables[2];
            }
            if (other != null) {
                final int width = other.getBounds().width();
                int w = this.getWidth();
                // The view draws normally unless the last line is ellipsized from its start; then,
                // if the view is at least as wide as the end drawable, only that drawable is drawn
                // at its own bounds.
                if ((ellipsisCount > 0 && ellipsisStart != 0) || ellipsisCount == 0) {
                    super.draw(canvas);
                } else if (ellipsisCount > 0 && w >= width) {
                    other.draw(canvas);
                } else {
                    super.draw(canvas);
                }
            }else{
                super.draw(canvas);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean result=false;
        // On ACTION_DOWN, a press within the end drawable's width from the end edge is consumed
        // here and not passed to TextView; a 300-wide LTR view with a 24-wide drawable consumes x
        // values of 276 or more. Other actions go straight to super.
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                Drawable[] drawables = this.getCompoundDrawables();
                Drawable other = null;
                boolean rtl = this.getLayoutDirection() == LAYOUT_DIRECTION_RTL;
                if (rtl) {
                    other = drawables[0];
                } else {
                    other = drawables[2];
                }

                if (other != null) {
                    final int width = other.getBounds().width();
                    int w = this.getWidth();

                    if (rtl && event.getX() <= width) {
                        result=true;
                    } else if (!rtl && event.getX() >= (w - width)) {
                        result=true;
                    }
                }
                break;
            default:
        }
        if (!result) result |= super.onTouchEvent(event);
        return result;
    }

    public void setIcon(final Drawable drawable2) {
        // Size comes from ToolbarStyles.getDrawableSize, and the new bounds start at the origin.
        final int[] size1 = ToolbarStyles.getDrawableSize(drawable2);
        final int[] size2 = ToolbarStyles.getDrawableSize(drawable2);
        final Rect bounds = new Rect();
        bounds.set(0, 0, size2[0], size2[1]);

        // Size and bounds of the current icon, compared with the new ones below.
        final int[] size3 = ToolbarStyles.getDrawableSize(this.icon);
        final Rect bounds2 = ToolbarStyles.getDrawableBounds(this.icon);

        //如果图标及尺寸没变，则直接退出；
        if (
                !(drawable2 != this.icon) &&
                        !(size1[0] != size3[0]) &&
                        !(size1[1] != size3[1]) &&
                        bounds.equals(bounds2)) {
            return;
        }

        // Clearing detaches the callback and redraws but does not request a new layout.
        if (drawable2 == null) {
            final Drawable icon = this.icon;
            if (icon != null) {
                this.icon.setCallback((Drawable.Callback)null);
                this.icon = null;
            }
            this.invalidate();
        } else {
            drawable2.setBounds(bounds);
            this.iconWidth = bounds.width();
            this.iconHeight = bounds.height();
            final Drawable icon = this.icon;
            if (icon != null) {
                icon.setCallback((Drawable.Callback)null);
                this.icon = null;
            }
            boolean v3;
            // Visibility is passed on as true only when the view is attached, its window is
            // VISIBLE (0) and the view is shown.
            if (this.isAttachedToWindow() && this.getWindowVisibility() == 0) {
                v3 = this.isShown();
            } else {
                v3 = false;
            }
            this.icon=drawable2;
            {
                // The callback lets the icon's own invalidations reach invalidateDrawable.
                this.icon.setCallback((Drawable.Callback)this);
                this.icon.setLayoutDirection(this.getLayoutDirection());
                this.icon.setVisible(v3, true);

                if (this.icon != null) {
                    // mutate() gives this view its own drawable state, so state changes made here
                    // do not reach other users of the same drawable.
                    this.icon = this.icon.mutate();
                    if (this.icon.isStateful()) {
                        this.icon.setState(this.getDrawableState());
                    }
                }
            }
            // Layout is requested because onMeasure sizes the view from iconWidth and iconHeight.
            this.requestLayout();
            this.invalidate();
        }
    }

    public boolean getIsCollapsingEnable() {
        // Reports whether obtainItem has attached the item.
        return this.collapsingItem.attached;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public CollapseItem getCollapsingItem() {
        return this.collapsingItem;
    }

    @Override
    public final void onRtlPropertiesChanged(final int n) {
        super.onRtlPropertiesChanged(n);
        if (this.icon != null) {
            // Keeps the icon's direction, and with it RTL drawing, in step with the view.
            this.icon.setLayoutDirection(n);
        }
    }
    @Override
    public final void invalidateDrawable(final Drawable drawable) {
        super.invalidateDrawable(drawable);
        // Only the icon is mutated again and given the current state before redrawing.
        if (drawable == this.icon) {
            if (this.icon != null) {
                this.icon = this.icon.mutate();
                if (this.icon.isStateful()) {
                    this.icon.setState(this.getDrawableState());
                }
            }
            this.invalidate();
        }
    }

    @Override
    public final boolean isDefaultFocusHighlightNeeded(Drawable background, Drawable foreground) {
        // 图标自带焦点状态时不需要默认焦点高亮
        boolean iconHasFocusState = this.icon != null && this.icon.isStateful() && this.icon.hasFocusStateSpecified();
        return super.isDefaultFocusHighlightNeeded(background, foreground) && !iconHasFocusState;
    }

    public float getCollapsedTitleTextSize() {
        // With an attached item that has auto sizes, the first autoSizeHeights entry is read
        // through AppContextHolder.getOrDefault, with the paint's text size as the default
        // argument; otherwise the current text size is returned.
        if (this.collapsingItem.attached && this.collapsingItem.hasAutoSizes()) {
            CollapseItem item = this.collapsingItem;
            return AppContextHolder.getOrDefault(item.autoSizeHeights, 0, this.getPaint().getTextSize());
        }
        return this.getTextSize();
    }

    @Override
    public void setMaxWidth(int n) {
        // Only stored for getMaxWidth; when debugging is on, the log includes the caller's stack
        // frame.
        this.maxWidth = n;
        if (CollapseUtils.debugEnabled) WidgetLogUtils.b("VToolbarTitleView", "setMaxWidth:  maxPixels = " + n + " ; " + new Exception().getStackTrace()[1]);
    }

    @Override
    public void setMaxHeight(int n) {
        this.maxHeight = n;
        if (CollapseUtils.debugEnabled) WidgetLogUtils.b("VToolbarTitleView", "setMaxHeight:  maxPixels = " + n + " ; " + new Exception().getStackTrace()[1]);
    }

    @Override
    public int getMaxWidth() {
        return this.maxWidth;
    }

    @Override
    public int getMaxHeight() {
        return this.maxHeight;
    }

    @Override
    public void setMaxLines(int n) {
        // TextView is skipped when the count is unchanged, so repeated calls from obtainItem do
        // not trigger a relayout.
        if (this.maxLines == n) {
            return;
        }
        this.maxLines = n;
        super.setMaxLines(n);
    }

    @Override
    public int getMaxLines() {
        // onMeasure reads this value to decide whether to run the ellipsis pass.
        return this.maxLines;
    }

    public void setOnRightIconClickListener(View.OnClickListener listener) {
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
    }

    @Override
    public final void setTextAppearance(Context context, int resid) {
        // A zero resource id is ignored, leaving the current appearance in place.
        if (resid == 0) {
            return;
        }
        super.setTextAppearance(context, resid);
    }

}
