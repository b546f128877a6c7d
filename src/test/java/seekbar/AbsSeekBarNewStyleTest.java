package seekbar;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * A release that is the bar's first touch restores the thumb with the resolved duration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsSeekBarNewStyleTest {

    @Test
    public void aFirstTapReleasedAwayFromTheThumbRestoresTheThumb() {
        Application context = RuntimeEnvironment.getApplication();
        AbsSeekBarNewStyle bar = new AbsSeekBarNewStyle(context, 2131887331);
        bar.onTouchUp();
        assertEquals(context.getResources().getInteger(2131427435), bar.restoreAnimator.getDuration());
    }
}
