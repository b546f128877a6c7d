/*
 * Progress and touch-tracking callbacks that receive the compat seek bar widget rather than the
 * platform SeekBar.
 */
package seekbar;

import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat;

public interface SeekBarCallback {
  void onProgressChanged(VProgressSeekbarCompat progressSeekbarCompat, int progress);

  void onStartTrackingTouch(VProgressSeekbarCompat progressSeekbarCompat);

  void onStopTrackingTouch(VProgressSeekbarCompat progressSeekbarCompat);
}
