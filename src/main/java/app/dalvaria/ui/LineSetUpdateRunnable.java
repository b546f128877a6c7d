/*
 * Builds a curve from the activity's current effect parameters and hands it to the view model in
 * two runs of this same class. A nonzero mode computes the points and then posts a mode-0 copy
 * through runOnUiThread. Mode 0 only stores lineSet as the view model's playlist and fires the
 * lineSet property change.
 */
package app.dalvaria.ui;

import androidx.databinding.library.baseAdapters.BR;
import app.equalizer.WaveformData;
import app.model2.BinauralParam;
import com.vivo.audiofx.earadaptor.utils.EAParamsSet;
import com.vivo.tws.settings.dalvaria.view.RenviLiaDetailActivity;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import ui.curve.ChartPoint;
import ui.curve.PointCurve;

// mode 为 0 时把曲线交给界面，否则根据当前效果参数计算曲线点后回到 UI 线程更新
public final class LineSetUpdateRunnable implements Runnable {
    
    public final int mode;
    public final RenviLiaDetailActivity activity;
    public final PointCurve lineSet;

    public LineSetUpdateRunnable(RenviLiaDetailActivity activity, PointCurve lineSet, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.lineSet = lineSet;
    }

    @Override
    public final void run() {
        int b = 0;
        switch (mode) {
            case 0:
                activity.viewModel.playlist = lineSet;
                activity.viewModel.notifyPropertyChanged(BR.lineSet);
                return;
            default:
                break;
        }

        // Without a sequence or a gain there is nothing to compute, so the curve is left untouched
        // and no UI update is posted. A null waveform below ends the same way.
        if (activity.currentBean.getSeq() == null || activity.currentBean.getGain() == null) return;

        BinauralParam binauralParam = new BinauralParam(
            activity.currentBean.getSeq(), 
            activity.currentBean.getGain(), 
            activity.currentBean.getGain()
        );

        EAParamsSet eaParamsSet = new EAParamsSet();
        WaveformData waveformData = eaParamsSet.calculate(EAParamsSet.parseParams(binauralParam));
        if (waveformData == null) return;

        while (b < waveformData.left.length) {
            String label = StringUtils2.formatLabel(b, "");
            // Each left-channel value is shifted up by 100 and divided by 10, so -40 becomes (-40
            // + 100) / 10 = 6.0. The point's label comes from the index b.
            float value = (waveformData.left[b] + 100) / 10.0f;
            ChartPoint point = new ChartPoint(label, value);
            lineSet.points.add(point);
            b++;
        }
        activity.runOnUiThread(new LineSetUpdateRunnable(activity, lineSet, 0));
    }
}
