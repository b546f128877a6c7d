/*
 * Animation-finished callback that binds text from a boot content bean into a stable text view and
 * fades the updated parts in. The action code picks the part: 0 and 3 set the title, and 1 and 4
 * set the button label and then update its state. Code 2 does the same as 1 and also fades in the
 * battery panel. Any other code binds the description into the hint view and fades in either the
 * hint or the battery panel. Each setter is skipped when its view is null, but fadeIn still
 * receives the field.
 */
package app.caltavo.ui;

import android.text.TextUtils;
import android.view.View;

import app.compat.AnimationCallback;
import app.compat.AnimationUtils2;
import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean;
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoStableTextView;

public final class StableTextBindListener implements AnimationCallback {
    public final int action;
    public final TwsCaltaVoStableTextView textView;
    public final FeaturesBootContentBean contentBean;

    public StableTextBindListener(TwsCaltaVoStableTextView twsCaltaVoStableTextView, FeaturesBootContentBean featuresBootContentBean, int i) {
        this.action = i;
        this.textView = twsCaltaVoStableTextView;
        this.contentBean = featuresBootContentBean;
    }

    @Override // app.compat.AnimationCallback
    public final void onAnimationDone(View view) {
        switch (this.action) {
            case 0:
                // Codes 0 and 3 run identical steps.
                TwsCaltaVoStableTextView twsCaltaVoStableTextView = this.textView;
                if (twsCaltaVoStableTextView.titleView != null) {
                    twsCaltaVoStableTextView.titleView.setText(this.contentBean.getTitle());
                }
                AnimationUtils2.fadeIn(twsCaltaVoStableTextView.titleView, null);
                return;
            case 1:
                TwsCaltaVoStableTextView twsCaltaVoStableTextView2 = this.textView;
                if (twsCaltaVoStableTextView2.buttonView != null) {
                    // The label is set before updateState, and each step checks the button for
                    // null on its own.
                    twsCaltaVoStableTextView2.buttonView.setText(this.contentBean.getButtonText());
                }
                if (twsCaltaVoStableTextView2.buttonView != null) {
                    twsCaltaVoStableTextView2.buttonView.updateState(false, true);
                }
                AnimationUtils2.fadeIn(twsCaltaVoStableTextView2.buttonView, null);
                return;
            case 2:
                TwsCaltaVoStableTextView twsCaltaVoStableTextView3 = this.textView;
                if (twsCaltaVoStableTextView3.buttonView != null) {
                    twsCaltaVoStableTextView3.buttonView.setText(this.contentBean.getButtonText());
                }
                if (twsCaltaVoStableTextView3.buttonView != null) {
                    twsCaltaVoStableTextView3.buttonView.updateState(false, true);
                }
                AnimationUtils2.fadeIn(twsCaltaVoStableTextView3.buttonView, null);
                // The battery panel gets no text here, only the fade.
                AnimationUtils2.fadeIn(twsCaltaVoStableTextView3.batteryPanel, null);
                return;
            case 3:
                TwsCaltaVoStableTextView twsCaltaVoStableTextView4 = this.textView;
                if (twsCaltaVoStableTextView4.titleView != null) {
                    twsCaltaVoStableTextView4.titleView.setText(this.contentBean.getTitle());
                }
                AnimationUtils2.fadeIn(twsCaltaVoStableTextView4.titleView, null);
                return;
            case 4:
                TwsCaltaVoStableTextView twsCaltaVoStableTextView5 = this.textView;
                if (twsCaltaVoStableTextView5.buttonView != null) {
                    twsCaltaVoStableTextView5.buttonView.setText(this.contentBean.getButtonText());
                }
                if (twsCaltaVoStableTextView5.buttonView != null) {
                    twsCaltaVoStableTextView5.buttonView.updateState(false, true);
                }
                AnimationUtils2.fadeIn(twsCaltaVoStableTextView5.buttonView, null);
                return;
            default:
                TwsCaltaVoStableTextView twsCaltaVoStableTextView6 = this.textView;
                FeaturesBootContentBean featuresBootContentBean = this.contentBean;
                if (twsCaltaVoStableTextView6.hintView != null) {
                    twsCaltaVoStableTextView6.hintView.setText(featuresBootContentBean.getDesc());
                }
                if (twsCaltaVoStableTextView6.hintView != null) {
                    // 8388611 is Gravity.START, so the hint aligns to the start edge of the layout
                    // direction.
                    twsCaltaVoStableTextView6.hintView.setGravity(8388611);
                }
                // The battery panel replaces the hint only when the description is null or empty
                // and the boot state is not 70. Example: no description with state 10 fades the
                // battery panel, while no description with state 70 still fades the empty hint.
                if (TextUtils.isEmpty(featuresBootContentBean.getDesc()) && featuresBootContentBean.getBootState() != 70) {
                    AnimationUtils2.fadeIn(twsCaltaVoStableTextView6.batteryPanel, null);
                    return;
                } else {
                    AnimationUtils2.fadeIn(twsCaltaVoStableTextView6.hintView, null);
                    return;
                }
        }
    }
}
