/*
 * Measures twice so that sibling cards share one title layout. The first pass gives each label a
 * measured width. From that, every MeasureLinearLayout child's "visual_label" gets a line
 * estimate, and the largest estimate across all children is picked. That maximum sets the max
 * lines, the ellipsis and the image scale, which are then applied to every child's label and
 * "visual_image". The second pass measures again with those settings in place.
 */
package jaldevik;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.menu.MenuPopupWindow;

import com.bumptech.glide.CommonUtilsAliases;

/**
 * 根据标题文本行数统一调整标题行数和图片大小的布局
 */
public final class LabelImageLayout extends LinearLayout {

    /**
     * Picks the base image size passed to CommonUtilsAliases.s: 100 when true, 48 when false.
     */
    public boolean expanded;
    public MenuPopupWindow touchGuard;

    public LabelImageLayout(Context context) {
        super(context);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        touchGuard.getClass();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先测量一次，以便得到标题的可用宽度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 先计算最大行数
        int maxLineCount = 1;
        // Only direct children that are MeasureLinearLayout count; the tags are searched inside
        // each child's own subtree.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MeasureLinearLayout) {
                MeasureLinearLayout infoLayout = (MeasureLinearLayout) child;
                TextView labelView = infoLayout.findViewWithTag("visual_label");
                if (labelView != null && labelView.getText() != null) {
                    // Lines are estimated as full text width over usable width. For example, text
                    // 450 wide in a usable 200 gives ceil(2.25) = 3.
                    float textWidth = labelView.getPaint().measureText(labelView.getText().toString());
                    int availableWidth = labelView.getMeasuredWidth() - labelView.getPaddingLeft() - labelView.getPaddingRight();
                    // A usable width of zero or less skips the label, which avoids dividing by
                    // zero before a real measure.
                    if (availableWidth > 0) {
                        int lineCount = (int)Math.ceil(textWidth / availableWidth);
                        maxLineCount = Math.max(maxLineCount, lineCount);
                    }
                }
            }
        }

        // 根据最大行数计算 maxLines 和缩放比例
        int maxLines;
        boolean needEllipsize;
        boolean needScale;
        float scaleFactor;
        // The maximum starts at 1, so no labels means one line and no scaling. Estimates of 1 and
        // 2 keep their counts, 3 scales images to 0.8, and 4 or more also caps at 3 lines with an
        // end ellipsis.
        if (maxLineCount <= 1) {
            maxLines = 1;
            needEllipsize = false;
            needScale = false;
            scaleFactor = 1.0f;
        } else if (maxLineCount <= 2) {
            maxLines = 2;
            needEllipsize = false;
            needScale = false;
            scaleFactor = 1.0f;
        } else if (maxLineCount <= 3) {
            maxLines = 3;
            needEllipsize = false;
            needScale = true;
            scaleFactor = 0.8f;
        } else {
            maxLines = 3;
            needEllipsize = true;
            needScale = true;
            scaleFactor = 0.8f;
        }

        // 统一调整所有 MeasureLinearLayout 中的标题的 maxLines 和图片的 maxHeight
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MeasureLinearLayout) {
                MeasureLinearLayout infoLayout = (MeasureLinearLayout) child;
                TextView labelView = infoLayout.findViewWithTag("visual_label");
                if (labelView != null) {
                    // Every label receives the same limit, so cards with short titles match the
                    // tallest one.
                    labelView.setMaxLines(maxLines);
                    // 超过3行时显示省略号
                    if (needEllipsize) {
                        labelView.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        labelView.setEllipsize(null);
                    }
                }
                // 调整图片大小
                ImageView imageView = infoLayout.findViewWithTag("visual_image");
                if (imageView != null) {
                    // The base comes from CommonUtilsAliases.s with 100 when expanded and 48
                    // otherwise; a base of 120 scaled by 0.8 gives a maximum height of 96.
                    int baseImageSize = CommonUtilsAliases.s(mContext, expanded ? 100.0F : 48.0F);
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    if (needScale) {
                        // 超过2行时等比缩小到基础高度的80%
                        int targetHeight = Math.round(baseImageSize * scaleFactor);
                        imageView.setMaxHeight(targetHeight);
                        // 左右各留10%的边距
                        if (imageView.getParent() != null) {
                            // Padding uses the parent width from the first pass: a parent 300 wide
                            // gives 30 on each side.
                            int parentWidth = ((View) imageView.getParent()).getMeasuredWidth();
                            if (parentWidth > 0) {
                                int padding = Math.round(parentWidth * 0.1f);
                                imageView.setPadding(padding, 0, padding, 0);
                            }
                        }
                    } else {
                        // 1-2行正常显示
                        imageView.setMaxHeight(baseImageSize);
                        imageView.setPadding(0, 0, 0, 0);
                    }
                    // Width and height are reset on every pass, whichever branch ran.
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    imageView.setLayoutParams(params);
                }
            }
        }

        // 然后再执行测量
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
