package com.torviria.widget.recommend;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The recommendation card's side paddings stay at the sides and leave its top as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VRecommendViewTest {

    @Test
    public void sidePaddingsLeaveTheTopAlone() {
        VRecommendView view = new VRecommendView(RuntimeEnvironment.getApplication(), null);
        assertEquals(0, view.getPaddingTop());
    }
}
