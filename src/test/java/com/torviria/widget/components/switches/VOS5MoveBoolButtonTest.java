/*
 * Calls setMyDynamicColor on a VOS5MoveBoolButton and checks that three of its colours stay fully
 * opaque while the end background is exactly 0x33000000. It then wraps a platform
 * BbkMoveBoolButton in a FuntouchMoveBoolButtonHelper and checks that each of its four loading
 * calls returns false.
 */
package com.torviria.widget.components.switches;

import android.app.Application;
import android.graphics.Color;
import android.widget.BbkMoveBoolButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The switch stays visible when it follows the phone's dynamic colours, and a system switch
 * without loading support reports no loading.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VOS5MoveBoolButtonTest {

    @Test
    public void dynamicColoursInDayModeKeepTheSwitchVisible() {
        VOS5MoveBoolButton button = new VOS5MoveBoolButton(RuntimeEnvironment.getApplication());
        button.setMyDynamicColor();
        assertEquals(0xFF, Color.alpha(button.thumb_endColor));
        // 0x33000000 is black at alpha 0x33, 51 of 255, so this is the only one of the four
        // colours expected to be translucent.
        assertEquals(0x33000000, button.bg_endColor);
        assertEquals(0xFF, Color.alpha(button.thumb_beginColor));
        assertEquals(0xFF, Color.alpha(button.bg_beginColor));
    }

    @Test
    public void aSystemSwitchWithoutLoadingReportsFalse() {
        FuntouchMoveBoolButtonHelper helper = new FuntouchMoveBoolButtonHelper();
        // The helper's field is assigned directly, so the four loading calls act on this platform
        // switch.
        helper.bbkMoveBoolButton = new BbkMoveBoolButton(RuntimeEnvironment.getApplication(), null, 0, 0);
        assertFalse(helper.setLoadingType(1));
        assertFalse(helper.startLoading());
        assertFalse(helper.isLoading());
        assertFalse(helper.endLoading());
    }
}
