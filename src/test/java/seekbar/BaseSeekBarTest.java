package seekbar;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The thumb's restore on release: a first tap's release has its duration resolved, and releasing
 * again and again keeps one restore listener on the reused animator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseSeekBarTest {

    @Test
    public void aFirstTapReleasedAwayFromTheThumbRestoresTheThumb() {
        Application context = RuntimeEnvironment.getApplication();
        AbsSeekBarNewStyle bar = new AbsSeekBarNewStyle(context, 2131887331);
        bar.onTouchUp();
        assertEquals(context.getResources().getInteger(2131427435), bar.restoreAnimator.getDuration());
    }

    @Test
    public void repeatedRestoresKeepOneUpdateListener() {
        BaseSeekBar bar = new AbsSeekBarNewStyle(RuntimeEnvironment.getApplication(), 2131887331);
        bar.startRestoreAnimation();
        bar.startRestoreAnimation();
        bar.startRestoreAnimation();
        List<?> listeners = ReflectionHelpers.getField(bar.restoreAnimator, "mUpdateListeners");
        assertEquals(1, listeners.size());
    }
}
