/*
 * Subtitle text view of the collapsible toolbar, taking part in collapsing as a CollapseListener.
 * Its text is laid out by a CollapseTextViewLayout bound to collapsingItem, and that layout is
 * refreshed after each measure. updateProgress reads the title's item but keeps the subtitle's
 * vertical offset at zero. The public toolbar and collapsingItem fields are set from outside and
 * must be non-null before layout, obtainItem or updateProgress run.
 */
package toolbar;

import android.content.Context;
import android.text.BoringLayout;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import app.collapse.CollapseItem;
import app.collapse.CollapseListener;
import app.collapse.CollapseTextViewLayout;
import app.collapse.CollapseUtils;

import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.widget.toolbar.VToolbar;

/**
 * 说明          : 可折叠Toolbar的副标题
 */
public final class ToolbarSubtitleView extends FontLimitedTextView2 implements CollapseListener {
    public VToolbar toolbar;

    public CollapseItem collapsingItem;

    public ToolbarSubtitleView(final Context context, final int defStyleAttr) {
        super(context, defStyleAttr);
    }

    public CollapseItem getCollapsingItem() {
        return this.collapsingItem;
    }

    @Override
    public final void setTextAppearance(Context context, int resid) {
        // A zero resource id is ignored, leaving the current appearance in place.
        if (resid == 0) {
            return ;
        }

        super.setTextAppearance(context, resid);
    }

    @Override
    public final CollapseTextViewLayout createLayout(Layout oldLayout, BoringLayout.Metrics metrics, BoringLayout.Metrics metrics2) {
        return new CollapseTextViewLayout(oldLayout, this, collapsingItem);
    }

    @Override
    public final CollapseItem obtainItem(int sourceAlign, float t) {
        // Hands back the one shared item each time and only updates its position; t is not used.
        CollapseItem item=collapsingItem;
        item.position=sourceAlign;
        return item;
    }

    @Override
    public final void updateProgress(int sourceAlign, float t) {
        // Each branch that runs sets a translation of zero, and negative progress also logs when
        // debugging is on; a NaN t with a title textScale below 1 matches no branch and leaves the
        // translation unchanged.
        ToolbarTitleView titleView = (ToolbarTitleView) toolbar.getTitleTextView();
        // 为空的时候复位
        if (titleView == null ) {
            setTranslationY(0); // 重置状态
            return ;
        }
        CollapseItem titleCollapsingItem = titleView.getCollapsingItem();
        if(t==-1){
            // 重置状态
            setTranslationY(0);
            return;
        }
        if(t==0){
            // 重置状态
            setTranslationY(0);
            return;
        } else if (titleCollapsingItem.getTextScale() >= 1) {
            // 重置状态
            setTranslationY(0);
            return;
        } else if(t >0){
            // 重置状态
            setTranslationY(0);
            return;
        } else if(t <0){
            // 副标题的偏移量为0
            float cur_collapsingOffsetY = 0 * t;
            //设置布局所在的Y
            setTranslationY(cur_collapsingOffsetY);
            if (CollapseUtils.debugEnabled){
                StringBuffer sb=new StringBuffer();
                sb.append("percentF  = " + t +";");
                sb.append("getSubTitleTextOffsetY  = 0;");
                sb.append("translationY  = " + cur_collapsingOffsetY +";");
                sb.append("getTranslationY  = " + getTranslationY() +";");
                WidgetLogUtils.e("VToolbarSubTitleView", "collapsingOthers: sb = "+sb );
            }
        }
    }

    @Override
    public final boolean isCollapsed() {
        return true;
    }

    @Override
    public final void attachView(View view) {
        // Only a CollapseTextViewLayout is refreshed; any other layout is left alone.
        if (view instanceof TextView) {
            Layout layout = ((TextView) view).getLayout();
            if (layout instanceof CollapseTextViewLayout) {
                ((CollapseTextViewLayout) layout).refreshLayout();
            }
        }
    }

    public void setUseLandStyle(boolean z) {
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The collapse layout is refreshed after measuring so it sees the new size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        attachView(this);
    }

}
