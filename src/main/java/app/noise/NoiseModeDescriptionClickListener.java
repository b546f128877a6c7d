/*
 * Animation callback that steps a NoiseModeDescriptionView between descriptions, with mode
 * choosing the step. Modes 0 and 3 set the transparent-mode or noise-mode texts and start a
 * fade-in whose callback, in mode 4 or 5, makes the view visible; modes 1 and 2 hide the view and
 * clear both texts.
 */
package app.noise;

import android.view.View;

import app.compat.AnimationCallback;
import app.compat.AnimationUtils2;

import com.vivo.tws.settings.home.widget.noice.NoiseModeDescriptionView;

public final class NoiseModeDescriptionClickListener implements AnimationCallback {
    public final int mode;
    public final NoiseModeDescriptionView descView;

    public NoiseModeDescriptionClickListener(NoiseModeDescriptionView descView, int mode) {
        this.mode = mode;
        this.descView = descView;
    }

    @Override
    public final void onAnimationDone(View view) {
        final NoiseModeDescriptionView descView = this.descView;
        switch (mode) {
            case 0: {
                descView.titleView.setText(descView.transModeTitle);
                descView.subtitleView.setText(descView.getContext().getString(R.string.transparent_mode_description));
                // A new instance in mode 4 runs when the fade-in finishes and sets the view
                // VISIBLE.
                AnimationUtils2.fadeIn(descView,new NoiseModeDescriptionClickListener(descView,4));
                break;
            }
            case 1: {
                descView.setVisibility(View.INVISIBLE);
                descView.titleView.setText("");
                descView.subtitleView.setText("");
                break;
            }
            case 2: {
                descView.setVisibility(View.INVISIBLE);
                descView.titleView.setText("");
                descView.subtitleView.setText("");
                break;
            }
            case 3: {
                descView.titleView.setText(descView.noiseModeTitle);
                descView.subtitleView.setText(descView.getContext().getString(R.string.noise_mode_description));
                // Mode 5 falls to the default branch, which also sets VISIBLE.
                AnimationUtils2.fadeIn(descView,new NoiseModeDescriptionClickListener(descView,5));
                break;
            }
            case 4: {

                descView.setVisibility(View.VISIBLE);
                break;

            }
            default:{

                descView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
