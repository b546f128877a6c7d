package com.vivo.weldezo;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The resources the code names by number: each id keeps its value and its type, format strings
 * take the arguments their callers pass, and a data-binding layout carries the tags its binding
 * class reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CodeResourcesTest {

    @Test
    public void numberedResourcesKeepTheirTypes() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The layout ActivityQuabeTraBinding inflates by number is the one its mapper names.
        assertEquals("layout", res.getResourceTypeName(2131558438));
        assertEquals("activity_dual_connection", res.getResourceEntryName(2131558438));
        assertEquals("string", res.getResourceTypeName(2131821056));
        // RalleLixPresenter formats this one with the step and the step count.
        assertEquals("String 7f110200 2 5", res.getString(2131821056, 2, 5));
        // DayLineChartView reads one label an hour.
        assertEquals(24, res.getStringArray(2130903143).length);
        // WeldeZoSwiperActivity counts a catalogue's titles as strings and reads them by id.
        TypedArray titles = res.obtainTypedArray(2130903241);
        assertEquals(res.getStringArray(2130903241)[0], res.getString(titles.getResourceId(0, 0)));
        titles.recycle();
        // MinelinSeekBar's interpolators and ClassicRefreshHeaderView's rotation are animations.
        assertTrue(AnimationUtils.loadInterpolator(RuntimeEnvironment.getApplication(), 2130772060)
                instanceof PathInterpolator);
        assertTrue(AnimationUtils.loadAnimation(RuntimeEnvironment.getApplication(), 2130772130)
                instanceof RotateAnimation);
    }

    @Test
    public void bindingLayoutCarriesItsTags() {
        Context context = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(context).inflate(2131558827, new FrameLayout(context), false);
        assertEquals("layout/testing_layout_0", root.getTag());
        assertTrue(root.findViewWithTag("binding_6") instanceof TextView);
        assertTrue(root.findViewById(2131363359) instanceof TextView);
    }
}
