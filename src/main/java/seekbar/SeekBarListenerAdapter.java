/*
 * Adapts platform seek bar events to a SeekBarCallback. It passes the wrapped compat widget in
 * place of the event's SeekBar and drops the fromUser flag.
 */
package seekbar;

import android.widget.SeekBar;

import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat;

public final class SeekBarListenerAdapter implements SeekBar.OnSeekBarChangeListener {
  public final VProgressSeekbarCompat seekBar;
  public final SeekBarCallback         listener;

  public SeekBarListenerAdapter(VProgressSeekbarCompat seekBar, SeekBarCallback listener) {
    this.seekBar = seekBar;
    this.listener = listener;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // A null listener is allowed, and every event is then ignored.
    if (listener != null) {
      listener.onProgressChanged(this.seekBar, progress);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    if (listener != null) {
      listener.onStartTrackingTouch(this.seekBar);
    }
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    if (listener != null) {
      listener.onStopTrackingTouch(this.seekBar);
    }
  }
}
