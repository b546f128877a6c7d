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
 * Releasing the thumb again and again keeps one restore listener on the reused animator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseSeekBarTest {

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
