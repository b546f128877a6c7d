/*
 * Applies dynamic colours to a ProgressButton and checks that its second line colour is opaque,
 * while its end colour has the same red, green and blue at alpha 0x4D.
 */
package com.vivo.commonbase.widget;

import android.app.Application;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The button stays visible when it follows the phone's dynamic colours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgressButtonTest {

    @Test
    public void dynamicColoursGiveTheLineAndProgressTheAccent() {
        ProgressButton button = new ProgressButton(RuntimeEnvironment.getApplication(), null);
        button.setMyDynamicColor();
        assertEquals(0xFF, Color.alpha(button.bgLineColor2));
        assertEquals(0x4D, Color.alpha(button.endColor));
        // Masking with 0xFFFFFF drops the alpha byte, so only the RGB parts are compared; 0x4D is
        // 77 of 255, about 30 percent opacity.
        assertEquals(button.bgLineColor2 & 0xFFFFFF, button.endColor & 0xFFFFFF);
    }
}
