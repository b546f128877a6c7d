/*
 * Applies dynamic colours to a WrapperTextView and checks that the text colour it then reports is
 * fully opaque.
 */
package com.vivo.commonbase.wrapper;

import android.app.Application;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The text stays visible when it follows the phone's dynamic colours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WrapperTextViewTest {

    @Test
    public void dynamicColoursKeepTheEnabledTextVisible() {
        WrapperTextView view = new WrapperTextView(RuntimeEnvironment.getApplication(), null);
        view.setMyDynamicColor();
        // getCurrentTextColor gives the colour for the view's current state; a new view is
        // enabled, so this is the enabled colour.
        assertEquals(0xFF, Color.alpha(view.getCurrentTextColor()));
    }
}
