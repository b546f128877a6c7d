/*
 * Checks what the app's first screens show under Robolectric with native graphics: the launcher
 * guide, the device page opened for a bonded earbud, the bundled model picture loaded at start,
 * and a walk through every screen reachable by touch. Each screen is started with
 * StartProgram.start from the intent a checked tap records. The recursive helpers assertUsable,
 * assertOnScreen, scrolls and showsText walk a view tree to require that shown content has a size
 * and lies inside the window. The helper touch needs its control already laid out and on screen,
 * and it idles the main looper so the started intent is recorded before it is read.
 */
package com.vivo.weldezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.tws.ui.databinding.ActivityScanBinding;
import com.vivo.ui.base.thirdapp.util.ThirdAppState;
import com.vivo.ui.base.thirdapp.util.TwsConfigManager;
import com.vivo.ui.base.widget.TwsTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The README's two starts, and what their first screens show. */
@RunWith(ProgramTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgramTest {

    @Test
    public void launcherShowsTheGuideWithItsNoticeAndButtons() throws Exception {
        Activity activity = StartProgram.openLauncher();

        assertEquals("com.vivo.weldezo.home.guide.ThirdAppGuideActivity", activity.getClass().getName());
        TextView notice = activity.findViewById(R.id.can_xiong_tv);
        assertEquals(activity.getString(R.string.tws_can_xiong_tong_yi), notice.getText().toString());
        assertEquals(activity.getString(R.string.cancel),
                ((TextView) activity.findViewById(R.id.cancel_button)).getText().toString());
        assertTrue(activity.findViewById(R.id.next_button).isShown());
    }

    @Test
    public void devicePageListsTheEarbudSettingsUnderThePrivacyNotice() throws Exception {
        Activity activity = StartProgram.openDevicePage();

        assertEquals("com.vivo.tws.settings.home.view.HomeActivity", activity.getClass().getName());
        // Only shown TextViews in the page's window count, so a hidden copy of the text would not
        // satisfy the check.
        assertTrue(showsText(activity.getWindow().getDecorView(), activity.getString(R.string.string_7f110087)));
        // The notice is a dialog in a separate window, so it is read through ShadowDialog rather
        // than from the page's views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(android.R.id.button1).isShown());
    }

    @Test
    @Config(instrumentedPackages = "com.vivo.ui.base.thirdapp.util")
    public void theStartLoadsTheBundledEarbudsPicture() throws Exception {
        // The application's start reads the bundled earbud list and loads each model's picture,
        // which the main screen's list shows (a sandbox of its own: the start loads it once).
        TwsConfigManager manager = ThirdAppState.manager;

        // The start fills the cache asynchronously, so the test polls first. A read before the
        // entry exists would return null.
        FirmwareJobsTest.until(() -> manager.modelImageCache.containsKey(28));
        assertEquals(16, manager.modelImageCache.get(28).getWidth());
    }

    /**
     * On a phone of 360 by 740 dp, from the launcher with the stand-in earbud connected, each way
     * in by touch: Confirm, the main screen's settings and scan buttons, the scan screen's help and
     * the help page's back, the listed earbud, Agree on the privacy notice. Every screen on the way
     * shows each of its texts, pictures and controls with a size and inside the window (or in a
     * list that scrolls), and each touch, at the middle of its control, reaches it.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp-xxhdpi", instrumentedPackages = "home",
            shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class})
    public void eachScreenFromTheStartIsUsableByTouchOnAPhone() throws Exception {
        // The same preparation as StartProgram.startWithEarbud, but every step goes through touch,
        // so each tap is proven to land on a visible control.
        MainScreenJobsTest.pointTheUpdateCheckAtAClosedPort();
        EarbudJobsTest.waitForEarbud(Earbud.connect(), "27:541");
        Activity guide = StartProgram.openLauncher();
        assertUsable(guide.getWindow().getDecorView());
        Activity main = StartProgram.start(touch(guide, guide.findViewById(R.id.next_button)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView devices = main.findViewById(R.id.list_devices);
        DevicePageJobsTest.settleUntil(() -> devices.getChildAt(0) != null);
        assertUsable(main.getWindow().getDecorView());

        // Granted before the settings and scan screens open, so those screens find the permissions
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_SCAN", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION");
        // getNextStartedActivity removes the intent it returns, so each touch from main gets only
        // the intent its own tap started.
        Activity settings = StartProgram.start(touch(main, main.findViewById(R.id.image_back_first_page)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertUsable(settings.getWindow().getDecorView());
        Activity scan = StartProgram.start(touch(main, main.findViewById(R.id.bt_bt)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertUsable(scan.getWindow().getDecorView());
        // The scan screen keeps its view binding in a field named binding, read reflectively to
        // reach the help control.
        ActivityScanBinding scanViews = ReflectionHelpers.getField(scan, "binding");
        Activity help = StartProgram.start(touch(scan, scanViews.tvHelp));
        assertUsable(help.getWindow().getDecorView());
        // The back button finishes the help page rather than starting an activity, so touch's
        // intent check would fail. isFinishing is checked instead.
        View back = ((TwsTitleView) help.findViewById(R.id.title_view)).getNavImageButton();
        assertOnScreen(back);
        EarbudCareJobsTest.tap(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the touch reached " + back, help.isFinishing());

        // Needed before the device page starts, as in StartProgram.startWithEarbud.
        StartProgram.reportInitialDisplayDensity();
        Activity page = StartProgram.start(touch(main, devices.getChildAt(0)));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertUsable(notice.getWindow().getDecorView());
        EarbudCareJobsTest.tap(notice.findViewById(android.R.id.button1));
        shadowOf(Looper.getMainLooper()).idle();
        // Agree must dismiss the notice. Settling then lets the page finish loading before its
        // views are checked.
        assertFalse(notice.isShowing());
        DevicePageJobsTest.settle();
        assertUsable(page.getWindow().getDecorView());
    }

    /** Taps the middle of the control, which must show inside the window, and gives what it started. */
    static Intent touch(Activity activity, View control) {
        // A hidden, empty or clipped control fails here, before the tap, rather than as a missing
        // intent.
        assertOnScreen(control);
        EarbudCareJobsTest.tap(control);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the touch reached " + control, next);
        return next;
    }

    /** Each text, picture and control that shows has a size and lies in the window, unless a list scrolls it. */
    static void assertUsable(View view) {
        // isShown is false for every descendant of a hidden view, so returning here skips the
        // whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        // Counts a TextView with non-empty text, an ImageView with a drawable, or a clickable leaf
        // view. A clickable ViewGroup such as a list row is left to its children, and an empty
        // TextView used as spacing is ignored.
        boolean content = view instanceof TextView ? ((TextView) view).length() > 0
                : view instanceof ImageView ? ((ImageView) view).getDrawable() != null
                : view.hasOnClickListeners() && !(view instanceof ViewGroup);
        // Inside a scrolling container, content may lie outside the window until scrolled, so only
        // a non-zero size is required there.
        if (content && !scrolls(view.getParent())) {
            assertOnScreen(view);
        } else if (content) {
            assertTrue(view + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                assertUsable(group.getChildAt(i));
            }
        }
    }

    static void assertOnScreen(View view) {
        Rect shown = new Rect();
        assertTrue(view + " has no size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        // getGlobalVisibleRect gives the part visible in the window, and the size check requires
        // that part to be the whole view. A 200-pixel-wide button with 50 pixels past the edge
        // yields a 150-wide rect and fails.
        assertTrue(view + " is off the screen", view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight());
    }

    static boolean scrolls(Object parent) {
        // Climbs the ancestors until it finds a scrolling container or reaches a parent that is
        // not a View, the window's root, which ends the walk as false.
        return parent instanceof View && (parent instanceof RecyclerView || parent instanceof ScrollView
                || parent instanceof NestedScrollView || parent instanceof HorizontalScrollView
                || parent instanceof AbsListView || scrolls(((View) parent).getParent()));
    }

    static boolean showsText(View view, String text) {
        // contentEquals compares characters, so styled or spanned text matches plain text of the
        // same characters.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first, and it stops at the first shown match.
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
