package com.torviria.widget.components.switches;

import android.app.Application;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The switch stays visible when it follows the phone's dynamic colours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VOS5MoveBoolButtonTest {

    @Test
    public void dynamicColoursInDayModeKeepTheSwitchVisible() {
        VOS5MoveBoolButton button = new VOS5MoveBoolButton(RuntimeEnvironment.getApplication());
        button.setMyDynamicColor();
        assertEquals(0xFF, Color.alpha(button.thumb_endColor));
        assertEquals(0x33000000, button.bg_endColor);
        assertEquals(0xFF, Color.alpha(button.thumb_beginColor));
        assertEquals(0xFF, Color.alpha(button.bg_beginColor));
    }
}
