package seekbar;

import android.content.Context;

import java.util.List;

/**
 * No-op seekbar that reports Minelin mode but ignores every tick, stick, highlight, description and
 * key-step setter. Every getter returns 0, so callers cannot read back what they set.
 */
public final class StubSeekbarCompat extends MinelinSeekBar {
  public StubSeekbarCompat(Context context, int resource) {
    super(context, resource);
  }

  @Override
  public boolean isMinelinMode() {
    return true;
  }

  @Override
  public void setTickCount(int tickCount) {

  }

  @Override
  public int getTickCount() {
    return 0;
  }

  @Override
  public void setCurrentTickLevel(int level) {

  }

  @Override
  public int getCurrentTickLevel() {
    return 0;
  }

  @Override
  public void setEnableStick(boolean enable) {

  }

  @Override
  public void setShowTickMark(boolean show) {

  }

  @Override
  public void setEnableHighlightProgress(boolean enable) {

  }

  @Override
  public void setTickContentDes(List descriptions) {

  }

  @Override
  public void setAnimDistance(int distance) {

  }

  @Override
  public int getKeyProgressIncrement() {
    return 0;
  }

  @Override
  public void setKeyProgressIncrement(int increment) {
  }
}
