package textsize;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bumptech.glide.FontCallbackAndHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Auto-size state of a text view: the type, the uniform range or preset sizes in px, and the
 * largest available size that still lets the text fit, which autoSize applies.
 */
public final class AutoSizeHelper {
    public final TextView textView;
    public final Context context;
    public int autoSizeType = TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE;
    public float minTextSize = -1.0f;
    public float maxTextSize = -1.0f;
    public float stepGranularity = -1.0f;
    // Sizes in px that autoSize picks from, ascending and without duplicates.
    public int[] availableSizes = new int[0];
    // The preset sizes as the caller gave them, before the font limit.
    public int[] presetSizes;
    // True when the sizes come from a preset list rather than from the uniform range.
    public boolean uniformConfigured;
    // Set by validateConfig; autoSize does nothing while it is false.
    public boolean enabled;
    // Index in availableSizes of the size the last autoSize chose, -1 before any.
    public int bestSizeIndex = -1;
    private final TextDirectionHelper textDirectionHelper = new TextDirectionApi23Helper();

    public AutoSizeHelper(TextView textView) {
        this.textView = textView;
        this.context = textView.getContext();
    }

    /** Drops non-positive sizes and repeats, and sorts the rest ascending. */
    public static int[] sanitizeSizes(int[] sizes) {
        if (sizes.length == 0) {
            return sizes;
        }
        Arrays.sort(sizes);
        ArrayList<Integer> list = new ArrayList<>();
        for (int size : sizes) {
            if (size > 0 && Collections.binarySearch(list, size) < 0) {
                list.add(size);
            }
        }
        if (list.size() == sizes.length) {
            return sizes;
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * With preset sizes the type becomes uniform and the range runs from the first to the last
     * size; returns whether there are any.
     */
    public boolean validatePresetSizes() {
        int length = this.availableSizes.length;
        this.uniformConfigured = length > 0;
        if (this.uniformConfigured) {
            this.autoSizeType = TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM;
            this.minTextSize = this.availableSizes[0];
            this.maxTextSize = this.availableSizes[length - 1];
            this.stepGranularity = -1.0f;
        }
        return this.uniformConfigured;
    }

    /** Sets a uniform range in px; the sizes are built from it by validateConfig. */
    public void setUniformSizes(float min, float max, float step) {
        if (min <= 0.0f) {
            throw new IllegalArgumentException("Minimum auto-size text size (" + min + "px) is less or equal to (0px)");
        }
        if (max <= min) {
            throw new IllegalArgumentException("Maximum auto-size text size (" + max + "px) is less or equal to minimum auto-size text size (" + min + "px)");
        }
        if (step <= 0.0f) {
            throw new IllegalArgumentException("The auto-size step granularity (" + step + "px) is less or equal to (0px)");
        }
        this.autoSizeType = TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM;
        this.minTextSize = min;
        this.maxTextSize = max;
        this.stepGranularity = step;
        this.uniformConfigured = false;
    }

    /**
     * For the uniform type without preset sizes, builds the sizes from min to max in steps; returns
     * whether auto-sizing is on.
     */
    public boolean validateConfig() {
        if (this.autoSizeType == TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM) {
            if (!this.uniformConfigured || this.availableSizes.length == 0) {
                int count = ((int) Math.floor((this.maxTextSize - this.minTextSize) / this.stepGranularity)) + 1;
                int[] sizes = new int[count];
                for (int i = 0; i < count; i++) {
                    sizes[i] = Math.round(this.minTextSize + (i * this.stepGranularity));
                }
                this.availableSizes = sanitizeSizes(sizes);
            }
            this.enabled = true;
        } else {
            this.enabled = false;
        }
        return this.enabled;
    }

    /** Applies the largest available size at which the text fits in the view's content area. */
    public void autoSize() {
        if (this.autoSizeType == TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE) {
            return;
        }
        if (this.enabled) {
            if (this.textView.getMeasuredHeight() <= 0 || this.textView.getMeasuredWidth() <= 0) {
                return;
            }
            int width = this.textView.getHorizontallyScrolling() ? 1048576
                    : (this.textView.getMeasuredWidth() - this.textView.getTotalPaddingLeft()) - this.textView.getTotalPaddingRight();
            int height = (this.textView.getHeight() - this.textView.getCompoundPaddingBottom()) - this.textView.getCompoundPaddingTop();
            if (width <= 0 || height <= 0) {
                return;
            }
            RectF available = new RectF(0.0f, 0.0f, width, height);
            float size = findLargestFittingSize(available);
            if (size != this.textView.getTextSize()) {
                applyTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        this.enabled = true;
    }

    /** Sets the size in the given unit on the view's paint and lays the text out again. */
    public void applyTextSize(int unit, float size) {
        Resources res = this.context == null ? Resources.getSystem() : this.context.getResources();
        float px = TypedValue.applyDimension(unit, size, res.getDisplayMetrics());
        if (px != this.textView.getPaint().getTextSize()) {
            this.textView.getPaint().setTextSize(px);
            boolean inLayout = this.textView.isInLayout();
            if (this.textView.getLayout() != null) {
                this.enabled = false;
                FontCallbackAndHelpers.y(this.textView, "nullLayouts", new Class[0], new Object[0], null);
                if (inLayout) {
                    this.textView.forceLayout();
                } else {
                    this.textView.requestLayout();
                }
                this.textView.invalidate();
            }
        }
    }

    private float findLargestFittingSize(RectF available) {
        int count = this.availableSizes.length;
        if (count == 0) {
            throw new IllegalStateException("No available text sizes to choose from.");
        }
        int low = 1;
        int high = count - 1;
        int best = 0;
        while (low <= high) {
            int mid = (low + high) / 2;
            if (fits(this.availableSizes[mid], available)) {
                best = low;
                low = mid + 1;
            } else {
                high = mid - 1;
                best = high;
            }
        }
        this.bestSizeIndex = best;
        return this.availableSizes[best];
    }

    private boolean fits(int size, RectF available) {
        CharSequence text = this.textView.getText();
        TransformationMethod transformation = this.textView.getTransformationMethod();
        if (transformation != null) {
            CharSequence transformed = transformation.getTransformation(text, this.textView);
            if (transformed != null) {
                text = transformed;
            }
        }
        int maxLines = this.textView.getMaxLines();
        TextPaint paint = new TextPaint(this.textView.getPaint());
        paint.setTextSize(size);
        StaticLayout layout = TextLayoutBuilder.createStaticLayout(text, Layout.Alignment.ALIGN_NORMAL,
                Math.round(available.right), maxLines, this.textView, paint, this.textDirectionHelper);
        if (maxLines != -1 && (layout.getLineCount() > maxLines
                || layout.getLineEnd(layout.getLineCount() - 1) != text.length())) {
            return false;
        }
        return layout.getHeight() <= available.bottom;
    }
}
