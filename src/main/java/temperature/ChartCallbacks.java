/*
 * Adapts one target object to three callback roles: clipping a canvas for a highlight effect,
 * asking for more chart data when a chart reports a start or a stop, and aligning dialog texts to
 * the start once one wraps. Both chart hooks take the SleepData's timestamp and call the activity
 * presenter's loadMoreData with ChartMode.MONTH. onStart passes isPre true, for earlier data, and
 * onStop passes false, for later data. The activity's presenter must therefore be a TemPresenter.
 */
package temperature;

import android.graphics.Canvas;
import android.graphics.Path;
import android.view.Gravity;
import android.widget.TextView;

import app.barchart.ChartCallback;
import app.blur.ChildDrawable;
import app.blur.RoundRectNode;
import app.dialog.DialogBuilder;

import com.torviria.widget.dialog.VCustomTextView;
import com.vivo.commonbase.temperature.SleepData;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.tws.settings.temperature.TemDetailActivity;

/**
 * Serves several interfaces through one untyped target, which must match each method's cast:
 * BorderHighLightEffect for draw, TemDetailActivity for the chart hooks and DialogBuilder for the
 * dialog's text changes. Any other type throws ClassCastException.
 */
public final class ChartCallbacks implements ChartCallback, ChildDrawable, VCustomTextView.OnTextViewChangeListener {
    public Object target;

    public ChartCallbacks(Object obj) {
        this.target = obj;
    }

    /**
     * Does nothing unless clipEnabled is set. For shape type 2 the canvas is first shifted
     * vertically by shadowOffset, and innerLayer, which must be a RoundRectNode, picks the clip:
     * clipCanvasPath when it prefers reflection, a plain clipPath otherwise. Every other shape
     * type clips to clipPath without the shift.
     */
    @Override // app.blur.ChildDrawable
    public void draw(Canvas canvas) {
        BorderHighLightEffect borderHighLightEffect = (BorderHighLightEffect) this.target;
        boolean enabled = borderHighLightEffect.clipEnabled;
        Path path = borderHighLightEffect.clipPath;
        if (enabled) {
            if (borderHighLightEffect.mShapeType == 2) {
                canvas.translate(0.0f, borderHighLightEffect.shadowOffset);
                if (((RoundRectNode) borderHighLightEffect.innerLayer).preferReflection) {
                    borderHighLightEffect.clipCanvasPath(canvas, path);
                    return;
                } else {
                    canvas.clipPath(path);
                    return;
                }
            }
            canvas.clipPath(path);
        }
    }

    @Override // app.barchart.ChartCallback
    public void onStart(Object obj) {
        SleepData sleepData = (SleepData) obj;
        TemDetailActivity temDetailActivity = (TemDetailActivity) this.target;
        int indexDefault = TemDetailActivity.INDEX_DEFAULT;
        ((TemPresenter) temDetailActivity.presenter).loadMoreData(sleepData.getTimeStamp(), ChartMode.MONTH, true);
    }

    @Override // app.barchart.ChartCallback
    public void onStop(Object obj) {
        SleepData sleepData = (SleepData) obj;
        TemDetailActivity temDetailActivity = (TemDetailActivity) this.target;
        int indexDefault = TemDetailActivity.INDEX_DEFAULT;
        ((TemPresenter) temDetailActivity.presenter).loadMoreData(sleepData.getTimeStamp(), ChartMode.MONTH, false);
    }

    @Override // com.torviria.widget.dialog.VCustomTextView.OnTextViewChangeListener
    public void onTextViewChanged(TextView view) {
        // Once a text of the dialog wraps to more lines, its texts line up at the start instead
        // of the centre.
        if (view.getLineCount() <= 1) {
            return;
        }
        DialogBuilder builder = (DialogBuilder) this.target;
        // Views that the builder lacks are null and are skipped.
        TextView[] textViews = {builder.titleView, builder.subtitleView, builder.messageView};
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setGravity(Gravity.START);
            }
        }
    }

    /**
     * Leaves target null, so it must be assigned before any callback runs, since each callback
     * casts it and reads from it.
     */
    public ChartCallbacks() {
    }
}
