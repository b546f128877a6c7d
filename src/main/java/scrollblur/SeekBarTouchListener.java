package scrollblur;

import com.torviria.core.utils.ThemeUtils;

import seekbar.ChangeListener;

/**
 * A listener that serves a seek bar as its change listener and a blurred view as the callback
 * told whether the blur could be applied.
 */
public interface SeekBarTouchListener extends ChangeListener, ThemeUtils.OnBlurResultListener {
}
